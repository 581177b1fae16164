package com.bribevia.shealat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.bribevia.shealat.activity.ShealatActivity;
import com.bribevia.shealat.fragment.FavoriteShealatsFragment;
import com.bribevia.shealat.fragment.PlayerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startsToFavoritesWithTheSmallPlayer() throws Exception {
        AppHost.start();
        ShealatActivity activity = Robolectric.buildActivity(ShealatActivity.class).setup().get();
        AppHost.deliver();

        assertEquals("شيلات", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_image).getVisibility());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof FavoriteShealatsFragment);
        PlayerFragment player = (PlayerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.player_container);
        assertNotNull(player);
        assertEquals(View.GONE, player.getView().findViewById(R.id.controls).getVisibility());
    }
}
