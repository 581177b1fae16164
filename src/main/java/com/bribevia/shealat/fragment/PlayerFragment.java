/*
 * Shows and controls whatever MediaPlayerService plays, through the PlayerBinder it gets by
 * binding in onStart and gives up in onStop. Once bound, onScreen makes this fragment the binder's
 * listener; the listener callbacks, the "pause" local broadcast and every button press then end in
 * refresh, which copies the binder's state into the views. In the small form only the title,
 * artist, image and play button are set up, so refresh skips the full controls there. onPause
 * hands the notification back to the service, and onResume takes it away.
 */
package com.bribevia.shealat.fragment;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bribevia.shealat.FavoriteStore;
import com.bribevia.shealat.MediaPlayerService;
import com.bribevia.shealat.MyApplication;
import com.bribevia.shealat.R;
import com.bribevia.shealat.activity.PlayerActivity;
import com.bribevia.shealat.models.Shealat;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Shows and drives what MediaPlayerService plays. With the "small" argument it is the bar under a
 * list, which opens PlayerActivity; without it, the full player with its controls.
 */
public class PlayerFragment extends Fragment implements MediaPlayerService.PlayerChanged {
    /**
     * Null until onServiceConnected, so every click handler and refresh checks it first: presses
     * and broadcasts can come before the bind completes.
     */
    MediaPlayerService.PlayerBinder playerBinder;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView title, artist, currentTime, totalTime;
    private ImageView image;
    private Button playPause;
    private SeekBar seek;
    /**
     * refresh sets these from the binder and FavoriteStore after each press, so a toggle ends
     * showing the player's real state, not just the flip made by the tap.
     */
    private ToggleButton shuffle, repeat, favorite;
    /**
     * The image shown now, so that it is loaded once a song.
     */
    private String imageShown;

