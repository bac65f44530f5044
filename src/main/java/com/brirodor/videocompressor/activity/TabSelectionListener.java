/*
 * Tab listener attached to the creation screen's TabLayout; none of its callbacks changes any
 * state, and onTabSelected only copies DEFAULT_TAB into a local.
 */
package com.brirodor.videocompressor.activity;

import com.google.android.material.tabs.TabLayout;

public final class TabSelectionListener implements TabLayout.OnTabSelectedListener {

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int DEFAULT_TAB = MyVideoCreationActivity.DEFAULT_TAB;
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
