package com.gartelin.toqutech.util;

import java.util.Random;

public class RandomUtil {

  //min ~max
  public static int randomInRange(int min, int max) {
    Random random = new Random();
    return random.nextInt(max - min + 1) + min;
  }
}
