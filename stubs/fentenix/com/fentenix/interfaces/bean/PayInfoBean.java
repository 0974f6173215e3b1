// Stand-in for the FenteNix pay SDK's payment info.
package com.fentenix.interfaces.bean;

public class PayInfoBean {
	private String feeID;
	private String payChannel;
	private String payParam;
	private String orderID;

	public String getFeeID() {
		return feeID;
	}

	public String getPayChannel() {
		return payChannel;
	}

	public void setPayParam(String payParam) {
		this.payParam = payParam;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}
}
