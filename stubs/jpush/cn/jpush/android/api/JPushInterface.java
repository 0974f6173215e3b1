// Stand-in for the JPush SDK's JPushInterface: there is no push service, so nothing is registered.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static void setAlias(Context context, String alias) {
	}
}
