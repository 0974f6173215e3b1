/*
 * MyGridView that reports a finger lifted over empty space, outside every cell, to an optional
 * listener whose answer decides whether the touch counts as handled.
 */
package com.raldeno.lxay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.raldeno.lxay.base.view.MyGridView;

/**
 * 全高 GridView（放在列表行或 ScrollView 中不滚动）；点在格子以外的空白处时通知监听。
 */
public class ExpandGridView extends MyGridView {
	private OnTouchInvalidPositionListener mTouchInvalidPosListener;

	public interface OnTouchInvalidPositionListener {
		/**
		 * @param motionEvent 触摸动作（MotionEvent 的 action）
		 * @return 是否消费该事件
		 */
		boolean onTouchInvalidPosition(int motionEvent);
	}

	public ExpandGridView(Context context) {
		super(context);
	}

	public ExpandGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchInvalidPositionListener(OnTouchInvalidPositionListener listener) {
		mTouchInvalidPosListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mTouchInvalidPosListener != null && ev.getActionMasked() == MotionEvent.ACTION_UP
				&& pointToPosition((int) ev.getX(), (int) ev.getY()) == INVALID_POSITION) {
			// The grid still gets the up event first so its own touch handling finishes; its
			// return value is replaced by the listener's.
			super.onTouchEvent(ev);
			return mTouchInvalidPosListener.onTouchInvalidPosition(ev.getActionMasked());
		}
		return super.onTouchEvent(ev);
	}
}
