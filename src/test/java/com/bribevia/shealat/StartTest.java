/*
 * Checks three things: the first screen and its small player, that a push message gets no visible
 * response, and the order of the home categories HomeResponse builds. The first two start the app
 * through AppHost; the last builds a response by hand.
 */
package com.bribevia.shealat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import android.view.View;
import android.widget.TextView;

import com.bribevia.shealat.activity.ShealatActivity;
import com.bribevia.shealat.fragment.FavoriteShealatsFragment;
import com.bribevia.shealat.fragment.PlayerFragment;
import com.bribevia.shealat.models.HomeResponse;
import com.bribevia.shealat.models.NewCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startsToFavoritesWithTheSmallPlayer() throws Exception {
        AppHost.start();
        ShealatActivity activity = Robolectric.buildActivity(ShealatActivity.class).setup().get();
        AppHost.deliver();

        assertEquals("شيلات", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_image).getVisibility());
        // Favorites is the first screen's content.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof FavoriteShealatsFragment);
        PlayerFragment player = (PlayerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.player_container);
        assertNotNull(player);
        // The small player exists from the start but keeps its controls hidden while nothing
        // plays.
        assertEquals(View.GONE, player.getView().findViewById(R.id.controls).getVisibility());
    }

    @Test
    public void aPushMessageIsReceivedAndIgnored() throws Exception {
        AppHost.start();
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("title", "new songs");
        // The base service turns a started MESSAGING_EVENT intent into a RemoteMessage for
        // onMessageReceived.
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).size());
        // The message posts no notification and starts no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void homeCategoriesStartWithTheThreeBuiltIn() {
        HomeResponse home = new HomeResponse();
        NewCategory server = new NewCategory();
        server.category_id = 7;
        home.categories = Collections.singletonList(server);
        home.newest = new ArrayList<>();
        // getAllAsCategories puts three built-in categories, ids -1, -2 and -3, ahead of the
        // server's.
        List<NewCategory> all = home.getAllAsCategories();
        assertEquals(4, all.size());
        assertEquals(-1, all.get(0).category_id);
        assertNull(all.get(0).songs);
        assertEquals(-2, all.get(1).category_id);
        // The second built-in category shares the very same newest list rather than a copy, while
        // the first has no songs at all.
        assertTrue(all.get(1).songs == home.newest);
        assertEquals(-3, all.get(2).category_id);
        // The server's category is appended as the same object.
        assertTrue(all.get(3) == server);
    }
}
