/*
 * Shows a song list from either the favorites store or a remote category, chosen by whether the
 * launching intent carries a category extra, with a small player fragment in a second container.
 * Both fragments are added only on first creation; after recreation the fragment manager restores
 * them.
 */
package com.bribevia.shealat.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.bribevia.shealat.R;
import com.bribevia.shealat.fragment.FavoriteShealatsFragment;
import com.bribevia.shealat.fragment.PlayerFragment;
import com.bribevia.shealat.fragment.RemoteShealatFragment;
import com.bribevia.shealat.models.Category;

public class ShealatActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sheala);

        if (findViewById(R.id.fragment_container) != null) {
            // This return also skips the player block below, which is fine because restored state
            // brings back both fragments.
            if (savedInstanceState != null)
                return;
            Fragment fragment;
            Category c = getIntent().getParcelableExtra("category");
            // No category means favorites. ShealatsAdapter.goToArtist always passes one, so that
            // path shows the tapped singer's remote list.
            if (c == null) {
                fragment = new FavoriteShealatsFragment();
            } else {
                title.setText(c.name);
                fragment = new RemoteShealatFragment();
                // The whole extras bundle, including the category, becomes the fragment's
                // arguments.
                fragment.setArguments(getIntent().getExtras());
            }
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        }

        if (findViewById(R.id.player_container) != null) {
            if (savedInstanceState != null)
                return;
            // Add the small player fragment
            Fragment fragment = new PlayerFragment();
            Bundle b = new Bundle();
            b.putBoolean("small", true);
            fragment.setArguments(b);
            getSupportFragmentManager().beginTransaction().add(R.id.player_container, fragment).commit();
        }
    }
}
