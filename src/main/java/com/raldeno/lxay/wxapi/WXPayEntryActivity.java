/*
 * Receives WeChat payment results: the API object made in initInstance parses the launching intent
 * in initData, and any intent delivered later through onNewIntent, then calls onResp. On success
 * the type WxApplySingle holds decides what follows: "order" opens ApplyResultActivity with its
 * orderId, anything else closes an open RechargeActivity. Each result shows a toast and closes
 * this screen.
 */
package com.raldeno.lxay.wxapi;

import android.app.Activity;
import android.content.Intent;

import com.raldeno.lxay.base.single.WxApplySingle;
import com.raldeno.lxay.base.ui.BaseActivity;
import com.raldeno.lxay.base.util.RaldenoActivityManager;
import com.raldeno.lxay.base.util.ToastUtil;
import com.raldeno.lxay.cart.ApplyResultActivity;
import com.raldeno.lxay.common.config.DbdrConfig;
import com.raldeno.lxay.my.RechargeActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果：微信把支付结果交给这里，按 WxApplySingle 记下的类型处理，然后关闭
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	protected void initView() {
	}

	@Override
	protected void initInstance() {
		api = WXAPIFactory.createWXAPI(this, DbdrConfig.WX_APP_ID, false);
	}

	@Override
	protected void initData() {
		api.handleIntent(mIntent, this);
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent current for any later reader.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onResp(BaseResp resp) {
		// 0 is WeChat's success code; cancel and error codes take the failure branch.
		if (resp.errCode == 0) {
			ToastUtil.showToast(mContext, "支付成功");
			if ("order".equals(WxApplySingle.getInstance().getType())) {
				// 订单：到支付结果页
				Intent intent = new Intent(this, ApplyResultActivity.class);
				intent.putExtra("orderId", WxApplySingle.getInstance().getOrderId());
				startActivity(intent);
			} else {
				// 充值：关闭充值页
				Activity rechargeActivity = RaldenoActivityManager.getActivityByClass(RechargeActivity.class);
				if (rechargeActivity != null) {
					rechargeActivity.finish();
				}
			}
		} else {
			ToastUtil.showToast(mContext, "支付失败");
		}
		finish();
	}
}
