/*
 * Holds one fixed table of seven gain values.
 */
package com.gartelin.toqutech.util;

public class EqualizerUtil {
    public static final float[] GAINS = {15, -10, 8, -5, 3, -1, 0};
}
