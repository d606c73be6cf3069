/*
 * main runs this class's single test through JUnitCore and turns the result into the process exit
 * code. The test resolves the launch intent from the manifest and loads the activity class it
 * names by reflection. It starts that activity through Robolectric's full setup and prints the
 * names, scores and sets from the board's text views.
 */
package com.galrolor.volleyballscoreboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (mvn -q test-compile exec:exec@start; not part of the test run): launches the app under
 * Robolectric as Android's launcher does and prints what the board shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        // Exits with 0 only when every test in the class passed, and with 1 otherwise.
        System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the class named as the launcher is not an
        // Activity.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity board = Robolectric.buildActivity(launcher, intent).setup().get();
        System.out.println(text(board, R.id.id_player_left_bottom) + " " + text(board, R.id.id_score_left)
                + " (sets " + text(board, R.id.id_sets_left) + ")  :  " + text(board, R.id.id_score_right)
                + " " + text(board, R.id.id_player_right_bottom) + " (sets " + text(board, R.id.id_sets_right) + ")");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
