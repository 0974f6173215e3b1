/*
 * A TextView used as a badge that starts hidden and is switched with show and hide. The target
 * constructor swaps target out of its parent for a FrameLayout. It then puts target back inside
 * that FrameLayout and adds the badge over it.
 */
package com.raldeno.lxay.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标。可写在布局里，也可用 (Context, target) 挂在某个 View 的右上角
 */
public class BadgeView extends TextView {

	public BadgeView(Context context) {
		super(context);
	}

	public BadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 把 target 放进一个 FrameLayout（占 target 原来的位置），角标在其右上角，初始隐藏
	 */
	public BadgeView(Context context, View target) {
		super(context);
		setGravity(Gravity.CENTER);
		// 左右留白，数字不贴边框
		int pad = (int) (4 * getResources().getDisplayMetrics().density);
		setPadding(pad, 0, pad, 0);
		setVisibility(View.GONE);
		// target must already have a parent, because the swap runs in the constructor. Create the
		// badge after target is attached to its layout.
		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		// Removed before the container is added, since a view may have only one parent.
		parent.removeView(target);
		FrameLayout container = new FrameLayout(context);
		// 容器沿用 target 的 id，父布局（如 RelativeLayout）中按此 id 排位的兄弟视图仍能找到它
		container.setId(target.getId());
		// The same index and params keep the container exactly where target was.
		parent.addView(container, index, lp);
		container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	/**
	 * 角标离上边、右边的距离（dp）
	 */
	public void setBadgeMargin(int dip) {
		// Only works once the badge sits in a layout with margin params, such as the FrameLayout
		// from the target constructor; otherwise nothing changes.
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp instanceof ViewGroup.MarginLayoutParams) {
			// Example: 5 dp at density 3 is 15 px, applied to both the top and right margins.
			int px = (int) (dip * getResources().getDisplayMetrics().density);
			((ViewGroup.MarginLayoutParams) lp).topMargin = px;
			((ViewGroup.MarginLayoutParams) lp).rightMargin = px;
			setLayoutParams(lp);
		}
	}
}
