/*
 * Reports a payment's outcome: success, failure with a code and text, or cancellation.
 */
package mobi.zendanix.integrate.game;

public interface GameSDKPaymentListener {
	void onPaySuccess();

	void onPayFailed(int code, String msg);

	void onPayCancel();
}
