/*
 * Tilts pages in the view plane around their top-centre point, at -15 degrees per unit of
 * position.
 */
package com.ralmero.convenientbanner.transforms;

import android.view.View;

/**
 * orientation为horizontal时场景化动画效果（轮播切换类似故事书效果）
 */
public class RotateUpTransformer extends ABaseTransformer {

    private static final float ROT_MOD = -15f;

    @Override
    protected void onTransform(View view, float position) {
        final float width = view.getWidth();
        // Position 1 tilts -15 degrees, counter-clockwise; -1 tilts 15.
        final float rotation = ROT_MOD * position;

        view.setPivotX(width * 0.5f);
        view.setPivotY(0f);
        view.setTranslationX(0f);
        view.setRotation(rotation);
    }

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }
}
