package com.bribevia.shealat.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bribevia.shealat.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Base of every screen: finds the toolbar, its title and its search image once the layout is set,
 * binds the subclass's views and applies the default font.
 */
public class BaseActivity extends AppCompatActivity {
    protected Toolbar toolbar;
    protected TextView title;
    protected ImageView searchImage;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * The toolbar is not set as the action bar, so a screen can inflate its own menu into it.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        title = (TextView) findViewById(R.id.title);
        searchImage = (ImageView) findViewById(R.id.search_image);
        searchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(BaseActivity.this, SearchActivity.class));
            }
        });
        ButterKnife.bind(this);
    }
}
