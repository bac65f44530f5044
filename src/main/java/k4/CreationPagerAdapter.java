/*
 * Gives the creations pager two pages. Position 0 gets a CreationListFragment for videos and every
 * other position one for audio, with titles to match.
 */
package k4;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * The creations tabs: the videos, then the audio files the app saved.
 */
public final class CreationPagerAdapter extends FragmentPagerAdapter {

    public CreationPagerAdapter(FragmentManager fragmentManager) {
        // With this behaviour only the page on screen reaches the resumed state; the other page
        // stops at started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        return CreationListFragment.newInstance(position == 0);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position == 0 ? "Videos" : "Audios";
    }
}
