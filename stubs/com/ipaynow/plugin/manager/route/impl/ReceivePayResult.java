// Stand-in for iPayNow's ReceivePayResult (billing): where IpaynowPlugin.pay hands its answer.
package com.ipaynow.plugin.manager.route.impl;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;

public interface ReceivePayResult {
    void onIpaynowTransResult(ResponseParams responseParams);
}
