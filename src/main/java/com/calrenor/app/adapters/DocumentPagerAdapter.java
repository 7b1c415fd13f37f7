/*
 * Backs a ViewPager with a list of fragments, adding each fragment into the pager's container when
 * the pager asks for its page and removing it when the pager lets the page go. Transactions commit
 * at once, so a fragment's view already exists when isViewFromObject compares it. Every item
 * reports POSITION_NONE, so notifyDataChanged makes the pager drop and rebuild all pages from the
 * list's current contents.
 */
package com.calrenor.app.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pager over the per-page field fragments of a document viewer. Each fragment is added to the
 * pager when its page is shown and removed when the pager drops it.
 */
public class DocumentPagerAdapter extends PagerAdapter {

    private final FragmentManager fragmentManager;
    /**
     * Kept by reference: getCount and the pages follow changes the caller makes to this list once
     * notifyDataChanged is called.
     */
    private final List<Fragment> fragments;

    public DocumentPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
        this.fragmentManager = fragmentManager;
        this.fragments = fragments;
    }

    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = fragments.get(position);
        // Skips fragments that are already added, because adding the same fragment twice to a
        // FragmentManager throws.
        if (!fragment.isAdded()) {
            fragmentManager.beginTransaction().add(container.getId(), fragment).commitNowAllowingStateLoss();
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragmentManager.beginTransaction().remove((Fragment) object).commitNowAllowingStateLoss();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
