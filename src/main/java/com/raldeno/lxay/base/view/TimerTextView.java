/*
 * TextView that counts down a remaining time in milliseconds and redraws itself every 50 ms by
 * posting itself as a Runnable. setTimes loads the time, beginRun starts the loop, and stopRun
 * makes the next tick quit. Each tick takes 50 ms off in ComputeTime and shows minutes, seconds
 * and hundredths. At zero it shows a fixed text and calls the OnTimeEndListener.
 */
package com.raldeno.lxay.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TimerTextView extends TextView implements Runnable {
	private long times;
	/**
	 * Tick delay and amount taken off per tick, both 50 ms.
	 */
	public static final int CURRENT_TIME = 50;
	// -----------时间内的毫秒值-----------
	private static final long dayLevelValue = 24 * 60 * 60 * 1000;
	private static final long hourLevelValue = 60 * 60 * 1000;
	private static final long minuteLevelValue = 60 * 1000;
	/**
	 * A month counts as 30 days and a year as 365. The L suffix keeps the product in long, since
	 * 365 days is 31,536,000,000 ms, beyond int range.
	 */
	private static final long monthLevelValue = 30L * 24 * 60 * 60 * 1000;
	private static final long secondLevelValue = 1000;
	private static final long yearLevelValue = 365L * 24 * 60 * 60 * 1000;

	private long mmin, msecond, millisecond;
	private boolean run = false;// 是否运行下一个通知

	public TimerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设定指定的时间
	 * 
	 * @param time
	 */
	public void setTimes(long time) {
		times = time;

	}

	/**
	 * 格式化时间
	 * 
	 * @return
	 */
	private String ComputeTime() {

		// Clamps at zero so times never goes negative, which lets the times == 0 check in run end
		// the loop; for example, 30 ms left becomes 0.
		if (CURRENT_TIME > times) {
			times = 0;
		} else {
			times = times - CURRENT_TIME;
		}
		// Units are peeled from largest to smallest, and each call is passed what the larger units
		// left over.
		int year = getYear(times);
		int month = getMonth(times - year * yearLevelValue);
		int day = getDay(times - year * yearLevelValue - month
				* monthLevelValue);
		int hour = getHour(times - year * yearLevelValue - month
				* monthLevelValue - day * dayLevelValue);
		mmin = getMinute(times - year * yearLevelValue - month
				* monthLevelValue - day * dayLevelValue - hour
				* hourLevelValue);
		msecond = getSecond(times - year * yearLevelValue - month
				* monthLevelValue - day * dayLevelValue - hour
				* hourLevelValue - mmin * minuteLevelValue);
		millisecond = getMilliSecond(times - year * yearLevelValue - month
				* monthLevelValue - day * dayLevelValue - hour
				* hourLevelValue - mmin * minuteLevelValue - msecond
				* secondLevelValue);

		// Only minutes, seconds and hundredths are shown. For 123,450 ms: 2 minutes (120,000), 3
		// seconds (3,000), 450 / 10 = 45, giving "2分3秒45".
		return mmin + "" + "分" + msecond + "" + "秒" + millisecond;
	}

	/**
	 * 取得距离多少年的时间
	 * 
	 * @param period
	 * @return
	 */
	public static int getYear(long period) {
		return (int) (period / yearLevelValue);
	}

	/**
	 * 取得距离多少月的时间
	 * 
	 * @param period
	 * @return
	 */
	public static int getMonth(long period) {
		return (int) (period / monthLevelValue);
	}

	/**
	 * 取得距离多少天的时间
	 * 
	 * @param period
	 * @return
	 */
	public static int getDay(long period) {
		return (int) (period / dayLevelValue);
	}

	/**
	 * 取得距离多少小时的时间
	 * 
	 * @param period
	 * @return
	 */
	public static int getHour(long period) {
		return (int) (period / hourLevelValue);
	}

	/**
	 * 取得距离多少分的时间
	 * 
	 * @param period
	 * @return
	 */
	public static int getMinute(long period) {
		return (int) (period / minuteLevelValue);
	}

	/**
	 * 取得距离多少秒的时间
	 * 
	 * @param period
	 * @return
	 */
	public static int getSecond(long period) {
		return (int) (period / secondLevelValue);
	}

	/**
	 * 取得不足一秒部分的时间（以10毫秒为单位）
	 * 
	 * @param period
	 * @return
	 */
	public static int getMilliSecond(long period) {
		// The remainder is under 1000 ms, so the result ranges from 0 to 99.
		return (int) (period / 10);
	}

	public boolean isRun() {
		return run;
	}

	/**
	 * Removing pending callbacks first keeps repeated calls from starting two loops; the first
	 * tick then runs at once on the calling thread.
	 */
	public void beginRun() {
		run = true;
		removeCallbacks(this);
		run();
	}

	public void stopRun() {
		run = false;
	}

	@Override
	public void run() {
		// 推迟更新UI顺势更新UI调用self方法
		if (run) {
			// Once times reaches 0 nothing is posted again, so the listener fires once per run.
			// The tick that clamps to 0 shows "0分0秒0", and the end text appears one tick later.
			if (times == 0)// 检测停止时候移除Handle 回调函数或消息队列中的消息
			{
				setText("揭晓中");
				this.removeCallbacks(this);
				if (mListener != null) {
					mListener.onTimeEnd();
				}
			} else {
				setText(ComputeTime());
				this.postDelayed(this, CURRENT_TIME);
			}
		} else {
			// stopRun only clears the flag; the next pending tick lands here and stops the loop.
			this.removeCallbacks(this);
		}
	}

	private OnTimeEndListener mListener;

	public void setOnTimeEndListener(OnTimeEndListener mListener) {
		this.mListener = mListener;
	}

	public interface OnTimeEndListener {
		void onTimeEnd();
	}

}
