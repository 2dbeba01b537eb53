package com.baidu.swan.c;

/**
 * Stand-in for the smart-program (swan) SDK's launcher, as the app calls it: b.pT(schema) opens a
 * smart program by its schema. The smart-program engine is a host program of its own and is not
 * here, so no program opens.
 */
public class b {

    public static void pT(String schema) {
    }
}
