// Stand-in for the FenteNix pay SDK's result check: no signature is ever confirmed.
package com.fentenix.sdk.main;

public class FenteNixOrderUtils {

	public static boolean checkPayResult(String signValue, String publicKey) {
		return false;
	}
}
