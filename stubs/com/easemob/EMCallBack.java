// Stand-in for the Easemob chat SDK's EMCallBack (com.easemob.EMCallBack), which no registry
// serves. The EMChatManager stand-in calls it on the main thread.
package com.easemob;

public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
