/*
 * Static helpers for the community screens that share no state except the custom Gson, which
 * getJsonParseObject uses so a String field can take a nested object or array as its JSON text.
 */
package com.raldeno.lxay.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.raldeno.lxay.community.ClassMatesImgData;
import com.raldeno.lxay.view.UnSlideListView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 社区用到的工具方法。
 */
public class Tools {

	/**
	 * String 字段可接收任意 JSON 值：基本值取其文字，对象/数组取其 JSON 文本
	 * （社区接口的 info 是对象，HttpResult.info 却是 String，再用本方法解析一次）。
	 */
	private static final Gson GSON = new GsonBuilder().registerTypeAdapter(String.class, new TypeAdapter<String>() {
		@Override
		public void write(JsonWriter out, String value) throws IOException {
			// Writes the string as a JSON string, or JSON null for null.
			out.value(value);
		}

		@Override
		public String read(JsonReader in) throws IOException {
			// Reads one whole value of any kind, so a String field can hold an object or array.
			JsonElement element = JsonParser.parseReader(in);
			if (element.isJsonNull()) {
				return null;
			}
			// Example: 5 becomes "5", true becomes "true", and {"a":1} becomes the text {"a":1}.
			return element.isJsonPrimitive() ? element.getAsString() : element.toString();
		}
	}).create();

	/**
	 * 解析 JSON，失败返回 null。
	 */
	public static <T> T getJsonParseObject(String json, Class<T> cls) {
		try {
			return GSON.fromJson(json, cls);
		} catch (Exception e) {
			e.printStackTrace();
			// Malformed JSON or a type mismatch gives null, so callers must check for null.
			return null;
		}
	}

	public static void showCenterToast(Activity activity, String msg) {
		Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * 确认对话框，点“确定”后给 handler 发送 what。
	 */
	public static void promptDialog(Activity activity, String msg, final Handler handler, final int what) {
		new AlertDialog.Builder(activity).setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the confirm button sends the message; cancel just closes the
						// dialog.
						handler.sendEmptyMessage(what);
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 按所有行的高度设置列表高度（列表放在 ScrollView 中时使用）。
	 */
	public static void setListViewHeightBasedOnChildren(UnSlideListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int width = listView.getWidth();
		// Before layout the width is 0, and a spec of 0 is unspecified, so rows then measure at
		// their natural width.
		int widthSpec = width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY) : 0;
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// A fresh row is built for each position, so every call runs the adapter's getView
			// once per row.
			View item = adapter.getView(i, null, listView);
			item.measure(widthSpec, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// n rows have n−1 gaps: three rows of 100 px with 2 px dividers give 304.
		params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	public static int dip2px(Activity activity, int dp) {
		// Adding 0.5 rounds to nearest: 5 dp at density 1.5 is 7.5, giving 8.
		return (int) (dp * activity.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dp2Px(Activity activity, int dp) {
		return dip2px(activity, dp);
	}

	public static DisplayMetrics getDisplayMetrics(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss" 转为相对时间：刚刚、N分钟前、N小时前、N天前，30 天以上显示日期。
	 */
	public static String getNewTime(String time) {
		try {
			Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time);
			// Parsed in the device's time zone; a future time gives negative seconds and reads as
			// 刚刚.
			long seconds = (System.currentTimeMillis() - date.getTime()) / 1000;
			if (seconds < 60) {
				return "刚刚";
			} else if (seconds < 3600) {
				return seconds / 60 + "分钟前";
			} else if (seconds < 24 * 3600) {
				// Integer division truncates: 5400 seconds reads as 1小时前.
				return seconds / 3600 + "小时前";
			} else if (seconds < 30 * 24 * 3600) {
				return seconds / (24 * 3600) + "天前";
			}
			return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
		} catch (Exception e) {
			// A null or unparseable time comes back as it was given.
			return time;
		}
	}

	public static ArrayList<String> getImageList(List<ClassMatesImgData> list) {
		ArrayList<String> urls = new ArrayList<String>();
		// A null list gives an empty list, never null.
		if (list != null) {
			for (ClassMatesImgData img : list) {
				urls.add(img.getImgUrl());
			}
		}
		return urls;
	}
}
