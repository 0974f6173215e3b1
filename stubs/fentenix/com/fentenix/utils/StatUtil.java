// Stand-in for the FenteNix pay SDK's statistics: records nothing.
package com.fentenix.utils;

import java.util.Map;

public class StatUtil {

	public static void onEvent(String event, Map params) {
	}
}
