/*
 * Boxes each element into a new Integer array of the same length; a null input array throws
 * NullPointerException.
 */
package com.hc.library.util;

/**
 * int数组工具
 */
public class IntArrayUtils {

    private IntArrayUtils() {
    }

    /**
     * int[]转为Integer[]
     */
    public static Integer[] toIntegerArray(int[] values) {
        Integer[] result = new Integer[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = values[i];
        }
        return result;
    }
}
