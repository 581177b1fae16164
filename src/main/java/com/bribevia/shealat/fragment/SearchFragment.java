/*
 * Runs one kind of search and shows its results; the "url" argument decides whether the page holds
 * singers or songs. For singers, the inherited song list is hidden and a plain ListView of names
 * is added beneath it. For songs, the inherited list is used. search appends the encoded query to
 * the url and fills whichever list the page has. Tapping a singer opens ShealatActivity on that
 * singer's songs.
 */
package com.bribevia.shealat.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bribevia.shealat.ShealatClient;
import com.bribevia.shealat.activity.ShealatActivity;
import com.bribevia.shealat.models.Category;
import com.bribevia.shealat.models.SongsDataResponse;
import com.bribevia.shealat.models.User;
import com.bribevia.shealat.models.UserDataResponse;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;

/**
 * One page of the search screen. Its "url" argument, followed by the query, gives either singers,
 * listed by name, or songs, listed as rows that play.
 */
public class SearchFragment extends ShealatsFragment {
    private ListView singerList;
    /**
     * Kept in the same order as the adapter's names, so a tap's position picks its User.
     */
    private List<User> singers = new ArrayList<>();

    /**
     * Read both in onCreateView and on each answer, so the two agree only while the argument stays
     * the same.
     */
    private boolean isSingers() {
        return getArguments().getString("url").contains("/singers/");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        if (isSingers()) {
            list.setVisibility(View.GONE);
            singerList = new ListView(getContext());
            singerList.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1));
            singerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    User u = singers.get(position);
                    // The same category as a row's image opens.
                    Category c = new Category(u.name, 0, String.format("http://app.songs.example/api/v1/singers/%d/songs", u.id));
                    c.urlImage = u.path;
                    Intent i = new Intent(getContext(), ShealatActivity.class);
                    i.putExtra("category", c);
                    startActivity(i);
                }
            });
            // Index 0 puts the names under the message view in the FrameLayout, so an error text
            // still shows over them.
            root.addView(singerList, 0);
        }
        return root;
    }

    /**
     * Replaces this page's results with what the server gives for the query.
     */
    public void search(String query) {
        // Uri.encode escapes spaces and non-ASCII letters, so the query can follow the url
        // argument directly; the argument must end where the query belongs.
        ShealatClient.client.get(getArguments().getString("url") + Uri.encode(query), new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                // A successful answer clears any earlier error message.
                showMessage(null);
                if (isSingers()) {
                    // singers is replaced before the names are rebuilt, so positions and names
                    // match again once the loop ends.
                    singers = new Gson().fromJson(response, UserDataResponse.class).data;
                    @SuppressWarnings("unchecked")
                    ArrayAdapter<String> names = (ArrayAdapter<String>) singerList.getAdapter();
                    names.clear();
                    for (User u : singers)
                        names.add(u.name);
                } else {
                    list.setShealat(new Gson().fromJson(response, SongsDataResponse.class).data);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                showMessage("تعذر البحث");
            }
        });
    }
}
