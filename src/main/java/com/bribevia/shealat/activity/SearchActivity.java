/*
 * Search screen with two result tabs, artists and songs, held in a ViewPager, plus a small
 * PlayerFragment. A submitted query goes to every SearchFragment the fragment manager currently
 * holds, so both tabs search at once; typing without submitting does nothing. Each resume reports
 * a screen view through MyApplication.
 */
package com.bribevia.shealat.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.Gravity;
import android.view.View;

import butterknife.BindView;

import com.bribevia.shealat.MyApplication;
import com.bribevia.shealat.R;
import com.bribevia.shealat.adapter.SearchResultPagerAdapter;
import com.bribevia.shealat.fragment.PlayerFragment;
import com.bribevia.shealat.fragment.SearchFragment;

import java.util.List;

public class SearchActivity extends BaseActivity {

    @BindView(R.id.pager)
    ViewPager pager;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        findViewById(R.id.container).setVisibility(View.GONE);
        setUpPlayer(savedInstanceState);
        pager.setAdapter(new SearchResultPagerAdapter(getSupportFragmentManager()));
        // Opens on index 1, the songs tab according to SearchResultPagerAdapter's titles; index 0
        // is artists.
        pager.setCurrentItem(1);
        tabLayout.setupWithViewPager(pager);
        title.setVisibility(View.GONE);
        toolbar.inflateMenu(R.menu.main_menu);
        // The menu's action view is a support SearchView, expanded at once rather than iconified
        // so the field is open on entry.
        SearchView search = (SearchView) MenuItemCompat.getActionView(toolbar.getMenu().findItem(R.id.action_search));
        search.setIconifiedByDefault(false);
        search.setIconified(false);
        search.setGravity(Gravity.LEFT);
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Only fragments the manager already holds receive the query; with two pages and
                // the pager's default of one page kept on each side, both tabs exist.
                List<Fragment> fragments = getSupportFragmentManager().getFragments();
                for (Fragment f : fragments) {
                    if (f instanceof SearchFragment) {
                        ((SearchFragment) f).search(query);
                    }
                }
                // Returning true marks the submit as handled, so the SearchView does not run its
                // default search action.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves text changes to the SearchView's default handling; no
                // live filtering happens.
                return false;
            }
        });
    }

    /**
     * Adds the player only on a fresh start, because after recreation the fragment manager
     * restores the existing one and adding again would stack a second player.
     */
    private void setUpPlayer(Bundle savedInstanceState) {
        if (findViewById(R.id.fragment_container) != null) {
            if (savedInstanceState != null)
                return;
            // Add the small player fragment
            Fragment fragment = new PlayerFragment();
            Bundle b = new Bundle();
            b.putBoolean("small", true);
            fragment.setArguments(b);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((MyApplication) getApplication()).sendTrackScreen(" البحث ");
    }
}
