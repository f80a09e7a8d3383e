/*
 * Builds the call blocker's tab screen: a tab strip over a two-page pager. The pages come from an
 * inner adapter that uses this fragment's child manager. The tab titles come from the adapter's
 * page titles through setupWithViewPager.
 */
package com.brivanix.antivitus.antivitusapplication.call.blacker.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivanix.antivitus.antivitusapplication.R;

/**
 * Two tabs: the blacklist (PrimaryFragment) and the blocked calls (SocialFragment).
 */
public class TabFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tab_layout_call, container, false);
        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.callTabs);
        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.callPager);
        // The pages belong to the child fragment manager, so they are kept and restored together
        // with this fragment rather than with the activity.
        viewPager.setAdapter(new TabAdapter(getChildFragmentManager()));
        // This runs after the adapter is set, so the tabs are built from its two page titles.
        tabLayout.setupWithViewPager(viewPager);
        return rootView;
    }

    class TabAdapter extends FragmentPagerAdapter {

        public TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 gives the blocked-calls page. FragmentPagerAdapter calls
            // this only when its manager holds no fragment for the position, so a new instance is
            // expected here.
            return position == 0 ? new PrimaryFragment() : new SocialFragment();
        }

        @Override
        public int getCount() {
            // This must agree with getItem and getPageTitle, which both treat 0 as the first page
            // and every other position as the second.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(position == 0 ? R.string.callblacker_tab_blacklist : R.string.callblacker_tab_blocked);
        }
    }
}
