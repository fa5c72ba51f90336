/*
 * Turns a SamplingStrategy constant into a ScaleStrategy object and supplies the one
 * implementation, SampleSizeCalculator, which rates how far a decoded image exceeds a memory
 * budget. createStrategy instantiates the class the constant carries by reflection and falls back
 * to a new SampleSizeCalculator on any failure, so callers always get an object. computeScale
 * picks a byte budget from the screen pixel count in AllUtils.ScreenSize and whether the heap
 * limit reaches 512 MiB, then returns image bytes divided by that budget when it is exceeded and 1
 * otherwise. Most steps also store 16 or 19, chosen by FilterConfig.debugMode, into the shared
 * static FilterConfig.marker.
 */
package com.quavivio.android.sampling;

import com.quavivio.android.utils.AllUtils;

public class SamplingFactory
{
  /**
   * Each constant carries the class createStrategy instantiates; HIGH is the only one and maps to
   * SampleSizeCalculator, whose implicit public no-argument constructor is what newInstance calls.
   */
  public enum SamplingStrategy {
    HIGH(SamplingFactory.SampleSizeCalculator.class);

   private Class implClass;
   private SamplingStrategy(Class implClass) {
      this.implClass = implClass;
   }
   public Class getImplClass() {
      return this.implClass;
   }
 }

  public static AllUtils.ScaleStrategy createStrategy(SamplingStrategy reference)
  {
    com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
    try {
      com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
      // newInstance runs the no-argument constructor; a class not implementing ScaleStrategy fails
      // the cast with ClassCastException and a null reference throws NullPointerException, both
      // caught below.
      return (AllUtils.ScaleStrategy)reference.getImplClass().newInstance();
    } catch (Throwable e) {
      com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
      // Any Throwable, errors included, is printed and replaced by a fresh SampleSizeCalculator,
      // so a null result never reaches the caller.
      e.printStackTrace();
      com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
      com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
      return new SampleSizeCalculator();
    }
  }

  public static class SampleSizeCalculator implements AllUtils.ScaleStrategy
  {
    /**
     * computeScale resets these to 1 and 2 at the start of each call; the returned scale is
     * computed without them.
     */
    int sampleSize = 1;
    int sampleFactor = 1;
    /**
     * Evaluated once when the class initializes: true when Runtime.maxMemory is at least 536870912
     * bytes, which is 512 MiB.
     */
    private static boolean highMemory = Runtime.getRuntime().maxMemory() >= 536870912L;

    private static boolean isMidRange()
    {
      // Threshold is 0.7 of 921600 pixels, that is 645120; the int screen area is compared as a
      // double.
      return AllUtils.ScreenSize.width * AllUtils.ScreenSize.height >= 921600.0D * 0.7D;
    }

    /**
     * Threshold is 0.7 of 2073600, that is 1451520 pixels; any screen passing this also passes
     * isMidRange, which is why computeScale checks it first.
     */
    private static boolean isLargeScreen() {
      return AllUtils.ScreenSize.width * AllUtils.ScreenSize.height >= 2073600.0D * 0.7D;
    }

    // Returns how far a 4-byte-per-pixel image of the given size exceeds the budget for this screen and heap, or 1.
    @Override
    public float computeScale(int d_width, int d_height)
    {
      com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
      // Four bytes per pixel; the int product is exact only while width times height stays at or
      // below 536870911.
      int size = d_width * d_height * 4;
      com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
      com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
      this.sampleSize = 1;
      com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
      this.sampleFactor = 2;
      com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
      // Budgets by tier: large screen 12441600 bytes with high memory and 8294400 without; mid
      // range 11059200 and 7372800; smaller screens 16 or 8 bytes per screen pixel.
      if (isLargeScreen()) {
        com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
        if (highMemory) {
          com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
          com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
          com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
          if (size > 12441600L) {
            com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
            com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
            this.sampleFactor = 2;
            com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
            // For a 4000x3000 image, size is 48000000 and the result is 48000000 / 12441600, about
            // 3.86.
            return (float)size / 12441600.0F;
          }
          // A size at or under the budget leaves the branches and reaches the final return of 1.
          com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
        } else {
          com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
          com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
          com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
          if (size > 8294400L) {
            com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
            return (float)size / 8294400.0F;
          }
          com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
        }
      }
      else if (isMidRange()) {
        if (highMemory) {
          com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
          this.sampleSize = 1;
          com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
          com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
          // A 3000x2000 image gives 24000000 bytes, over 11059200, so the result is about 2.17.
          if (size > 11059200L) {
            com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
            this.sampleSize = 1;
            com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
            this.sampleFactor = 2;
            com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
            return (float)size / 11059200.0F;
          }
        } else {
          com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
          com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
          if (size > 7372800L) {
            com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
            this.sampleSize = 1;
            com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
            this.sampleFactor = 2;
            com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
            return (float)size / 7372800.0F;
          }
        }
      }
      else if (highMemory) {
        com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
        this.sampleSize = 1;
        com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
        this.sampleFactor = 2;
        com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
        // Budget is four bytes per screen pixel times four, multiplied in int before conversion to
        // float; a 480x800 screen gives 384000 pixels and 6144000 bytes, so a 2000x1500 image of
        // 12000000 bytes returns about 1.95.
        float t = AllUtils.ScreenSize.width * AllUtils.ScreenSize.height * 4 * 4;
        com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
        if (size > t) {
          com.quavivio.android.utils.FilterConfig.marker = ((byte)(com.quavivio.android.utils.FilterConfig.debugMode ? 16 : 19));
          return (float)size / t;
        }
        this.sampleSize = 1;
        this.sampleFactor = 2;
      } else {
        this.sampleSize = 1;
        this.sampleFactor = 2;
        // Half the high-memory budget, eight bytes per screen pixel with the last factor as a
        // float; the same 480x800 screen gives 3072000, so the 2000x1500 image returns about 3.91.
        float t = AllUtils.ScreenSize.width * AllUtils.ScreenSize.height * 4 * 2.0F;
        if (size > t) {
          return (float)size / t;
        }
      }
      // Reached whenever size is at or below the chosen tier's budget, including zero or negative
      // sizes.
      return 1.0F;
    }
  }
}
