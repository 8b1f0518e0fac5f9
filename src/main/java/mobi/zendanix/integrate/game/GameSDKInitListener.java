/*
 * Reports whether setup finished, or its failure code and text.
 */
package mobi.zendanix.integrate.game;

public interface GameSDKInitListener {
	void onInitSuccess();

	void onInitFailed(int code, String msg);
}
