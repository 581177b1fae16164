/*
 * Full player screen that binds to MediaPlayerService in onCreate and unbinds in onDestroy,
 * keeping the binder the service returns. The inherited toolbar's background is made fully
 * transparent while the screen is resumed and set back to opaque on pause.
 */
package com.bribevia.shealat.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;

import com.bribevia.shealat.MediaPlayerService;
import com.bribevia.shealat.R;

public class PlayerActivity extends BaseActivity {
    MediaPlayerService.PlayerBinder playerBinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        Intent serviceIntent = new Intent(this, MediaPlayerService.class);
        // BIND_AUTO_CREATE creates the service if it is not running; playerBinder stays null until
        // onServiceConnected arrives asynchronously, so it cannot be used during onCreate.
        bindService(serviceIntent, mConnection, Context.BIND_AUTO_CREATE);
        searchImage.setVisibility(View.GONE);
        title.setVisibility(View.GONE);
    }

    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Bound to MediaPlayerService, keep its binder
            playerBinder = (MediaPlayerService.PlayerBinder) service;
            // getCurrentPlaying can be null when nothing is selected, and this check keeps the
            // artistName read from failing.
            if (playerBinder.getCurrentPlaying() != null)
                Log.i("walou", "onServiceConnected: " + playerBinder.getCurrentPlaying().artistName);
        }

        public void onServiceDisconnected(ComponentName arg0) {
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the bindService call in onCreate; unbinding a connection that is not bound
        // throws.
        unbindService(mConnection);
    }

    @Override
    protected void onResume() {
        super.onResume();

        toolbar.getBackground().setAlpha(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        toolbar.getBackground().setAlpha(255);
    }
}
