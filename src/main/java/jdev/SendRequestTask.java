/*
 * Performs one send for a RequestScreen on a worker: shows a status, sends the screen's content to
 * its destination, marks it sent only when the sender returns 4, reports the outcome, and clears
 * busy in the finally block.
 */
package jdev;

final class SendRequestTask implements Runnable {

    private RequestScreen owner;

    SendRequestTask(RequestScreen parent) {
        this.owner = parent;
    }

    /**
     * A send that throws counts as failed; busy is cleared either way.
     */
    public final void run() {
        try {
            this.owner.showStatus("==\u7533\u8bf7\u53d1\u9001==");
            int result = this.owner.sender.send(this.owner.destination, this.owner.content);
            this.owner.sent = result == 4;
            this.owner.showStatus("发送" + (this.owner.sent ? "成功,请及时保存" : "失败"));
        } catch (Exception e) {
            e.printStackTrace();
            this.owner.showStatus("发送失败");
        } finally {
            this.owner.busy = false;
        }
    }
}
