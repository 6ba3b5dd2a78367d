package com.ralmero.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralmero.main.MainService;

import java.util.ArrayList;
import java.util.Stack;

/**
 * The stack of open activities. Each activity adds itself in onCreate and removes itself through
 * finishActivity in onDestroy; AppExit finishes them all.
 */
public class AppManager {

	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	private AppManager() {
	}

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * Removes the activity from the stack and finishes it unless it is already finishing.
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * Ends the app: finishes every open activity and stops the notice service.
	 */
	public void AppExit(Context context) {
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			finishActivity(activity);
		}
		context.stopService(new Intent(context, MainService.class));
	}
}
