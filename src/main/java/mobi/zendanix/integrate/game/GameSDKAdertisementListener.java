/*
 * Reports to the game whether a rewarded ad earned its reward.
 */
package mobi.zendanix.integrate.game;

public interface GameSDKAdertisementListener {
	void onRewardSuccess();

	void onRewardFailed(String msg);
}
