/*
 * Holds the login state of the current session (account, channel session key, label and open id,
 * and game server id) in one lazily created shared instance reached through getInstance. Every
 * field starts as an empty string except the server id, which starts as "1". Fields become null
 * only if a setter is given null.
 */
package mobi.zendanix.integrate.object;

public class LoginVerifyInfo
{

	/**
	 * Created on the first getInstance call; the implicit constructor is public, so other
	 * instances can still be made beside this one.
	 */
	private static LoginVerifyInfo instance;
	private String loginAccount = "";
	private String channelSessionKey = "";
	private String channelLabel = "";
	private String channelOpenId = "";
	private String gameServerId  = "1";

	public String getLoginAccount()
	{
		return loginAccount;
	}

	public void setLoginAccount(String loginAccount)
	{
		this.loginAccount = loginAccount;
	}

	public String getChannelSessionKey()
	{
		return channelSessionKey;
	}

	public void setChannelSessionKey(String channelSessionKey)
	{
		this.channelSessionKey = channelSessionKey;
	}

	public String getChannelLabel()
	{
		return channelLabel;
	}

	public void setChannelLabel(String channelLabel)
	{
		this.channelLabel = channelLabel;
	}

	public String getChannelOpenId()
	{
		return channelOpenId;
	}

	public void setChannelOpenId(String channelOpenId)
	{
		this.channelOpenId = channelOpenId;
	}


    public String getGameServerId() {
        return gameServerId;
    }

    public void setGameServerId(String gameServerId) {
        this.gameServerId = gameServerId;
    }

    public static LoginVerifyInfo getInstance() {
        // The check and the assignment are not synchronized, so a single shared instance is
        // assured only when the first calls come from one thread.
        if (instance == null) {
            instance = new LoginVerifyInfo();
        }
        return instance;
    }
}
