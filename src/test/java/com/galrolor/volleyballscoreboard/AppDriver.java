package com.galrolor.volleyballscoreboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.Store;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Drives the app as a user would: launched from the manifest, taps, dialogs answered. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.galrolor.volleyballscoreboard") // its clock is then the test's
public abstract class AppDriver {

    @Before
    public void freshTapGuardAndStore() throws Exception {
        // The accidental-tap guard's clock is static and outlives each test's fake clock.
        Field last = MainActivity.class.getDeclaredField("sLastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        Store.clear();
    }

    /** Starts the app the way the launcher does: the package's launch intent, resolved from the manifest. */
    static ActivityController<MainActivity> launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return controller;
    }

    /** Saves a running match as the app does when left, then launches and continues it. */
    static MainActivity resume(Object... keysAndValues) {
        SharedPreferences.Editor editor = prefs().edit().putBoolean("isNew", true).putLong("time", System.currentTimeMillis());
        for (int i = 0; i < keysAndValues.length; i += 2) {
            String key = (String) keysAndValues[i];
            Object value = keysAndValues[i + 1];
            if (value instanceof Integer) editor.putInt(key, (Integer) value);
            else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
            else editor.putString(key, (String) value);
        }
        editor.commit();
        MainActivity board = launch().get();
        answer(AlertDialog.BUTTON_POSITIVE);
        return board;
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    /** A tap 600 ms after the one before, so that the accidental-tap guard lets it through. */
    static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
        idle();
    }

    static void tap(Activity activity, int id, int times) {
        for (int i = 0; i < times; i++) tap(activity.findViewById(id));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    static String title() {
        return String.valueOf(shadowOf(dialog()).getTitle());
    }

    static void answer(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    /** The saved matches, newest first, as "title / score text". */
    static List<String> rows() {
        List<String> rows = new ArrayList<>();
        SQLiteDatabase db = new MyDbHelper(RuntimeEnvironment.getApplication(), "MyDatabase.db", null, 3).getReadableDatabase();
        try (Cursor c = db.rawQuery("select title1, scoreList from scoreList order by id desc", null)) {
            while (c.moveToNext()) rows.add(c.getString(0) + " / " + c.getString(1));
        }
        db.close();
        return rows;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Left name, score, sets : right sets, score, name, as the board shows them. */
    static String board(Activity activity) {
        return text(activity, R.id.id_player_left_bottom) + " " + text(activity, R.id.id_score_left) + " "
                + text(activity, R.id.id_sets_left) + " : " + text(activity, R.id.id_sets_right) + " "
                + text(activity, R.id.id_score_right) + " " + text(activity, R.id.id_player_right_bottom);
    }
}
