/*
 * Rotates pages about their Y axis, hinged on a side edge, like cube faces folding in.
 */
package com.ralmero.convenientbanner.transforms;

import android.view.View;

/**
 * 进入效果类似3D效果（当Viewpager进入隐藏的View时有类似的效果）
 */
public class CubeInTransformer extends ABaseTransformer {


    @Override
    public boolean isPagingEnabled() {
        return true;
    }

    public CubeInTransformer() {
    }

    @Override
    protected  void onTransform(View view, float position) {

        view.setPivotX(position > 0 ? 0 : view.getWidth());
        view.setPivotY(0);
        // Position 0.5 hinges on the left edge at -45 degrees; -0.5 hinges on the right at 45.
        view.setRotationY(-90f * position);
    }
}
