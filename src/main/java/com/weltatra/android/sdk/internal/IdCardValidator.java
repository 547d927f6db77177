/*
 * Holds an identity number normalized to 18 characters and validates it by digit format, a
 * weighted check character and the birth date in digits 6 to 13. Results are cached per object:
 * valid after the first isValid call and birthDate after the first getBirthDate call.
 */
package com.weltatra.android.sdk.internal;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class IdCardValidator {

    public final static Date MIN_BIRTHDAY = new Date(-2209017600000l);
    public final static char[] CHECK_CODES = new char[]{'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
    public final static int[] WEIGHTS = new int[]{7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    public String idNumber;
    public Boolean valid = null;
    public Date birthDate = null;

    /**
     * 创建身份证对象
     */
    public IdCardValidator(String idNumber) {
        if (idNumber != null) {
            idNumber = idNumber.trim();
            // Only 15-character input is widened; convertTo18 does not check for digits, which
            // isValid rejects later.
            if (15 == idNumber.length()) {
                idNumber = convertTo18(idNumber);
            }
        }
        this.idNumber = idNumber;
    }

    /**
     * 计算身份证的最后一位验证码
     */
    public static char computeCheckCode(CharSequence idNumber) {
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Requires at least 17 characters. Example: seventeen '1' digits give a weight sum of
            // 100, 100 % 11 = 1, so the check character is '0'.
            sum += (idNumber.charAt(i) - '0') * WEIGHTS[i];
        }

        return CHECK_CODES[sum % 11];
    }

    /**
     * 将15位的身份证转成18位身份证
     */
    public static String convertTo18(String idNumber) {
        StringBuilder sb = new StringBuilder(18);
        sb.append(idNumber.substring(0, 6));
        // The inserted century turns the six-digit date of a 15-digit number into yyyyMMdd before
        // the check character is computed over the new 17 characters.
        sb.append("19");
        sb.append(idNumber.substring(6));
        sb.append(computeCheckCode(sb));
        return sb.toString();
    }

    public final SimpleDateFormat getDateFormat() {
        return new SimpleDateFormat("yyyyMMdd");
    }

    /**
     * 取得年龄
     */
    public int getAge() {
        // Age is the current year minus digits 6 to 9, less one when today's MMdd sorts before
        // digits 10 to 13; both are zero-padded four digits, so string order matches calendar
        // order. The number is not validated first, so null, short or non-numeric input throws.
        String birthYearText = idNumber.substring(6, 10);
        int birthYear = Integer.parseInt(birthYearText);
        // 今年的生日还没到时少算一岁
        int notYet = getDateFormat().format(new Date()).substring(4).compareTo(idNumber.substring(10, 14)) < 0 ? 1 : 0;

        return Calendar.getInstance().get(Calendar.YEAR) - birthYear - notYet;
    }

    /**
     * 取得生日
     */
    public Date getBirthDate() {
        if (birthDate == null) {
            try {
                birthDate = getDateFormat().parse(getBirthDateString());
            } catch (Exception e) {
                throw new RuntimeException("身份证的出生日期无效");
            }
        }
        // A copy is returned so callers cannot change the cached date.
        return new Date(birthDate.getTime());
    }

    /**
     * 取得8位数的生日字符串
     */
    public final String getBirthDateString() {
        // 取得身份证出生日期(8位数字,形如:yyyyMMdd)
        return idNumber.substring(6, 14);
    }

    /**
     * 判断18位身份证的合法性：17位数字、校验位和出生日期
     */
    public boolean isValid() {
        if (valid == null) {
            boolean valid = idNumber != null && 18 == idNumber.length();
            // The loop stops at the first non-digit, and the later && chain means computeCheckCode
            // only runs on 18 characters whose first 17 are digits.
            for (int i = 0; valid && i < 17; i++) {
                char c = idNumber.charAt(i);
                valid = valid && c >= '0' && c <= '9';
            }

            // 验证校验位
            valid = valid && computeCheckCode(idNumber) == idNumber.charAt(17);

            // 验证出生日期
            try {
                Date birthDate = getBirthDate();
                // 非空,且日期在当前日期之前
                valid = valid && birthDate != null && birthDate.before(new Date());
                // 日期不能早于1900年1月1日
                valid = valid && birthDate.after(MIN_BIRTHDAY);
                // 再次验证
                String birthDateString = getBirthDateString();
                // SimpleDateFormat parses leniently by default and rolls an impossible month or
                // day into a real date; formatting it back and comparing rejects such input.
                String toCompare = getDateFormat().format(birthDate);
                valid = valid && birthDateString.equals(toCompare);
            } catch (Exception e) {
                // Also covers a null or short number, since getBirthDate then throws from
                // substring.
                valid = false;
            }

            // 赋值
            this.valid = valid;
        }
        return valid;
    }
}
