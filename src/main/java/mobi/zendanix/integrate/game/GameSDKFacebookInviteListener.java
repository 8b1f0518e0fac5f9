/*
 * Reports an invite's outcome: a count on success, a code and text on failure, or cancellation.
 */
package mobi.zendanix.integrate.game;

public interface GameSDKFacebookInviteListener {
	void onInviteSuccess(int number);

	void onInviteFailed(int code, String msg);

	void onInviteCancel();
}
