// Stand-in for the Easemob EaseUI kit entry point (com.easemob.easeui.controller.EaseUI), which
// no registry serves.
package com.easemob.easeui.controller;

import android.content.Context;

import com.easemob.easeui.model.EaseNotifier;

public class EaseUI {

	private static final EaseUI INSTANCE = new EaseUI();

	private final EaseNotifier notifier = new EaseNotifier();

	public static EaseUI getInstance() {
		return INSTANCE;
	}

	public boolean init(Context context) {
		return true;
	}

	public EaseNotifier getNotifier() {
		return notifier;
	}
}
