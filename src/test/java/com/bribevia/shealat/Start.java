/*
 * Launches the app under Robolectric the way Android starts it from the launcher, then prints its
 * first screen. main runs this class through JUnitCore, prints the trace of each failure, and
 * exits with 0 on success or 1 otherwise. launch builds ShealatActivity and walks the window's
 * view tree with print.
 */
package com.bribevia.shealat;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribevia.shealat.activity.ShealatActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, not a test: runs the app under Robolectric as Android would start it from the
 * launcher, with the stand-in songs server, and prints what its first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Start.class);
        for (Failure f : result.getFailures())
            System.err.println(f.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        AppHost.start();
        ShealatActivity activity = Robolectric.buildActivity(ShealatActivity.class).setup().get();
        AppHost.deliver();
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View v, String indent) {
        // An invisible view is skipped together with all its children.
        if (v.getVisibility() != View.VISIBLE)
            return;
        String name = v.getClass().getSimpleName();
        // A RecyclerView is printed as a row count, and its children are not walked, since they
        // are only the rows on screen.
        if (v instanceof RecyclerView)
            System.out.println(indent + name + ": " + ((RecyclerView) v).getAdapter().getItemCount() + " rows");
        else if (v instanceof TextView && ((TextView) v).length() > 0)
            System.out.println(indent + name + ": " + ((TextView) v).getText());
        if (v instanceof ViewGroup && !(v instanceof RecyclerView))
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                print(((ViewGroup) v).getChildAt(i), indent + "  ");
    }
}
