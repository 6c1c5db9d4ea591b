/*
 * Static helpers: bounded random ints, absolute value and console logging.
 */
package boph.game;

import java.util.Random;

public final class MathUtil {
	private static Random random = new Random();

	/** A value from 0 to n - 1. */
	public static int random(int n) {
		// Shifting out the sign bit keeps the remainder non-negative.
		return (random.nextInt() >>> 1) % n;
	}

	public static int abs(int v) {
		return v < 0 ? -v : v;
	}

	public static void log(String s) {
		System.out.println(s);
	}
}
