package jdev;

import javax.microedition.midlet.MIDlet;

// Opens the portal page through the platform browser.
final class OpenUrlTask implements Runnable {

    OpenUrlTask(Display2 outerInstance) {
    }

    /**
     * Any exception from platformRequest is dropped, so a failed open does nothing.
     */
    public final void run() {
        try {
            ((MIDlet) CatMID.instance).platformRequest("http://portal.example/more");
        } catch (Exception e) {
            // swallow
        }
    }
}
