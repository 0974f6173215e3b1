// Stand-in for the WeChat SDK's answer to a request: errCode 0 is paid, -2 cancelled by the user.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
	public int errCode;
}
