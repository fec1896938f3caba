/*
 * Holds one fixed array of seven attribute resource ids.
 */
package com.galtatra.income.call;

public final class StyleableAttrs {
	public static final int[] attrs = new int[] {
		2130904438,
		2130904439,
		2130904440,
		2130904441,
		2130904442,
		2130904443,
		2130904444
	};
}
