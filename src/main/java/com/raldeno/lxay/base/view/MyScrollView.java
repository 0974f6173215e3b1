/*
 * Recomputes the pinned header's visibility whenever either view is set and on every scroll
 * change, and does nothing until both views are set. It finds where mFlowView sits by walking up
 * its parent chain from mFlowView itself.
 */
package com.raldeno.lxay.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 悬停效果：mFlowView 在滚动内容里，被滚出顶部后显示 mTopView（固定在顶部的同样一栏），滚回来后隐藏
 */
public class MyScrollView extends ScrollView {

	private View mTopView;
	private View mFlowView;

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmTopView(View mTopView) {
		this.mTopView = mTopView;
		updateTopView();
	}

	public void setmFlowView(View mFlowView) {
		this.mFlowView = mFlowView;
		updateTopView();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateTopView();
	}

	private void updateTopView() {
		if (mTopView == null || mFlowView == null) {
			return;
		}
		// mFlowView 在滚动内容中的上边位置
		int top = 0;
		View v = mFlowView;
		// Adds each ancestor's getTop until reaching this ScrollView, giving mFlowView's offset
		// inside the scrolled content, which scrolling does not change.
		while (v != null && v != this) {
			top += v.getTop();
			v = v.getParent() instanceof View ? (View) v.getParent() : null;
		}
		// Strictly greater: with top 300, scrollY 300 keeps it GONE and 301 makes it VISIBLE.
		mTopView.setVisibility(getScrollY() > top ? View.VISIBLE : View.GONE);
	}
}
