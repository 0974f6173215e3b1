// Stand-in for the FenteNix pay SDK's order reply.
package com.fentenix.interfaces.network.protocol.response;

public class OrderMsgResponse {
	public String OrderID;
	public String view_Schema;
	private int retCode;
	private String payParam;
	private String payChannel_child;
	private String errorMsg;
	private String payInfo;

	public int getRetCode() {
		return retCode;
	}

	public String getPayParam() {
		return payParam;
	}

	public String getPayChannel_child() {
		return payChannel_child;
	}

	public String getOrderID() {
		return OrderID;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public String getPayInfo() {
		return payInfo;
	}
}
