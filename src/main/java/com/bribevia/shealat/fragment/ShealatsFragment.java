package com.bribevia.shealat.fragment;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bribevia.shealat.MediaPlayerService;
import com.bribevia.shealat.view.ShealatRecycleView;

/**
 * A list of Shealat rows. While it is on screen it is bound to MediaPlayerService, so the playing
 * row shows its animation, and it rebinds the rows on every "pause" broadcast.
 */
public class ShealatsFragment extends Fragment {
    /**
     * Plays started from any list, counted for the interstitial ads.
     */
    public static int count = 0;
    protected ShealatRecycleView list;
    protected TextView message;

    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            list.getAdapter().setPlayerBinder((MediaPlayerService.PlayerBinder) service);
            list.getAdapter().notifyDataSetChanged();
        }

        public void onServiceDisconnected(ComponentName arg0) {
        }
    };

    private BroadcastReceiver pauseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            list.getAdapter().notifyDataSetChanged();
        }
    };

    protected ShealatRecycleView createList(Context context) {
        return new ShealatRecycleView(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getContext());
        list = createList(getContext());
        message = new TextView(getContext());
        message.setGravity(Gravity.CENTER);
        message.setVisibility(View.GONE);
        root.addView(list);
        root.addView(message);
        return root;
    }

    /**
     * Shows a short text in place of the list, or the list again when text is null.
     */
    protected void showMessage(String text) {
        message.setText(text);
        message.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
        getContext().bindService(new Intent(getContext(), MediaPlayerService.class), mConnection, Context.BIND_AUTO_CREATE);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(pauseReceiver, new IntentFilter("pause"));
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(pauseReceiver);
        getContext().unbindService(mConnection);
    }
}
