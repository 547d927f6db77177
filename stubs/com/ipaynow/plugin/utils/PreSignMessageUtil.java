// Stand-in for iPayNow's PreSignMessageUtil (billing): the order fields, joined as key=value
// with & in this fixed order, leaving out the fields that are not set.
package com.ipaynow.plugin.utils;

public class PreSignMessageUtil {
    public String appId;
    public String mhtOrderNo;
    public String mhtOrderName;
    public String mhtOrderAmt;
    public String mhtOrderDetail;
    public String mhtOrderStartTime;
    public String notifyUrl;
    public String mhtOrderType;
    public String mhtCurrencyType;
    public String mhtOrderTimeOut;
    public String mhtCharset;
    public String payChannelType;
    public String consumerId;
    public String consumerName;
    public String mhtLimitPay;
    public String mhtReserved;

    public String generatePreSignMessage() {
        String[][] fields = {
                {"appId", appId}, {"mhtOrderNo", mhtOrderNo}, {"mhtOrderName", mhtOrderName},
                {"mhtOrderAmt", mhtOrderAmt}, {"mhtOrderDetail", mhtOrderDetail},
                {"mhtOrderStartTime", mhtOrderStartTime}, {"notifyUrl", notifyUrl},
                {"mhtOrderType", mhtOrderType}, {"mhtCurrencyType", mhtCurrencyType},
                {"mhtOrderTimeOut", mhtOrderTimeOut}, {"mhtCharset", mhtCharset},
                {"payChannelType", payChannelType}, {"consumerId", consumerId},
                {"consumerName", consumerName}, {"mhtLimitPay", mhtLimitPay}, {"mhtReserved", mhtReserved}};
        StringBuilder sb = new StringBuilder();
        for (String[] f : fields) {
            if (f[1] != null && f[1].length() > 0) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(f[0]).append('=').append(f[1]);
            }
        }
        return sb.toString();
    }
}
