// Stand-in for iPayNow's IpaynowLoading (billing): the loading view shown while an order is made.
package com.ipaynow.plugin.view;

public interface IpaynowLoading {
    void setLoadingMsg(String msg);

    void show();

    void dismiss();
}
