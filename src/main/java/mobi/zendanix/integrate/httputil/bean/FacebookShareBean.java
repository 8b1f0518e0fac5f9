/*
 * Has no setters and no constructor arguments, so its fields can only be filled reflectively by
 * name; the upper-case field names must match the reply's keys exactly.
 */
package mobi.zendanix.integrate.httputil.bean;

/**
 * Reply of FbShare/shareInfo: code (0 ok), message, and the share content in data.
 */
public class FacebookShareBean extends ResponseBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private String SHARE_URL;
		private String TITLE;
		private String DESCRIP;
		private String IMG_URL;

		public String getSHARE_URL() {
			return SHARE_URL;
		}

		public String getTITLE() {
			return TITLE;
		}

		public String getDESCRIP() {
			return DESCRIP;
		}

		public String getIMG_URL() {
			return IMG_URL;
		}
	}
}
