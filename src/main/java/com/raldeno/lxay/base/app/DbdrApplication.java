/*
 * Process-wide holder. onCreate saves the instance and sets up the image loader with default
 * settings. The static user is loaded lazily from the object store. The public static flags are
 * plain fields that other screens read and write.
 */
package com.raldeno.lxay.base.app;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.raldeno.lxay.base.util.ObjUtil;
import com.raldeno.lxay.common.bean.User;

import cn.jpush.android.api.JPushInterface;

/**
 * 应用入口：初始化图片加载，保存当前登录用户和几个全局标志
 */
public class DbdrApplication extends Application {

	private static DbdrApplication instance;

	private static User mUser;

	// 用户在设置里主动检查更新时为 true（已是最新版本时要提示）
	public static boolean isUserCheck = false;

	// 首页 onResume 是否重新加载列表（从列表进入详情再返回时跳过一次）
	public static boolean isTreasureRefresh = true;

	// 详情页加入购物车后，购物车页需要刷新
	public static boolean isCartNeedRefresh = false;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// ImageUtility and the carousel display images through this loader, so it is set up once
		// here before any screen opens.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	/**
	 * 当前用户；内存中没有时取 ObjUtil 以 "user" 保存的用户
	 */
	public static User getmUser() {
		// Before onCreate runs there is no context to read from, so only the value in memory is
		// returned, possibly null. If a read finds nothing, the next call tries the file again.
		if (mUser == null && instance != null) {
			mUser = (User) ObjUtil.readObject(instance, "user");
		}
		return mUser;
	}

	/**
	 * Changes only the value in memory; the copy stored under "user" is left as it was.
	 */
	public static void setmUser(User user) {
		mUser = user;
	}

	/**
	 * 推送别名设为用户的 ucode
	 */
	public void setAlias(String alias) {
		JPushInterface.setAlias(this, alias);
	}

	public void removeAlias() {
		JPushInterface.setAlias(this, "");
	}
}
