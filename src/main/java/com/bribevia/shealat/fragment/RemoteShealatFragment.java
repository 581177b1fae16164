/*
 * Loads one category's songs into the inherited list once the view exists. The url comes from the
 * parcelled Category argument; on success the JSON is read with Gson into SongsDataResponse and
 * its data replaces the rows, and on failure a message shows in place of the list.
 */
package com.bribevia.shealat.fragment;

import android.os.Bundle;
import android.view.View;

import com.bribevia.shealat.ShealatClient;
import com.bribevia.shealat.models.Category;
import com.bribevia.shealat.models.SongsDataResponse;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * The songs that the server gives at the url of the "category" argument.
 */
public class RemoteShealatFragment extends ShealatsFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Category c = getArguments().getParcelable("category");
        // The request runs each time the view is created, so a page whose view is made again loads
        // its songs again.
        ShealatClient.client.get(c.url, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                list.setShealat(new Gson().fromJson(response, SongsDataResponse.class).data);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                showMessage("تعذر تحميل الشيلات");
            }
        });
    }
}
