/*
 * Overlays a slide puzzle on the ImageView's picture. createCaptcha picks pieceSize and a random
 * gap once the size is known. An external slider pushes the piece's x in through
 * setCurrentSwipeValue, within 0..getMaxSwipeValue, and matchCaptcha compares that x with gapX and
 * calls back. onDraw reads the same shared fields.
 */
package com.weltatra.android.sdk.util.verifyImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.Random;

/**
 * Slide-puzzle picture: a square gap is cut at a random place, and the square piece of the picture
 * moves along the row of the gap as the slider moves (setCurrentSwipeValue, in pixels). matchCaptcha
 * tells the callback whether the piece covers the gap.
 */
public class SwipeCaptchaView extends ImageView {

	public interface OnCaptchaMatchCallback {
		void matchSuccess(SwipeCaptchaView view);

		void matchFailed(SwipeCaptchaView view);
	}

	public int gapX;
	public int gapY;
	public int pieceSize;
	public int swipeValue;
	private OnCaptchaMatchCallback callback;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Random random = new Random();

	public SwipeCaptchaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// FIT_XY stretches the bitmap over the whole view, which is what lets the sx/sy ratios in
		// onDraw map gap pixels onto the right bitmap region.
		setScaleType(ScaleType.FIT_XY);
	}

	public void setOnCaptchaMatchCallback(OnCaptchaMatchCallback callback) {
		this.callback = callback;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		createCaptcha();
	}

	/** A new gap (right of the piece's start) and the piece back at the left edge. */
	public void createCaptcha() {
		int w = getWidth();
		int h = getHeight();
		// At zero size pieceSize stays 0, so onDraw draws nothing and matchCaptcha fails until
		// onSizeChanged runs.
		if (w == 0 || h == 0) {
			return;
		}
		pieceSize = Math.min(w, h) / 3;
		// A 600x300 view gives pieceSize 100, gapX from 100 to 499 and gapY from 0 to 199, so the
		// gap never starts within one piece of the left edge.
		gapX = pieceSize + random.nextInt(Math.max(1, w - 2 * pieceSize));
		gapY = random.nextInt(Math.max(1, h - pieceSize));
		swipeValue = 0;
		invalidate();
	}

	public int getMaxSwipeValue() {
		return getWidth() - pieceSize;
	}

	public void setCurrentSwipeValue(int value) {
		// The value is stored unclamped, so the caller's slider must keep it within
		// 0..getMaxSwipeValue for the piece to stay in view.
		swipeValue = value;
		invalidate();
	}

	/** Within a fifth of the piece from the gap counts as a match. */
	public void matchCaptcha() {
		if (callback == null) {
			return;
		}
		// With pieceSize 100 the tolerance is 20 px: for gapX 200, a swipeValue of 185 matches and
		// 179 does not.
		if (pieceSize > 0 && Math.abs(swipeValue - gapX) <= pieceSize / 5) {
			callback.matchSuccess(this);
		} else {
			callback.matchFailed(this);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (pieceSize == 0) {
			return;
		}
		Rect gap = new Rect(gapX, gapY, gapX + pieceSize, gapY + pieceSize);
		Rect piece = new Rect(swipeValue, gapY, swipeValue + pieceSize, gapY + pieceSize);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xAA000000);
		canvas.drawRect(gap, paint);
		if (getDrawable() instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
			float sx = (float) bitmap.getWidth() / getWidth();
			float sy = (float) bitmap.getHeight() / getHeight();
			// The source rect is the gap mapped into bitmap pixels. For example, a 1200x600 bitmap
			// in a 600x300 view doubles each edge.
			Rect src = new Rect((int) (gap.left * sx), (int) (gap.top * sy), (int) (gap.right * sx), (int) (gap.bottom * sy));
			canvas.drawBitmap(bitmap, src, piece, null);
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		paint.setColor(Color.WHITE);
		canvas.drawRect(piece, paint);
	}
}
