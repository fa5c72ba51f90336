/*
 * Holds one public static flag that any code may set; it starts false.
 */
package com.quavivio.android;

/**
 * Read once by AppKeys to pick its key.
 */
public class AppFlags {
    public static boolean enabled;
}
