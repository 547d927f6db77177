/*
 * Computes request signatures: the parameters are sorted by name, their values are joined in that
 * order with a key appended, and the lowercased MD5 string from Codec is the sign.
 */
package weltatra.superniu.android.niusdklib.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import weltatra.superniu.android.niusdklib.common.NiuSuperData;
import com.weltatra.android.sdk.internal.Codec;

import org.apache.http.NameValuePair;

public class NiuSuperSignUtil {
    private static NiuSuperSignUtil instance;

    public static NiuSuperSignUtil getInstance() {
        if (instance == null) {
            instance = new NiuSuperSignUtil();
        }
        return instance;
    }

    /**
     * 获取sign
     */
    public String getSign(ArrayList<NameValuePair> paramsList) {
        // Passing an empty key makes the overload below fall back to the app key.
        return getSign(paramsList, "");
    }

    public String getSign(ArrayList<NameValuePair> paramsList, String cmKey) {
        // 按参数名字节排序
        Collections.sort(paramsList, new Comparator<NameValuePair>() {
            public int compare(NameValuePair left, NameValuePair right) {
                byte[] a = left.getName().getBytes();
                byte[] b = right.getName().getBytes();
                for (int i = 0; i < a.length; i++) {
                    if (i >= b.length) {
                        return 1;
                    }
                    if (a[i] > b[i]) {
                        return 1;
                    }
                    if (a[i] != b[i]) {
                        return -1;
                    }
                }
                return a.length - b.length;
            }
        });

        StringBuilder paramValueSb = new StringBuilder();
        StringBuilder paramNameSb = new StringBuilder();
        // For a=1, b=2 and key K, the string hashed is 12K. Names do not go into it, and a null
        // value appends the text null.
        for (int i = 0; i < paramsList.size(); i++) {
            paramValueSb.append(paramsList.get(i).getValue());
            paramNameSb.append(paramsList.get(i).getName() + "_");
        }

        // TextUtils.isEmpty counts both null and the empty string as missing.
        if (TextUtils.isEmpty(cmKey)) {
            paramValueSb.append(NiuSuperData.getInstance().getAppKey());
        } else {
            paramValueSb.append(cmKey);
        }

        // md5加密
        StringBuilder sign = new StringBuilder(Codec.md5(paramValueSb.toString()).toLowerCase());

        return sign.toString();
    }

}
