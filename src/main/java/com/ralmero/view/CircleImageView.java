package com.ralmero.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An ImageView clipped to a circle (a RoundedImageView of type circle).
 */
public class CircleImageView extends RoundedImageView {

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setType(TYPE_CIRCLE);
	}
}
