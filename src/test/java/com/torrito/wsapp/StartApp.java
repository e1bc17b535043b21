/*
 * Runs the app once under Robolectric as a launch would. It starts the shop server on the port in
 * wsapp.base_url, asks the package manager for the launcher activity and builds it through setup.
 * It then prints the visible view tree to standard output and stops the server.
 */
package com.torrito.wsapp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URI;

import shopserver.ShopServer;

/**
 * Starts the app as a user does (README): the shop stand-in with its shipped data, then the
 * launcher activity of the manifest; prints what the screen shows. Not part of the suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The data folder is a relative path, so it resolves against the directory the test runs
        // in.
        ShopServer server = new ShopServer(new File("stubs/server/data"),
                URI.create(System.getProperty("wsapp.base_url")).getPort());
        server.start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher class is loaded by name from the intent's component. setup() drives create,
        // start and resume, so the printed tree is the one present after resume.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Shop stand-in: " + server.baseUrl());
        System.out.println("Screen: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "  ");
        server.stop();
    }

    private static void print(View view, String indent) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Only ids whose top byte is 0x7f, the app package's own resource range, are printed by
        // entry name. Views with no id (zero or negative) and framework ids print without one.
        String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f
                ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
