package com.ralmero.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small badge (e.g. "new") drawn over a target view. The target is wrapped in a FrameLayout
 * at its place in its parent and the badge sits in a corner of it. Hidden until show().
 */
public class BadgeView extends TextView {

	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;

	private int badgePosition = POSITION_TOP_RIGHT;

	public BadgeView(Context context, View target) {
		super(context);
		init();
		if (target != null) {
			attach(target);
		}
	}

	private void init() {
		float d = getResources().getDisplayMetrics().density;
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.RED);
		bg.setCornerRadius(8 * d);
		setBackground(bg);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		setPadding((int) (5 * d), 0, (int) (5 * d), 0);
		setVisibility(View.GONE);
	}

	private void attach(View target) {
		ViewGroup parent = (ViewGroup) target.getParent();
		if (parent == null) {
			return;
		}
		FrameLayout container;
		if (parent instanceof FrameLayout && parent.getTag() == BadgeView.class) {
			// the target was wrapped already by an earlier badge
			container = (FrameLayout) parent;
		} else {
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams lp = target.getLayoutParams();
			parent.removeView(target);
			container = new FrameLayout(getContext());
			container.setTag(BadgeView.class);
			parent.addView(container, index, lp);
			// the container takes the target's place and size; the target fills it
			container.addView(target, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		container.addView(this, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		applyPosition();
	}

	/** 1 top left, 2 top right, 3 bottom left, 4 bottom right. */
	public void setBadgePosition(int position) {
		badgePosition = position;
		applyPosition();
	}

	private void applyPosition() {
		if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
			return;
		}
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		switch (badgePosition) {
		case POSITION_TOP_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.TOP;
			break;
		case POSITION_BOTTOM_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
			break;
		case POSITION_BOTTOM_RIGHT:
			lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			break;
		default:
			lp.gravity = Gravity.RIGHT | Gravity.TOP;
			break;
		}
		setLayoutParams(lp);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