    /**
     * The connection can arrive before or after onResume; whichever of the two finds the binder
     * set runs onScreen, so the listener is registered either way.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            playerBinder = (MediaPlayerService.PlayerBinder) service;
            onScreen();
        }

        public void onServiceDisconnected(ComponentName arg0) {
        }
    };

    /**
     * Registered only between onStart and onStop, so a pause made elsewhere updates the play label
     * while this fragment is started.
     */
    private BroadcastReceiver pauseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_player, container, false);
        title = (TextView) v.findViewById(R.id.title);
        artist = (TextView) v.findViewById(R.id.artist);
        image = (ImageView) v.findViewById(R.id.image);
        playPause = (Button) v.findViewById(R.id.play_pause);
        playPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playerBinder == null)
                    return;
                if (playerBinder.isPlaying())
                    playerBinder.pause();
                else
                    playerBinder.play();
            }
        });
        // The small bar hides the controls and returns early, so the time, seek and toggle views
        // are never looked up and stay null.
        if (getArguments() != null && getArguments().getBoolean("small")) {
            v.findViewById(R.id.controls).setVisibility(View.GONE);
            // Tapping the bar opens the full player; the play button inside it still toggles
            // playback on its own.
            v.findViewById(R.id.small_player).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(getContext(), PlayerActivity.class));
                }
            });
            return v;
        }
        currentTime = (TextView) v.findViewById(R.id.current_time);
        totalTime = (TextView) v.findViewById(R.id.total_time);
        seek = (SeekBar) v.findViewById(R.id.seek);
        seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress in refresh also calls this, with fromUser false; without that check
                // every refresh would seek back to the shown position.
                if (fromUser && playerBinder != null && playerBinder.getCurrentPlaying() != null)
                    playerBinder.seek(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        shuffle = (ToggleButton) v.findViewById(R.id.shuffle);
        repeat = (ToggleButton) v.findViewById(R.id.repeat);
        favorite = (ToggleButton) v.findViewById(R.id.favorite);
        // One listener for five buttons, told apart by id: any id other than previous, next,
        // shuffle or repeat is taken as the favorite toggle.
        View.OnClickListener controls = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no binder or no song, the player is left alone; refresh then changes at
                // most the play label.
                if (playerBinder == null || playerBinder.getCurrentPlaying() == null) {
                    refresh();
                    return;
                }
                if (view.getId() == R.id.previous)
                    playerBinder.previous();
                else if (view.getId() == R.id.next)
                    playerBinder.next();
                else if (view.getId() == R.id.shuffle)
                    playerBinder.setShuffle(!playerBinder.getShuffle());
                else if (view.getId() == R.id.repeat)
                    playerBinder.toggleRepeat();
                else
                    FavoriteStore.getInstance().addFavorite(playerBinder.getCurrentPlaying());
                // Runs after each action, so the toggles show the binder's and FavoriteStore's
                // state instead of what the tap flipped.
                refresh();
            }
        };
        for (int id : new int[]{R.id.previous, R.id.next, R.id.shuffle, R.id.repeat, R.id.favorite})
            v.findViewById(id).setOnClickListener(controls);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The binder arrives later, in mConnection; BIND_AUTO_CREATE creates the service when none
        // is running.
        getContext().bindService(new Intent(getContext(), MediaPlayerService.class), mConnection, Context.BIND_AUTO_CREATE);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(pauseReceiver, new IntentFilter("pause"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the bind has not completed yet, onServiceConnected calls onScreen instead.
        if (playerBinder != null)
            onScreen();
    }

    /**
     * On screen, once bound: this player listens again, and the notification goes away.
     */
    private void onScreen() {
        playerBinder.setListener(this);
        playerBinder.stopNotification();
        refresh();
    }

    /**
     * Off screen: a song that plays on gets its notification. The next screen's player, resumed
     * after this pause, takes it away again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (playerBinder != null)
            playerBinder.showNotification();
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(pauseReceiver);
        getContext().unbindService(mConnection);
    }

    /**
     * Minutes come from whole 60000 ms steps and seconds wrap at 60: 125000 ms gives 2 and 125 %
     * 60 = 5, shown as 2:05. Minutes are not folded into hours.
     */
    private static String time(int ms) {
        return String.format("%d:%02d", ms / 60000, ms / 1000 % 60);
    }

    private void refresh() {
        // getView is null before onCreateView and after onDestroyView, when the views must not be
        // touched.
        if (playerBinder == null || getView() == null)
            return;
        Shealat s = playerBinder.getCurrentPlaying();
        playPause.setText(playerBinder.isPlaying() ? "إيقاف" : "تشغيل");
        // With no song, only the play label changes; the title, image and controls keep what they
        // last showed.
        if (s == null)
            return;
        title.setText(s.name);
        artist.setText(s.artistName);
        // Comparing with imageShown keeps Picasso from reloading the same image on every progress
        // tick; a song with no image leaves the last image in place.
        if (s.image != null && !s.image.equals(imageShown)) {
            imageShown = s.image;
            // An image that starts with http loads as a URL; any other value is taken as a file
            // path on the phone and given a file: prefix.
            if (s.image.startsWith("http"))
                Picasso.with(getContext()).load(Uri.parse(s.image)).into(image);
            else
                Picasso.with(getContext()).load("file:" + s.image).into(image);
        }
        if (seek != null) {
            shuffle.setChecked(playerBinder.getShuffle());
            repeat.setChecked(playerBinder.isRepeat());
            favorite.setChecked(FavoriteStore.getInstance().isFavorite(s));
            totalTime.setText(time(playerBinder.getTime()));
            currentTime.setText(time(playerBinder.getCurrentTime()));
            // This change comes from code, not the user, so the seek listener does not seek back.
            seek.setProgress((int) playerBinder.getProgress());
        }
    }

    /**
     * A song has started: it is shown and its play tracked.
     */
    @Override
    public void play() {
        refresh();
        // getActivity is null once the fragment is detached, and the play is reported only while
        // it is attached. What is sent is the song's local flag.
        if (getActivity() != null)
            ((MyApplication) getActivity().getApplication()).sendPlayShealat(playerBinder.getCurrentPlaying().local);
    }

    @Override
    public void loading() {
        refresh();
    }

    @Override
    public void completed() {
        refresh();
    }

    /**
     * Called from the service's timer thread, so the screen is updated on the main thread.
     */
    @Override
    public void progress(float p) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    @Override
    public void setList(List<Shealat> list) {
        // A new list can change the current song, so the shown state is read again.
        refresh();
    }
}
