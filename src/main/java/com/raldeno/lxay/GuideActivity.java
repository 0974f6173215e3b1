/*
 * Full-screen guide of three inflated pages in a ViewPager. The user leaves for MainActivity by
 * tapping the third page or by dragging on the last page without the pager settling. initListener
 * uses guide3 and vpGuide, so initView must run first.
 */
package com.raldeno.lxay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.raldeno.lxay.base.ui.BaseActivity;
import com.raldeno.lxay.common.adapter.GuidPagerAdapter;

import java.util.ArrayList;

/**
 * 类描述：引导页
 */
public class GuideActivity extends BaseActivity {
	private LayoutInflater inflater;
	private ArrayList<View> pagers;
	private View guide1,  guide2, guide3;
	private ViewPager vpGuide;
	/**
	 * Set to false while a drag is in progress and to true when the pager settles or goes idle. It
	 * lets an idle state tell a drag that moved the page apart from one that did not.
	 */
	private boolean misScrolled;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_guide);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		// List order is page order, so the adapter holds 3 pages and the last index is 2.
		pagers = new ArrayList<>();
		inflater = LayoutInflater.from(mContext);
		guide1 = inflater.inflate(R.layout.activity_start_guid1, null);
		guide2 = inflater.inflate(R.layout.activity_start_guid2, null);
		guide3 = inflater.inflate(R.layout.activity_start_guid3, null);
		pagers.add(guide1);
		pagers.add(guide2);
		pagers.add(guide3);
		vpGuide = (ViewPager) findViewById(R.id.vpGuide);
		GuidPagerAdapter adapter = new GuidPagerAdapter(pagers);
		vpGuide.setAdapter(adapter);
	}

	@Override
	protected void initInstance() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initListener() {
		// Tapping the third page opens MainActivity. finish() keeps the back button from returning
		// to the guide.
		guide3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		vpGuide.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Example: a swipe from page 2 to page 3 goes DRAGGING (false), SETTLING (true),
				// then IDLE on index 2 with true, so the guide stays. A later drag on page 3 that
				// goes idle without settling reaches IDLE with false and opens MainActivity.
				switch (state) {
				case ViewPager.SCROLL_STATE_IDLE:
					if (vpGuide.getCurrentItem() == vpGuide.getAdapter()
							.getCount() - 1 && !misScrolled)
					{
						Intent intent = new Intent(mContext, MainActivity.class);
						startActivity(intent);
						finish();
						
					}
					// The flag is reset after every idle, so another idle without a new drag
					// cannot trigger the launch.
					misScrolled = true;
					break;
				case ViewPager.SCROLL_STATE_DRAGGING:
					misScrolled = false;
					break;
				case ViewPager.SCROLL_STATE_SETTLING:
					misScrolled = true;
					break;
				}

			}
		});
	}
}
