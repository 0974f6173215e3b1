/*
 * Global static state: a shared list of activities and a number set through setNum.
 */
package com.raldeno.lxay.community.picture;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {

	public static List<Activity> activityList = new ArrayList<Activity>();
	public static int num;

	public static void setNum(int num) {
		PublicWay.num = num;
	}
}
