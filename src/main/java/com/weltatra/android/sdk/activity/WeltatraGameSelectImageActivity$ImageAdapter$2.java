package com.weltatra.android.sdk.activity;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.weltatra.android.sdk.util.ActivityHelper;
import com.weltatra.android.sdk.internal.CommonUtils;

/**
 * Sets a cell's image: the placeholder for an empty path, otherwise a centred square crop.
 */
class WeltatraGameSelectImageActivity$ImageAdapter$2 extends Handler
{
  final WeltatraGameSelectImageActivity.ImageGridAdapter adapter;

  WeltatraGameSelectImageActivity$ImageAdapter$2(WeltatraGameSelectImageActivity.ImageGridAdapter paramImageAdapter)
  {
    this.adapter = paramImageAdapter;
  }

  @Override
  public void handleMessage(Message paramMessage)
  {
    if (paramMessage.what == 1)
    {
      ImageView localImageView = (ImageView)paramMessage.obj;
      String str = paramMessage.getData().getString("set_image");
      if (str.isEmpty()) {
        localImageView.setImageDrawable(ActivityHelper.getDrawableByName("niudraw_imv_add_image"));
      } else {
        // The crop uses the shorter side. 300×500 crops 300×300 from y=100; 800×600 crops 600×600
        // from x=100.
        Bitmap localBitmap = CommonUtils.decodeSampledBitmap(str);
        localImageView.setImageBitmap(localBitmap.getHeight() > localBitmap.getWidth()
            ? Bitmap.createBitmap(localBitmap, 0, localBitmap.getHeight() / 2 - localBitmap.getWidth() / 2,
            localBitmap.getWidth(), localBitmap.getWidth())
            : Bitmap.createBitmap(localBitmap, localBitmap.getWidth() / 2 - localBitmap.getHeight() / 2, 0,
            localBitmap.getHeight(), localBitmap.getHeight()));
      }
    }
    super.handleMessage(paramMessage);
  }
}
