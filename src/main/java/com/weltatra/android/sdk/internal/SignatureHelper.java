/*
 * Builds a request signature by sorting the parameters by name, joining their values in that
 * order, appending the app key from SdkManager and returning the lower-cased Codec.hash of the
 * result.
 */
package com.weltatra.android.sdk.internal;

import com.weltatra.android.sdk.data.SdkManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 签名工具类
 */
public class SignatureHelper {

    public static SignatureHelper instance;

    public static SignatureHelper getInstance() {
        if (instance == null) {
            instance = new SignatureHelper();
        }
        return instance;
    }

    public String sign(ArrayList<NameValuePair> nameValuePairs) {
        // Collections.sort reorders the caller's list itself, so the caller sees the sorted order
        // afterwards.
        List<NameValuePair> params = nameValuePairs;
        // 首先将参数按名称进行排序
        Collections.sort(params, new Comparator<NameValuePair>() {

            @Override
            public int compare(NameValuePair o1, NameValuePair o2) {
                byte[] b1 = o1.getName().getBytes();
                byte[] b2 = o2.getName().getBytes();
                for (int i = 0; i < b1.length && i < b2.length; i++) {
                    if (b1[i] > b2[i]) {
                        return 1;
                    } else if (b1[i] != b2[i]) {
                        return -1;
                    }
                }
                // A name that is a prefix of another sorts first, e.g. "ab" against "abc" ends the
                // loop after two bytes and returns 2 - 3 = -1.
                return b1.length - b2.length;
            }
        });

        // 排序后拼接所有参数值并计算摘要
        StringBuilder md5A = new StringBuilder();
        StringBuilder md5B = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            // A null value is appended as the text "null"; with no parameters only the app key is
            // hashed.
            md5A.append(params.get(i).getValue());
            md5B.append(params.get(i).getName() + "_");
        }
        md5A.append(SdkManager.getInstance().getAppKey());
        md5A = new StringBuilder(Codec.hash(md5A.toString()).toLowerCase());
        return md5A.toString();
    }
}
// 签名工具类结束
