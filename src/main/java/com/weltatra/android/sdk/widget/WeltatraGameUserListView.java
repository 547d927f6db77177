/*
 * Builds one horizontal row per saved account inside a vertical layout. Clicking a row reports its
 * index, and the row's button reports the same index for deletion. Rows are rebuilt only in init,
 * so init must be called again to reflect any change.
 */
package com.weltatra.android.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltatra.android.sdk.data.ApiResponse;
import com.weltatra.android.sdk.util.ActivityHelper;

import java.util.ArrayList;

/**
 * The saved-account list under the login dialog's account field: one row per account (its masked
 * phone, or its name) that picks it, with a button that deletes it.
 */
public class WeltatraGameUserListView extends LinearLayout {

	public interface OnUserItemListener {
		void onItemClick(int position);

		void onItemDelete(int position);
	}

	private ArrayList<ApiResponse> users = new ArrayList<ApiResponse>();

	public WeltatraGameUserListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void init(ArrayList<ApiResponse> list, final OnUserItemListener listener) {
		// The list is copied, so later changes to the caller's list do not shift what getItem
		// returns.
		users = new ArrayList<ApiResponse>(list);
		removeAllViews();
		for (int i = 0; i < users.size(); i++) {
			final int position = i;
			ApiResponse user = users.get(i);
			LinearLayout row = new LinearLayout(getContext());
			row.setGravity(Gravity.CENTER_VERTICAL);
			// Each row captures its own index into the list from the last init, so after a delete
			// init must run again to keep indices in step.
			row.setOnClickListener(v -> listener.onItemClick(position));
			TextView name = new TextView(getContext());
			// An empty phone falls back to the user name. getPhone must not return null, because
			// isEmpty is called on it.
			name.setText(user.getPhone().isEmpty() ? user.getUserName() : ActivityHelper.maskPhone(user.getPhone()));
			name.setPadding(16, 16, 16, 16);
			row.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			Button delete = new Button(getContext());
			delete.setText(ActivityHelper.getStringResId("niustring_btn_delete"));
			delete.setOnClickListener(v -> listener.onItemDelete(position));
			row.addView(delete);
			addView(row);
		}
	}

	public ApiResponse getItem(int position) {
		return users.get(position);
	}
}
