/*
 * Scales pages about their centre by how close position is to zero, and makes them fully
 * transparent beyond ±1.
 */
package com.ralmero.convenientbanner.transforms;

import android.view.View;

/**
 * 缩放效果（图片越来越变大效果）
 */
public class ZoomInTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        // Position -0.25 gives scale 0.75, 0.25 also gives 0.75, and 1 gives 0.
        final float scale = position < 0 ? position + 1f : Math.abs(1f - position);
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setPivotX(view.getWidth() * 0.5f);
        view.setPivotY(view.getHeight() * 0.5f);
        view.setAlpha(position < -1f || position > 1f ? 0f : 1f - (scale - 1f));
    }
}
