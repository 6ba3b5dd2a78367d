package com.ralmero.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn round: type 1 clips it to a circle, any other type to rounded corners.
 */
public class RoundedImageView extends ImageView {

	public static final int TYPE_CIRCLE = 1;
	public static final int TYPE_ROUND = 0;

	private int type = TYPE_ROUND;
	private final Path path = new Path();
	private final RectF rect = new RectF();

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setType(int type) {
		this.type = type;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		path.reset();
		if (type == TYPE_CIRCLE) {
			path.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		} else {
			float r = 10 * getResources().getDisplayMetrics().density;
			rect.set(0, 0, w, h);
			path.addRoundRect(rect, r, r, Path.Direction.CW);
		}
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
