/*
 * Draws a picture in the top three quarters of the view and a slider bar in the bottom quarter,
 * and turns horizontal drags into a piece position that is checked against a randomly placed gap.
 * newGap picks the gap and resets the knob whenever the size or the picture changes. onTouchEvent
 * updates sliderX from the drag offset. onDraw paints the picture, the darkened gap, the piece cut
 * from the gap's part of the bitmap, and the knob, all from the shared fields sliderX, gapX, gapY
 * and pieceSize.
 */
package com.weltatra.android.sdk.util.verifyImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Random;

/**
 * Slide-puzzle picture with its own slider bar below it: dragging moves the bar's knob and the
 * picture's square piece together; on release the listener hears whether the piece covers the
 * square gap cut at a random place. A failed slide puts the knob back.
 */
public class ScrollVerifyView extends View {

	public interface ScrollVerifyListener {
		void onSuccess();

		void onFail();
	}

	/**
	 * Gap and piece positions are in view pixels. sliderX is the left edge of both the piece and
	 * the knob.
	 */
	public int gapX;
	public int gapY;
	public int pieceSize;
	public int sliderX;
	/**
	 * The touch-down x and the slider position at that moment are stored so that a move is applied
	 * as an offset, and the knob does not jump to the finger.
	 */
	private int downX;
	private int downSliderX;
	private Bitmap bitmap;
	private ScrollVerifyListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Random random = new Random();

	public ScrollVerifyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnVerifyListener(ScrollVerifyListener listener) {
		this.listener = listener;
	}

	/** A new picture, with a new gap and the knob back at the left. */
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		newGap();
	}

	private int barHeight() {
		// A view 400 px tall gets a 100 px bar, which leaves 300 px for the picture.
		return getHeight() / 4;
	}

	private void newGap() {
		int w = getWidth();
		int h = getHeight() - barHeight();
		sliderX = 0;
		// Before layout the size is 0, so the old gap is kept, and onSizeChanged runs this again
		// once the size is known.
		if (w > 0 && h > 0) {
			// Example: width 600 and picture height 300 give pieceSize 100, gapX from 100 to 499
			// and gapY from 0 to 199. The gap therefore never overlaps the piece's start, and
			// Math.max keeps nextInt's bound positive on narrow views.
			pieceSize = Math.min(w, h) / 3;
			gapX = pieceSize + random.nextInt(Math.max(1, w - 2 * pieceSize));
			gapY = random.nextInt(Math.max(1, h - pieceSize));
		}
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		newGap();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = x;
				downSliderX = sliderX;
				return true;
			case MotionEvent.ACTION_MOVE:
				// The position is clamped to 0..width - pieceSize so the piece stays inside the
				// view.
				sliderX = Math.max(0, Math.min(getWidth() - pieceSize, downSliderX + x - downX));
				invalidate();
				return true;
			case MotionEvent.ACTION_UP:
				// The tolerance is a fifth of the piece: with pieceSize 100 and gapX 200, any
				// sliderX from 180 to 220 succeeds. With pieceSize 0 (no gap yet) this always
				// fails.
				if (pieceSize > 0 && Math.abs(sliderX - gapX) <= pieceSize / 5) {
					if (listener != null) {
						listener.onSuccess();
					}
				} else {
					sliderX = 0;
					invalidate();
					if (listener != null) {
						listener.onFail();
					}
				}
				return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight() - barHeight();
		// Nothing is drawn until a known size has produced a gap.
		if (pieceSize == 0) {
			return;
		}
		Rect picture = new Rect(0, 0, w, h);
		Rect gap = new Rect(gapX, gapY, gapX + pieceSize, gapY + pieceSize);
		Rect piece = new Rect(sliderX, gapY, sliderX + pieceSize, gapY + pieceSize);
		paint.setStyle(Paint.Style.FILL);
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, null, picture, null);
		}
		paint.setColor(0xAA000000);
		canvas.drawRect(gap, paint);
		if (bitmap != null) {
			// Ratio from view to bitmap pixels, so the piece shows the bitmap region under the gap
			// even though the bitmap is stretched over the picture rect.
			float sx = (float) bitmap.getWidth() / w;
			float sy = (float) bitmap.getHeight() / h;
			canvas.drawBitmap(bitmap, new Rect((int) (gap.left * sx), (int) (gap.top * sy), (int) (gap.right * sx), (int) (gap.bottom * sy)), piece, null);
		}
		paint.setColor(Color.LTGRAY);
		canvas.drawRect(0, h, w, getHeight(), paint);
		paint.setColor(0xFFFF8A1F);
		// The knob is as wide as the piece and follows sliderX, which keeps knob and piece
		// aligned.
		canvas.drawRect(sliderX, h, sliderX + pieceSize, getHeight(), paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		paint.setColor(Color.WHITE);
		canvas.drawRect(piece, paint);
	}
}
