/*
 * Two static holders with no logic, starting at 0 and false.
 */
package com.quavivio.android.utils;

/**
 * Holders that the filter code writes and reads as it runs.
 */
public class RuntimeFlags {
    public static byte level;
    public static boolean active;
}
