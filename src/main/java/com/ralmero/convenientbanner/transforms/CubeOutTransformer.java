/*
 * Rotates pages about the Y axis around a side edge at mid-height, giving an outward cube turn.
 */
package com.ralmero.convenientbanner.transforms;

import android.view.View;

/**
 * 跳转效果类似3d效果（类似Viewpager切换）
 */

public class CubeOutTransformer extends ABaseTransformer {


    @Override
    public boolean isPagingEnabled() {
        return true;
    }

    public CubeOutTransformer() {

    }

    @Override
    protected void onTransform(View view, float position) {
        view.setPivotX(position < 0f ? view.getWidth() : 0f);
        view.setPivotY(view.getHeight() * 0.5f);
        // Position -0.5 hinges on the right edge at -45 degrees; 0.5 hinges on the left at 45.
        view.setRotationY(90f * position);
    }
}
