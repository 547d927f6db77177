package com.weltatra.android.sdk.internal;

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
        return LocalStorage.getInstance().getBoolean("weltatra_xieyi", false);
    }

    public void agree() {
        LocalStorage.getInstance().putBoolean("weltatra_xieyi", true);
    }


}
