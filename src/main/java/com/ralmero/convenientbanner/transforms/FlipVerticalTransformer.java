/*
 * Flips pages about their horizontal centre line, hiding each one once it has turned past edge-on.
 */
package com.ralmero.convenientbanner.transforms;

import android.view.View;

/**
 * 翻转齿轮样式效果（类似齿轮轮子正面在中间，左右各有一个重复的效果）
 */

public class FlipVerticalTransformer extends ABaseTransformer {


    public FlipVerticalTransformer() {
    }

    @Override
    protected  void onTransform(View view, float position) {
        float rotation = -180f * position;
        // Hidden beyond ±90 degrees, that is when |position| > 0.5: position 0.4 gives -72 and
        // shows, while 0.6 gives -108 and hides.
        view.setAlpha(rotation > 90f || rotation < -90f ? 0 : 1);
        view.setPivotX(view.getWidth() * 0.5f);
        view.setPivotY(view.getHeight() * 0.5f);
        view.setRotationX(rotation);
    }
}
