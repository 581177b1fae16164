/*
 * RecyclerView that lists tracks in a vertical linear layout and plays a tapped track through
 * MediaPlayerService. Every constructor runs init, which attaches a ShealatsAdapter with this view
 * as its click listener and starts loading an interstitial ad that is reloaded after each close.
 * setShealat turns Song records into Shealat items; click checks connectivity for non-local items,
 * sends the chosen item and the whole adapter list to the service, then may show the ad. The tap
 * counter is a static field of ShealatsFragment, so all instances share it.
 */
package com.bribevia.shealat.view;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.bribevia.shealat.MediaPlayerService;
import com.bribevia.shealat.R;
import com.bribevia.shealat.adapter.ShealatsAdapter;
import com.bribevia.shealat.fragment.ShealatsFragment;
import com.bribevia.shealat.models.Shealat;
import com.bribevia.shealat.models.Song;

import java.util.ArrayList;
import java.util.List;

public class ShealatRecycleView extends RecyclerView implements ShealatsAdapter.OnClickListener {
    ShealatsAdapter adapter;
    InterstitialAd mInterstitialAd;

    public ShealatRecycleView(Context context) {
        super(context);
        init();
    }

    public ShealatRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShealatRecycleView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void showAd() {
        ShealatsFragment.count++;
            // The shared counter rises first, so the ad is due on counts 1, 4, 7 and so on (count
            // 1, or count minus 1 divisible by 3); if the ad is not loaded yet, that turn passes
            // with no ad.
            if (ShealatsFragment.count == 1 || (ShealatsFragment.count - 1) % 3 == 0) {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
    }

    private void init(){
        setLayoutManager(new LinearLayoutManager(getContext()));
        setHasFixedSize(true);
        this.adapter=new ShealatsAdapter(this);
        setAdapter(this.adapter);

        mInterstitialAd = new InterstitialAd(getContext());
        mInterstitialAd.setAdUnitId(getContext().getString(R.string.ad));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Loading the next ad as soon as one closes keeps one ready for the next due turn.
                requestNewInterstitial();
            }
        });

        requestNewInterstitial();
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("21CA9C7EBF48919A2D2C3001DF01E344")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    public ShealatsAdapter getAdapter() {
        return (ShealatsAdapter) super.getAdapter();
    }

    public void setShealat(List<Song> songs){
        // Clearing first makes each call replace the list; every song needs a non-null user, or
        // reading ss.user throws NullPointerException.
        adapter.clear();
        Shealat s;
        for (Song ss:songs) {
            s=new Shealat();
            s.id = ss.id ;
            s.name = ss.title;
            s.sound = ss.file;
            s.artistName = ss.user.name;
            s.image = ss.user.path;
            s.id_singer = ss.user.id;
            s.local = ss.isLocal;
            adapter.add(s);
        }
    }

    @Override
    public void click(Shealat shealat) {
        // Local items play with no network; other items stop here once checkInternet has shown its
        // dialog.
        if (!shealat.local && ! checkInternet())
            return;
        Intent i = new Intent(getContext(), MediaPlayerService.class);
        i.setAction(MediaPlayerService.ACTION_PLAY);
        i.putExtra("shealat",shealat);
        i.putParcelableArrayListExtra("shealats", (ArrayList) adapter.mValues);
        getContext().startService(i);
        // Running after the service start means an offline tap that returned early never moves the
        // ad counter.
        showAd() ;
    }

    @Override
    public void onStartDrag(ShealatsAdapter.ViewHolder holder) {

    }

    @Override
    public void onLongClick(Shealat s) {

    }

    protected boolean checkInternet() {
        if (!isOnline()) {
            new AlertDialog.Builder(getContext())
                    .setTitle("لا يوجد اتصال بالانترنيت")
                    .setMessage("المرجو التحقق من اتصال الانترنيت لديك و اعادة المحاولة .")
                    .setCancelable(true)
                    .setPositiveButton("خروج", null).show();
            return false;
        }
        return true;
    }

    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A connecting network counts as online too; no active network means offline.
        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }
}
