/*
 * Moves a view along a curved path between two window points, then removes it. setAnim adds the
 * ball to an overlay at the start point and runs a horizontal and a vertical translation together
 * for 800 ms. When they finish, it posts the removal and notifies the handler.
 */
package com.raldeno.lxay.base.view;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 加入购物车的动画：小球从起点（窗口坐标）抛向购物车图标，结束后给 handler 发消息 291
 */
public class Anim {

	public static final int ANIM_END = 291;

	private Activity mActivity;
	private ViewGroup mAnimLayout;
	private Handler mHandler;

	/**
	 * animMaskLayout 为 null 时，在窗口最上层建一个透明的动画层
	 */
	public Anim(Activity activity, ViewGroup animMaskLayout, Handler handler) {
		this.mActivity = activity;
		this.mAnimLayout = animMaskLayout;
		this.mHandler = handler;
	}

	public void setAnim(final ImageView ball, int[] startLocation, int[] endLocation) {
		if (mAnimLayout == null) {
			// Created once and reused. It covers the whole decor view, so window coordinates match
			// its margins.
			mAnimLayout = new FrameLayout(mActivity);
			((ViewGroup) mActivity.getWindow().getDecorView()).addView(mAnimLayout,
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The margins place the ball at the start point; the animation then moves it relative to
		// that point.
		lp.leftMargin = startLocation[0];
		lp.topMargin = startLocation[1];
		mAnimLayout.addView(ball, lp);

		// 横向匀速、纵向加速，形成抛物线
		TranslateAnimation x = new TranslateAnimation(0, endLocation[0] - startLocation[0], 0, 0);
		x.setInterpolator(new LinearInterpolator());
		TranslateAnimation y = new TranslateAnimation(0, 0, 0, endLocation[1] - startLocation[1]);
		y.setInterpolator(new AccelerateInterpolator());
		// false, so each child keeps its own interpolator instead of sharing the set's.
		AnimationSet set = new AnimationSet(false);
		// Without fill-after the ball would snap back to the start, but it is removed at the end
		// anyway.
		set.setFillAfter(false);
		set.addAnimation(x);
		set.addAnimation(y);
		set.setDuration(800);
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The removal is posted so it runs after the current pass instead of inside the
				// animation callback.
				ball.post(new Runnable() {
					@Override
					public void run() {
						mAnimLayout.removeView(ball);
					}
				});
				if (mHandler != null) {
					mHandler.sendEmptyMessage(ANIM_END);
				}
			}
		});
		ball.startAnimation(set);
	}
}
