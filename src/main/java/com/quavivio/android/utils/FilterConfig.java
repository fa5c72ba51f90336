/*
 * Shared static byte and boolean holders with no logic; every field starts at the Java default, 0
 * or false.
 */
package com.quavivio.android.utils;

/**
 * Holders that the filter and app code writes and reads as it runs.
 */
public class FilterConfig {
    public static byte mode, state, configByte, configCode, configValue, stateCode, debugLevel, marker, code;
    public static boolean active, altMode, alternate, configEnabled, configFlag, debug, debugMode,
            enabled, flag, modeFlag, toggle;
}
