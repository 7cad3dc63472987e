/*
 * Null and emptiness checks that also treat the text "NULL", in any case, as empty, plus helpers
 * that remove one character from either end of a string.
 */
package me.albenia.util;

public class StringUtils {
    public static void main(String args[]) {
        String str = "2;3;4";
        System.out.println(deleteEndChar(str, ";"));
    }

    /**
     * 判断字符串是否不为空
     * <p/>
     * if StringUtils.isNotEmpty(str){
     * <p/>
     * }
     *
     * @return boolean
     */
    public static boolean isNotEmpty(String s) {
        return s != null && !(s.trim().equals("")) && !("NULL".equalsIgnoreCase(s));
    }

    /**
     * 判断字符串是否为空
     */
    public static boolean isEmpty(String s) {
        // Unlike isNotEmpty this does not trim, so "  " counts as neither empty nor not-empty.
        return s == null || "".endsWith(s) || "NULL".equalsIgnoreCase(s);
    }

    /**
     * 去尾巴
     */
    public static String deleteEndChar(String str, String c) {
        if (!isEmpty(str) && str.endsWith(c)) {
            // Drops exactly one character: "2;3;4;" with ";" gives "2;3;4".
            return str.substring(0, str.length() - 1);
        }
        return str;
    }

    /**
     * 去头部
     */
    public static String deleteStartChar(String str, String c) {
        if (!isEmpty(str) && str.startsWith(c)) {
            return str.substring(1, str.length());
        }
        return str;
    }
}
