/*
 * Shows a swipeable gallery of image URLs passed in the intent, starting at a given index, with an
 * "n of total" indicator and a save action. ImagePagerAdapter builds one ImageDetailFragment for
 * each URL. The page-change listener keeps mCurPos and the indicator text in step with the pager,
 * and the save text saves the image at mCurPos.
 */
package com.raldeno.lxay.community;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.raldeno.lxay.R;
import com.raldeno.lxay.base.image.ImageUtility;
import com.raldeno.lxay.base.ui.BaseFragmentActivity;
import com.raldeno.lxay.community.dragimage.ImageDetailFragment;
import com.raldeno.lxay.view.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览
 */
public class ImagePagerActivity extends BaseFragmentActivity {

    /**
     * Bundle key that keeps the current page across recreation.
     */
    private static final String STATE_POSITION = "STATE_POSITION";
    /**
     * The caller sets these extras with the tapped index and the full list of URLs.
     */
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_URLS = "image_urls";

    private HackyViewPager mPager;
    private int pagerPosition;
    private TextView indicator;
    private List<String> urls;
    private TextView mRightTxt;
    private int mCurPos=0;
    private ImageButton mBackBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drag_image);
        mRightTxt=getOtherTextView();
        mRightTxt.setText("保存");
        pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        urls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
        mPager = (HackyViewPager) findViewById(R.id.pager);
        ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), urls);
        mPager.setAdapter(mAdapter);

        indicator = (TextView) findViewById(R.id.indicator);
        // The indicator starts at 1; if setCurrentItem below moves to another page, onPageSelected
        // rewrites it and updates mCurPos.
        CharSequence text = getString(R.string.viewpager_indicator, 1, mPager.getAdapter().getCount());
        indicator.setText(text);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
               mCurPos=i;
                CharSequence text = getString(R.string.viewpager_indicator, i + 1, mPager.getAdapter().getCount());
                indicator.setText(text);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // A restored position takes precedence over the index from the intent.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }
        mPager.setCurrentItem(pagerPosition);

        mRightTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                   // Saves the URL of the page on screen, and failures are only printed.
                   ImageUtility.saveHttpImg(mContext,urls.get(mCurPos));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initInstance() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores only the current page index, which onCreate reads back.
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
    }

    /**
     * FragmentStatePagerAdapter discards fragments for pages out of range and keeps their saved
     * state, which suits long image lists.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        private List<String> imgList = new ArrayList<String>();

        public ImagePagerAdapter(FragmentManager fm, List<String> list) {
            super(fm);
            this.imgList = list;
        }

        @Override
        public int getCount() {
            // A missing URL list gives zero pages.
            return imgList == null ? 0 : imgList.size();
        }

        @Override
        public Fragment getItem(int position) {
            String url = imgList.get(position);
            return ImageDetailFragment.newInstance(url);
        }

    }

}
