// Stand-in for the Umeng update agent (com.umeng.update.UmengUpdateAgent), which no registry
// serves. There is no update server, so no newer version is ever found and nothing is shown.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void update(Context context) {
	}

	public static void forceUpdate(Context context) {
	}
}
