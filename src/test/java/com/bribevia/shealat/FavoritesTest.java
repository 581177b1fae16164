/*
 * Tests the favorites features end to end under Robolectric. setUp runs AppHost.start, which
 * serves the songs and creates MediaPlayerService, then keeps its binder and the FavoriteStore
 * made for this test. The tests add a favorite from the full player and wait for its download, let
 * a download fail, play, drag and swipe rows of the favorites screen, and add a duplicate.
 * AppHost.deliver or until must follow each step that starts a service or waits on HTTP.
 */
package com.bribevia.shealat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ToggleButton;

import com.bribevia.shealat.activity.PlayerActivity;
import com.bribevia.shealat.activity.ShealatActivity;
import com.bribevia.shealat.helpers.SimpleItemTouchHelperCallback;
import com.bribevia.shealat.models.Shealat;
import com.bribevia.shealat.view.ShealatRecycleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

/**
 * Adding and downloading a favorite, the favorites list, and the rules of FavoriteStore that they
 * rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
    /**
     * Where the download is expected to save its files, and where local creates its own.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "Shealats");
    private MediaPlayerService.PlayerBinder player;
    private FavoriteStore store;

    @Before
    public void setUp() throws Exception {
        player = (MediaPlayerService.PlayerBinder) AppHost.start().onBind(null);
        store = FavoriteStore.getInstance();
    }

    /**
     * Returns the text of notification id, or null while none is posted; the tests read download
     * progress from id 2.
     */
    private CharSequence download(int id) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(id);
        return n == null ? null : n.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    @Test
    public void aFavoriteAddedFromThePlayerIsDownloadedAndMarkedLocal() throws Exception {
        ShealatActivity singer = AppHost.singerPage(2).get();
        // Playing a row sets the binder's current song, which the full player's favorite button
        // needs before it does anything.
        AppHost.row(AppHost.list(singer), 0).performClick();
        AppHost.deliver();
        PlayerActivity full = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        // Lets the new PlayerActivity's fragment bind and refresh before the favorite is pressed.
        AppHost.deliver();
        full.findViewById(R.id.favorite).performClick();
        assertTrue(((ToggleButton) full.findViewById(R.id.favorite)).isChecked());

        // The download runs on other threads; local becomes true once the files are saved and
        // their paths stored.
        AppHost.until(() -> store.favorites.get(0).local);
        Shealat saved = store.favorites.get(0);
        assertEquals(201, saved.id);
        // The names carry 0 although the id is 201, so the file names do not come from the song's
        // id.
        assertEquals(new File(folder, "shealat-0.mp3").getPath(), saved.sound);
        assertEquals(new File(folder, "image-0.jpg").getPath(), saved.image);
        assertEquals(8044, new File(saved.sound).length());
        assertTrue(new File(saved.image).length() > 0);
        assertEquals("إكتمل التحميل", download(2).toString());
    }

    @Test
    public void aFailedDownloadEndsInTheErrorNotification() throws Exception {
        Shealat missing = new Shealat("missing");
        missing.id = 999;
        missing.sound = "http://app.songs.example/files/song-999.mp3";
        store.addFavorite(missing);
        // Waits until notification 2 shows an error text; the favorite then must still not be
        // local.
        AppHost.until(() -> download(2) != null && download(2).toString().startsWith("خطأ"));
        assertFalse(store.favorites.get(0).local);
    }

    /**
     * Makes a song that counts as already downloaded: both empty files exist under folder and
     * local is true, so playing it needs no network.
     */
    private Shealat local(int id) throws Exception {
        Shealat s = new Shealat("song " + id);
        s.id = id;
        s.artistName = "singer";
        folder.mkdirs();
        s.sound = new File(folder, "shealat-" + id + ".mp3").getPath();
        s.image = new File(folder, "image-" + id + ".jpg").getPath();
        assertTrue(new File(s.sound).createNewFile() && new File(s.image).createNewFile());
        s.local = true;
        return s;
    }

    @Test
    public void favoritesPlayReorderAndSwipeAway() throws Exception {
        Shealat a = local(1), b = local(2), c = local(3);
        store.addFavorite(a);
        store.addFavorite(b);
        store.addFavorite(c);
        // Drops the intents from the adds, so deliver hands on only what the screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        ShealatActivity screen = Robolectric.buildActivity(ShealatActivity.class).setup().get();
        AppHost.deliver();
        ShealatRecycleView list = AppHost.list(screen);

        // Saved favorites play offline, from FavoriteStore's list.
        ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, a local favorite must still play, since the click skips the
        // internet check for it.
        shadowOf(cm).setActiveNetworkInfo(null);
        AppHost.row(list, 1).performClick();
        AppHost.deliver();
        assertEquals(2, player.getCurrentPlaying().id);
        // Identity, not equality: the service plays from FavoriteStore's own list.
        assertTrue(player.getShealat() == store.favorites);

        // The first row's handle starts its drag; dropped below the third, the order b, c, a is saved.
        View handle = AppHost.row(list, 0).findViewById(R.id.reorder);
        // A touch down on the handle starts the drag through onStartDrag; mSelected, read by
        // reflection, is the row being dragged.
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ItemTouchHelper drag = ReflectionHelpers.getField(list, "touchHelper");
        assertTrue(ReflectionHelpers.getField(drag, "mSelected") == list.findViewHolderForAdapterPosition(0));
        // A second callback on the same adapter performs the move directly, in place of a
        // simulated drag gesture.
        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(list.getAdapter());
        callback.onMove(list, list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(2));
        // Row 0 moved to 2 leaves b, c, a: b is followed by c, c by a, a by nothing, and nothing
        // comes before b.
        assertEquals(3, store.getNext(b).id);
        assertEquals(1, store.getNext(c).id);
        assertNull(store.getNext(a));
        assertNull(store.getPrevious(b));
        list.getAdapter().setShealats(store.favorites);
        AppHost.deliver();

        // A swipe offers an undo that brings the favorite back.
        callback.onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.END);
        assertFalse(store.isFavorite(b));
        ArrayList<View> undo = new ArrayList<>();
        // Gives the Snackbar time to appear before its action is looked up by text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        screen.getWindow().getDecorView().findViewsWithText(undo, "تراجع", View.FIND_VIEWS_WITH_TEXT);
        undo.get(0).performClick();
        AppHost.deliver();
        assertTrue(store.isFavorite(b));

        // Without the undo, its files are deleted once the offer is gone.
        callback.onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.END);
        // Five seconds outlasts the long Snackbar, so it closes without its action and
        // permanentRemove deletes b's files while c's stay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(store.isFavorite(b));
        assertFalse(new File(b.sound).exists());
        assertTrue(new File(c.sound).exists());
    }

    @Test
    public void aSongAlreadyAFavoriteIsNotAddedAgain() throws Exception {
        Shealat a = local(1);
        store.addFavorite(a);
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        // A copy rather than a itself, so the duplicate must be found without the same reference.
        store.addFavorite(new Shealat(a));
        assertEquals(1, store.favorites.size());
        // No download service was started for the duplicate.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
