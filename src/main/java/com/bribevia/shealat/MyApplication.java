/*
 * Sets up app-wide services when the process starts: the ads SDK, the default font, the analytics
 * tracker, the media player service and the favorites store. getDefaultTracker builds one shared
 * Tracker on first use. onCreate calls it before any screen can run, and the two send methods use
 * mTracker directly, so they depend on that earlier call.
 */
package com.bribevia.shealat;

import android.app.Application;
import android.content.Intent;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class MyApplication extends Application {
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();

        MobileAds.initialize(getApplicationContext(), getString(R.string.ad));
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("font.otf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
        // Obtain the shared Tracker instance.
        getDefaultTracker();

        // Starting the service, rather than only binding to it, keeps it running independently of
        // the activities that bind to it later; it receives an empty action string.
        Intent serviceIntent = new Intent(this, MediaPlayerService.class);
        serviceIntent.setAction("");
        startService(serviceIntent);

        FavoriteStore.init(this);
    }

    /**
     * Synchronized so that two threads calling at first use cannot both see null and create two
     * trackers.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(R.xml.app_tracker);
        }
        return mTracker;
    }

    public void sendTrackScreen(String name) {
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * The local flag picks one of two action labels for the same play-event category.
     */
    public void sendPlayShealat(boolean local) {
        String stat;
        if (local)
            stat = "إستماع أوف لاين";
        else
            stat = " إستماع أون لاين ";
        mTracker.send(new HitBuilders.EventBuilder().setCategory(" تشغيل شيلة ").setAction(stat).build());
    }
}
