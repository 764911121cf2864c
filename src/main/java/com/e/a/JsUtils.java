/*
 * True for null or a zero-length string; whitespace counts as content.
 */
package com.e.a;

public class JsUtils {
    public static boolean isEmpty(String str) {
        return str == null || "".equals(str);
    }
}
