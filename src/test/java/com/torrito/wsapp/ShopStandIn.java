/*
 * Starts the shop server for the tests at most once per JVM, and lets a test wait on background
 * work by repeatedly running the Robolectric main looper and checking a condition.
 */
package com.torrito.wsapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.net.URI;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

/**
 * The shop stand-in for the tests: started once per JVM on the loopback port that the build
 * reserved and that wsapp.base_url names, serving the folder that shop.data names.
 */
public final class ShopStandIn {

    public static final File DATA = new File(System.getProperty("shop.data"));

    public static synchronized void start() throws Exception {
        // The shop.started property marks the server as running, so later calls in the same JVM
        // return at once. It is set only after start() returns, so a failed start is tried again
        // by the next call.
        if (System.getProperty("shop.started") == null) {
            DATA.mkdirs();
            new ShopServer(DATA, URI.create(System.getProperty("wsapp.base_url")).getPort()).start();
            System.setProperty("shop.started", "true");
        }
    }

    /** Runs the main looper until the condition holds, while background threads work. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds with a 20 ms sleep allow about ten seconds before the test fails.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not reached");
    }
}
