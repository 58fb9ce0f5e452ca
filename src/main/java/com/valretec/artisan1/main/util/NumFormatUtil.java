/*
 * Shared DecimalFormat patterns for zero-padded integers and fixed decimals. DF_INT_2 turns 5 into
 * "05", and DF_DOUBLE_2 turns 3.14159 into "3.14".
 */
package com.valretec.artisan1.main.util;

import java.text.DecimalFormat;

public class NumFormatUtil {

	public static final DecimalFormat DF_INT_1 = new DecimalFormat("0");
	public static final DecimalFormat DF_INT_2 = new DecimalFormat("00");
	public static final DecimalFormat DF_INT_4 = new DecimalFormat("0000");
	
	public static final DecimalFormat DF_DOUBLE_1 = new DecimalFormat("0.0");
	public static final DecimalFormat DF_DOUBLE_2 = new DecimalFormat("0.00");
	public static final DecimalFormat DF_DOUBLE_6 = new DecimalFormat("0.000000");
}
