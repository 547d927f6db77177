/*
 * Shows a single image banner ad inside a RelativeLayout. loadAds stores the ad id and calls
 * requestAds, which sizes the banner and builds an HTTP request whose success callback posts the
 * JSON as message 106 to responseHandler. responseHandler parses it into adResponse and starts an
 * image download, and the download thread posts the saved file path as message -9999 to
 * imageHandler. imageHandler decodes the file, inflates the banner layout, wires its click and
 * close buttons and adds it to this view. The static nested classes repeat the same listener and
 * handler steps as standalone types holding a reference to the view.
 */
package com.weltatra.android.sdk.ads;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weltatra.android.sdk.WeltatraGame;
import com.weltatra.android.sdk.config2.SdkConfig;
import com.weltatra.android.sdk.request.BaseRequest;
import com.weltatra.android.sdk.http.HttpRequestTask;
import com.weltatra.android.sdk.http.ProgressHandler;
import com.weltatra.android.sdk.request.HttpRequest;
import com.weltatra.android.sdk.model.AdResponse;
import com.weltatra.android.sdk.internal.NetworkUtil;
import com.weltatra.android.sdk.internal.DeviceInfo;
import com.weltatra.android.sdk.internal.StatsReporter;
import com.weltatra.android.sdk.internal.ImageDownloadThread;
import com.weltatra.android.sdk.internal.MessageSender;
import com.weltatra.android.sdk.internal.CommonUtils;
import com.weltatra.android.sdk.util.ActivityHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONObject;

public class WeltatraGameBannerAdsView extends RelativeLayout {

	/**
	 * Null until an image has been decoded and the banner layout inflated; replaced on each later
	 * load.
	 */
	public ImageView bannerImageView;
	/**
	 * Banner size in pixels used for the image's layout params; both stay 0 until requestAds runs
	 * with a network connection.
	 */
	public int width = 0;
	public int height = 0;
	public Resources resources;

	public Context context;
	public String adId;
	/**
	 * Set by responseHandler before any download starts, so the click handler that calls
	 * openAdLink finds it non-null.
	 */
	public AdResponse adResponse;
	
