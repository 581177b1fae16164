/*
 * Keeps the user's favorite tracks as a list held in memory and saved as one Gson JSON array under
 * the "favorites" key of the default SharedPreferences. One shared instance is built by init and
 * read back through getInstance. Adding a favorite also starts DownloadService for it, which later
 * calls setLocal to put in local file paths. The navigation helpers reload the list from
 * preferences before searching it by id.
 */
package com.bribevia.shealat;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bribevia.shealat.models.Shealat;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FavoriteStore {
    private static final String FAVORITES = "favorites";
    private SharedPreferences pref;
    private Gson gson;
    public List<Shealat> favorites;
    private static FavoriteStore ourInstance = null;
    private Context context;

    /**
     * Only the first call's context is kept, and later calls return the existing instance.
     * getInstance returns null until init has run.
     */
    public static FavoriteStore init(Context c) {
        if (ourInstance == null) {
            ourInstance = new FavoriteStore(c);
        }
        return ourInstance;
    }

    public static FavoriteStore getInstance() {
        return ourInstance;
    }

    private FavoriteStore() {
    }

    private FavoriteStore(Context c) {
        pref = PreferenceManager.getDefaultSharedPreferences(c);
        gson = new Gson();
        favorites = new ArrayList<>();
        context = c;
        load();
    }

    /**
     * Ids already in the list are ignored. The download is started first, but the entry is added
     * and saved in this same call, so it exists when setLocal later looks it up by id.
     */
    public void addFavorite(Shealat s) {
        if (!isFavorite(s)) {

            Intent i = new Intent(context, DownloadService.class);
            i.putExtra("shealat", s);
            context.startService(i);


            favorites.add(s);
            save();
        }

    }

    /**
     * Removes entries whose id matches and saves after each removal. Files are not deleted here;
     * removeFiles does that.
     */
    public void removeFavorite(Shealat s) {
        for (int i = 0; i < favorites.size(); i++) {

            if (favorites.get(i).id == s.id) {
                favorites.remove(i);
                save();
            }
        }
    }

    /**
     * Deletes the local copies only for tracks marked local, and leaves the favorites list
     * unchanged.
     */
    public void removeFiles(Shealat tmp) {
        if (tmp.local) {
            new File(tmp.sound).delete();
            new File(tmp.image).delete();
        }
    }

    /**
     * Reloads first. An empty list makes nextInt(0) throw IllegalArgumentException.
     */
    public Shealat getRandom() {
        load();
        Random r = new Random();
        return favorites.get(r.nextInt(favorites.size()));
    }

    public Shealat getNext(Shealat s) {
        if (s != null) {
            load();
            // The loop stops one short of the end, so the last track has no next: for [a, b, c], a
            // gives b and c gives null.
            for (int i = 0; i < favorites.size() - 1; i++) {
                if (favorites.get(i) != null && favorites.get(i).id == s.id)
                    return favorites.get(i + 1);
            }
            return null;
        }
        return null;
    }

    public Shealat getPrevious(Shealat s) {
        if (s != null) {
            load();
            // The first track has no previous: for [a, b, c], b gives a and a gives null. An id
            // not in the list also gives null.
            for (int i = 0; i < favorites.size(); i++) {
                if (favorites.get(i) != null && favorites.get(i).id == s.id)
                    return (i - 1) < 0 ? null : favorites.get(i - 1);
            }
            return null;
        }
        return null;
    }

    public boolean isFavorite(Shealat s) {
        for (Shealat tmp : favorites) {
            if (s.id == tmp.id)
                return true;
        }
        return false;
    }

    public void setLocal(Shealat s) {
        for (int i = 0; i < favorites.size(); i++) {
            Shealat tmp = favorites.get(i);
            if (s.id == tmp.id) {
                // Replaces the matching entry at the same index, so order is kept, with a new
                // Shealat built from it that carries the local paths and local flag, then saves.
                Shealat ss = new Shealat(favorites.remove(i));
                ss.sound = s.sound;
                ss.image = s.image;
                ss.local = true;
                favorites.add(i, ss);
                save();
            }
        }
    }

    private void load() {
        Type listType = new TypeToken<List<Shealat>>() {
        }.getType();
        // Assigns a new list object, so code holding the earlier favorites reference keeps the old
        // contents. A missing key yields an empty list.
        favorites = gson.fromJson(pref.getString(FAVORITES, "[]"), listType);
    }

    public void save() {
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(FAVORITES, gson.toJson(favorites));
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        editor.apply();
    }

    public void logList(String msg) {
        for (Shealat tmp : favorites) {
            Log.i("walou", msg + tmp.name);
        }
    }

    /**
     * to is an index into the list after the removal: for [a, b, c], from 0 to 2 gives [b, c, a].
     */
    public void moveShealat(int from, int to) {
        Shealat prev = favorites.remove(from);
        favorites.add(to, prev);
        save();
    }
}
