package com.tech.diabetes.helper;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Shrinks and fades the pages beside the current one, so they look like cards sliding in.
 */
public class CardTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        float offset = Math.min(Math.abs(position), 1f);
        page.setScaleX(1f - 0.15f * offset);
        page.setScaleY(1f - 0.15f * offset);
        page.setAlpha(1f - 0.5f * offset);
    }
}
