/*
 * Divides and multiplies through BigDecimal values built from decimal strings, so binary
 * floating-point error does not carry into the result.
 */
package com.raldeno.lxay.base.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 精确的乘除
 */
public class BigDecimalUtil {

	/**
	 * v1 / v2，保留 2 位小数；v2 为 0 时返回 0
	 */
	public static double div(int v1, float v2) {
		if (v2 == 0) {
			return 0;
		}
		// The float goes through Float.toString, so 0.1f is divided as 0.1. Example: div(1, 3f) =
		// 0.33.
		return new BigDecimal(Integer.toString(v1)).divide(new BigDecimal(Float.toString(v2)), 2, RoundingMode.HALF_UP).doubleValue();
	}

	public static double mul(double v1, double v2) {
		// The result is not rounded: mul(0.1, 3) gives 0.3 rather than 0.30000000000000004.
		return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).doubleValue();
	}
}
