package jdev;

import billing.SmsSender;

/**
 * One paid request: the code goes to the billing number through the sender, and its status shows
 * in a dialog while it runs.
 */
final class RequestScreen {
	static SmsSender sender = new SmsSender();
	String destination = "10660000";
	String content;
	boolean sent;
	boolean busy = true;
	String status = "";
	private GameContext context;

	RequestScreen(GameContext context, String content) {
		this.context = context;
		this.content = content;
	}

	void showStatus(String text) {
		this.status = text;
		DialogFactory.get(this.context).text = text;
		GameContext.dirtyFlags |= 1;
	}
}
