/*
 * Persists whether the user accepted the privacy agreement as the weltatra_xieyi flag in SPUtils,
 * reading false until agree has been called.
 */
package com.weltatra.android.sdk.internal;

import com.blankj.utilcode.util.SPUtils;

/**
 * 记录关于隐私协议的处理
 */
public class PrivacyAgreement {

    public static PrivacyAgreement instance;

    public static PrivacyAgreement getInstance() {
        if(instance == null) {
            instance = new PrivacyAgreement();
        }
        return instance;
    }

    public Boolean isAgreed(){
        return SPUtils.getInstance().getBoolean("weltatra_xieyi", false);
    }

    public void agree() {
        SPUtils.getInstance().put("weltatra_xieyi", true);
    }


}
