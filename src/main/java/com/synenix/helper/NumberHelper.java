/*
 * Process-wide counter that starts at 1 and grows by one per updateNumber.
 */
package com.synenix.helper;

public class NumberHelper {

	private static int number = 1;

	public static void updateNumber() {
		number++;
	}

	public static int getNumber() {
		return number;
	}
}
