package com.raldeno.lxay.base.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.raldeno.lxay.base.asynctask.RaldenoAsyncTask;

import java.util.HashMap;

/**
 * 1.新建子Fragment继承此类<br/>
 * 2.onStart()时若尚未加载则调用setNowPage()完成所有初始化操作(如控件监听事件等等)<br/>
 * 3.调用fragmentHeavy()可重新加载
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
	/** 输入法管理工具 */
	protected InputMethodManager mInputMethodManager;
	/** 当前的Activity */
	protected Activity mContext;
	// 请求参数
	public HashMap<String, String> requestParams = new HashMap<String, String>();
	// 文件
	public HashMap<String, String> files = new HashMap<String, String>();

	public RaldenoAsyncTask raldenoAsyncTask;

	/**
	 * getActivity() is used here, so mContext is the activity the fragment is attached to during
	 * onCreate.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		mInputMethodManager = (InputMethodManager) getContext()
				.getSystemService(getActivity().INPUT_METHOD_SERVICE);
		raldenoAsyncTask = new RaldenoAsyncTask(mContext);
	}

	/**
	 * 判断界面是否加载完成循环重复加载的一个标识
	 */
	private Boolean loaded = false;

	@Override
	public void onStart() {
		super.onStart();
		// The loaded flag limits setNowPage to one run per load. Later onStart calls skip setting
		// the page up again.
		if (!loaded) {
			setNowPage();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Clears the flag and calls onStart directly, so every hook runs again, including setListener.
	 */
	public void fragmentHeavy() {
		loaded = false;
		onStart();
	}

	/**
	 * The loaded flag is set only after all five hooks finish. If one throws, the next onStart runs
	 * them all again.
	 */
	public void setNowPage() {
		initView();
		initInstance();
		initData();
		setViewData();
		setListener();
		loaded = true;
	}

	/**
	 * 初始化布局View
	 */
	protected abstract void initView();

	/**
	 * 初始化类实例
	 */
	protected abstract void initInstance();

	/**
	 * 初始化View的数据
	 */
	protected abstract void initData();

	/**
	 * 设置View对应的值,数据改变
	 */
	protected abstract void setViewData();

	/**
	 * 设置监听
	 */
	protected abstract void setListener();
}
