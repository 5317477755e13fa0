/*
 * PagerAdapter whose pages are the container layouts of ViewWrappers. instantiateItem adds a
 * container to the pager and returns the view itself as the page key. So isViewFromObject compares
 * a view with that key, and destroyItem removes it.
 */
package com.samsung.roomspeaker.modes.controllers.services.common.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.roomspeaker.common.view.ViewWrapper;

import java.util.List;

public class ServicePagerAdapter extends PagerAdapter {

    private final List<? extends ViewWrapper> pages;

    @Override
    public int getCount() {
        // A null page list counts as zero pages.
        return pages == null ? 0 : pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    public ServicePagerAdapter(List<? extends ViewWrapper> pages) {
        this.pages = pages;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup wrappedLayout = pages.get(position).getContainer();
        // Each new page view goes in at child index 0 of the pager.
        container.addView(wrappedLayout, 0);
        return wrappedLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
