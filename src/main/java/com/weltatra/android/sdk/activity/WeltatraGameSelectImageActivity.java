/*
 * Shows a grid of up to five chosen image paths plus an add tile. The user can open a multi-image
 * picker to change the selection or delete a tile, and the list is then returned to the caller.
 * The starting list comes from the select_result extra. The picker is launched with request code
 * 2, and its select_result replaces the list before the adapter refreshes. The adapter reads
 * selectedPaths straight from the activity. getView posts each tile's path to a Handler, which
 * decodes the bitmap and center-crops it to a square. Both the confirm and close ids finish with
 * result -1 and the current list.
 */
package com.weltatra.android.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltatra.android.sdk.internal.CommonUtils;
import com.weltatra.android.sdk.image.MultiImageSelectorActivity;
import com.weltatra.android.sdk.util.ActivityHelper;

import java.util.ArrayList;

public class WeltatraGameSelectImageActivity extends WeltatraGameBaseActivity {
	
	public GridView gridView;
	public ImageGridAdapter imageAdapter;
	/**
	 * null means nothing chosen. The item listener and adapter treat null as an empty list, and
	 * the picker is asked for at most 5.
	 */
	public ArrayList<String> selectedPaths = null;

	/**
	 * 初始化界面
	 */
	@Override
	public void initTitleBar()
	 {
		bindViews();

	    this.imageAdapter = new WeltatraGameSelectImageActivity.ImageGridAdapter(this);
	    this.gridView.setAdapter(this.imageAdapter);
	    this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
	    {
	      @Override
	      public void onItemClick(AdapterView<?> paramAnonymousAdapterView, View paramAnonymousView, int paramAnonymousInt, long paramAnonymousLong)
	      {
	        // Opens the picker only while fewer than 5 paths are held and only for a tap on the
	        // add tile at index size. With 3 paths, positions 0 to 2 are images and only position
	        // 3 opens it. With 5, getCount shows no add tile.
	        if (CommonUtils.isNotNull(imageAdapter)) 
	          if (selectedPaths == null || selectedPaths.size() < 5) 
	            if (paramAnonymousInt == (selectedPaths == null ? 0 : selectedPaths.size()))
	              openMultiImageSelector();
	      }
	    });
	  }
	
	/**
	 * 读取传进来的图片列表
	 */
	public final void readIntentSelection() {
	    // A missing extra sets the selection to null; a null intent leaves the field at its
	    // initial null.
	    Intent localIntent = getIntent();
	    if (CommonUtils.isNotNull(localIntent)) {
	      if (localIntent.hasExtra("select_result")) {
	        this.selectedPaths = localIntent.getStringArrayListExtra("select_result");
	      	return;
	      }
	      
	      this.selectedPaths = null;
	      return;
	    }
	}
	
	/** 
	 * 绑定视图
	 */
	public final void bindViews() {
	    this.gridView = findView(GridView.class, ActivityHelper.getIdResId("niuviewid_gdv_select_image"));
	    // Routes clicks on the confirm and close ids to this activity's onClick.
	    setClickListeners(this, new int[] { ActivityHelper.getIdResId("niuviewid_btn_ensure_select"), ActivityHelper.getIdResId("niuviewid_imb_colse_select_image") });
	 }
	
	/**
	 * 打开多图片选择器
	 */
	public final void openMultiImageSelector() {
		Intent localIntent = new Intent(this, MultiImageSelectorActivity.class);
	    localIntent.putExtra("show_camera", false);
	    localIntent.putExtra("max_select_count", 5);
	    localIntent.putExtra("select_count_mode", 1);
	    if ((this.selectedPaths != null) && (this.selectedPaths.size() > 0)) {
	      // default_list is only added when the current list is non-empty.
	      localIntent.putExtra("default_list", this.selectedPaths);
	    }
	    
	    // Request code 2 is what onActivityResult matches.
	    startActivityForResult(localIntent, 2);
	}
	
	/**
	 * 图片选择完毕
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	    // -1 is Activity.RESULT_OK. A cancelled picker, another request code or missing data keeps
	    // the current list.
	    if ((requestCode == 2) && (resultCode == -1) && (data != null))
	    {
	      // The picker's list replaces the old one rather than being merged with it.
	      this.selectedPaths = data.getStringArrayListExtra("select_result");
	      this.imageAdapter.notifyDataSetChanged();
	    }
	}
	
	/** 
	 * 点击事件
	 */
	@Override
	public void onClick(View paramView) {
		  super.onClick(paramView); 
		  if ((paramView.getId() == ActivityHelper.getIdResId("niuviewid_btn_ensure_select")) || 
				  (paramView.getId() == ActivityHelper.getIdResId("niuviewid_imb_colse_select_image"))){
			  Intent localIntent = new Intent();
			  // Both ids return the current list with result -1, which is null if nothing was ever
			  // chosen.
			  localIntent.putStringArrayListExtra("select_result", this.selectedPaths);
			  setResult(-1, localIntent);
			  finish();
		  }
	}
	
	/** 
	 * 创建
	 */
	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(ActivityHelper.getLayoutResId("niulayout_act_select_image"));
	    readIntentSelection();
	    initTitleBar(); 
	}
	
	 /** 
	 * 销毁
	 */
	@Override
	public void onDestroy(){
		super.onDestroy();
	}
	
	/**
	* 后台
	*/
	@Override
	public void onPause() {
		super.onPause();
	}

	/** 
	 * 返回
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * An inner class, so it reads the activity's selectedPaths directly. It shows one tile per
	 * path plus an add tile while fewer than 5 are held.
	 */
	public class ImageGridAdapter extends BaseAdapter {

		public LayoutInflater inflater;
		/** The screen, under the name DeleteClickListener uses. */
		public WeltatraGameSelectImageActivity activity = WeltatraGameSelectImageActivity.this;
		  
		public ImageGridAdapter(Context paramContext)
		{
		  this.inflater = LayoutInflater.from(paramContext);
		}
		
		   public Handler handler = new Handler()
		   {
		    @Override
		    public void handleMessage(Message paramAnonymousMessage)
		    {
		      // An empty path shows the add drawable. Any other path is decoded and cropped to a
		      // centered square with the shorter side's length.
		      if (paramAnonymousMessage.what == 1)
		      {
		    	  ImageView localImageView = (ImageView)paramAnonymousMessage.obj;
		    	  String str = paramAnonymousMessage.getData().getString("set_image");
		    	  if (str.isEmpty()) {
			          localImageView.setImageDrawable(ActivityHelper.getDrawableByName("niudraw_imv_add_image"));
			      } else {
			          Bitmap localBitmap = CommonUtils.decodeSampledBitmap(str);
			          if (localBitmap.getHeight() > localBitmap.getWidth()) {
			          	// Portrait: for 600x800, the y offset is 800/2 - 600/2 = 100, so rows 100
			          	// to 699 form a 600x600 square.
			          	localBitmap = Bitmap.createBitmap(localBitmap, 0, localBitmap.getHeight() / 2 - localBitmap.getWidth() / 2, localBitmap.getWidth(), localBitmap.getWidth());
			          } else {
			          	// Landscape: for 800x600, the x offset is 400 - 300 = 100, so columns 100
			          	// to 699 are kept.
			          	localBitmap = Bitmap.createBitmap(localBitmap, localBitmap.getWidth() / 2 - localBitmap.getHeight() / 2, 0, localBitmap.getHeight(), localBitmap.getHeight());
			          }
		          localImageView.setImageBitmap(localBitmap);
		        }
		      }
		      super.handleMessage(paramAnonymousMessage);
		    }
		   };
		   
		/**
		 * Delete and add-label visibility change at once. The image is set by a what=1 message, so
		 * decoding runs later on the handler instead of inside getView.
		 */
		public final void setItemImage(ImageView imageView, ImageView deleteView, TextView addLabel, String path) {
		    if (path.isEmpty()) {
		    	deleteView.setVisibility(View.GONE);
		    	addLabel.setVisibility(View.VISIBLE);
		    } else {
		    	deleteView.setVisibility(View.VISIBLE);
		    	addLabel.setVisibility(View.GONE);
		    }
		    
		    Message localMessage = new Message();
		    localMessage.what = 1;
		    localMessage.obj = imageView;	    
		    Bundle localBundle = new Bundle();
		    localBundle.putString("set_image", path);
		    localMessage.setData(localBundle);
		    this.handler.sendMessage(localMessage);
	    }
		  
		/**
		 * A null list gives 1 (only the add tile), 3 paths give 4, and 5 paths give 5 with no add
		 * tile.
		 */
		@Override
		public int getCount()
		  {
		    if (CommonUtils.isNotNull(selectedPaths)) {
		      if (selectedPaths.size() < 5) {
		    	  return selectedPaths.size() + 1;
		      }
		      
		      return selectedPaths.size();
		    }
		    
		    return 1;
		  }
		  
		@Override
		public Object getItem(int paramInt){
		   return selectedPaths.get(paramInt);
		}
		  
		@Override
		public long getItemId(int paramInt){
		   return paramInt;
		}
		  
		@Override
		public View getView(final int paramInt, View paramView, ViewGroup paramViewGroup)
		{
			// path stays empty for the add tile at index size or when the list is null, and
			// setItemImage renders it as the add tile.
			String path = "";
		    
		    if (selectedPaths != null && paramInt < selectedPaths.size()) {
		    	path = selectedPaths.get(paramInt);
		    }
		    
		    // A recycled row view is reused; a new one is inflated only when none is given.
		    if (paramView == null) {
		    	paramView = this.inflater.inflate(ActivityHelper.getLayoutResId("niulayout_select_image"), null);
		    }
		    
		    ImageView iv = paramView.findViewById(ActivityHelper.getIdResId("niuviewid_image"));
		    ImageView deleteView = paramView.findViewById(ActivityHelper.getIdResId("niuviewid_mDeleteView_view_listitem"));
		    // The listener captures the position at bind time, removes that index and refreshes,
		    // so later tiles shift down by one. On the add tile the delete view is hidden by
		    // setItemImage.
		    deleteView.setOnClickListener(new View.OnClickListener() {
		    	  @Override
		    	  public void onClick(View paramAnonymousView) {
		    		  selectedPaths.remove(paramInt);
		    		  imageAdapter.notifyDataSetChanged();
		    	  }
		    });
		    
		    TextView localTextView = paramView.findViewById(ActivityHelper.getIdResId("niuviewid_txv_add_image"));
		    setItemImage(iv, deleteView, localTextView, path);
		    return paramView;
	    }
	  
	}

	/**
	 * Applies the same rule as the inline item listener: it opens the picker for a tap at index
	 * size while fewer than 5 paths are held.
	 */
	static class GridItemClickListener
	  implements AdapterView.OnItemClickListener
	{
	  final WeltatraGameSelectImageActivity activity;

	  GridItemClickListener(WeltatraGameSelectImageActivity activity)
	  {
	    this.activity = activity;
	  }

	  @Override
	  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
	  {
	    if ((CommonUtils.isNotNull(this.activity.imageAdapter)) && 
	      (this.activity.selectedPaths.size() < 5) && 
	      (paramInt == this.activity.selectedPaths.size()))
	      this.activity.openMultiImageSelector();
	  }
	}

	/**
	 * Removes the stored position from the activity's list through the adapter's activity field,
	 * then refreshes the grid.
	 */
	static class DeleteClickListener
	  implements View.OnClickListener
	{
	  final WeltatraGameSelectImageActivity.ImageGridAdapter adapter;
	  final int position;

	  DeleteClickListener(WeltatraGameSelectImageActivity.ImageGridAdapter adapter, int position)
	  {
	    this.adapter = adapter;
	    this.position = position;
	  }

	  @Override
	  public void onClick(View paramView)
	  {
	    this.adapter.activity.selectedPaths.remove(this.position);
	    this.adapter.activity.imageAdapter.notifyDataSetChanged();
	  }
	}

	/**
	 * Performs the same decode and square center-crop as the adapter's handler, written as a
	 * single conditional expression.
	 */
	static class ImageSetHandler extends Handler
	{
	  final WeltatraGameSelectImageActivity.ImageGridAdapter adapter;

	  ImageSetHandler(WeltatraGameSelectImageActivity.ImageGridAdapter adapter)
	  {
	    this.adapter = adapter;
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
}
