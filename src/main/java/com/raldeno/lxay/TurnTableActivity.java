/*
 * Shows the turntable page in a WebView with JavaScript enabled. The address is built from
 * RaldenoConfig.BASEROOT and the stored user ID and token. The header's right button opens a
 * drop-down menu. Its first entry opens the rules page in WebViewActivity, and its second opens
 * LotteryActivity. The popup and its two text views are built on the first tap and reused after
 * that.
 */
package com.raldeno.lxay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raldeno.lxay.base.config.RaldenoConfig;
import com.raldeno.lxay.base.ui.BaseActivity;
import com.raldeno.lxay.base.util.SharedPreferencesUtil;
import com.raldeno.lxay.base.util.WindowSizeUtil;
import com.raldeno.lxay.treasure.LotteryActivity;

public class TurnTableActivity extends BaseActivity implements View.OnClickListener {

    private String mUrl;
    private WebView wvContent;
    private ImageButton ivRight;
    /**
     * Created lazily by showTurnTableMenu, and null until the menu button is first tapped.
     */
    PopupWindow popupWindow;
    TextView tvFirst, tvSecond;
    View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_webview);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        wvContent = (WebView) findViewById(R.id.wv_content);
        WebSettings webSettings = wvContent.getSettings();
        // JavaScript is turned on before loadUrl runs in initData, so the page's scripts run on
        // first load.
        webSettings.setJavaScriptEnabled(true);

    }

    @Override
    protected void initInstance() {

    }

    @Override
    protected void initData() {
        setCommonTitle("大转盘");

        // The stored userId is sent twice, as "clientId" and as "ucode", along with the stored
        // token. Values are added to the query string as they are.
        mUrl = RaldenoConfig.BASEROOT + "home/showTurntable.do?clientId=" +
                SharedPreferencesUtil.get(mContext,"userId") +
                "&token=" + SharedPreferencesUtil.get(mContext,"token")
                + "&ucode=" + SharedPreferencesUtil.get(mContext, "userId");

        wvContent.loadUrl(mUrl);

        // ivRight gets the overflow icon and becomes the only view this activity registers as a
        // click listener.
        ivRight = getOtherButton();
        ivRight.setImageResource(R.mipmap.ic_action_overflow);
    }

    @Override
    protected void initListener() {
        ivRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Clicks react only when the view id matches the header's right-button id.
            case R.id.ib_comm_head_right:
                showTurnTableMenu(ivRight);
                break;
        }
    }

    private void showTurnTableMenu(View parent) {
        // The view and sizes are set up only once. Focus, outside touch and background are set
        // again before every show.
        if (popupWindow == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

            view = layoutInflater.inflate(R.layout.dialog_menu, null);
            tvFirst = (TextView) view.findViewById(R.id.tv_first);
            tvSecond = (TextView) view.findViewById(R.id.tv_second);
            // Starts at half the screen width and a third of its height, for example 540 by 640 on
            // a 1080 by 1920 screen. The height is then replaced by WRAP_CONTENT, so only the
            // width stays fixed.
            popupWindow = new PopupWindow(view, WindowSizeUtil.getWidth(mContext) / 2, WindowSizeUtil.getHeight(mContext) / 3);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // 使其聚焦
        popupWindow.setFocusable(true);
        // 设置允许在外点击消失
        popupWindow.setOutsideTouchable(true);

        popupWindow.setBackgroundDrawable(new BitmapDrawable());//去掉会导致点back无法退出

        // 在parent下方展示
        popupWindow.showAsDropDown(parent, 8, 8);

        // Listeners are set again on each show. Each one closes the popup after starting its
        // activity.
        tvFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TurnTableActivity.this, WebViewActivity.class);
                intent.putExtra("title","抽奖规则");
                intent.putExtra("url",RaldenoConfig.BASEROOT + "home/showTurntableRule.do");
                startActivity(intent);
                popupWindow.dismiss();
            }
        });

        tvSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TurnTableActivity.this, LotteryActivity.class);
                startActivity(intent);
                popupWindow.dismiss();
            }
        });
    }


}