	/**
	 * Field initializers run after the superclass constructor, so getContext() already returns the
	 * context given to whichever constructor is used. Only code 106 is handled; other messages are
	 * ignored.
	 */
	public ProgressHandler responseHandler = new ProgressHandler(getContext(), new ProgressHandler.MessageListener() {
		@Override
		public void onMessage(Message msg) {

			if (106 == msg.what) {
				JSONObject json = (JSONObject) msg.obj;
				if (json != null) {
					adResponse = new AdResponse(json);
					if (adResponse != null) {
						loadImage(WeltatraGameBannerAdsView.this, adResponse.getImageUrl());
					}
				}
			}

		}
	});
	/**
	 * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that creates the view; messages posted from the download thread are handled there, where
	 * changing views is allowed.
	 */
	public Handler imageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Code -9999 carries the downloaded image's local file path in msg.obj.
			if (-9999 == msg.what) {

				Bitmap bitmap = null;

				String bitmapPath = msg.obj.toString();

				if (bitmapPath != null && bitmapPath.length() > 0) {

					File file = new File(bitmapPath);

					// A missing file, an open failure or a decode failure all leave bitmap null,
					// so no banner is added but the progress dialog is still dismissed below.
					if (file.exists()) {

						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = false;
						options.inDither = false;
						options.inPurgeable = true;
						options.inInputShareable = true;
						// Gives the decoder a 32 KB scratch buffer instead of letting it allocate
						// its own.
						options.inTempStorage = new byte[32 * 1024];

						FileInputStream fis = null;
						try {
							fis = new FileInputStream(file);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
						if (fis != null) {
							try {
								bitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, options);
							} catch (IOException e) {
								e.printStackTrace();
							} finally {
								if (fis != null) {
									try {
										fis.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
				}

				if (bitmap != null) {
					LayoutInflater layoutInflater = LayoutInflater.from(getContext());
					View bannerView = layoutInflater.inflate(ActivityHelper.getLayoutResId("niulayout_view_banner_ads"), null);
					bannerImageView = bannerView.findViewById(ActivityHelper.getIdResId("niuviewid_image_banner_ads"));
					ImageButton closeImageButton = bannerView.findViewById(ActivityHelper.getIdResId("niuviewid_btn_close_banner_ads"));

					// The same params object sizes the image view and the inflated banner added
					// below; on a 1080-pixel-wide screen both are 1080 wide and as tall as the
					// dimen resource.
					LayoutParams layoutParams = new LayoutParams(width, height);
					bannerImageView.setLayoutParams(layoutParams);
					bannerImageView.setImageDrawable(new BitmapDrawable(bitmap));

					// A click reports the ad id first, then opens the link.
					bannerImageView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							StatsReporter.reportClick(adId);
							openAdLink();
						}
					});

					closeImageButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Sends a broadcast whose action is the package name plus a fixed
							// suffix and whose code is 12, then hides this whole view; GONE also
							// frees its layout space.
							ActivityHelper.sendBroadcast(WeltatraGame.getPackageName().concat("_GAMESDK_ACTION_MESSAGE_POSTFIX"),
									12, context);
							WeltatraGameBannerAdsView.this.setVisibility(View.GONE);
						}
					});

					// Each decoded image adds another inflated banner; banners from earlier loads
					// are not removed here.
					addView(bannerView, layoutParams);
				}
				// Runs whether or not decoding succeeded, so a failed image still ends the
				// progress dialog.
				ActivityHelper.dismissProgressDialog();
			}
		}

	};

	/**
	 * Every constructor stores the context because requestAds and the close handler read this
	 * field.
	 */
	public WeltatraGameBannerAdsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public WeltatraGameBannerAdsView(Context context) {
		super(context);
		this.context = context;
	}

	public WeltatraGameBannerAdsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * Does nothing when the link is empty; otherwise opens it with an ACTION_VIEW intent and lets
	 * the system pick the app. It reads adResponse without a null check, so it must run only after
	 * a response has been parsed.
	 */
	public final void openAdLink(){
		if (CommonUtils.isNotEmpty(adResponse.getLinkUrl())) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri uri = Uri.parse(adResponse.getLinkUrl());
			intent.setData(uri);
			getContext().startActivity(intent);
        }
	}

	/**
	 * Null or empty URLs are skipped, so imageHandler never runs and nothing is shown. The thread
	 * is told whether a network connection exists at start time and reports back through
	 * imageHandler.
	 */
	public final void downloadImage(String adImageUrl) {

		if (adImageUrl != null && adImageUrl.length() > 0) {
			ImageDownloadThread imageDownloadThread = new ImageDownloadThread(adImageUrl, imageHandler, "", NetworkUtil.isNetworkAvailable(getContext()));
			imageDownloadThread.start();
		}
	}

	public final void requestAds() {
		// With no network nothing is requested, and width and height keep their previous values.
		resources = context.getResources();
		if (NetworkUtil.isNetworkAvailable(context)) {
			width = resources.getDimensionPixelOffset(ActivityHelper.getDimenResId("niudimen_width_bannerads"));
			height = resources.getDimensionPixelOffset(ActivityHelper.getDimenResId("niudimen_height_bannerads"));
			int[] screenSize = ActivityHelper.getScreenSize();// width height
			if (!CommonUtils.isEmpty(screenSize)) {

				// The width becomes the shorter screen side, so the banner fits in either
				// orientation: for 1080 by 1920 or 1920 by 1080, width is 1080. The height keeps
				// the dimen-resource value.
				width = screenSize[0] < screenSize[1] ? screenSize[0] : screenSize[1];
			}

			// The current adId, width and height go into the request parameters. A success hands
			// the JSON to responseHandler as message 106; a failure is dropped, so no banner
			// appears and nothing is retried.
			new HttpRequest(SdkConfig.ApiUrls.sdkUrl, DeviceInfo.buildBannerAdsParams(adId, width, height), DeviceInfo.getUserAgent(), new BaseRequest.Callback2() {


				@Override
				public void onSuccess(JSONObject jsonObject) {
					MessageSender.send(responseHandler, 106, jsonObject);
				}

				@Override
				public void onFailure() {
				}
			}, false);
		}
	}

	/**
	 * The id must be stored before requestAds, because it is read when building the request
	 * parameters and again when a click is reported.
	 */
	public void loadAds(String adId) {
		this.adId = adId;
		requestAds();
	}
	
	/**
	 * Static bridge the response listeners use to start the image download for a given view.
	 */
	public static void loadImage(WeltatraGameBannerAdsView view, String url) {
		view.downloadImage(url);
	}

	/**
	 * Callback type that, on success, forwards the JSON with message code 106 through
	 * MessageSender and ignores failures.
	 */
	static class AdRequestCallback implements HttpRequestTask.ResponseCallback {
	
		final WeltatraGameBannerAdsView adsView;
	
		AdRequestCallback(WeltatraGameBannerAdsView view) {
			this.adsView = view;
		}
		@Override
		public void onSuccess(JSONObject jsonObject) {
			MessageSender.send(this.adsView.width, 106, jsonObject);
		}

		@Override
		public void onFailure() {
		
		}
	
	}

	/**
	 * Same steps as responseHandler as a standalone listener: a 106 message is parsed into the
	 * view's adResponse and its image URL passed to loadImage.
	 */
	static class AdResponseListener implements ProgressHandler.MessageListener {
	
		final WeltatraGameBannerAdsView adsView;
	
		AdResponseListener(WeltatraGameBannerAdsView view) {
			this.adsView = view;
		}

		@Override
		public void onMessage(Message msg) {
			if (106 == msg.what) {
	    		JSONObject json = (JSONObject)msg.obj;
	    		if (json != null) {
	    			this.adsView.adResponse = new AdResponse(json);
	    			if (this.adsView.adResponse != null) {
	    				WeltatraGameBannerAdsView.loadImage(this.adsView, (this.adsView.adResponse).getImageUrl());
	    			}
	    		} 
	    	}
		
		}
	
	}

	/**
	 * Standalone version of imageHandler acting on the given view: it decodes the file at the
	 * posted path and, on success, inflates and attaches the banner with the same click and close
	 * behavior.
	 */
	static class BannerImageHandler extends Handler {
	
		final WeltatraGameBannerAdsView adsView;
	
		/**
		 * The implicit super() call is Handler's no-argument constructor, so this handler binds to
		 * the looper of the thread creating it.
		 */
		BannerImageHandler(WeltatraGameBannerAdsView view) {
			this.adsView = view;
		}

		@Override
		public void handleMessage(Message msg) {
			if (-9999 == msg.what) {
			
				Bitmap bitmap = null;
			
				String bitmapPath = msg.obj.toString();
				// The path must be non-empty and name an existing file; otherwise decoding is
				// skipped and only the progress dialog is dismissed.
				if ((bitmapPath != null) && (bitmapPath.length() > 0)
						&& (new File(bitmapPath).exists())) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = false;
					options.inDither = false;
					options.inPurgeable = true;
					options.inInputShareable = true;
					options.inTempStorage = new byte[32768];
					FileInputStream stream = null;
					// FileNotFoundException is an IOException, so one catch covers both opening
					// and decoding, and the finally closes the stream whenever it was opened.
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
					if (bitmap != null) {
						LayoutInflater inflater = 
								LayoutInflater.from(adsView.getContext());
						View bannerView = inflater.inflate(
								ActivityHelper.getLayoutResId("niulayout_view_banner_ads"), null);
						adsView.bannerImageView = bannerView
								.findViewById(ActivityHelper.getIdResId("niuviewid_image_banner_ads"));
					
						ImageButton closeButton = 
								bannerView.findViewById(ActivityHelper.getIdResId("niuviewid_btn_close_banner_ads"));
					
						RelativeLayout.LayoutParams layoutParams = 
								new RelativeLayout.LayoutParams(adsView.width, adsView.height);
					
						adsView.bannerImageView.setLayoutParams(layoutParams);
						adsView.bannerImageView
								.setImageDrawable(new BitmapDrawable(bitmap));
						adsView.bannerImageView.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										StatsReporter.reportClick(adsView.adId);
										adsView.openAdLink();
									}
								});
						closeButton
								.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v){
										ActivityHelper.sendBroadcast(WeltatraGame.getPackageName().concat("_GAMESDK_ACTION_MESSAGE_POSTFIX"), 12,
												adsView.context);
										adsView.setVisibility(View.GONE);
									}
								});
						// As in imageHandler, each success adds one more banner to the view.
						adsView.addView(bannerView, layoutParams);
					}	
				}

				// Called for every -9999 message, whether or not a bitmap was decoded.
				ActivityHelper.dismissProgressDialog();
			}
		}
	
	}
}
