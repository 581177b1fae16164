/*
 * Plays tracks through one MediaPlayer inside a service that clients both start and bind to. A
 * start intent with ACTION_PLAY supplies the track and list, while ACTION_PLAY_FAV supplies the
 * track and uses FavoriteStore's list. play sets the source and calls prepareAsync, onPrepared
 * starts playback, and onCompletion moves to the next or a random track. Bound clients control
 * playback through PlayerBinder and receive loading, play, progress, completed and list events
 * through a PlayerChanged listener. A local broadcast with action "pause" goes out on play, pause,
 * prepare and completion.
 */
package com.bribevia.shealat;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.bribevia.shealat.activity.PlayerActivity;
import com.bribevia.shealat.models.Shealat;

import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MediaPlayerService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnSeekCompleteListener, AudioManager.OnAudioFocusChangeListener {

    /**
     * These are the actions onStartCommand compares against; any other action loads nothing.
     */
    public static final String ACTION_PLAY = "com.example.android.musicPlayer.action.PLAY";
    public static final String ACTION_PLAY_FAV = "com.example.android.musicPlayer.action.PLAY_FAV";
    public static final String TAG = MediaPlayerService.class.getName();
    /**
     * Read by next and onCompletion to pick a random track. previous always steps back in list
     * order.
     */
    private boolean shuffle = false;

    /**
     * Returned by onBind. Its methods act directly on this service's fields and player.
     */
    public class PlayerBinder extends Binder {
        public void showNotification() {
            MediaPlayerService.this.showNotification();
        }

        public void stopNotification() {
            MediaPlayerService.this.stopNotification();
        }

        public List<Shealat> getShealat() {
            return shealats;
        }

        /**
         * Keeps the old track when there is no next one, so at the end of the list without shuffle
         * the current track goes on playing. reset returns the player to the idle state that
         * setDataSource needs.
         */
        public void next() {
            if (shealats != null) {
                Shealat oldShealat = currentPlaying;
                if (shuffle) {
                    currentPlaying = getRandom();
                } else {
                    currentPlaying = getNext(currentPlaying);
                }
                if (currentPlaying != null) {
                    Log.i(TAG, "playing next " + currentPlaying.sound);
                    mMediaPlayer.reset();
                    MediaPlayerService.this.play();
                } else {
                    currentPlaying = oldShealat;
                }
            }
        }

        public void previous() {
            if (shealats != null) {
                Shealat oldShealat = currentPlaying;
                currentPlaying = getPrevious(currentPlaying);
                if (currentPlaying != null) {
                    Log.i(TAG, "playing next " + currentPlaying.sound);
                    mMediaPlayer.reset();
                    MediaPlayerService.this.play();
                } else {
                    currentPlaying = oldShealat;
                }
            }
        }

        public boolean getShuffle() {
            return shuffle;
        }

        public void setShuffle(boolean s) {
            shuffle = s;
        }

        public void setListener(PlayerChanged l) {
            Log.i(TAG, "setting up listener..");
            listener = l;
            sendProgress();
        }

        /**
         * progress is a percent of the duration: for 200000 ms and 25, 200000 * 25 / 100 = 50000
         * ms. The product is an int, so durations up to about 21474836 ms fit. Setting seeking
         * halts progress reports until onSeekComplete.
         */
        public void seek(int progress) {
            seeking = true;
            int seek = mMediaPlayer.getDuration() * progress / 100;
            mMediaPlayer.seekTo(seek);
        }

        public void toggleRepeat() {
            mMediaPlayer.setLooping(!mMediaPlayer.isLooping());
        }

        public boolean isRepeat() {
            return mMediaPlayer.isLooping();
        }

        public float getProgress() {
            // Casting before dividing keeps the fraction: 30000 of 120000 ms gives 25.0 rather
            // than 0.
            return mMediaPlayer == null ? 0 : (float) mMediaPlayer.getCurrentPosition() / mMediaPlayer.getDuration() * 100;
        }

        public int getCurrentTime() {
            return mMediaPlayer == null ? 0 : mMediaPlayer.getCurrentPosition();
        }

        public int getTime() {
            return mMediaPlayer == null ? 0 : mMediaPlayer.getDuration();
        }

        /**
         * Does nothing while preparing, since onPrepared will start playback. Play and pause send
         * the same "pause" broadcast action, so the action alone does not say which one happened.
         */
        public void play() {
            if (!preparing && mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
                mMediaPlayer.start();
                sendProgress();
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("pause"));
            }
        }

        public void pause() {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("pause"));
            }
        }

        public boolean isPlaying() {
            // A track still preparing counts as playing.
            return mMediaPlayer != null && (mMediaPlayer.isPlaying() || preparing);
        }

        public Shealat getCurrentPlaying() {
            return currentPlaying;

        }
    }

    private final IBinder mBinder = new PlayerBinder();

    private MediaPlayer mMediaPlayer = null;
    private Shealat currentPlaying = null;
    private PlayerChanged listener = null;
    private boolean preparing = false;
    private boolean playFav = false;

    /**
     * The list that next, previous, getNext and getRandom walk. It stays null until onStartCommand
     * sets it.
     */
    private List<Shealat> shealats = null;

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "onBind: " + this);
        return mBinder;
    }

    /**
     * The first call creates the player, registers this service for all four player callbacks and
     * requests music audio focus. Later calls only reset the player, so focus is requested once
     * per player.
     */
    private void createPlayer() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();

            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            audioManager.requestAudioFocus(this,
                    // Use the music stream.
                    AudioManager.STREAM_MUSIC,
                    // Request permanent focus.
                    AudioManager.AUDIOFOCUS_GAIN);
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnSeekCompleteListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        } else {
            mMediaPlayer.reset();
        }
    }

    private RemoteViews remote;

    @Override
    public void onCreate() {
        super.onCreate();
        // Built once and reused; showNotification only rewrites its title and artist text.
        remote = new RemoteViews(getPackageName(), R.layout.fragment_player_notif);
    }


    /**
     * Expects an idle player, either new or reset, and currentPlaying set. prepareAsync returns at
     * once and onPrepared starts playback. If setting the source fails, preparing stays false and
     * a toast is shown.
     */
    private void play() {
        try {
            if (!currentPlaying.local) {
                mMediaPlayer.setDataSource(currentPlaying.sound);
            } else {
                mMediaPlayer.setDataSource(currentPlaying.sound);
            }
            mMediaPlayer.prepareAsync();
            preparing = true;
            if (listener != null) {
                listener.loading();
            }

        } catch (Exception e) {
            Log.i(TAG, "file not exist");
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "حدث في القارئ", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start loads a track and list according to the action. createPlayer runs first so
        // that play gets an idle player.
        if (intent.getAction().equals(ACTION_PLAY)) {

            createPlayer();

            currentPlaying = intent.getParcelableExtra("shealat");
            shealats = intent.getParcelableArrayListExtra("shealats");
            playFav = false;
            play();

        } else if (intent.getAction().equals(ACTION_PLAY_FAV)) {

            createPlayer();
            currentPlaying = intent.getParcelableExtra("shealat");
            // Shares the store's list object. Because FavoriteStore.load assigns a new list, later
            // reloads there are not seen here.
            shealats = FavoriteStore.getInstance().favorites;
            playFav = true;

            play();

        }

        // Pushes the current list to a bound listener, if one is set.
        if (shealats != null && listener != null) {
            listener.setList(shealats);
        }

        return START_NOT_STICKY;
    }
    /**
     * Shows foreground notification id 1 only while playing. Tapping it opens PlayerActivity, and
     * FLAG_UPDATE_CURRENT reuses a single PendingIntent. When nothing is playing, it leaves
     * foreground and removes the notification instead.
     */
    public void showNotification() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            remote.setTextViewText(R.id.title, currentPlaying.name);
            remote.setTextViewText(R.id.artist, currentPlaying.artistName);
            Intent resultIntent = new Intent(getApplicationContext(), PlayerActivity.class);
            PendingIntent resultPendingIntent =
                    PendingIntent.getActivity(
                            getApplicationContext(),
                            0,
                            resultIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT
                    );

            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(getApplicationContext())
                            .setSmallIcon(R.drawable.notif)
                            .setContentIntent(resultPendingIntent)
                            .setContent(remote);

            Notification notification = mBuilder.build();

            startForeground(1, notification);
        } else {
            stopNotification();
        }
    }

    public void stopNotification() {
        // Passing true removes the notification along with foreground state.
        stopForeground(true);
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        Log.i(TAG, "starting Player");

        player.start();
        seeking = false;
        preparing = false;
        if (listener != null) {
            listener.play();
            sendProgress();
        }
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("pause"));

    }

    private boolean seeking;
    private Timer timer;

    private void sendProgress() {

        // Each call replaces the Timer with a new one ticking every 1000 ms. The task cancels itself
        // once seeking, without a listener, or not playing. listener.progress runs on the timer thread.
        if (timer != null) timer.cancel();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!seeking && listener != null && mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    float progress = ((float) mMediaPlayer.getCurrentPosition()) / (mMediaPlayer.getDuration());
                    Log.i("walou", "run: " + mMediaPlayer.getDuration());
                    listener.progress(progress * 100);
                } else {
                    cancel();
                }
            }
        }, 0, 1000);
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        Log.i(TAG, "Seek Complete ");
        seeking = false;
        sendProgress();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        Log.i(TAG, "player completed");
        if (listener != null) {
            listener.completed();
        }
        if (shealats != null) {
            Shealat oldShealat = currentPlaying;
            if (shuffle)
                currentPlaying = getRandom();
            else
                currentPlaying = getNext(currentPlaying);
            if (currentPlaying != null) {
                Log.i(TAG, "playing next " + currentPlaying.sound);
                mediaPlayer.reset();
                play();
            } else {
                currentPlaying = oldShealat;
            }
        }
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("pause"));
    }

    /**
     * Matches by id. The loop stops before the last item, so the last track gives null, as does a
     * track not in the list. Callers check shealats for null first.
     */
    private Shealat getNext(Shealat s) {
        for (int i = 0; i < shealats.size() - 1; i++) {
            if (shealats.get(i) != null && shealats.get(i).id == s.id)
                return shealats.get(i + 1);
        }
        return null;
    }

    /**
     * Any index is possible, including the current track. An empty list makes nextInt(0) throw.
     */
    private Shealat getRandom() {
        Random r = new Random();
        return shealats.get(r.nextInt(shealats.size()));
    }

    /**
     * The first track gives null, as does an id not in the list.
     */
    private Shealat getPrevious(Shealat s) {
        for (int i = 0; i < shealats.size(); i++) {
            if (shealats.get(i) != null && shealats.get(i).id == s.id)
                return (i - 1) < 0 ? null : shealats.get(i - 1);
        }
        return null;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        mMediaPlayer.reset();
        Toast.makeText(getApplicationContext(), "حدث في القارئ", Toast.LENGTH_SHORT).show();
        Log.i(TAG, "player error " + what + "," + extra);
        return false;
    }

    /**
     * Focus is requested in createPlayer after the player is built, so these calls come only once
     * a player exists.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            // Undoes ducking and resumes through the binder's play, which does nothing while
            // preparing or already playing.
            case AudioManager.AUDIOFOCUS_GAIN:
                // resume playback at full volume
                mMediaPlayer.setVolume(1.0f, 1.0f);
                ((PlayerBinder) mBinder).play();
                break;
            // The reset drops the source, so playback needs a new track from onStartCommand, next
            // or previous.
            case AudioManager.AUDIOFOCUS_LOSS:
                // Lost focus for an unbounded amount of time.
                mMediaPlayer.reset();
                break;
            // A short loss pauses, and a later GAIN resumes.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                }
                break;
            // Ducking lowers volume to a tenth, and GAIN restores full volume.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (mMediaPlayer.isPlaying()) mMediaPlayer.setVolume(0.1f, 0.1f);
                break;
        }
    }

    /**
     * Callbacks for a bound client: loading after prepareAsync, play once prepared, progress as a
     * percent from 0 to 100, completed at each track end, and setList after each start command.
     */
    public interface PlayerChanged {
        void play();

        void loading();

        void completed();

        void progress(float p);

        void setList(List<Shealat> list);

    }

}
