/*
 * Carries one order's result: a numeric result code and message, an order id, key and number, a
 * signature, a params string, a time string and a total fee. Each field is a plain property with
 * no checks; unset strings are null and unset ints are 0. It is Serializable, so it can be passed
 * between components as one object.
 */
package mobi.zendanix.integrate.object;

import java.io.Serializable;

public class OrderResult implements Serializable
{
    private String msg;
    private String orderId;
    private String orderKey;
    private String orderNumber;
    /**
     * Stored as given; nothing here checks it against the other fields.
     */
    private String sign;
    private String params;
    private String time;
    /**
     * Reads as 0 until setResult is called, so callers cannot tell "never set" from an explicit 0.
     */
    private int result;
    /**
     * Kept as an int, so the fee holds only whole units, with no fractional part.
     */
    private int totalFee;

	public int getResult()
	{
		return result;
	}

	public void setResult(int result)
	{
		this.result = result;
	}

	public String getMsg()
	{
		return msg;
	}

	public void setMsg(String msg)
	{
		this.msg = msg;
	}

	public String getOrderId()
	{
		return orderId;
	}

	public void setOrderId(String orderId)
	{
		this.orderId = orderId;
	}

	public String getOrderKey()
	{
		return orderKey;
	}

	public void setOrderKey(String orderKey)
	{
		this.orderKey = orderKey;
	}

	public int getTotalFee()
	{
		return totalFee;
	}

	public void setTotalFee(int totalFee)
	{
		this.totalFee = totalFee;
	}

	public String getOrderNumber()
	{
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber)
	{
		this.orderNumber = orderNumber;
	}

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
