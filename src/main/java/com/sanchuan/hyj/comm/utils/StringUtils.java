package com.sanchuan.hyj.comm.utils;

import java.util.regex.Pattern;

/**
 * Input checks for phone numbers and resident ID numbers.
 */
public final class StringUtils {

    /** Mainland China mobile number: 11 digits, starting 13 to 19. */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /** Resident ID number: 17 digits, then a check character (digit or X). */
    private static final Pattern CARD_ID = Pattern.compile("^\\d{17}[0-9Xx]$");

    /** ISO 7064 MOD 11-2 weights of the first 17 digits. */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    /** Check character for each sum mod 11. */
    private static final char[] CHECK_CHARS = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    private StringUtils() {
    }

    public static boolean isPhoneNumberValid(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /** An 18-character resident ID number whose last character matches its check sum. */
    public static boolean isCardId(String id) {
        if (id == null || !CARD_ID.matcher(id).matches()) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        return Character.toUpperCase(id.charAt(17)) == CHECK_CHARS[sum % 11];
    }
}
