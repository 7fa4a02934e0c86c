package com.valbelor.com.jpush;

import java.util.regex.Pattern;

/**
 * Checks for push tags and aliases.
 */
public final class ExampleUtil {

    /** Letters, digits, _ ! @ # $ & * + = . | and CJK ideographs. */
    private static final Pattern TAG_ALIAS = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_!@#$&*+=.|]+$");

    private ExampleUtil() {
    }

    public static boolean isValidTagAndAlias(String s) {
        return s != null && TAG_ALIAS.matcher(s).matches();
    }
}
