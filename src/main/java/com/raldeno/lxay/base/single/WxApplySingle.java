/*
 * Lazily created singleton; getInstance is synchronized so concurrent first calls still yield one
 * instance. The setters are not synchronized and simply overwrite the previous type and order id.
 */
package com.raldeno.lxay.base.single;

/**
 * 微信支付时记下支付类型和订单号，供支付结果页使用
 */
public class WxApplySingle {

	private static WxApplySingle instance;

	private String type;

	private String orderId;

	private WxApplySingle() {
	}

	public static synchronized WxApplySingle getInstance() {
		if (instance == null) {
			instance = new WxApplySingle();
		}
		return instance;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
}
