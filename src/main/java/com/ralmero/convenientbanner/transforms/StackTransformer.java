/*
 * Shifts pages with positive position left by width times position; pages with negative position
 * are left unshifted.
 */
package com.ralmero.convenientbanner.transforms;

import android.view.View;

/**
 * 平铺式切换效果（类似卡片平铺一样的效果）
 */
public class StackTransformer extends ABaseTransformer{

    @Override
    protected  void onTransform(View view, float position) {
        // Width 300 at position 0.5 gives -150; any negative position gives 0.
        view.setTranslationX(position < 0 ? 0f : -view.getWidth() * position);
    }
    
}
