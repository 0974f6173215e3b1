/*
 * The page object the pager tracks is the Fragment itself, and isViewFromObject matches it through
 * getView(). The add transaction targets container.getId(), so the ViewPager needs an id.
 */
package com.raldeno.lxay.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 主页各 Tab 的 Fragment 适配器。构造时把自己设给 ViewPager；Fragment 加入后一直保留，
 * 翻出屏幕时只隐藏其 View（View 须留在 container 中，FragmentManager 会按序查找它），翻回来再显示。
 */
public class FragmentViewPagerAdapter extends PagerAdapter {
	private List<Fragment> fragments;
	private FragmentManager fragmentManager;

	public FragmentViewPagerAdapter(FragmentManager fragmentManager, ViewPager viewPager, List<Fragment> fragments) {
		this.fragmentManager = fragmentManager;
		this.fragments = fragments;
		viewPager.setAdapter(this);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Before the fragment has created its view, getView() is null and matches nothing.
		return view == ((Fragment) object).getView();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = fragments.get(position);
		if (!fragment.isAdded()) {
			// Fragment 的 View 由 FragmentManager 加到 container（即 ViewPager）中
			fragmentManager.beginTransaction().add(container.getId(), fragment).commitAllowingStateLoss();
			// Runs the add at once so the fragment's view already exists for the visibility step
			// below.
			fragmentManager.executePendingTransactions();
		}
		View view = fragment.getView();
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = ((Fragment) object).getView();
		if (view != null) {
			// GONE rather than removed, so the fragment stays added with its view and state, and
			// instantiateItem later only shows it again.
			view.setVisibility(View.GONE);
		}
	}
}
