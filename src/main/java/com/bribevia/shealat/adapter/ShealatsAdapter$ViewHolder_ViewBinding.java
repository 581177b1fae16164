/*
 * Wires a ShealatsAdapter.ViewHolder to its row layout. It finds the title, artist, image,
 * animation and reorder views by id and stores them in the holder's fields, and it routes image
 * and row clicks to goToArtist and shealatClicked through debouncing listeners. unbind reverses
 * all of this and may be called only once.
 */
package com.bribevia.shealat.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bribevia.shealat.R;

public class ShealatsAdapter$ViewHolder_ViewBinding<T extends ShealatsAdapter.ViewHolder> implements Unbinder {
  protected T target;

  private View imageView;

  private View shealatView;

  @UiThread
  public ShealatsAdapter$ViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, naming the
    // field in the message.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.artist = Utils.findRequiredViewAsType(source, R.id.artist, "field 'artist'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.image, "field 'image' and method 'goToArtist'");
    target.image = Utils.castView(view, R.id.image, "field 'image'", ImageView.class);
    imageView = view;
    // DebouncingOnClickListener ignores clicks that arrive before the next frame after an accepted
    // one, so a quick double tap runs goToArtist once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToArtist(p0);
      }
    });
    target.anim = Utils.findRequiredViewAsType(source, R.id.anim, "field 'anim'", ImageView.class);
    target.reorder = Utils.findRequiredViewAsType(source, R.id.reorder, "field 'reorder'", ImageView.class);
    // The row container has no holder field; it is kept in shealatView only so that unbind can
    // detach its listener.
    view = Utils.findRequiredView(source, R.id.shealat, "method 'shealatClicked'");
    shealatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shealatClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call fails here because the first call set target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;
    target.artist = null;
    target.image = null;
    target.anim = null;
    target.reorder = null;

    imageView.setOnClickListener(null);
    imageView = null;
    shealatView.setOnClickListener(null);
    shealatView = null;

    this.target = null;
  }
}
