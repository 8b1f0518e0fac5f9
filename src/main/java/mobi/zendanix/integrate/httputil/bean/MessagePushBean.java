/*
 * data stays null when nothing fills it. The items list starts empty, so a Data built without an
 * items value gives an empty list rather than null.
 */
package mobi.zendanix.integrate.httputil.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of game_center/sys_msg: code (0 ok), message, data.items[].url.
 */
public class MessagePushBean extends ResponseBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		public List<item> items = new ArrayList<item>();
	}

	public static class item {
		private String url;

		public String getUrl() {
			return url;
		}
	}
}
