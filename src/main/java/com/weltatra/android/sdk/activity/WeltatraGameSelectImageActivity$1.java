package com.weltatra.android.sdk.activity;

import android.view.View;
import android.widget.AdapterView;

import com.weltatra.android.sdk.internal.CommonUtils;

/**
 * Grid click listener. Only the trailing add cell opens the picker, and only while fewer than 5
 * paths are chosen.
 */
class WeltatraGameSelectImageActivity$1
  implements AdapterView.OnItemClickListener
{
  final WeltatraGameSelectImageActivity activity;

  WeltatraGameSelectImageActivity$1(WeltatraGameSelectImageActivity paramWeltatraGameSelectImageActivity)
  {
    this.activity = paramWeltatraGameSelectImageActivity;
  }

  @Override
  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    if ((CommonUtils.isNotNull(WeltatraGameSelectImageActivity.getImageAdapter(this.activity))) && 
      (WeltatraGameSelectImageActivity.getSelectedPaths(this.activity).size() < 5) && 
      (paramInt == WeltatraGameSelectImageActivity.getSelectedPaths(this.activity).size()))
      WeltatraGameSelectImageActivity.openImageSelector(this.activity);
  }
}
