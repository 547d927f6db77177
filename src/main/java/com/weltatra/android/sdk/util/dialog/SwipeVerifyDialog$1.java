package com.weltatra.android.sdk.util.dialog;

import android.widget.Toast;

import com.weltatra.android.sdk.util.verifyImage.SwipeCaptchaView;
import com.weltatra.android.sdk.util.verifyImage.SwipeCaptchaView.SwipeCaptchaListener;

 /**
  * Captcha listener for SwipeVerifyDialog. Success locks the slider and submits; failure resets
  * for another attempt.
  */
 class SwipeVerifyDialog$1 implements SwipeCaptchaListener{

	    final SwipeVerifyDialog dialog;


	    SwipeVerifyDialog$1(SwipeVerifyDialog dialog1)
	    {
	    	dialog = dialog1;
	    	
	    }

	    @Override
	    public void onSuccess(SwipeCaptchaView swipeCaptchaView)
	    {
	    	// The slider is disabled before submitting, so further drags cannot move the puzzle.
	    	dialog.seekBar.setEnabled(false);
	    	dialog.submitVerify();
	    	
	    }

	    @Override
	    public void onFailure(SwipeCaptchaView swipeCaptchaView)
	    {
	        Toast.makeText(dialog.context, "验证失败，请重试！！！", Toast.LENGTH_SHORT).show();
			dialog.resetProgress();	     
	        swipeCaptchaView.createCaptcha();
	        // 15 is the same start value used by the jump reset in SwipeVerifyDialog$2.
	        dialog.seekBar.setProgress(15);
	    }
	}
