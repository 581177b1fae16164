/*
 * RecyclerView adapter for song rows, used both for remote results and for the reorderable
 * favorites list. Each row shows title, artist and cover, a running animation when the bound
 * player reports this song as playing, and an alternating background. Clicks, long presses and
 * drag starts go out through OnClickListener, while swipe-dismiss and drag-move come in through
 * ItemTouchHelperAdapter. Deletion has two steps: removeShealat drops the item from FavoriteStore
 * and remembers it, then the caller calls either restoreRemoved or permanentRemove.
 */
package com.bribevia.shealat.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.bribevia.shealat.FavoriteStore;
import com.bribevia.shealat.MediaPlayerService;
import com.bribevia.shealat.R;
import com.bribevia.shealat.activity.ShealatActivity;
import com.bribevia.shealat.helpers.ItemTouchHelperAdapter;
import com.bribevia.shealat.helpers.ItemTouchHelperViewHolder;
import com.bribevia.shealat.models.Category;
import com.bribevia.shealat.models.Shealat;
import com.bribevia.shealat.models.Song;

import java.util.ArrayList;
import java.util.List;

public class ShealatsAdapter extends RecyclerView.Adapter<ShealatsAdapter.ViewHolder> implements ItemTouchHelperAdapter {

    private OnClickListener listener;
    /**
     * Read in the ViewHolder constructor, so it must be set before rows are created; changing it
     * later leaves existing holders unchanged.
     */
    private boolean isfavorite = false;
    private MediaPlayerService.PlayerBinder playerBinder;
    /**
     * The last removed item and its index, kept for one undo; removedPos is -1 when there is
     * nothing to restore.
     */
    private Shealat removed;
    private int removedPos = -1;
    /**
     * Public and replaced wholesale by setShealats, so add, addSongs and clear change whichever
     * list is current, which may be shared with the caller.
     */
    public List<Shealat> mValues = new ArrayList<>();

    public ShealatsAdapter(OnClickListener l) {
        listener = l;
    }

    public void setIsFavorite(boolean isFavorite) {
        this.isfavorite = isFavorite;
    }


    /**
     * Keeps the caller's list object, not a copy.
     */
    public void setShealats(List<Shealat> l) {
        mValues = l;
        notifyDataSetChanged();
    }

    public void setPlayerBinder(MediaPlayerService.PlayerBinder binder) {
        this.playerBinder = binder;
    }

    public void add(Shealat s) {
        Log.i("walou", "added : " + s.sound + "," + s.name);
        mValues.add(s);
        notifyItemInserted(mValues.size() - 1);
    }

    /**
     * Converts each Song into a Shealat; a song with no user leaves artistName, image and
     * id_singer at the Shealat's own values.
     */
    public void addSongs(List<Song> songs) {
        for (Song s : songs) {
            Shealat shealat = new Shealat();
            shealat.id = s.id;
            shealat.name = s.title;
            shealat.sound = s.file;
            if (s.user != null) {
                shealat.artistName = s.user.name;
                shealat.image = s.user.path;
                shealat.id_singer = s.user.id;
            }
            mValues.add(shealat);
        }
        // One full refresh after the loop rather than one insert notice per song.
        notifyDataSetChanged();
    }

    public void clear() {
        mValues.clear();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_shealat, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Shealat shealat = mValues.get(position);
        holder.title.setText(shealat.name);
        holder.artist.setText(shealat.artistName);
        // Covers starting with http load as URLs; anything else is treated as a local path, so
        // /x/cover.jpg becomes file:/x/cover.jpg.
        if (shealat.image.startsWith("http"))
            Picasso.with(holder.image.getContext()).load(Uri.parse(shealat.image)).into(holder.image);
        else
            Picasso.with(holder.image.getContext()).load("file:" + shealat.image).into(holder.image);
        // The animation runs only when all four hold: a binder is set, something is current, its
        // id equals this row's id, and the player is playing.
        if (playerBinder != null && playerBinder.getCurrentPlaying() != null && playerBinder.getCurrentPlaying().id == shealat.id && playerBinder.isPlaying()) {
            holder.anim.setVisibility(View.VISIBLE);
            ((AnimationDrawable) holder.anim.getBackground()).start();
        } else
            holder.anim.setVisibility(View.GONE);
        // Odd positions get a light pink tint and even positions white, so rows 0 and 2 are white
        // and rows 1 and 3 are tinted; this is why onItemMove rebinds the moved range.
        if (position % 2 != 0) {
            holder.itemView.setBackgroundColor(Color.rgb(249, 228, 233));
        } else {
            holder.itemView.setBackgroundColor(Color.WHITE);
        }

    }

