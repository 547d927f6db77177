/*
 * Adds checks for the text "null" on top of the helpers inherited from CommonUtils.
 */
package weltatra.superniu.android.sdk.tools;

import com.weltatra.android.sdk.internal.CommonUtils;

/**
 * CommonUtils' checks (isNull, isEmpty, isSuccessResponse, getTimestamp, ...) plus the few the request
 * code adds.
 */
public class StringUtils extends CommonUtils {

    /** The text "null", as JSON's optString gives for a null value. */
    public static boolean isNullText(String text) {
        // Also true for null, so a missing value and the text "null" are treated alike.
        return text == null || "null".equals(text);
    }

    /** Null or only whitespace: CommonUtils.isEmpty for a String. */
    public static boolean isBlank(String text) {
        return isEmpty(text);
    }

    /** Neither empty nor the text "null". */
    public static boolean isValid(String text) {
        // For example, isValid("null") and isValid(null) are false, and isValid("abc") is true.
        return isNotEmpty(text) && !isNullText(text);
    }
}
