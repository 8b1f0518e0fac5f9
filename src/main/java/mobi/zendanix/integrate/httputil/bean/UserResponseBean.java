/*
 * The nested User keeps snake_case field names so they match reply keys by name, while its getters
 * use camelCase; data stays null when nothing fills it.
 */
package mobi.zendanix.integrate.httputil.bean;

/**
 * A login-like reply: the envelope and the user in data.
 */
public class UserResponseBean extends ResponseBean {
	private User data;

	public User getData() {
		return data;
	}

	public static class User {
		private String login_account;
		private String session_id;
		private String channel_label;
		private String channel_open_id;

		public String getLoginAccount() {
			return login_account;
		}

		public String getSessionId() {
			return session_id;
		}

		public String getChannelLabel() {
			return channel_label;
		}

		public String getChannelOpenId() {
			return channel_open_id;
		}
	}
}
