// Stand-in for the Alipay result parser: reads resultStatus from "resultStatus={..};memo={..};result={..}".
package com.fentenix.pay.channel.alipay;

public class Result {
	private static final String KEY = "resultStatus=";

	private String resultStatus;

	public Result(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			if (part.startsWith(KEY)) {
				String value = part.substring(KEY.length());
				if (value.startsWith("{") && value.endsWith("}")) {
					value = value.substring(1, value.length() - 1);
				}
				resultStatus = value;
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
