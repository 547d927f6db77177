/*
 * Builds a picker whose state lives in two lists: images holds every image path from MediaStore,
 * newest first, and selected holds the chosen paths, seeded from the intent. The grid adapter
 * draws from images and frames the members of selected. A tap on an item toggles it in selected
 * and redraws the grid. showCount writes the count and the limit onto the button, and the button
 * returns selected as the result. doneButton must be found before the first call to showCount.
 */
package com.weltatra.android.sdk.image;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.weltatra.android.sdk.internal.CommonUtils;
import com.weltatra.android.sdk.util.ActivityHelper;

import java.util.ArrayList;

/**
 * The image picker WeltatraGameSelectImageActivity opens (request 2): the device's images
 * (MediaStore) in a grid, the paths of default_list already selected; a tap selects an image or
 * takes it back, up to max_select_count; the button hands the selected paths back as "select_result".
 */
public class MultiImageSelectorActivity extends Activity {

	public ArrayList<String> images = new ArrayList<String>();
	public ArrayList<String> selected = new ArrayList<String>();
	public int maxCount;
	public Button doneButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ActivityHelper.getLayoutResId("niulayout_act_multi_image_selector"));
		// Without the extra the limit is 9; a value of 0 lets nothing new be added.
		maxCount = getIntent().getIntExtra("max_select_count", 9);
		if (getIntent().hasExtra("default_list")) {
			// Preset paths are counted and returned even when they are not among the scanned
			// images.
			selected.addAll(getIntent().getStringArrayListExtra("default_list"));
		}
		// Only the file path column is read, sorted by DATE_ADDED descending; a null cursor just
		// leaves the grid empty.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		while (cursor != null && cursor.moveToNext()) {
			images.add(cursor.getString(0));
		}
		if (cursor != null) {
			cursor.close();
		}
		final GridView grid = findViewById(ActivityHelper.getIdResId("niuviewid_gdv_multi_image"));
		grid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public Object getItem(int position) {
				return images.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View view, ViewGroup parent) {
				// Reuses the grid's old ImageView when one is given, so the bitmap and frame must
				// be set again on every call.
				ImageView image = view == null ? new ImageView(MultiImageSelectorActivity.this) : (ImageView) view;
				image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 240));
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				image.setImageBitmap(CommonUtils.decodeSampledBitmap(images.get(position)));
				// a selected image is framed in the selection colour
				image.setPadding(8, 8, 8, 8);
				image.setBackgroundColor(selected.contains(images.get(position))
						? getResources().getColor(ActivityHelper.getColorResId("niucolor_image_selected")) : Color.TRANSPARENT);
				return image;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = images.get(position);
				// remove returns true when the path was already selected, so that tap unselects
				// it; otherwise the path is added only below the limit. For example, with maxCount
				// 9 and 9 selected, a tap on a new image changes nothing.
				if (!selected.remove(path) && selected.size() < maxCount) {
					selected.add(path);
				}
				// The counter is refreshed first, then notifyDataSetChanged redraws the frames
				// from the updated list.
				showCount();
				((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
			}
		});
		doneButton = findViewById(ActivityHelper.getIdResId("niuviewid_btn_multi_image_done"));
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hands back the list itself; the activity finishes right after, so the list is
				// not changed again.
				setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result", selected));
				finish();
			}
		});
		showCount();
	}

	/**
	 * Fills the niustring_image_done format with the count and the limit, for example 3 and 9; it
	 * uses doneButton, so it works only after onCreate has found the button.
	 */
	public final void showCount() {
		doneButton.setText(ActivityHelper.getString(ActivityHelper.getStringResId("niustring_image_done"), selected.size(), maxCount));
	}
}
