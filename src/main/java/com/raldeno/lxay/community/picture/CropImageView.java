/*
 * Shows a picture behind a centered crop frame of a given pixel size, lets the user drag it, and
 * renders what the frame covers. setDrawable decodes the file reduced by a power of two, turns it
 * upright by its EXIF angle and scales it to just cover the frame times mZoom. onTouchEvent moves
 * the offsets only within bounds that keep the frame covered. onDraw and getCropImage both go
 * through drawBitmap, so the saved crop shows the same region the frame shows on screen.
 */
package com.raldeno.lxay.community.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.raldeno.lxay.base.util.GetSuoLueBitmap;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * 裁剪图片：在视图中央画一个 w×h 的裁剪框，图片铺满裁剪框，可拖动选取区域，
 * getCropImage 返回框内的图片。
 */
public class CropImageView extends View {
	/**
	 * Decoded, upright picture; null until a decode succeeds, and onDraw, onTouchEvent and
	 * getCropImage each check it before use.
	 */
	private Bitmap mBitmap;
	private int mFrameWidth, mFrameHeight;
	/** 图片的显示倍数（相对原始像素） */
	private float mBitmapScale = 1f;
	/** 图片左上角相对裁剪框左上角的位置，始终 <= 0 */
	private float mOffsetX, mOffsetY;
	private float mLastX, mLastY;
	/** 在刚好铺满裁剪框的基础上再放大的倍数 */
	protected float mZoom = 1f;
	private final Paint mMaskPaint = new Paint();
	private final Paint mFramePaint = new Paint();

	public CropImageView(Context context) {
		this(context, null);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMaskPaint.setColor(0x99000000);
		mFramePaint.setColor(Color.WHITE);
		mFramePaint.setStyle(Paint.Style.STROKE);
		mFramePaint.setStrokeWidth(3);
	}

	/**
	 * @param path 图片文件
	 * @param width 裁剪框宽（像素）
	 * @param height 裁剪框高（像素）
	 */
	public void setDrawable(String path, int width, int height) {
		// Clamped to at least 1 so the scale ratios and the crop bitmap never get a zero side.
		mFrameWidth = Math.max(1, width);
		mFrameHeight = Math.max(1, height);
		// 照片的 EXIF 方向：横着存的图片先转正
		int degree = GetSuoLueBitmap.getDegree(path);
		// For 90 or 270 degrees the picture is rotated after decoding, so its stored width must
		// cover the frame height and its stored height the frame width.
		boolean sideways = degree == 90 || degree == 270;
		int needWidth = sideways ? mFrameHeight : mFrameWidth;
		int needHeight = sideways ? mFrameWidth : mFrameHeight;
		// 按 2 的倍数缩小解码，解码后仍不小于裁剪框
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decode(path, options);
		int sample = 1;
		// Doubles the sample while both sides, halved once more, still reach the frame: a
		// 4000×3000 file for a 600×600 frame stops at 4, since 4000/8=500 is below 600, and
		// decodes to about 1000×750.
		while (options.outWidth / (sample * 2) >= needWidth && options.outHeight / (sample * 2) >= needHeight) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		mBitmap = decode(path, options);
		if (mBitmap != null && degree != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(degree);
			mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
		}
		if (mBitmap != null) {
			// The larger ratio makes the picture cover both frame sides: for 1000×750 and a
			// 600×600 frame, max(0.6, 0.8)=0.8 gives 800×600, and centering sets mOffsetX to -100.
			mBitmapScale = Math.max((float) mFrameWidth / mBitmap.getWidth(),
					(float) mFrameHeight / mBitmap.getHeight()) * mZoom;
			// 居中
			mOffsetX = (mFrameWidth - mBitmap.getWidth() * mBitmapScale) / 2;
			mOffsetY = (mFrameHeight - mBitmap.getHeight() * mBitmapScale) / 2;
		}
		// onMeasure sizes the view from the frame, so a new frame needs a new layout pass as well
		// as a redraw.
		requestLayout();
		invalidate();
	}

	/**
	 * Gives null when the file can't be opened or read; with inJustDecodeBounds set, the decoder
	 * fills only the options and returns null too.
	 */
	private static Bitmap decode(String path, BitmapFactory.Options options) {
		try {
			FileInputStream in = new FileInputStream(path);
			try {
				return BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 裁剪框内的图片，大小为裁剪框大小；没有图片时返回 null。
	 */
	public Bitmap getCropImage() {
		if (mBitmap == null) {
			return null;
		}
		Bitmap crop = Bitmap.createBitmap(mFrameWidth, mFrameHeight, Bitmap.Config.ARGB_8888);
		// The frame's top-left is the origin here, so the output holds exactly the region inside
		// the frame.
		drawBitmap(new Canvas(crop), 0, 0);
		return crop;
	}

	private void drawBitmap(Canvas canvas, float frameLeft, float frameTop) {
		canvas.save();
		canvas.translate(frameLeft + mOffsetX, frameTop + mOffsetY);
		canvas.scale(mBitmapScale, mBitmapScale);
		canvas.drawBitmap(mBitmap, 0, 0, null);
		canvas.restore();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(mFrameWidth, widthMeasureSpec), resolveSize(mFrameHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap == null) {
			return;
		}
		// Centers the frame in the view; the dim mask below fills the four bands around it.
		float left = (getWidth() - mFrameWidth) / 2f;
		float top = (getHeight() - mFrameHeight) / 2f;
		float right = left + mFrameWidth;
		float bottom = top + mFrameHeight;
		canvas.save();
		canvas.clipRect(0, 0, getWidth(), getHeight());
		drawBitmap(canvas, left, top);
		canvas.restore();
		// 框外变暗
		canvas.drawRect(0, 0, getWidth(), top, mMaskPaint);
		canvas.drawRect(0, bottom, getWidth(), getHeight(), mMaskPaint);
		canvas.drawRect(0, top, left, bottom, mMaskPaint);
		canvas.drawRect(right, top, getWidth(), bottom, mMaskPaint);
		canvas.drawRect(left, top, right, bottom, mFramePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mBitmap == null) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			// Claiming the down event is what brings the following move events to this view.
			return true;
		case MotionEvent.ACTION_MOVE:
			// 拖动时图片始终盖满裁剪框
			float minX = mFrameWidth - mBitmap.getWidth() * mBitmapScale;
			float minY = mFrameHeight - mBitmap.getHeight() * mBitmapScale;
			// Clamped to minX..0, the range in which the picture's left and right edges stay
			// outside the frame: 600−800 = −200 in the example above.
			mOffsetX = Math.max(minX, Math.min(0, mOffsetX + event.getX() - mLastX));
			mOffsetY = Math.max(minY, Math.min(0, mOffsetY + event.getY() - mLastY));
			mLastX = event.getX();
			mLastY = event.getY();
			invalidate();
			return true;
		default:
			return true;
		}
	}
}
