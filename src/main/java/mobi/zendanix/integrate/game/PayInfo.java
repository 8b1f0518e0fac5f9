/*
 * Carries one payment request's details through the pay call: game order id, price, callback
 * address, coin name, server, currency, channel order id, user and app ids. Every field has a
 * plain getter and setter with no checks, so any value, null included, is stored as given.
 */
package mobi.zendanix.integrate.game;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * No serialVersionUID is declared, so Java derives one from the class's shape; adding or changing
 * fields changes it and stops older serialized copies from being read back.
 */
public class PayInfo implements Serializable {

	/* cp order id */
	private String cpOrderId;

	/* trade price*/
	private float totalFee;

	/* order notice callback url*/
	private String callBackUrl;

	/* name of the game coin*/
	private String coinName;

	/* game gameServerID*/
	private int gameServerId;

	/* game support money exchange ratio*/
	@Deprecated
	private int ratio;
	
	/* currency type*/
	private int currency;
	
	/* channel order id*/
	private String channelOrderId;
	
	/* extra data, left out when serialized: JSONObject is not Serializable */
	private transient JSONObject ext;
	
	private String userId;

	/* reserved field*/
	@Deprecated
	private boolean isChange = false;

	private String appId;
	
	/**
	 * Writes the same field as setChange.
	 */
	public void setIsChange(boolean isChange) {
		this.isChange = isChange;
	}

	public String getCallBackUrl() {
		return callBackUrl;
	}
	public void setCallBackUrl(String callBackUrl) {
		this.callBackUrl = callBackUrl;
	}
	public int getGameServerId() {
		return gameServerId;
	}
	public void setGameServerId(int gameServerId) {
		this.gameServerId = gameServerId;
	}
	public String getCpOrderId() {
		return cpOrderId;
	}
	public void setCpOrderId(String cpOrderId) {
		this.cpOrderId = cpOrderId;
	}
	public float getTotalFee() {
		return totalFee;
	}
	/**
	 * A float can't hold every decimal price exactly: 19.99f is stored as about 19.9899998.
	 */
	public void setTotalFee(float totalFee) {
		this.totalFee = totalFee;
	}
	public int getRatio() {
		return ratio;
	}
	public void setRatio(int ratio) {
		this.ratio = ratio;
	}
	public int getCurrency() {
		return currency;
	}
	public void setCurrency(int currency) {
		this.currency = currency;
	}
	public String getCoinName() {
		return coinName;
	}
	public void setCoinName(String coinName) {
		this.coinName = coinName;
	}
	public boolean isChange() {
		return isChange;
	}
	public void setChange(boolean isChange) {
		this.isChange = isChange;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getChannelOrderId() {
		return channelOrderId;
	}
	public void setChannelOrderId(String channelOrderId) {
		this.channelOrderId = channelOrderId;
	}
	/**
	 * Since ext is transient, a copy rebuilt through Java serialization returns null here.
	 */
	public JSONObject getExt() {
		return ext;
	}
	public void setExt(JSONObject ext) {
		this.ext = ext;
	}
	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
}
