package com.example.newjizhenshihosptital;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.utli.StaticData;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import io.rong.imkit.RongIM;

import server.MockServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up of the app's tests: the server replacement in this JVM, seeded afresh for each
 * test, an empty session, and waiting on the main looper for the server's answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    /** The seeded accounts (stubs/server/seed.json). */
    protected static final String PATIENT = "13800000001";
    protected static final String DOCTOR = "13800000002";
    protected static final String PASSWORD = "123456";

    protected static MockServer server;

    /** Starts the server replacement once on a free loopback port and points the app at it. */
    static MockServer startServer() {
        if (server == null) {
            server = MockServer.start(0);
            System.setProperty("api.base.url", server.baseUrl());
        }
        return server;
    }

    /** Points the app at a closed port, so that each request fails, until serverBack(). */
    protected static void serverDown() {
        System.setProperty("api.base.url", "http://127.0.0.1:1/");
    }

    /** Points the app at the server replacement again. */
    protected static void serverBack() {
        System.setProperty("api.base.url", server.baseUrl());
    }

    @Before
    public void setUpApp() {
        startServer().reset();
        // The IM stand-in's connection outlives the app that made it.
        RongIM.getInstance().logout();
        StaticData.setNull();
    }

    /** Runs the main looper until the condition holds; fails after 5 s. */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 5000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                assertTrue("timed out", System.currentTimeMillis() < end);
                Thread.sleep(5);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the app's shared toast (MyToast) shows the given text. */
    protected static void waitForToast(final String text) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(lastToast());
            }
        });
    }

    /** The text of the last toast shown, read from its view as MyToast builds it. */
    protected static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return firstText(toast.getView());
    }

    private static String firstText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = firstText(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    /** Logs in through the login screen, as a user does, and waits until it closes. */
    protected static LoginActivity login(String account, String password) {
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_username)).setText(account);
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        click(activity, R.id.login);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        return activity;
    }

    protected static void click(Activity activity, int id) {
        assertTrue(activity.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
