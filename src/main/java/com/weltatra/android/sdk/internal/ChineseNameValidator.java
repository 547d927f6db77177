/*
 * Accepts names made only of characters U+4E00 to U+9FA5, allowing exactly one '·' or '•' between
 * two such runs; empty text fails and null throws.
 */
package com.weltatra.android.sdk.internal;

public class ChineseNameValidator {

    public static boolean isValidChineseName(String name) {
        String pattern;

        // 如果包含 '·' 或 '•'
        if (name.contains("·") || name.contains("•")) {
            // 正则表达式：两段中文之间必须用 '·' 或 '•' 分隔
            pattern = "^[\\u4e00-\\u9fa5]+[·•][\\u4e00-\\u9fa5]+$";
        } else {
            // 常规名字：只能是中文
            pattern = "^[\\u4e00-\\u9fa5]+$";
        }

        return name.matches(pattern);
    }
}
