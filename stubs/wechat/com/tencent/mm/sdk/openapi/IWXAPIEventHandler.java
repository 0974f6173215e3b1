// Stand-in for the WeChat SDK's callback that IWXAPI.handleIntent hands an answer to.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
	void onResp(BaseResp resp);
}
