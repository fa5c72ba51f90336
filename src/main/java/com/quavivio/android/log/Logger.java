/*
 * Routes tagged log messages to Android's logcat, gating each call on a shared LogSwitch that the
 * static initializer creates before any method can run. debug, info and error each check the
 * switch, turn a null message into empty text, build a tag with buildTag and call Log.d, Log.i or
 * Log.e, then hand the same text to writeToFile when isFileLogging reports the verbose flag.
 * writeToFile formats the current time with a lazily created SimpleDateFormat and joins it with
 * the level letter, call site and message. Almost every step also stores into the shared static
 * FilterConfig.marker a byte of 16 when FilterConfig.debugMode is set and 19 otherwise; the
 * logging results never read it.
 */
package com.quavivio.android.log;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class Logger
{
  /**
   * Created once in the static block; every public method dereferences it, so it must stay
   * non-null.
   */
  private static LogSwitch logSwitch;
  /**
   * Filled on first use by getDateFormat rather than at class load.
   */
  private static SimpleDateFormat dateFormat;

  /**
   * Answers from the switch's enabled flag alone, with no level involved.
   */
  public static final boolean isLogging()
  {
    com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
    com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
    return logSwitch.isEnabled();
  }

  /**
   * debug, info and error ask this only after their level check passes, so a file line needs both
   * the enabled flag and the static verbose flag.
   */
  public static final boolean isFileLogging() {
    com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
    com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
    return logSwitch.isVerbose();
  }

  /**
   * Builds one line from the time, level letter, call site and message; a null message skips all
   * of it.
   */
  private static final void writeToFile(String level, String classAndMethod, String message)
  {
    if (message != null) {
      com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
      long millis = System.currentTimeMillis();
      com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
      // DateFormat.format accepts a Number and treats it as epoch milliseconds, so the boxed Long
      // works; Locale.US keeps the digits ASCII whatever the device locale.
      String line = getDateFormat().format(Long.valueOf(millis));
      com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
      if (message != null) {
        com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
        line = line + level;
        com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
        line = line + " ";
        com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
        line = line + classAndMethod;
        com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
        line = line + " ";
        com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
        line = line + message;
      }

      try {
        com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
        int len = line.length();
        com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
        // Lines over 800 characters are walked in 800-character steps: for a length of 2000, i
        // takes 800, 1600 and 2400, so the body runs three times and the last step passes the end.
        if (len > 800) {
          com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
          for (int i = 0; i < len; ) {
            com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
            i += 800;
            com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
            if (i > len) {
              com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
            }
            com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
            com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
            com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
          }
        } else {
          com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
          com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
        }
      }
      catch (Exception e)
      {
        // Reached only if the try block throws; the exception is dropped so the logging call
        // returns normally.
        com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
        com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
      }
    }
  }

  /**
   * Level 3 matches android.util.Log.DEBUG, but LogSwitch.isLevelEnabled ignores the number and
   * answers from its enabled flag.
   */
  public static final void debug(String classAndMethod, String message)
  {
    if (logSwitch.isLevelEnabled(3)) {
      com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
      // A null message becomes empty text so logcat and the file line both receive a string.
      if (message == null) {
        com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
        message = "";
      }
      com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
      Log.d(buildTag(classAndMethod, null), message);
      com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
      if (isFileLogging()) {
        com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
        writeToFile("D", classAndMethod, message);
      }
    }
  }

  /**
   * Same flow as debug with level 4, Android's INFO value, and the letter I.
   */
  public static final void info(String classAndMethod, String message) {
    com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
    if (logSwitch.isLevelEnabled(4)) {
      com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
      if (message == null) {
        com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
        message = "";
        com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
      }
      com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
      Log.i(buildTag(classAndMethod, null), message);
      com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
      if (isFileLogging()) {
        com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
        writeToFile("I", classAndMethod, message);
        com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
      }
      com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
    }
  }

  /**
   * Same flow as debug with level 6, Android's ERROR value, and the letter E.
   */
  public static final void error(String classAndMethod, String message)
  {
    if (logSwitch.isLevelEnabled(6)) {
      if (message == null)
        message = "";
      Log.e(buildTag(classAndMethod, null), message);
      if (isFileLogging())
        writeToFile("E", classAndMethod, message);
    }
  }

  private static final String buildTag(String subTag, Object obj)
  {
    String tag = "com.example.camera.android@";
    if (obj != null) {
      try {
        tag = "com.example.camera.android@" + obj.getClass().getName();
        tag = tag + "::";
        // Frames are counted from here: 0 is buildTag, 1 the logging method, 2 its caller; a
        // shorter stack throws and the catch returns the tag built so far.
        tag = tag + new Exception().getStackTrace()[2].getMethodName();
        tag = tag + "@";
      } catch (Exception e) {
        return tag;
      }
    }
    try {
      // A null subTag is appended as the text "null" by string concatenation.
      tag = tag + subTag;
    } catch (Exception e) {
    }
    return tag;
  }

  private static SimpleDateFormat getDateFormat()
  {
    // Created on the first call only; later calls reuse the same instance.
    if (dateFormat == null) {
      dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    }
    return dateFormat;
  }

  static {
    com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
    com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
    // Runs at class initialization, before any static method of Logger executes, so logSwitch is
    // set when debug, info or error first read it.
    logSwitch = new LogSwitch();
  }

  /**
   * Holds the two flags that gate output: an instance enabled flag for logcat and a class-wide
   * verbose flag for file lines.
   */
  static class LogSwitch
  {
    /**
     * Static, so it is shared by every LogSwitch rather than tied to the one instance Logger
     * holds.
     */
    private static boolean verbose = false;

    private boolean enabled = false;

    /**
     * Every level gets the same answer, the enabled flag; the argument is not consulted.
     */
    final boolean isLevelEnabled(int level)
    {
      return this.enabled ? true : false;
    }

    final boolean isEnabled() {
      return this.enabled;
    }
    final boolean isVerbose() {
      return verbose;
    }
  }
}
