/*
 * Holds the four login values the game receives, all as text. Each setter stores its value without
 * checks, and every field starts null, so a value that is never set reaches the game as null.
 */
package mobi.zendanix.integrate.game;

/**
 * The signed-in user as handed to the game.
 */
public class UserInfo {
	private String loginAccount;
	private String channelLabel;
	private String sessionId;
	private String packageId;

	public String getLoginAccount() {
		return loginAccount;
	}

	public void setLoginAccount(String loginAccount) {
		this.loginAccount = loginAccount;
	}

	public String getChannelLabel() {
		return channelLabel;
	}

	public void setChannelLabel(String channelLabel) {
		this.channelLabel = channelLabel;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getPackageId() {
		return packageId;
	}

	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}
}
