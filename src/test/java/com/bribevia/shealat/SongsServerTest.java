/*
 * Checks the screens that load data over the network: a singer's songs opened from a favourite
 * row, the message shown when a singer's songs cannot load, and the search screen's two pages.
 * Each test builds an activity with Robolectric and waits with AppHost.until for the asynchronous
 * load to reach the views before asserting. The names and counts expected come from the songs
 * server's data.
 */
package com.bribevia.shealat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bribevia.shealat.activity.SearchActivity;
import com.bribevia.shealat.activity.ShealatActivity;
import com.bribevia.shealat.adapter.SearchResultPagerAdapter;
import com.bribevia.shealat.models.Category;
import com.bribevia.shealat.models.Shealat;
import com.bribevia.shealat.view.ShealatRecycleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A singer's songs and search, against the stand-in songs server.
 */
@RunWith(RobolectricTestRunner.class)
public class SongsServerTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    @Test
    public void aRowsImageOpensItsSingersSongs() throws Exception {
        Shealat s = new Shealat("يا دار");
        s.id = 101;
        s.id_singer = 1;
        s.artistName = "فهد بن فصلا";
        s.image = s.sound = "/nowhere";
        // Only the singer fields matter to the click. The favourite is added before the activity
        // is built, so it appears as row 0.
        FavoriteStore.getInstance().favorites.add(s);
        ShealatActivity favorites = Robolectric.buildActivity(ShealatActivity.class).setup().get();
        AppHost.deliver();
        // It is the row's image, not the row itself, that opens the singer's page.
        AppHost.row(AppHost.list(favorites), 0).findViewById(R.id.image).performClick();

        Intent opened = shadowOf(favorites).getNextStartedActivity();
        ShealatActivity singer = Robolectric.buildActivity(ShealatActivity.class, opened).setup().get();
        // Singer 1 has two songs, and the second is the one checked by name.
        AppHost.until(() -> AppHost.list(singer).getAdapter().getItemCount() == 2);
        assertEquals("فهد بن فصلا", ((TextView) singer.findViewById(R.id.title)).getText().toString());
        assertEquals("شيلة الفخر", AppHost.list(singer).getAdapter().mValues.get(1).name);
    }

    @Test
    public void aFailedRequestShowsAMessage() throws Exception {
        // No singer 99 exists in the server's data, so this request fails and the page shows its
        // message.
        Intent i = new Intent().putExtra("category", new Category("?", 0, "http://app.songs.example/api/v1/singers/99/songs"));
        ShealatActivity singer = Robolectric.buildActivity(ShealatActivity.class, i).setup().get();
        ViewGroup fragment = (ViewGroup) ((ViewGroup) singer.findViewById(R.id.fragment_container)).getChildAt(0);
        // The message is the second child of the fragment's root view.
        TextView message = (TextView) fragment.getChildAt(1);
        AppHost.until(() -> message.getVisibility() == View.VISIBLE);
        assertEquals("تعذر تحميل الشيلات", message.getText().toString());
    }

    private static View page(ViewPager pager, int i) {
        // Returns the first child of a result fragment's root view: the singers ListView on page
        // 0, the songs list on page 1.
        return ((ViewGroup) ((SearchResultPagerAdapter) pager.getAdapter()).fragments[i].getView()).getChildAt(0);
    }

    @Test
    public void aQueryFillsBothPagesAndASingerOpensTheirSongs() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        AppHost.deliver();
        ViewPager pager = (ViewPager) search.findViewById(R.id.pager);
        // The search screen opens on its songs page.
        assertEquals(1, pager.getCurrentItem());
        Toolbar toolbar = (Toolbar) search.findViewById(R.id.toolbar);
        ((SearchView) MenuItemCompat.getActionView(toolbar.getMenu().findItem(R.id.action_search))).setQuery("night", true);

        ListView singers = (ListView) page(pager, 0);
        ShealatRecycleView songs = (ShealatRecycleView) page(pager, 1);
        // The server matches names and titles case-insensitively, so "night" finds one singer and
        // two songs.
        AppHost.until(() -> singers.getCount() == 1 && songs.getAdapter().getItemCount() == 2);
        assertEquals("Night Riders", songs.getAdapter().mValues.get(1).name);

        singers.performItemClick(singers, 0, 0);
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(ShealatActivity.class.getName(), opened.getComponent().getClassName());
        Category c = opened.getParcelableExtra("category");
        assertEquals("محمد Al Night", c.name);
        // The singer's category carries their name and the songs URL for their id, 3, which the
        // opened page loads.
        assertEquals("http://app.songs.example/api/v1/singers/3/songs", c.url);
    }
}
