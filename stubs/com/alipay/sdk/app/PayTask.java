// Stand-in for the Alipay payment SDK (com.alipay.sdk.app.PayTask), which no registry serves.
// A billing stand-in: pay() answers unpaid (resultStatus 6001, cancelled), in the SDK's result
// form "resultStatus={..};memo={..};result={..}". Only a test may make it answer otherwise,
// through answerForTests; app code and settings never do.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static volatile String testStatus;

	public PayTask(Activity activity) {
	}

	/** For tests only: the resultStatus that pay() answers from now on; null restores unpaid. */
	public static void answerForTests(String resultStatus) {
		testStatus = resultStatus;
	}

	public String pay(String orderInfo) {
		String status = testStatus;
		if (status == null) {
			return "resultStatus={6001};memo={用户中途取消};result={}";
		}
		return "resultStatus={" + status + "};memo={};result={}";
	}
}
