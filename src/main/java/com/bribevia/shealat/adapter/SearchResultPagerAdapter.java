/*
 * Supplies the two search tabs: page 0 searches singers and page 1 searches songs. Each page is a
 * SearchFragment whose url argument holds the matching API base. getItem also records each
 * fragment it creates in the fragments array by position.
 */
package com.bribevia.shealat.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import com.bribevia.shealat.fragment.SearchFragment;

public class SearchResultPagerAdapter extends FragmentPagerAdapter {

    public SearchFragment[] fragments = new SearchFragment[2];

    public SearchResultPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Log.i("walou", "getItem: " + position);
        SearchFragment f = new SearchFragment();
        Bundle b = new Bundle();
        if (position == 0) {
            b.putString("url", "http://app.songs.example/api/v1/singers/?q=");
        } else {
            // Any position other than 0 gets the songs URL; getCount returns 2, so only positions
            // 0 and 1 are requested.
            b.putString("url", "http://app.songs.example/api/v1/songs/?q=");
        }
        f.setArguments(b);
        fragments[position] = f;
        return f;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The titles follow the same index order as the URLs in getItem.
        return position == 0 ? "الفنانين" : "شيلات";
    }

    @Override
    public int getCount() {
        return 2;
    }
}
