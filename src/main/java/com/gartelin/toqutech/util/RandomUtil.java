/*
 * Returns a random int with both ends inclusive.
 */
package com.gartelin.toqutech.util;

import java.util.Random;

public class RandomUtil {

  //min ~max
  public static int randomInRange(int min, int max) {
    // Needs max >= min. For example, min 3 and max 5 gives nextInt(3), which is 0 to 2, so the
    // result is 3 to 5.
    return new Random().nextInt(max - min + 1) + min;
  }
}
