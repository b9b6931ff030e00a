package com.renlavex.magicschools.base.common;

public class StringUtil {

    /**
     * True when the string is null or contains only white space.
     */
    public static boolean isBlank(String str) {
        // Whitespace-only strings such as "  " count as blank.
        return (str == null || str.trim().equals(""));
    }
}
