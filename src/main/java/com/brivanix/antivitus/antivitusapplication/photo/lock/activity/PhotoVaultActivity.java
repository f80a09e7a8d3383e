/*
 * Hosts the vault's two tabs in a pager and keeps references to the live fragments. This lets
 * mHandler's messages 1 and 2 ask the right page to reload. The references are captured in
 * instantiateItem rather than getItem, so they also point at fragments the manager restored. An
 * intent extra can select the Recent page at start, and the up arrow closes the screen.
 */
package com.brivanix.antivitus.antivitusapplication.photo.lock.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.base.LockActivity;
import com.brivanix.antivitus.antivitusapplication.photo.lock.fragment.HomeFragment;
import com.brivanix.antivitus.antivitusapplication.photo.lock.fragment.RecentFragment;

/**
 * The vault: the hidden photos (HomeFragment) and the recent device photos (RecentFragment) in two
 * tabs. Opened from the new-photo windows ("from" = "from_new_photo") it starts on Recent.
 */
public class PhotoVaultActivity extends LockActivity {

    /**
     * Null until the pager instantiates the page; handleMessage checks for this.
     */
    private HomeFragment mHomeFragment;
    private RecentFragment mRecentFragment;

    /**
     * Message 1: photos were locked from Recent, so the vault grid reloads. Message 2: photos were
     * unhidden or added, so Recent reloads.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The Handler is created with the activity on the main thread, so fragments are
            // updated on the UI thread. A message that arrives before its fragment exists does
            // nothing, and any other what value is ignored.
            if (msg.what == 1 && mHomeFragment != null) {
                mHomeFragment.update();
            } else if (msg.what == 2 && mRecentFragment != null) {
                mRecentFragment.update();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_vault);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.imagelock_title_photo_vault);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    // The vault page gets the argument "flag" = 0, which HomeFragment reads.
                    HomeFragment fragment = new HomeFragment();
                    Bundle args = new Bundle();
                    args.putInt("flag", 0);
                    fragment.setArguments(args);
                    return fragment;
                }
                return new RecentFragment();
            }

            // Keeps the fragments the pager really shows, also those restored by the manager.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // super returns the fragment the manager already holds for this position, or calls
                // getItem. The casts rely on getItem putting HomeFragment at 0 and RecentFragment
                // at 1.
                Object fragment = super.instantiateItem(container, position);
                if (position == 0) {
                    mHomeFragment = (HomeFragment) fragment;
                } else {
                    mRecentFragment = (RecentFragment) fragment;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.imagelock_tab_vault : R.string.imagelock_tab_recent);
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
        // Called after the adapter is set and the tabs are linked, so the tab strip follows.
        // Without this extra the pager opens on page 0.
        if ("from_new_photo".equals(getIntent().getStringExtra("from"))) {
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the vault.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
