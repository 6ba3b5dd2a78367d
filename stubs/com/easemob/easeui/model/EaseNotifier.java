// Stand-in for EaseUI's new-message notifier (com.easemob.easeui.model.EaseNotifier). The real one
// rings and vibrates; the stand-in does nothing.
package com.easemob.easeui.model;

import com.easemob.chat.EMMessage;

public class EaseNotifier {

	public void onNewMsg(EMMessage message) {
	}
}
