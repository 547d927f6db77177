/*
 * Drives CaptchaDialog's SwipeCaptchaView from its SeekBar: the puzzle follows progress, the bar's
 * max is set at touch start, and letting go triggers the match.
 */
package com.weltatra.android.sdk.util.dialog;

import android.widget.SeekBar;

import com.weltatra.android.sdk.ui.dialog.CaptchaDialog;

class SwipeVerifyDialog$2
  implements SeekBar.OnSeekBarChangeListener
{
  final CaptchaDialog dialog;

  SwipeVerifyDialog$2(CaptchaDialog dialog)
  {
    this.dialog = dialog;
  }

  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
    // 拖动跨度过大时重置进度
    if (Math.abs(progress - this.dialog.swipeProgress) > this.dialog.dragBar.getWidth() / 3)
    {
      this.dialog.dragBar.setProgress(15);
      this.dialog.swipeProgress = 15;
    }
    else
    {
    	this.dialog.swipeProgress = progress;
    	this.dialog.captchaView.setCurrentSwipeValue(this.dialog.swipeProgress);
    }
  }

  public void onStartTrackingTouch(SeekBar seekBar)
  {
	  // The max is set on each touch so that progress and the view's swipe range use the same
	  // units.
	  this.dialog.dragBar.setMax(this.dialog.captchaView.getMaxSwipeValue());
  }

  public void onStopTrackingTouch(SeekBar seekBar)
  {
	  // Releasing the thumb checks the position. The result arrives through OnCaptchaMatchCallback.
	  this.dialog.captchaView.matchCaptcha();
  }
}
