package com.bribevia.shealat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bribevia.shealat.activity.ShealatActivity;
import com.bribevia.shealat.models.Category;
import com.bribevia.shealat.view.ShealatRecycleView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import stubs.songs.SongsServer;

/**
 * The host's part that Robolectric leaves out, shared by the start and the tests: Android would
 * create the services that the app starts or binds and hand them the started intents, and a real
 * MediaPlayer would read the sounds.
 */
public final class AppHost {
    private static final Map<String, Service> services = new HashMap<>();

    private AppHost() {
    }

    /**
     * Runs after Robolectric has created MyApplication: serves the stand-in songs server, creates
     * MediaPlayerService and registers its binder for bindService.
     */
    public static MediaPlayerService start() throws Exception {
        SongsServer.start();
        services.clear();
        // FavoriteStore keeps its first context for the process; each test has a new application.
        Field instance = FavoriteStore.class.getDeclaredField("ourInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        FavoriteStore.init(app);
        // Each sound lasts 60 s and is prepared 10 ms after prepareAsync.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(60000, 10));
        MediaPlayerService player = service(MediaPlayerService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MediaPlayerService.class), player.onBind(null));
        deliver();
        return player;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Service> T service(Class<T> type) {
        Service s = services.get(type.getName());
        if (s == null) {
            s = Robolectric.buildService(type).create().get();
            services.put(type.getName(), s);
        }
        return (T) s;
    }

    /**
     * Hands each intent that the app started to its service's onStartCommand, then runs what is
     * due on the main looper.
     */
    public static void deliver() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent i;
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            // Intents for other packages' services (Google's) go nowhere here. Robolectric records
            // bindService's intents too: the app's name only the service, with no action or extras.
            if (i.getComponent() == null || !i.getComponent().getPackageName().equals(app.getPackageName())
                    || (i.getAction() == null && i.getExtras() == null))
                continue;
            Class<? extends Service> type = Class.forName(i.getComponent().getClassName()).asSubclass(Service.class);
            service(type).onStartCommand(i, 0, 1);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens a singer's songs the way a row's image does, once they are listed.
     */
    public static ActivityController<ShealatActivity> singerPage(int singer) throws Exception {
        Category c = new Category("singer", 0, SongsServer.BASE + "/api/v1/singers/" + singer + "/songs");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ShealatActivity.class).putExtra("category", c);
        ActivityController<ShealatActivity> screen = Robolectric.buildActivity(ShealatActivity.class, i).setup();
        until(() -> list(screen.get()).getChildCount() > 0);
        return screen;
    }

    /**
     * The list of songs on a ShealatActivity.
     */
    public static ShealatRecycleView list(Activity activity) {
        ViewGroup fragment = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.fragment_container)).getChildAt(0);
        return (ShealatRecycleView) fragment.getChildAt(0);
    }

    /**
     * Row i of a list, laid out.
     */
    public static View row(RecyclerView list, int i) {
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * Runs the main looper, with the started intents handed on, until done answers true: the
     * app's HTTP answers come from other threads. Gives up after ten seconds.
     */
    public static void until(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("gave up waiting");
            Thread.sleep(20);
            deliver();
        }
    }
}
