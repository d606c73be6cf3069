/*
 * Exercises the main scoreboard the way a user would, using AppDriver's helpers: each test
 * launches the activity from the manifest, taps views, answers dialogs, then reads the board's
 * text views, serve markers, start-button image, background colours, saved preferences and the
 * history database. Many tests skip the opening steps by seeding preferences through resume, which
 * saves a match in progress and accepts the offer to continue it. Purchases come from the test
 * billing classes, and AppDriver's @Before empties their store and resets the tap guard before
 * each test.
 */
package com.galrolor.volleyballscoreboard;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_NEUTRAL;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.Store;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class BoardTest extends AppDriver {

    /**
     * Tapping start while no match runs opens the new-game form, and accepting it unchanged begins
     * a best-of-5 match with the hint names "Team 1" and "Team 2".
     */
    private static MainActivity startMatch(ActivityController<MainActivity> controller) {
        MainActivity board = controller.get();
        tap(board.findViewById(R.id.id_start));
        answer(BUTTON_POSITIVE);
        return board;
    }

    private static String server(MainActivity board) {
        // Only the serving side's marker is visible, so any left marker that is not VISIBLE is
        // reported as the right side serving.
        return board.findViewById(R.id.id_serve_left).getVisibility() == View.VISIBLE ? "left" : "right";
    }

    private static int startImage(MainActivity board) {
        // Reads the resource id the drawable was created from, which is how the start and stop
        // images are told apart.
        return shadowOf(((ImageButton) board.findViewById(R.id.id_start)).getDrawable()).getCreatedFromResId();
    }

    /** The colours that the board's background paints on its left and right halves. */
    private static String halves(MainActivity board) {
        // Under Robolectric a bare Canvas records its draw calls in its shadow, so the background
        // is drawn into it and the first two recorded rectangles are taken as the left and right
        // halves.
        Canvas canvas = new Canvas();
        Drawable background = board.findViewById(R.id.id_main).getBackground();
        background.setBounds(0, 0, 100, 10);
        background.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        // Colours are printed as ARGB hex, so an opaque colour begins with ff, as in ffca2024.
        return Integer.toHexString(drawn.getDrawnRect(0).paint.getColor()) + " " + Integer.toHexString(drawn.getDrawnRect(1).paint.getColor());
    }

    @Test
    public void launchShowsTheDefaultBoardInTheTeamColours() {
        MainActivity board = launch().get();
        // Names come from the default hints, and scores are padded to two digits, so a new board
        // reads 00.
        assertEquals("Team 1 00 0 : 0 00 Team 2", board(board));
        assertEquals("left", server(board));
        // These are the colours behind the red and blue choices that the settings test finds
        // checked by default.
        assertEquals("ffca2024 ff3c99af", halves(board));
        assertEquals(R.drawable.start, startImage(board));
    }

    @Test
    public void theTipShowsOnTheFirstTenLaunchesOnly() {
        // A stored tip count of 9 makes this the tenth launch, so the toast shows and the count
        // becomes 10.
        prefs().edit().putInt("tip", 9).commit();
        MainActivity board = launch().get();
        assertEquals(board.getString(R.string.tips), ShadowToast.getTextOfLatestToast());
        // Clears the recorded toast so that the null check below can only see a toast from the
        // second launch.
        ShadowToast.reset();
        launch();
        assertNull(ShadowToast.getTextOfLatestToast());
        // The count stays at 10 after the second launch, so it stops rising once the tip is no
        // longer shown.
        assertEquals(10, prefs().getInt("tip", 0));
    }

    @Test
    public void theFirstThreeLaunchesLookForAnEarlierPurchase() {
        // The store holds an acknowledged remove_ads purchase before either launch, so only the
        // tip count decides whether the app finds it.
        Store.give("remove_ads", true);
        prefs().edit().putInt("tip", 3).commit();
        launch();
        // With the count at 3 the launch does not look for purchases, so isPaid stays unset even
        // though a purchase exists.
        assertFalse(prefs().getBoolean("isPaid", false));
        prefs().edit().putInt("tip", 2).commit();
        launch();
        // At count 2 the launch queries the store. launch idles the main looper, so the posted
        // connection and query callbacks have already run by the time isPaid is read.
        assertTrue(prefs().getBoolean("isPaid", false));
    }

    @Test
    public void newGameTakesTheTypedNamesAndBestOfAndKeepsANameLeftEmpty() {
        MainActivity board = launch().get();
        tap(board.findViewById(R.id.id_score_left));
        // Tapping a score half while no match is running opens the new-game form instead of
        // scoring.
        View form = shadowOf(dialog()).getView();
        EditText name1 = form.findViewById(R.id.id_team1);
        assertEquals("Team 1", name1.getHint().toString());
        assertTrue(((RadioButton) form.findViewById(R.id.rb5)).isChecked());
        name1.setText("Eagles");
        ((EditText) form.findViewById(R.id.id_team2)).setText("Hawks");
        ((RadioButton) form.findViewById(R.id.rb3)).setChecked(true);
        // rb3 selects best of 3, which is saved as bestOf together with the two typed names.
        answer(BUTTON_POSITIVE);
        assertEquals("Eagles 00 0 : 0 00 Hawks", board(board));
        assertEquals("3 Eagles Hawks", prefs().getInt("bestOf", 0) + " " + prefs().getString("team1", "") + " " + prefs().getString("team2", ""));
        // While a match is running, the start button shows the stop image.
        assertEquals(R.drawable.stop, startImage(board));

        // Tapping start during a match asks to end it. Accepting ends it, and the next tap on
        // start opens the form again.
        tap(board.findViewById(R.id.id_start));
        answer(BUTTON_POSITIVE);
        tap(board.findViewById(R.id.id_start));
        ((EditText) shadowOf(dialog()).getView().findViewById(R.id.id_team2)).setText("Owls");
        answer(BUTTON_POSITIVE);
        // Only team 2 was typed this time, and the board still shows Eagles for team 1.
        assertEquals("Eagles 00 0 : 0 00 Owls", board(board));
    }

    @Test
    public void aTapOnAHalfScoresForThatTeamAndTheRallyWinnerServes() {
        MainActivity board = startMatch(launch());
        tap(board, R.id.id_score_right, 1);
        assertEquals("Team 1 00 0 : 0 01 Team 2", board(board));
        // Whoever wins the rally serves next: the right side scored, so its marker is the visible
        // one.
        assertEquals("right", server(board));
        // Undo appears once there is a point to take back.
        assertEquals(View.VISIBLE, board.findViewById(R.id.id_undo).getVisibility());
        tap(board, R.id.id_score_left, 1);
        assertEquals("Team 1 01 0 : 0 01 Team 2", board(board));
        assertEquals("left", server(board));
    }

    @Test
    public void tapsLessThan500MillisecondsApartDoNotCount() {
        MainActivity board = startMatch(launch());
        tap(board, R.id.id_score_left, 1);
        // 400 ms is under the 500 ms guard. The click is made directly because tap would first
        // wait 600 ms and let it through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        board.findViewById(R.id.id_score_left).performClick();
        assertEquals(board.getString(R.string.accidental), ShadowToast.getTextOfLatestToast());
        assertEquals("Team 1 01 0 : 0 00 Team 2", board(board));
    }

    @Test
    public void aSetIsWonAt25WithATwoPointLeadNewestSetFirst() {
        MainActivity board = startMatch(launch());
        tap(board, R.id.id_score_left, 24);
        tap(board, R.id.id_score_right, 24);
        // Records how many dialogs have been shown so far, so the next check can prove that 25:24
        // opens none.
        int shown = ShadowDialog.getShownDialogs().size();
        tap(board, R.id.id_score_left, 1);
        // 25:24 is only a one-point lead, so the set goes on.
        assertEquals("Team 1 25 0 : 0 24 Team 2", board(board));
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        tap(board, R.id.id_score_left, 1);
        // 26:24 gives the two-point lead and ends set 1.
        assertEquals("Team 1 won the set. Change ends?", title());
        answer(BUTTON_NEGATIVE);
        // After the negative answer, team 2 is on the left and team 1 shows one set on the right.
        assertEquals("Team 2 00 0 : 1 00 Team 1", board(board));
        // Team 2 served nothing in set 1 but takes the first serve of set 2, so the first serve
        // alternates between sets.
        assertEquals("left", server(board));
        tap(board, R.id.id_score_right, 25);
        answer(BUTTON_POSITIVE);
        assertEquals("Team 2 00 0 : 2 00 Team 1", board(board));
        // Each side's list shows its set scores newest first: team 2 on the left has 00 then 24,
        // and team 1 on the right has 25 then 26, joined here by a space.
        assertEquals("00\n24 25\n26", text(board, R.id.id_list_left) + " " + text(board, R.id.id_list_right));
        // Set 3 goes back to team 1 for the first serve, and team 1 now stands on the right.
        assertEquals("right", server(board));
    }

    @Test
    public void theDecidingSetChangesEndsOnceWhenTheFirstTeamReaches8() {
        // Best of 3, third set, sets at 1:1, score 7:6 to team 1. Because swap is true, team 1's 7
        // shows on the right.
        MainActivity board = resume("bestOf", 3, "sets", 3, "sets1", 1, "sets2", 1, "score1", 7, "score2", 6, "swap", true);
        assertEquals("Team 2 06 1 : 1 07 Team 1", board(board));
        tap(board, R.id.id_score_right, 1);
        // Team 1 reaching 8 in the deciding set prompts a change of ends.
        assertEquals(board.getString(R.string.change_ends), title());
        answer(BUTTON_POSITIVE);
        // After accepting, team 1 is back on the left with 8.
        assertEquals("Team 1 08 1 : 1 06 Team 2", board(board));
        int shown = ShadowDialog.getShownDialogs().size();
        // Team 2 also reaches 8 and team 1 goes to 9, yet no dialog opens: the deciding set
        // changes ends only once.
        tap(board, R.id.id_score_right, 2);
        tap(board, R.id.id_score_left, 1);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertEquals("Team 1 09 1 : 1 08 Team 2", board(board));
    }

    @Test
    public void winningTheMatchShowsTheResultAndSavesItFromTheWinnersSide() {
        // Third set at 10:14 to team 2. scoreList and scoreList2 hold each team's earlier set
        // scores from its own side.
        MainActivity board = resume("bestOf", 3, "sets", 3, "sets1", 1, "sets2", 1, "score1", 10, "score2", 14,
                "scoreList", "25:20 20:25 ", "scoreList2", "20:25 25:20 ");
        tap(board, R.id.id_score_right, 1);
        // A point to 15 wins the deciding set and the match 2 sets to 1.
        assertEquals("2 : 1 Team 2 won the game", title());
        answer(BUTTON_POSITIVE);
        assertEquals(1, rows().size());
        // The saved row is written from team 2's side: the final set 15:10 comes first, then team
        // 2's stored list 20:25 25:20, then the bar and the text after it.
        assertTrue(rows().get(0), rows().get(0).startsWith("2:1 Team 2 won against Team 1 / 15:10 20:25 25:20  | 20"));
        assertEquals(R.drawable.start, startImage(board));
    }

    @Test
    public void undoRestoresTheStateBeforeTheLastPointAcrossASetEnd() {
        MainActivity board = startMatch(launch());
        tap(board, R.id.id_score_left, 24);
        tap(board, R.id.id_score_right, 23);
        tap(board, R.id.id_score_left, 1);
        // 25:23 ends set 1. Accepting the prompt keeps team 1 on the left.
        answer(BUTTON_POSITIVE);
        tap(board.findViewById(R.id.id_undo));
        // Undo asks for confirmation before it changes anything.
        assertEquals(board.getString(R.string.undo), shadowOf(dialog()).getMessage().toString());
        answer(BUTTON_POSITIVE);
        assertEquals("Team 1 24 0 : 0 23 Team 2", board(board));
        // The set score and the set list are rolled back along with the point.
        assertEquals("", text(board, R.id.id_list_left));
        // Winning the set again still hands the next set's first serve to team 2.
        tap(board, R.id.id_score_left, 1);
        answer(BUTTON_POSITIVE);
        assertEquals("Team 1 00 1 : 0 00 Team 2", board(board));
        assertEquals("right", server(board));
    }

    @Test
    public void stopEndsTheMatchWithoutSavingIt() {
        MainActivity board = startMatch(launch());
        tap(board, R.id.id_score_left, 1);
        tap(board.findViewById(R.id.id_start));
        assertEquals(board.getString(R.string.end_game), title());
        answer(BUTTON_POSITIVE);
        assertEquals(R.drawable.start, startImage(board));
        assertEquals(View.GONE, board.findViewById(R.id.id_undo).getVisibility());
        // rows reads the same database that the history screen lists, so zero rows means stopping
        // saved nothing.
        assertEquals(0, rows().size());
    }

    @Test
    public void theServerCanBeChosenOnlyBeforeTheFirstRally() {
        MainActivity board = startMatch(launch());
        // Tapping the left marker while left serves moves the serve to the right.
        tap(board.findViewById(R.id.id_serve_left));
        assertEquals("right", server(board));
        tap(board, R.id.id_score_right, 1);
        // Once a rally has been played, the markers no longer take taps.
        assertFalse(board.findViewById(R.id.id_serve_right).isClickable());
    }

    @Test
    public void settingsSaveTheTeamColoursAndFontAndRedrawTheBoard() {
        MainActivity board = launch().get();
        tap(board.findViewById(R.id.id_settings));
        View settings = shadowOf(dialog()).getView();
        RadioGroup left = settings.findViewById(R.id.id_color_select);
        RadioGroup right = settings.findViewById(R.id.id_color_select_right);
        RadioGroup font = settings.findViewById(R.id.id_font_select);
        // The dialog opens with the current choices checked: red left, blue right, and the first
        // font.
        assertEquals(R.id.id_red + " " + R.id.id_blue + " " + R.id.id_one,
                left.getCheckedRadioButtonId() + " " + right.getCheckedRadioButtonId() + " " + font.getCheckedRadioButtonId());
        left.findViewById(R.id.id_cyan).performClick();
        right.findViewById(R.id.id_green).performClick();
        font.findViewById(R.id.id_mono).performClick();
        answer(BUTTON_POSITIVE);
        // The board is redrawn at once, with the new colours for the two halves.
        assertEquals("ff4dd0e1 ff48cfad", halves(board));
        // The font is stored by file name, and each colour as an ARGB int.
        assertEquals("mono.ttf", prefs().getString("font", ""));
        assertEquals(0xff4DD0E1, prefs().getInt("color_left", 0));
    }

    @Test
    public void aLaunchWithin30MinutesOffersToContinueTheLastGame() {
        ActivityController<MainActivity> first = launch();
        tap(startMatch(first), R.id.id_score_left, 24);
        // Pausing, stopping and destroying the activity saves the match at 24:0 as it stands.
        first.pause().stop().destroy();
        MainActivity board = launch().get();
        // Only the taps have advanced the fake clock, well under 30 minutes, so the relaunch
        // offers to continue.
        assertEquals(board.getString(R.string.continue_last_game), title());
        answer(BUTTON_POSITIVE);
        assertEquals("Team 1 24 0 : 0 00 Team 2", board(board));
        // The resumed match still alternates the first server: team 2 starts set 2.
        tap(board, R.id.id_score_left, 1);
        answer(BUTTON_POSITIVE);
        // The continued match still alternates the first serve: 25:0 ends set 1, and team 2 on the
        // right serves set 2.
        assertEquals("right", server(board));

        ActivityController<MainActivity> second = launch();
        answer(BUTTON_NEGATIVE);
        // Declining starts a fresh board with no match running.
        assertEquals("Team 1 00 0 : 0 00 Team 2", board(second.get()));
        assertEquals(R.drawable.start, startImage(second.get()));

        tap(startMatch(second), R.id.id_score_left, 1);
        second.pause().stop().destroy();
        // The app reads the fake clock, so 31 minutes here puts the saved match outside the
        // 30-minute window and the next launch offers nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        int shown = ShadowDialog.getShownDialogs().size();
        assertEquals("Team 1 00 0 : 0 00 Team 2", board(launch().get()));
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void removeAdsRunsTheBillingFlowAndAnAcknowledgedPurchaseHidesTheAds() {
        ActivityController<MainActivity> controller = launch();
        MainActivity board = startMatch(controller);
        tap(board, R.id.id_score_left, 1);
        tap(board.findViewById(R.id.id_undo));
        // While unpaid, the undo dialog's content view is a banner ad.
        assertTrue(shadowOf(dialog()).getView() instanceof AdView);
        // The neutral button starts the remove_ads purchase flow. The test billing client logs the
        // product and then reports the flow as cancelled, so isPaid stays false.
        answer(BUTTON_NEUTRAL);
        assertEquals("billing flow for remove_ads", ShadowLog.getLogsForTag("BillingClient").get(0).msg);
        assertFalse(prefs().getBoolean("isPaid", false));

        // The purchase appears later and unacknowledged, as if it had been completed outside the
        // app.
        Purchase purchase = Store.give("remove_ads", false);
        // Pause and resume make the app query purchases again. idle then runs the posted query and
        // acknowledge callbacks, and the app acknowledges the purchase and records isPaid.
        controller.pause().resume();
        idle();
        assertTrue(purchase.isAcknowledged());
        assertTrue(prefs().getBoolean("isPaid", false));
        tap(board.findViewById(R.id.id_undo));
        // Once paid, the undo dialog has no content view.
        assertNull(shadowOf(dialog()).getView());
        tap(board.findViewById(R.id.id_settings));
        // Once paid, the banner in the settings dialog is hidden.
        assertEquals(View.GONE, shadowOf(dialog()).getView().findViewById(R.id.adView).getVisibility());
    }
}
