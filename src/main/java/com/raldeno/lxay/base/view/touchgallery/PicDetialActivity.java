/*
 * Builds one ImageView per page on demand and removes it when the pager drops that page, loading
 * every image through a single ImageUtility. A TextView shows the current position: onPageSelected
 * updates it, and it is set once by hand for page 0 at startup.
 */
package com.raldeno.lxay.base.view.touchgallery;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeno.lxay.R;
import com.raldeno.lxay.base.image.ImageUtility;

import java.util.ArrayList;

/**
 * 晒单大图：左右滑动查看 "picpath" 里的图片，点图片返回
 */
public class PicDetialActivity extends Activity {

	private ArrayList<String> mUrls;
	private TextView tvIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic_detial);
		mUrls = getIntent().getStringArrayListExtra("picpath");
		// A missing extra becomes an empty list, so getCount returns 0 and showIndex shows blank
		// text.
		if (mUrls == null) {
			mUrls = new ArrayList<String>();
		}
		final ImageUtility imageUtility = new ImageUtility(this);
		tvIndex = (TextView) findViewById(R.id.tv_pic_index);
		ViewPager vpPic = (ViewPager) findViewById(R.id.vp_pic);
		vpPic.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mUrls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// The page key is the ImageView that instantiateItem returns.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = new ImageView(PicDetialActivity.this);
				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageUtility.showImage(mUrls.get(position), iv);
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		vpPic.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		// ViewPager does not call onPageSelected for the first page, so the counter is set by hand
		// here.
		showIndex(0);
	}

	private void showIndex(int position) {
		// Shows a 1-based position, e.g. position 2 of 5 gives "3/5".
		tvIndex.setText(mUrls.isEmpty() ? "" : (position + 1) + "/" + mUrls.size());
	}
}
