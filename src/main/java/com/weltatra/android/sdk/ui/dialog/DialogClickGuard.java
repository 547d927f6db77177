/*
 * Throttles repeated clicks per string key using a static map of the last accepted times.
 * checkClick accepts a click only when more than 500 ms have passed since the key's last accepted
 * time. BaseDialog.dismiss sets the key back to 0 so the next click passes.
 */
package com.weltatra.android.sdk.ui.dialog;

import com.weltatra.android.sdk.network.log.RequestLogger;

import java.util.HashMap;

/**
 * 防止重复点击：同一个key在500ms内只放行一次，dismiss中调用resetKey()重置
 */
public class DialogClickGuard {
  public static HashMap<String, Long> times = new HashMap<>();
  public static DialogClickGuard dialogClickGuard;

  public static DialogClickGuard getInstance() {
    if (dialogClickGuard == null) {
      dialogClickGuard = new DialogClickGuard();
    }
    return dialogClickGuard;
  }

  public Boolean tryClick(String key) {
    return checkClick(key);
  }

  public void resetKey(String key) {
    times.put(key, Long.valueOf(0));
  }

  public void clearAll() {
    times.clear();
  }

  public Boolean checkClick(String key) {
    long now = System.currentTimeMillis();
    Long lastTime = times.get(key);
    if (lastTime == null) {
      lastTime = Long.valueOf(0);
    }
    // Say the last accepted click was at 1000: a click at 1400 (400 ms later) is rejected and the
    // time is unchanged, while one at 1501 is accepted. A gap of exactly 500 is rejected.
    if (now - lastTime.longValue() > 500) {
      times.put(key, Long.valueOf(now));
      return Boolean.valueOf(true);
    }
    RequestLogger.getInstance().log("testdev", "点击太快");
    return false;
  }
}
