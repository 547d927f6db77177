/*
 * Static helpers used across the SDK: null and emptiness tests over many value types, string
 * comparison and format checks, Android resource id lookups by name, bitmap downsampling and JPEG
 * compression, toasts, and time and file-name helpers. The methods keep no state between calls.
 * decodeSampledBitmap hands its decoded bitmap to compressBitmap. isNotNull and isNotEmpty negate
 * isNull and isEmpty. isStringEqual delegates to isStringEqualIgnoreCase with case kept.
 */
package com.weltatra.android.sdk.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import com.weltatra.android.sdk.util.ActivityHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class CommonUtils {
    public static boolean isNull(Object object) {
        return object == null;
    }

    public static boolean isNotNull(Object obj) {
        return !isNull(obj);
    }

    /**
     * Each of the length characters comes from nextInt(62), an index 0 to 61 into the 62-character
     * alphabet, using a fresh Random per call; a zero or negative length gives "".
     */
    public static String randomString(int length) {
        StringBuffer sb = new StringBuffer();
        if (length > 0) {
            String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
            Random rd = new Random();
            for (int i = 0; i < length; i++) {
                sb.append(str.charAt(rd.nextInt(62)));
            }
        }
        return sb.toString();
    }

    // A zero Date, Long/Integer MIN_VALUE and empty containers count as empty
    public static boolean isEmpty(Object obj) {
        // Null and "" are empty at once. A String is trimmed first, so "   " counts as empty,
        // while an Integer or Long 0 does not. A type not listed below is empty only when its
        // toString() is "".
        if (obj != null && !"".equals(obj)) {
            if ((obj instanceof String)) {
                return "".equals(((String) obj).trim());
            }
            if ((obj instanceof Date)) {
                Date date = (Date) obj;
                if (date.getTime() == 0L) {
                    return true;
                }
                return false;
            }
            if ((obj instanceof Long)) {
                Long value = (Long) obj;
                if (value == 0x8000000000000000L) {
                    return true;
                }
                return false;
            }
            if ((obj instanceof Integer)) {
                Integer value = (Integer) obj;
                if (value == 0x80000000) {
                    return true;
                }
                return false;
            }
            if ((obj instanceof Collection)) {
                Collection<?> value = (Collection<?>) obj;
                if (value.size() == 0) {
                    return true;
                }
                return false;
            }
            if ((obj instanceof Map)) {
                Map<?, ?> value = (Map<?, ?>) obj;
                if (value.size() == 0) {
                    return true;
                }
                return false;
            }
            if ((obj instanceof JSONObject)) {
                JSONObject value = (JSONObject) obj;
                return !value.keys().hasNext();
            }
            return (obj.toString().equals(""));
        }
        return true;
    }

    public static boolean isValidJson(JSONObject json) {
        return json != null;
    }

    /**
     * optInt gives 0 for a missing or non-numeric "result", so only a result of 1 counts as
     * success; a null object fails before optInt runs.
     */
    public static boolean isSuccessResponse(JSONObject json) {
        return isValidJson(json) && json.optInt("result") == 1;
    }

    public static boolean hasElements(int[] array) {
        return array != null && array.length > 0;
    }

    /**
     * getIdentifier searches resources of the given type in packageName and returns 0 when no
     * match exists; each typed helper below only fixes the type string.
     */
    public static int getResId(Context context, String packageName, String resId, String type) {
        return context.getResources().getIdentifier(resId, type, packageName);
    }

    public static int getStringResId(Context context, String packageName, String resId) {
        return getResId(context, packageName, resId, "string");
    }

    public static int getLayoutResId(Context context, String packageName, String name) {
        return getResId(context, packageName, name, "layout");
    }

    public static int getDrawableResId(Context context, String packageName, String name) {
        return getResId(context, packageName, name, "drawable");
    }

    public static int getStyleResId(Context context, String packageName, String name) {
        return getResId(context, packageName, name, "style");
    }

    public static int getIdResId(Context context, String packageName, String resId) {
        return getResId(context, packageName, resId, "id");
    }

    public static int getColorResId(Context context, String packageName, String resId) {
        return getResId(context, packageName, resId, "color");
    }

    public static int getDimenResId(Context context, String packageName, String resId) {
        return getResId(context, packageName, resId, "dimen");
    }

    public static int getStyleableResId(Context context, String packageName, String name) {
        return getResId(context, packageName, name, "styleable");
    }

    public static int getAnimResId(Context context, String packageName, String name) {
        return getResId(context, packageName, name, "anim");
    }

    public static int getRawResId(Context context, String packageName, String name) {
        return getResId(context, packageName, name, "raw");
    }

    public static int roundToInt(float value) {
        return Math.round(value);
    }

    /**
     * matches() needs the whole string to fit, so only eleven digits starting with 1 pass; a
     * leading "+", spaces or a twelfth digit fail, and null or "" return false before matching.
     */
    public static boolean isPhoneNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        }
        String regExp = "[1]\\d{10}";
        return phoneNumber.matches(regExp);
    }

    public static boolean isStringEqual(String str1, String str2, boolean trim) {
        return isStringEqualIgnoreCase(str1, str2, trim, false);
    }

    /**
     * The pattern is one character class over a CJK ideograph range, and find() succeeds on the
     * first such character anywhere in str.
     */
    public static boolean containsChinese(String str) {
        Pattern pattern = Pattern.compile("[一-龥]");
        return pattern.matcher(str).find();
    }

    public static boolean isStringEqualIgnoreCase(
            String str1, String str2, boolean trim, boolean ignoreCase) {
        // Two nulls are equal and exactly one null is unequal, so the steps below never see null.
        // With trim and ignoreCase both true, " Abc" and "abc " are equal; with trim alone they
        // differ in case and are unequal.
        if (isNull(str1) && isNull(str2)) {
            return true;
        }
        if ((isNull(str1) && isNotNull(str2)) || (isNull(str2) && isNotNull(str1))) {
            return false;
        }
        if (trim) {
            str1 = str1.trim();
            if (ignoreCase) {
                str1 = str1.toLowerCase();
                str2 = str2.trim();
                str2 = str2.toLowerCase();
                return str1.equals(str2);
            }
            str2 = str2.trim();
            return str1.equals(str2);
        }
        if (ignoreCase) {
            str1 = str1.toLowerCase();
            str2 = str2.toLowerCase();
            return str1.equals(str2);
        }
        return str1.equals(str2);
    }

    public static boolean isNotEmpty(Object obj) {
        return !isEmpty(obj);
    }

    // Samples the image down to fit about 480x800, then compresses it
    public static Bitmap decodeSampledBitmap(String pathName) {
        int i = 1;
        BitmapFactory.Options op = new BitmapFactory.Options();
        int sampleSize = 1;
        // The first decode with inJustDecodeBounds only fills outWidth and outHeight without
        // loading pixels; the flag must be cleared before the second decode, or that decode would
        // return no bitmap either.
        op.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, op);
        op.inJustDecodeBounds = false;
        float width = op.outWidth;
        float height = op.outHeight;
        // A 1920x1080 landscape image gives (int)(1920/480) = 4, keeping every fourth pixel per
        // side; one 600 wide gives 1. A square image matches neither branch and keeps sample size
        // 1.
        if (width > height && width > 480f) {
            sampleSize = (int) (op.outWidth / 480f);
        } else if (width < height && height > 800f) {
            sampleSize = (int) (op.outHeight / 800f);
        }
        if (sampleSize > 0) {
            i = sampleSize;
        }
        op.inSampleSize = i;
        return compressBitmap(BitmapFactory.decodeFile(pathName, op));
    }

    public static Bitmap compressBitmap(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        // Integer KB, so the loop keeps going while the output is 101 KB (103424 bytes) or more.
        // Quality drops in steps of 10 from 100, down to 0 at most. The result is re-decoded from
        // JPEG, which has no alpha.
        while (baos.toByteArray().length / 1024 > 100 && options > 0) {
            // The reset drops the previous attempt so the stream holds only the newest encoding;
            // without it each pass would append and the size test would only grow.
            baos.reset();
            options -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);
    }

    public static void showToast(Context context, int messageResId) {
        try {
            // The toast is made with empty text and then filled from messageResId; any exception,
            // such as an unknown resource id, is printed and swallowed, so the caller never sees a
            // failure.
            Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
            if (isNotNull(toast)) {
                toast.setText(context.getText(messageResId));
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
                ActivityHelper.hideBottomUIMenu(toast.getView());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getTimeSeed() {
        int time = -1;
        try {
            // currentThreadTimeMillis counts the calling thread's running time in milliseconds;
            // the remainder by Integer.MAX_VALUE keeps it in int range, and -1 stays only if the
            // call throws.
            time = Long.valueOf(SystemClock.currentThreadTimeMillis() % 2147483647L).intValue();
        } catch (Exception e) {
        }
        return time;
    }

    public static String getFileExtension(File file) {
        String typeString = "";
        try {
            // lastIndexOf gives -1 when there is no dot, so the whole name comes back: "a.tar.gz"
            // gives "gz", "README" gives "README", "name." gives "". A failure, such as a null
            // file, is printed and "" is returned.
            typeString =
                    file.getName()
                            .substring(file.getName().lastIndexOf(".") + 1, file.getName().length());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return typeString;
    }

    public static String getTimestamp() {
        // Seconds since the epoch as a decimal string; the integer division drops milliseconds, so
        // 12999 ms gives "12".
        return "" + (System.currentTimeMillis() / 1000);
    }
}
