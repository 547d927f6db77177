/*
 * Match callback for CaptchaDialog's SwipeCaptchaView. A match disables the drag bar and asks the
 * server through requestCaptcha, and a miss resets the puzzle for another try.
 */
package com.weltatra.android.sdk.util.dialog;

import android.widget.Toast;

import com.weltatra.android.sdk.util.verifyImage.SwipeCaptchaView;
import com.weltatra.android.sdk.util.verifyImage.SwipeCaptchaView.OnCaptchaMatchCallback;
import com.weltatra.android.sdk.ui.dialog.CaptchaDialog;

 class SwipeVerifyDialog$1 implements OnCaptchaMatchCallback{

	    final CaptchaDialog dialog;


	    SwipeVerifyDialog$1(CaptchaDialog dialog)
	    {
	    	this.dialog = dialog;
	    	
	    }

	    @Override
	    public void matchSuccess(SwipeCaptchaView swipeCaptchaView)
	    {
	    	// Disabled so the thumb cannot move while the server check runs.
	    	dialog.dragBar.setEnabled(false);
	    	dialog.requestCaptcha();
	    	
	    }

	    @Override
	    public void matchFailed(SwipeCaptchaView swipeCaptchaView)
	    {
	        Toast.makeText(dialog.context, "验证失败，请重试！！！", Toast.LENGTH_SHORT).show();
			dialog.loadCaptchaImage();	     
	        swipeCaptchaView.createCaptcha();
	        // 15 is the same reset position that SwipeVerifyDialog$2 uses.
	        dialog.dragBar.setProgress(15);
	    }
	}
