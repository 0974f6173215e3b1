// Stand-in for the FenteNix pay SDK's configuration holder.
package com.fentenix.interfaces.bean;

public class PayConfigHelper {
	private static final PayConfigHelper INSTANCE = new PayConfigHelper();

	private String weiXin_Referer;

	public static PayConfigHelper getInstance() {
		return INSTANCE;
	}

	public String getWeiXin_Referer() {
		return weiXin_Referer;
	}
}
