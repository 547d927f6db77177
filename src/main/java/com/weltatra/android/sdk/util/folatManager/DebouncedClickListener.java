/*
 * Forwards a click to onThrottledClick only if more than 1000 ms have passed since the last
 * forwarded click, dropping quicker repeats; the first click passes because the stored time starts
 * at zero.
 */
package com.weltatra.android.sdk.util.folatManager;

import android.view.View;

import java.util.Calendar;

public abstract class DebouncedClickListener implements View.OnClickListener {
    //上次点击的时间
    private long lastClickTime;
    @Override
    public void onClick(View v) {
        //不连续点击
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - lastClickTime > 1000) {
            lastClickTime = currentTime;
            onThrottledClick(v);
        }
    }
    /***
     * 防抖动（throttle）之后的点击事件
     */
    public abstract void onThrottledClick(View v);
}