    /**
     * Matches by id, not by identity; each match goes through removeShealat(int).
     */
    public void removeShealat(Shealat s) {
        for (int i = 0; i < mValues.size(); i++)
            if (mValues.get(i).id == s.id)
                removeShealat(i);
    }

    /**
     * Called on swipe; the removed item is then handed to the listener's onLongClick.
     */
    @Override
    public void onItemDismiss(int position) {
        removeShealat(position);
        listener.onLongClick(removed);
    }

    /**
     * Only the FavoriteStore call changes data here; the adapter does not touch its own list
     * before notifyItemRemoved.
     */
    public void removeShealat(int position) {
        removed = mValues.get(position);
        removedPos = position;
        FavoriteStore.getInstance().removeFavorite(removed);
        notifyItemRemoved(position);
    }

    /**
     * Second step after removeShealat: deletes the stored files of the remembered item and clears
     * the undo state, so it needs removeShealat to have run first.
     */
    public void permanentRemove() {
        FavoriteStore.getInstance().removeFiles(removed);
        removed = null;
        removedPos = -1;
    }

    public void restoreRemoved() {
        if (removed != null) {
            // Reinserts the item at its old index in the favorites list and saves, so an item
            // swiped from index 3 returns to index 3.
            FavoriteStore.getInstance().favorites.add(removedPos, removed);
            FavoriteStore.getInstance().save();
            notifyItemInserted(removedPos);
            removed = null;
            removedPos = -1;
        }
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // mValues is FavoriteStore.favorites itself, so FavoriteStore's move below moves the row.
        notifyItemMoved(fromPosition, toPosition);
        // Rebinds every row between the two positions so the alternating backgrounds follow the
        // new order; moving row 1 to row 4 refreshes abs(1-4)+1 = 4 rows starting at 1.
        notifyItemRangeChanged(Math.min(fromPosition, toPosition), Math.abs(fromPosition - toPosition) + 1);
        // Moves it once in the shared list and saves the new order.
        FavoriteStore.getInstance().moveShealat(fromPosition, toPosition);
        Log.i("walou", "saved");
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Holds one row's views; its reorder handle depends on isfavorite at the moment it is built.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.artist)
        TextView artist;
        @BindView(R.id.image)
        ImageView image;
        @BindView(R.id.anim)
        ImageView anim;
        @BindView(R.id.reorder)
        ImageView reorder;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Looks up the item through getAdapterPosition at click time, so the row's
                    // current position after moves is used.
                    listener.onLongClick(mValues.get(getAdapterPosition()));
                    return true;
                }
            });

            if (isfavorite) {
                reorder.setVisibility(View.VISIBLE);
                // ACTION_DOWN on the handle starts a drag through the listener; returning false
                // leaves the event to other handlers.
                reorder.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        switch (MotionEventCompat.getActionMasked(motionEvent)) {
                            case MotionEvent.ACTION_DOWN:
                                listener.onStartDrag(ViewHolder.this);
                        }
                        return false;
                    }
                });
            }
        }

        @OnClick(R.id.image)
        void goToArtist(View v) {
            Shealat s = mValues.get(getAdapterPosition());
            String name;
            if (s.artistName.isEmpty())
                name = s.name;
            else
                name = s.artistName;
            Category c = new Category(name, 0, String.format("http://app.songs.example/api/v1/singers/%d/songs", s.id_singer));
            c.urlImage = s.image;
            Intent i = new Intent(v.getContext(), ShealatActivity.class);
            i.putExtra("category", c);
            // NEW_TASK lets startActivity work even when the view's context is not an Activity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            v.getContext().startActivity(i);
        }

        @OnClick(R.id.shealat)
        void shealatClicked() {
            listener.click(mValues.get(getAdapterPosition()));
            // Rebinds every row so that onBindViewHolder re-checks which row is playing.
            notifyDataSetChanged();
        }

        @Override
        public void onItemSelected() {
        }

        @Override
        public void onItemClear() {
        }
    }

    /**
     * Callbacks the adapter's owner implements; onLongClick also receives items removed by swipe.
     */
    public interface OnClickListener {
        void click(Shealat shealat);

        void onLongClick(Shealat shealat);

        void onStartDrag(ShealatsAdapter.ViewHolder holder);
    }

}
