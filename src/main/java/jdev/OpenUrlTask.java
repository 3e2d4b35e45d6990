package jdev;

// Opens the portal page through the platform browser.
final class OpenUrlTask implements Runnable {

    OpenUrlTask(Display2 display) {
    }

    /**
     * Any exception from platformRequest is dropped, so a failed open does nothing.
     */
    public final void run() {
        try {
            CatMID.instance.platformRequest("http://portal.example/more");
        } catch (Exception e) {
            // swallow
        }
    }
}
