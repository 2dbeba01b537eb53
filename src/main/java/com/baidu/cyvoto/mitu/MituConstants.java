/*
 * Holds one shared, mutable static default column count of eight.
 */
package com.baidu.cyvoto.mitu;

public class MituConstants {
        public static int defaultColumns = 8;
}
