// Small replacement for the maker's SDK search-keyword helper.
package com.calnovo.sdk.util;

public final class KeywordUtil {
    private KeywordUtil() {
    }

    /** A keyword is usable when it has non-blank text. */
    public static boolean checkKeyword(String keyword) {
        return keyword != null && keyword.trim().length() > 0;
    }

    /** Pinyin-initial input: ASCII letters only, e.g. "ldh". */
    public static boolean isPinyinText(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (!(c >= 'a' && c <= 'z') && !(c >= 'A' && c <= 'Z')) {
                return false;
            }
        }
        return true;
    }
}
