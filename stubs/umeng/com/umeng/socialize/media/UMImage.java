// Stand-in for Umeng social's share image (the share stand-in sends nothing, so nothing is kept).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	public UMImage(Context context, String imageUrl) {
	}

	public void setTitle(String title) {
	}

	public void setTargetUrl(String targetUrl) {
	}
}
