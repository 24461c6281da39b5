package com.velleren.utils;

/** Provides deterministic, cross platform random numbers */
public class CrossPlatformRand {

  public static final int RAND_MAX = 2147483647;
  long next = 1;

  public CrossPlatformRand(long seed) {
    srand(seed);
  }

  public int rand() {
    next = next * 1103515245 + 12345;
    // Masking keeps only RAND_MAX's set bits, so results stay between 0 and RAND_MAX and fit an
    // int.
    next &= RAND_MAX;
    return (int) next;
  }

  /**
   * Returns the next deterministic, random int below max, computed as rand() modulo max.
   * @param max The exclusive upper bound of the generated int
   */
  public int nextInt(int max) {
    // A zero max throws ArithmeticException.
    return rand() % max;
  }

  private void srand(long seed) {
    next = seed;
  }
}
