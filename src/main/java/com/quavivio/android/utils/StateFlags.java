/*
 * Static holders with no logic; they start at 0 and false.
 */
package com.quavivio.android.utils;

/**
 * Holders that FilterProActivity writes and reads as it runs.
 */
public class StateFlags {
    public static byte stateCode;
    public static boolean stateFlag;
}
