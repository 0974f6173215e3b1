/*
 * Pull-to-refresh scroll view whose inner scrollable is a MyScrollView, so callers can give it a
 * top view and a flow view through two setters that forward to that inner view.
 */
package com.raldeno.lxay.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.raldeno.lxay.R;

/**
 * @see PullToRefreshScrollView
 */
public class MyPullToRefreshScrollView extends PullToRefreshScrollView
{
	public MyPullToRefreshScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * The setters cast getRefreshableView() to MyScrollView, which holds only because this factory
	 * always returns one.
	 */
	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs)
	{
		MyScrollView scrollView = new MyScrollView(context, attrs);
		scrollView.setId(R.id.scrollview);
		return scrollView;
	}

	/**
	 * 滑动时候出现在顶部的view
	 * @param mTopView 实例
	 */
	public void setTopView(View mTopView)
	{
		((MyScrollView) getRefreshableView()).setmTopView(mTopView); 
	}

	/**
	 * 滑动时候出现在流式布局
	 * @param mFlowView 实例
	 */
	public void setFlowView(View mFlowView) 
	{
		((MyScrollView) getRefreshableView()).setmFlowView(mFlowView);
	}
	
}
