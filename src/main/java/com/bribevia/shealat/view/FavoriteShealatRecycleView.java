package com.bribevia.shealat.view;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.bribevia.shealat.FavoriteStore;
import com.bribevia.shealat.MediaPlayerService;
import com.bribevia.shealat.adapter.ShealatsAdapter;
import com.bribevia.shealat.helpers.SimpleItemTouchHelperCallback;
import com.bribevia.shealat.models.Shealat;

/**
 * The favorites list: rows play from FavoriteStore's list, drag by their handle and swipe away
 * with an undo.
 */
public class FavoriteShealatRecycleView extends ShealatRecycleView {
    private final ItemTouchHelper touchHelper;

    public FavoriteShealatRecycleView(Context context) {
        super(context);
        // Before any row is made, so that every row gets its reorder handle.
        getAdapter().setIsFavorite(true);
        touchHelper = new ItemTouchHelper(new SimpleItemTouchHelperCallback(getAdapter()));
        touchHelper.attachToRecyclerView(this);
    }

    /**
     * A favorite not yet saved on the phone needs the network.
     */
    @Override
    public void click(Shealat shealat) {
        if (!shealat.local && !checkInternet())
            return;
        Intent i = new Intent(getContext(), MediaPlayerService.class);
        i.setAction(MediaPlayerService.ACTION_PLAY_FAV);
        i.putExtra("shealat", shealat);
        getContext().startService(i);
        showAd();
    }

    @Override
    public void onStartDrag(ShealatsAdapter.ViewHolder holder) {
        touchHelper.startDrag(holder);
    }

    /**
     * After a swipe has taken s out of the favorites, offers to bring it back; once the offer is
     * gone unused, its files are deleted. A long press on a row that is still a favorite does
     * nothing.
     */
    @Override
    public void onLongClick(Shealat s) {
        if (FavoriteStore.getInstance().isFavorite(s))
            return;
        Snackbar.make(this, "تم حذف " + s.name, Snackbar.LENGTH_LONG)
                .setAction("تراجع", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getAdapter().restoreRemoved();
                    }
                })
                .addCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        if (event != DISMISS_EVENT_ACTION)
                            getAdapter().permanentRemove();
                    }
                })
                .show();
    }
}
