/*
 * Builds the carousel in code rather than from a layout: a full-size ViewPager and a
 * bottom-centred LinearLayout for the dots are added as children. Both are then handed to
 * AdvertisUtil along with a copy of the URLs and 5000, and start() is called on it.
 */
package com.raldeno.lxay.base.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.raldeno.lxay.advadvertise.AdvertisUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 图片轮播：ViewPager 加底部圆点，自动翻页
 */
public class SlideShowView extends FrameLayout {

	public SlideShowView(Context context) {
		super(context);
	}

	public SlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 显示这组图片地址；再次调用时替换原有内容
	 */
	public void initUI(Activity activity, String[] urls) {
		// Clearing first keeps repeated calls from stacking extra pagers and dot rows.
		removeAllViews();
		ViewPager viewPager = new ViewPager(activity);
		addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		LinearLayout points = new LinearLayout(activity);
		// 8 dp in pixels, truncated, e.g. 16 px at density 2.0.
		int margin = (int) (8 * getResources().getDisplayMetrics().density);
		LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		lp.bottomMargin = margin;
		addView(points, lp);
		// urls must be non-null, since Arrays.asList wraps the array directly before it is copied
		// into the ArrayList.
		new AdvertisUtil(activity, viewPager, points, new ArrayList<String>(Arrays.asList(urls)), 5000, null).start();
	}
}
