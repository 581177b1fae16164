/*
 * Drives playback on singer 2's page through both the user interface and the service's binder,
 * then checks the binder's state and the views. Each test starts the service and the page through
 * AppHost and keeps the PlayerBinder. The main looper is idled by hand, so the media player's
 * clock moves only when tap or pass advance it. AppHost.deliver runs after clicks whose effects
 * are asserted straight away.
 */
package com.bribevia.shealat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bribevia.shealat.activity.PlayerActivity;
import com.bribevia.shealat.activity.ShealatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/**
 * Playing, the player and its notification, on singer 2's three songs (201, 202, 203), and the
 * rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private MediaPlayerService service;
    private MediaPlayerService.PlayerBinder player;
    private ActivityController<ShealatActivity> screen;
    private ShealatActivity activity;

    @Before
    public void setUp() throws Exception {
        service = AppHost.start();
        // Calling onBind directly hands the tests the PlayerBinder without going through a service
        // connection and waiting for onServiceConnected.
        player = (MediaPlayerService.PlayerBinder) service.onBind(null);
        screen = AppHost.singerPage(2);
        activity = screen.get();
    }

    /**
     * Rows are counted from zero, so tap(1) plays the second song, 202. The 20 ms idle lets work
     * the click posted with a short delay run before anything is asserted.
     */
    private void tap(int row) throws Exception {
        AppHost.row(AppHost.list(activity), row).performClick();
        AppHost.deliver();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /**
     * The media player's position follows the main looper's clock, so passing 5 seconds moves a
     * playing song 5000 ms further on.
     */
    private void pass(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void tappingARowPlaysItWithItsListAndAnimatesTheRow() throws Exception {
        tap(1);
        assertTrue(player.isPlaying());
        assertEquals(202, player.getCurrentPlaying().id);
        // The whole three-song list becomes the player's queue, not just the tapped song.
        assertEquals(3, player.getShealat().size());
        // Only the playing row shows its animation view; row 0 is checked to prove the others stay
        // hidden.
        assertEquals(View.VISIBLE, AppHost.row(AppHost.list(activity), 1).findViewById(R.id.anim).getVisibility());
        assertEquals(View.GONE, AppHost.row(AppHost.list(activity), 0).findViewById(R.id.anim).getVisibility());
        View small = activity.findViewById(R.id.player_container);
        assertEquals("شيلة الصحراء", ((TextView) small.findViewById(R.id.title)).getText().toString());
        assertEquals("إيقاف", ((TextView) small.findViewById(R.id.play_pause)).getText().toString());
    }

    @Test
    public void aRemoteSongWithNoNetworkShowsTheDialogAndDoesNotPlay() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to the app before row 0 is tapped.
        shadowOf(cm).setActiveNetworkInfo(null);
        tap(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        // Nothing becomes current, so the dialog replaces playback rather than coming alongside
        // it.
        assertNull(player.getCurrentPlaying());
    }

    @Test
    public void theFullPlayerDrivesTheService() throws Exception {
        tap(0);
        activity.findViewById(R.id.small_player).performClick();
        // Clicking the small player starts PlayerActivity, and the test builds it from that same
        // intent so it receives the same extras.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), opened.getComponent().getClassName());
        PlayerActivity full = Robolectric.buildActivity(PlayerActivity.class, opened).setup().get();
        AppHost.deliver();
        // "1:00" is the 60-second duration the media player reports for song 201 here.
        assertEquals("1:00", ((TextView) full.findViewById(R.id.total_time)).getText().toString());

        full.findViewById(R.id.play_pause).performClick();
        AppHost.deliver();
        assertFalse(player.isPlaying());
        assertEquals("تشغيل", ((TextView) full.findViewById(R.id.play_pause)).getText().toString());
        full.findViewById(R.id.play_pause).performClick();
        // The second click resumes playback; isPlaying is read from the binder, so no delivery is
        // needed before this check.
        assertTrue(player.isPlaying());

        full.findViewById(R.id.next).performClick();
        AppHost.deliver();
        // Next from 201 moves to 202, and previous from 202 returns to 201.
        assertEquals(202, player.getCurrentPlaying().id);
        full.findViewById(R.id.previous).performClick();
        AppHost.deliver();
        assertEquals(201, player.getCurrentPlaying().id);

        full.findViewById(R.id.repeat).performClick();
        assertTrue(player.isRepeat());
        assertTrue(((ToggleButton) full.findViewById(R.id.repeat)).isChecked());
        full.findViewById(R.id.shuffle).performClick();
        assertTrue(player.getShuffle());
        assertTrue(((ToggleButton) full.findViewById(R.id.shuffle)).isChecked());

        // A user's step of 25 on the seek bar is 25 % of the 60 s sound.
        SeekBar seek = (SeekBar) full.findViewById(R.id.seek);
        seek.setKeyProgressIncrement(25);
        // A key press counts as a change made by the user, which is what makes the seek bar's
        // listener seek. A plain setProgress call would not be flagged as coming from the user.
        seek.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        AppHost.deliver();
        // 25 of 100 on the bar is 25 % of 60000 ms, which is 15000 ms, with 100 ms of slack.
        assertEquals(15000, player.getCurrentTime(), 100);
    }

    @Test
    public void theNotificationShowsWhileNoPlayerIsOnScreen() throws Exception {
        tap(2);
        // Pausing the page leaves no player on screen, so the service goes to the foreground with
        // notification id 1 built from the fragment_player_notif layout.
        screen.pause();
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        assertTrue(shadowOf(service).getLastForegroundNotification().contentView.getLayoutId() == R.layout.fragment_player_notif);
        screen.resume();
        // Resuming the page takes the service out of the foreground again.
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void nextAndPreviousKeepTheSongAtTheEndsUnlessShuffled() throws Exception {
        tap(2);
        pass(5);
        // Song 203 is the last in the list, so next keeps it. Its position stays at or past the
        // 5000 ms already played, which shows it was not restarted.
        player.next();
        assertEquals(203, player.getCurrentPlaying().id);
        assertTrue(player.getCurrentTime() >= 5000);
        player.setShuffle(true);
        player.next();
        pass(1);
        // With shuffle on, next starts a song from zero, so 1 s later its position is below 5000
        // ms.
        assertTrue(player.getCurrentTime() < 5000);
        player.setShuffle(false);

        tap(0);
        // Song 201 is the first in the list, so previous keeps it playing instead of stopping.
        player.previous();
        assertEquals(201, player.getCurrentPlaying().id);
        assertTrue(player.isPlaying());
    }

    @Test
    public void seekIsAPercentAndCompletionPlaysTheNext() throws Exception {
        tap(0);
        // The argument is a percent: 25 % of 60000 ms is 15000 ms, and the 1 s that then passes
        // gives 16000 ms.
        player.seek(25);
        pass(1);
        assertEquals(16000, player.getCurrentTime(), 100);
        // 16000 / 60000 × 100 ≈ 26.67, so the progress is also a percent.
        assertEquals(26.6f, player.getProgress(), 0.1f);
        // 16 s plus 45 s passes the 60 s end, so completion moves on to 202 and keeps playing.
        pass(45);
        assertEquals(202, player.getCurrentPlaying().id);
        assertTrue(player.isPlaying());
    }

    @Test
    public void focusComingBackResumesAPausedOrDuckedSong() throws Exception {
        // As on a device, a call that the player's state forbids fails.
        ShadowMediaPlayer[] media = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            // The one-element array lets the lambda record the shadow of the player that is
            // created.
            media[0] = shadow;
        });
        tap(0);
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // The listener is the one the player registered with its focus request when the song
        // started.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        // Regaining focus after a duck restores full volume.
        assertEquals(1f, media[0].getLeftVolume(), 0);

        pass(2);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(player.isPlaying());
        int pausedAt = player.getCurrentTime();
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        pass(2);
        // After the transient loss pauses the song, regaining focus resumes it from where it
        // stopped, so 2 s later it is 2000 ms further on.
        assertEquals(pausedAt + 2000, player.getCurrentTime(), 100);
    }

    @Test
    public void closingTheFullPlayerUnbindsTheService() {
        int bound = shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size();
        Robolectric.buildActivity(PlayerActivity.class).setup().pause().stop().destroy();
        // The same count before and after a full create-to-destroy cycle means whatever
        // PlayerActivity binds, it unbinds by destroy.
        assertEquals(bound, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
    }
}
