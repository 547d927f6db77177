package com.weltatra.android.sdk.ads;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weltatra.android.sdk.WeltatraGame;
import com.weltatra.android.sdk.util.ActivityHelper;
import com.weltatra.android.sdk.internal.StatsReporter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Decodes the downloaded image file and adds the banner with its close button.
 */
class WeltatraGameBannerAdsView$3 extends Handler {
	
	final WeltatraGameBannerAdsView adsView;
	
	WeltatraGameBannerAdsView$3(WeltatraGameBannerAdsView view) {
		this.adsView = view;
	}

	@Override
	public void handleMessage(Message msg) {
		if (-9999 == msg.what) {
			
			Bitmap bitmap = null;
			
			// msg.obj must not be null. Its string form is taken as the file path.
			String bitmapPath = msg.obj.toString();
			if ((bitmapPath != null) && (bitmapPath.length() > 0)
					&& (new File(bitmapPath).exists())) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = false;
				options.inDither = false;
				options.inPurgeable = true;
				options.inInputShareable = true;
				// A 32768-byte scratch buffer for the decoder.
				options.inTempStorage = new byte[32768];
				FileInputStream stream = null;
				// The stream is closed in finally whether or not decoding throws. An IO error
				// leaves bitmap null.
				try {
					stream = new FileInputStream(new File(bitmapPath));
					bitmap = BitmapFactory
							.decodeFileDescriptor(stream.getFD(), null,
									options);
					
				} catch (IOException e){
					e.printStackTrace();
				} finally {
					if (stream != null) {
						try {
							stream.close();
						} catch (IOException closeException) {
							closeException.printStackTrace();
						}
					}
				}
				// Nothing is added when decoding fails. Every successful message adds another
				// banner view.
				if (bitmap != null) {
					LayoutInflater inflater = 
							LayoutInflater.from(adsView.getContext());
					View bannerView = inflater.inflate(
							ActivityHelper.getLayoutResId("niulayout_view_banner_ads"), null);
					WeltatraGameBannerAdsView.setBannerImage(adsView, (ImageView) bannerView
							.findViewById(ActivityHelper.getIdResId("niuviewid_image_banner_ads")));
					
					ImageButton closeButton = 
							(ImageButton) bannerView.findViewById(ActivityHelper.getIdResId("niuviewid_btn_close_banner_ads"));
					
					// The same params size both the image and the added view.
					RelativeLayout.LayoutParams layoutParams = 
							new RelativeLayout.LayoutParams(adsView.width, adsView.height);
					
					WeltatraGameBannerAdsView.getBannerImage(adsView).setLayoutParams(layoutParams);
					WeltatraGameBannerAdsView.getBannerImage(adsView)
							.setImageDrawable(new BitmapDrawable((Bitmap) bitmap));
					WeltatraGameBannerAdsView.getBannerImage(adsView).setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									StatsReporter.reportClick(WeltatraGameBannerAdsView.getAdId(adsView));
									WeltatraGameBannerAdsView.launchAdLink(adsView);
								}
							});
					closeButton
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v){
									// Broadcast code 12, then hide the whole view rather than only
									// the banner.
									ActivityHelper.sendBroadcast(WeltatraGame.getPackageName().concat("_GAMESDK_ACTION_MESSAGE_POSTFIX"), 12,
											adsView.context);
									adsView.setVisibility(View.GONE);
								}
							});
					adsView.addView(bannerView, layoutParams);
				}	
			}

			// Dismissed even when no banner was added.
			ActivityHelper.dismissProgressDialog();
		}
	}
	
}
