package com.ralmero.convenientbanner.transforms;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Base of the banner's page transformers. Unless paging is enabled, the page is shifted back by
 * the scroll offset first, so all pages stay in place and only the subclass's effect shows.
 */
public abstract class ABaseTransformer implements ViewPager.PageTransformer {

	protected abstract void onTransform(View view, float position);

	@Override
	public void transformPage(View page, float position) {
		page.setTranslationX(isPagingEnabled() ? 0f : -page.getWidth() * position);
		onTransform(page, position);
	}

	/**
	 * False by default: pages do not move with the scroll.
	 */
	protected boolean isPagingEnabled() {
		return false;
	}
}
