package com.bribevia.shealat.fragment;

import android.content.Context;

import com.bribevia.shealat.FavoriteStore;
import com.bribevia.shealat.view.FavoriteShealatRecycleView;
import com.bribevia.shealat.view.ShealatRecycleView;

/**
 * The saved favorites, played from FavoriteStore's list, reordered by their handle and swiped away.
 */
public class FavoriteShealatsFragment extends ShealatsFragment {

    @Override
    protected ShealatRecycleView createList(Context context) {
        return new FavoriteShealatRecycleView(context);
    }

    /**
     * The adapter shows FavoriteStore's own list, so favorites added or saved while another screen
     * was shown appear on return.
     */
    @Override
    public void onStart() {
        super.onStart();
        list.getAdapter().setShealats(FavoriteStore.getInstance().favorites);
    }
}
