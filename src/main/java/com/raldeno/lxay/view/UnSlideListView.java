/*
 * Adds only the two usual view constructors, each handing its arguments unchanged to MyListView,
 * so all its behaviour is inherited from that class.
 */
package com.raldeno.lxay.view;

import android.content.Context;
import android.util.AttributeSet;

import com.raldeno.lxay.base.view.MyListView;

/**
 * 全高 ListView：显示所有行，自身不滚动（放在 ScrollView 中使用）。
 */
public class UnSlideListView extends MyListView {

	public UnSlideListView(Context context) {
		super(context);
	}

	public UnSlideListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
