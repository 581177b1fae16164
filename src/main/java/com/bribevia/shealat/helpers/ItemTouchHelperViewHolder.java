package com.bribevia.shealat.helpers;

/**
 * Interface notifying an item ViewHolder of relevant callbacks from {@link
 * android.support.v7.widget.helper.ItemTouchHelper.Callback}.
 */
public interface ItemTouchHelperViewHolder {

    /**
     * Called when the {@link android.support.v7.widget.helper.ItemTouchHelper} has determined that
     * the item has been selected.
     */
    void onItemSelected();

    /**
     * Called when the {@link android.support.v7.widget.helper.ItemTouchHelper} has determined that
     * the item state should be cleared.
     */
    void onItemClear();
}
