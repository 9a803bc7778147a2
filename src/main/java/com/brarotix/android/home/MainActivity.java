/*
 * Hosts the app's screens as fragments in container_body. onCreate installs the toolbar with
 * custom-view titles and puts the Latest feed in place on a fresh start; every later swap goes
 * through replaceFragment, which adds to the back stack. The options menu picks a feed type, the
 * top categories, search, settings as a separate activity, or log out, whose fragment calls
 * onLogOut back here to show the Latest feed. The static activity field lets other classes call
 * replaceFragment without holding the activity.
 */
package com.brarotix.android.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.brarotix.android.R;
import com.brarotix.android.category.SubCategoryListFragment;
import com.brarotix.android.latest.LatestListFragment;
import com.brarotix.android.logout.LogOutFragment;
import com.brarotix.android.root.RootActivity;
import com.brarotix.android.search.SearchListFragment;
import com.brarotix.android.settings.SettingsActivity;

/**
 * The home screen: one fragment at a time under the toolbar, the Latest feed first, the others
 * from the options menu.
 */
public class MainActivity extends RootActivity implements LogOut {

    /**
     * Set in onCreate; replaceFragment uses the last MainActivity created, so it must not be
     * called before one exists.
     */
    private static MainActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activity = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Each screen shows its title as the action bar's custom view.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        // On recreation the fragment manager restores the shown fragment itself, so adding the
        // feed again would replace the restored screen with a new feed.
        if (savedInstanceState == null) {
            // Committed without the back stack, so back from this first screen leaves the
            // activity.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container_body, LatestListFragment.newInstance("latest"), LatestListFragment.TAG)
                    .commit();
        }
    }

    /**
     * Shows the fragment in the home screen created last; back returns to the one before.
     */
    public static void replaceFragment(Fragment fragment, String tag) {
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_body, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_latest:
                replaceFragment(LatestListFragment.newInstance("latest"), LatestListFragment.TAG);
                return true;
            case R.id.action_peep:
                replaceFragment(LatestListFragment.newInstance("peep"), LatestListFragment.TAG);
                return true;
            case R.id.action_categories:
                // An empty category id makes the list show the top categories.
                replaceFragment(SubCategoryListFragment.newInstance("", getString(R.string.categories)), SubCategoryListFragment.TAG);
                return true;
            case R.id.action_search:
                replaceFragment(new SearchListFragment(), SearchListFragment.TAG);
                return true;
            case R.id.action_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
            case R.id.action_logout:
                LogOutFragment logOutFragment = new LogOutFragment();
                // Wires the callback before the fragment is shown, so it can report when the
                // session is cleared.
                logOutFragment.setLogOut(this);
                replaceFragment(logOutFragment, LogOutFragment.TAG);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onLogOut() {
        replaceFragment(LatestListFragment.newInstance("latest"), LatestListFragment.TAG);
    }
}
