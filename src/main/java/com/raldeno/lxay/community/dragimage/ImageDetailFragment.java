/*
 * Builds a pager page that shows one remote image. newInstance stores the URL under "url" in the
 * arguments, and onCreateView reads it back into a full-size, fit-centred ImageView created in
 * code.
 */
package com.raldeno.lxay.community.dragimage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.raldeno.lxay.base.image.ImageUtility;

/**
 * 图片浏览的一页：显示一张网络图片。
 */
public class ImageDetailFragment extends Fragment {

	public static Fragment newInstance(String imageUrl) {
		ImageDetailFragment fragment = new ImageDetailFragment();
		Bundle args = new Bundle();
		args.putString("url", imageUrl);
		// Arguments are kept when the system recreates a fragment, unlike a constructor field, so
		// the url is still there after a restore.
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ImageView imageView = new ImageView(getActivity());
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// getArguments() is null for a fragment built without newInstance, so this line would
		// throw.
		new ImageUtility(getActivity()).showImage(getArguments().getString("url"), imageView);
		return imageView;
	}
}
