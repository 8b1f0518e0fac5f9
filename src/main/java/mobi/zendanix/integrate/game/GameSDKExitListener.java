/*
 * Reports whether the player confirmed or cancelled leaving, each with a code and text.
 */
package mobi.zendanix.integrate.game;

public interface GameSDKExitListener {
	void onExit(int code, String msg);

	void onCancel(int code, String msg);
}
