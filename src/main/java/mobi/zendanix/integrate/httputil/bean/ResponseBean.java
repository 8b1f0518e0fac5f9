/*
 * No setters exist, so code and message change only by reflection.
 */
package mobi.zendanix.integrate.httputil.bean;

/**
 * The envelope of every reply of the SDK's server: code 0 is success, otherwise message says why.
 */
public class ResponseBean {
	/**
	 * Starting at -1 means a reply that never sets code is not read as success.
	 */
	private int code = -1;
	private String message;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
