package com.zalvivia.league.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class StringUtils {

    private static final String REGEX_SPECIAL_CHARS = "\\$()*+.[]?^{}|";

    /** The text with each regular-expression special character escaped, for Pattern.compile. */
    public static String escapeExprSpecialWord(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return keyword;
        }
        StringBuilder sb = new StringBuilder();
        for (char c : keyword.toCharArray()) {
            if (REGEX_SPECIAL_CHARS.indexOf(c) >= 0) {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /** The words of a search text, split on white space. */
    public static List<String> getSearchList(String keyword) {
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(keyword)) {
            return list;
        }
        for (String word : keyword.trim().split("\\s+")) {
            if (!TextUtils.isEmpty(word)) {
                list.add(word);
            }
        }
        return list;
    }

    /** A play time in ms as mm:ss, the player's own time format. */
    public static String formPlayerTimer(int timeMs) {
        int seconds = timeMs / 1000;
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }
}
