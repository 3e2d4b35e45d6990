/*
 * Stand-in for the operator's SMS billing service, which cannot be reached from this build. It
 * sends nothing and always answers unpaid: only 4 counts as sent, and it never answers 4.
 */
package billing;

public class SmsSender {

	/** Sends content to the billing number; the answer 4 would mean sent. */
	public int send(String destination, String content) {
		return 1;
	}
}
