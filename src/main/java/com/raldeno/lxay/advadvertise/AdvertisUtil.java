/*
 * Drives an image carousel. The constructor copies the URLs into mList and binds a PagerAdapter
 * that builds one ImageView per URL on demand. It also fills a LinearLayout with one dot per URL,
 * coloring the current page's dot. A page listener redraws the dots and passes the position to the
 * callback. start() schedules mTurnPage, which moves one page forward every mInterval ms and posts
 * itself again. setList and setAdvClear replace or empty mList and notify the adapter, so the
 * pager, the dots and the timer all read the same list.
 */
package com.raldeno.lxay.advadvertise;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.raldeno.lxay.R;
import com.raldeno.lxay.base.image.ImageUtility;

import java.util.ArrayList;

/**
 * 轮播图：图片地址显示在 ViewPager 里，LinearLayout 里一页一个圆点，每 interval 毫秒自动翻页
 */
public class AdvertisUtil {

	private Activity mActivity;
	private ViewPager mViewPager;
	private LinearLayout mPointLayout;
	/**
	 * Private list of URLs. The constructor and setList add the caller's entries into it, so later
	 * edits to the caller's list show only after setList.
	 */
	private ArrayList<String> mList = new ArrayList<String>();
	/**
	 * Delay in milliseconds between page turns. It is also the first delay after start().
	 */
	private int mInterval;
	private AdvertisCallBack mCallBack;
	private ImageUtility mImageUtility;

	private PagerAdapter mAdapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// 列表换了以后重建所有页
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Pages are built fresh for each position and dropped in destroyItem, so each page
			// holds its own click listener bound to that position.
			final ImageView iv = new ImageView(mActivity);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Loading runs asynchronously through ImageUtility, so the view may have no drawable
			// for a while.
			mImageUtility.showImage(mList.get(position), iv);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mCallBack != null) {
						// Reads the drawable at click time. If the image has not loaded yet, or is
						// not a BitmapDrawable, the callback gets null for the bitmap.
						Drawable d = iv.getDrawable();
						mCallBack.AdvertisClick(position, d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null);
					}
				}
			});
			container.addView(iv);
			// The view itself is the key object, which isViewFromObject matches by identity.
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	};

	private Runnable mTurnPage = new Runnable() {
		@Override
		public void run() {
			// With 0 or 1 pages nothing turns, but the task still posts itself again, so turning
			// resumes once setList supplies more pages.
			int count = mAdapter.getCount();
			if (count > 1) {
				// Wraps to the first page: with 3 pages, item 2 goes to (2+1)%3 = 0.
				mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count);
			}
			mViewPager.postDelayed(this, mInterval);
		}
	};

	public AdvertisUtil(Activity activity, ViewPager viewPager, LinearLayout pointLayout, ArrayList<String> list, int interval, AdvertisCallBack callBack) {
		this.mActivity = activity;
		this.mViewPager = viewPager;
		this.mPointLayout = pointLayout;
		this.mInterval = interval;
		this.mCallBack = callBack;
		this.mImageUtility = new ImageUtility(activity);
		mList.addAll(list);
		mViewPager.setAdapter(mAdapter);
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPoints(position);
				if (mCallBack != null) {
					mCallBack.AdvertisChage(position);
				}
			}
		});
		// Draws the dots for the first page, because no page change is reported at setup.
		showPoints(0);
	}

	/**
	 * 开始自动翻页
	 */
	public void start() {
		// Removing the task first keeps repeated start() calls from stacking several timers on the
		// view.
		mViewPager.removeCallbacks(mTurnPage);
		mViewPager.postDelayed(mTurnPage, mInterval);
	}

	/**
	 * 换一组图片，从第一张开始
	 */
	public void setList(ArrayList<String> list) {
		mList.clear();
		mList.addAll(list);
		mAdapter.notifyDataSetChanged();
		// Jumps to page 0 without animation. The dots are redrawn by hand because the pager
		// reports no page change when it is already on page 0.
		mViewPager.setCurrentItem(0, false);
		showPoints(0);
	}

	/**
	 * 清空图片和圆点
	 */
	public void setAdvClear() {
		mList.clear();
		mAdapter.notifyDataSetChanged();
		mPointLayout.removeAllViews();
	}

	/**
	 * Rebuilds every dot from scratch: one 8dp oval per list entry with a 4dp margin on each side.
	 * Only index selected gets the primary color and the rest are white. At density 2, size is
	 * 16px and each side margin is 8px. An empty list leaves the layout empty.
	 */
	private void showPoints(int selected) {
		mPointLayout.removeAllViews();
		int size = (int) (8 * mActivity.getResources().getDisplayMetrics().density);
		for (int i = 0; i < mList.size(); i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(mActivity.getResources().getColor(i == selected ? R.color.color_primary : R.color.common_white));
			View point = new View(mActivity);
			point.setBackgroundDrawable(dot);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(size / 2, 0, size / 2, 0);
			mPointLayout.addView(point, lp);
		}
	}

	/**
	 * Implemented by the screen that hosts the carousel. AdvertisChage gets the newly selected
	 * page. AdvertisClick gets the tapped page and its bitmap, or null.
	 */
	public interface AdvertisCallBack {
		void AdvertisChage(int position);

		void AdvertisClick(int position, Bitmap bitmap);
	}
}
