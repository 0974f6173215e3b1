package com.raldeno.lxay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 全高 ListView：显示所有行，自身不滚动（放在 ScrollView 中使用）。
 */
public class UnSlideListView extends ListView {

	public UnSlideListView(Context context) {
		super(context);
	}

	public UnSlideListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
