/*
 * Checks a request parameter that arrived from another process against an expected argument count
 * and a sequence of expected classes, and returns it as an Object[] that the caller can cast. When
 * the count is one, a bare object that is not an array is wrapped. Any larger count needs an array
 * of exactly that length. Every failure throws IllegalArgumentException, and some failures write a
 * debug log entry first.
 */
package com.baidu.cyvoto.statistics;

import com.baidu.tuan.core.util.Log;

import java.util.Arrays;
import java.util.Iterator;

/**
 * 用于校验防范参数
 */
class ArgumentValidator {
    /**
     * The varargs overload converts the classes to a list and hands them on; a null varargs array
     * becomes a null list, which later makes a count-one check fail.
     */
    @SuppressWarnings("unchecked")
    static Object[] checkArguments(Object param, int length, String actionCode, Class... classType)
            throws IllegalArgumentException {
        return checkArguments(param, length, actionCode, classType != null ? Arrays.asList(classType) : null);
    }

    /**
     * The method picks a branch by count and by whether param is an array: a count of zero or
     * less, a single bare value, or an array. The order of the expected classes is positional, so
     * it must match the order in which the sender packed its arguments.
     */
    static Object[] checkArguments(Object param, int length, String actionCode, Iterable<Class> classType)
            throws IllegalArgumentException {
        Object[] ret = null;

        // check parameters
        if (length <= 0) {
            // A count of zero or less returns null without looking at param, so a caller must not
            // index the result.
            ret = null;
        } else if (length == 1 && !Object[].class.isInstance(param)) {
            // In the single-value branch only the first class is checked and any further classes
            // are ignored. For example, param "home" with count 1 and String.class gives {"home"},
            // while a null param fails isInstance and throws.
            if (classType == null) {
                throw new IllegalArgumentException("Not specify class type!");
            }
            Iterator<Class> iterator = classType.iterator();
            if (iterator == null || !iterator.hasNext()) {
                throw new IllegalArgumentException("Argument unMatch!");
            }

            Class classT = iterator.next();

            if (classT == null) {
                throw new IllegalArgumentException("Not specify class type!");
            }
            if (!classT.isInstance(param)) {
                throw new IllegalArgumentException("Argument unMatch!");
            }
            ret = new Object[]{param};
        } else {
            // This branch also runs when the count is 1 but param is already an array, so a
            // one-element array is accepted without being wrapped again.
            if (param == null || !Object[].class.isInstance(param)) {
                Log.d("MultiProcessMajorStatisticsService", actionCode + " invalid class type " + param);
                throw new IllegalArgumentException("Argument unMatch!");
            }
            ret = (Object[]) param;
            if (ret.length != length) {
                Log.d("MultiProcessMajorStatisticsService", actionCode + " invalid class type " + ret);
                throw new IllegalArgumentException("Argument unMatch!");
            }
            if (classType != null) {
                Iterator<Class> iterator = classType.iterator();
                if (iterator != null) {
                    int i = 0;
                    // Classes are matched to elements by index. More classes than elements throws,
                    // fewer classes leave the trailing elements unchecked, and a null class skips
                    // its position. For example, count 4 with String, String, Long, Map needs
                    // element 2 to be a boxed Long.
                    while (iterator.hasNext()) {
                        if (i >= ret.length) {
                            throw new IllegalArgumentException("Argument unMatch!");
                        }
                        Class classT = iterator.next();
                        if (classT == null) {
                            i++;
                            continue;
                        }
                        // isInstance is false for null, so a null element fails wherever a class
                        // is given for its position.
                        if (!classT.isInstance(ret[i])) {
                            throw new IllegalArgumentException("Argument unMatch!"
                                    + " Want " + classT
                                    + ", but current is " + (ret[i] == null ? null : ret[i].getClass()));
                        }
                        i++;
                    }
                }
            }
        }
        return ret;
    }


}
