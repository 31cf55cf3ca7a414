/*
 * Checks for null or empty values, used as Judge.p(x) and as its negation Judge.n(x).
 */
package com.altetro.visit.utils;

import java.util.Collection;
import java.util.Map;

/**
 * 判空工具：p 为有值（非空且字符串、集合、Map 不为空），n 为其反面
 */
public class Judge {

    public static boolean p(Object o) {
        if (o == null) return false;
        if (o instanceof CharSequence) return ((CharSequence) o).length() > 0;
        if (o instanceof Collection) return !((Collection) o).isEmpty();
        if (o instanceof Map) return !((Map) o).isEmpty();
        // Anything else counts as having a value, including 0, false and empty arrays, since
        // arrays are not checked for length.
        return true;
    }

    public static boolean n(Object o) {
        return !p(o);
    }
}
