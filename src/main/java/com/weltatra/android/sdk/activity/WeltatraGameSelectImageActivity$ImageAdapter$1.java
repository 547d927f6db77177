package com.weltatra.android.sdk.activity;

import android.view.View;

/**
 * Delete button for one grid cell. The position is fixed when the cell is bound.
 */
class WeltatraGameSelectImageActivity$ImageAdapter$1
  implements View.OnClickListener
{
  final WeltatraGameSelectImageActivity.ImageGridAdapter adapter;
  final int position;

  WeltatraGameSelectImageActivity$ImageAdapter$1(WeltatraGameSelectImageActivity.ImageGridAdapter paramImageAdapter, int paramInt)
  {
    this.adapter = paramImageAdapter;
    this.position = paramInt;
  }

  @Override
  public void onClick(View paramView)
  {
    WeltatraGameSelectImageActivity.getSelectedPaths(this.adapter.activity).remove(this.position);
    // The refresh renumbers the remaining cells.
    WeltatraGameSelectImageActivity.getImageAdapter(this.adapter.activity).notifyDataSetChanged();
  }
}
