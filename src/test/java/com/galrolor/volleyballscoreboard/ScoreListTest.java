/*
 * Checks the saved-match history screen. Rows are either written straight into the app's SQLite
 * table or produced by winning a match on the board. The history activity is built from the intent
 * that the board's list button fires. The tests then check the list order, the banner footer, the
 * empty text, row selection and confirmed deletion, and the review and return buttons.
 */
package com.galrolor.volleyballscoreboard;

import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;

public class ScoreListTest extends AppDriver {

    /** Opens the history the way the board's list button does. */
    private static ScoreList openHistory() {
        MainActivity board = launch().get();
        tap(board.findViewById(R.id.id_list));
        // Robolectric only records the started intent and does not launch the activity, so the
        // test builds the activity from that same intent.
        Intent intent = shadowOf(board).getNextStartedActivity();
        assertEquals(ScoreList.class.getName(), intent.getComponent().getClassName());
        ScoreList history = Robolectric.buildActivity(ScoreList.class, intent).setup().get();
        // Runs any work the activity posted to the main looper during setup before the caller
        // inspects it.
        idle();
        return history;
    }

    private static void save(String title, String scores) {
        ContentValues row = new ContentValues();
        row.put("title1", title);
        row.put("scoreList", scores);
        // Uses the same file name and version 3 as AppDriver.rows, so both helpers read and write
        // the one table the history screen lists.
        new MyDbHelper(RuntimeEnvironment.getApplication(), "MyDatabase.db", null, 3).getWritableDatabase().insert("scoreList", null, row);
    }

    private static String listed(ScoreList history) {
        ListView list = history.findViewById(android.R.id.list);
        StringBuilder shown = new StringBuilder();
        // getCount includes footer views, which hold the banner rather than a match, so the loop
        // stops before them.
        for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
            // Each match item is read as a map with title and text keys.
            Map<?, ?> row = (Map<?, ?>) list.getItemAtPosition(i);
            shown.append(row.get("title")).append(" / ").append(row.get("text")).append('\n');
        }
        return shown.toString();
    }

    @Test
    public void aMatchWonOnTheBoardIsListedNewestFirstUnderABanner() {
        // This row is inserted before the match ends, so it gets the lower id and must be listed
        // second.
        save("3:0 Owls won against Hawks", "25:10 25:11 25:12  | 2026-01-01 10:00");
        // Best of 3, set 2, team 1 ahead 1:0 in sets and at 24:20, so one more left point wins the
        // match 2:0.
        MainActivity board = resume("bestOf", 3, "sets", 2, "sets1", 1, "score1", 24, "score2", 20, "scoreList", "25:20 ");
        tap(board, R.id.id_score_left, 1);
        List<String> rows = rows();
        // Only the start of the row is checked; the part after the bar is not fixed by the test.
        assertTrue(rows.get(0).startsWith("2:0 Team 1 won against Team 2 / 25:20 25:20  | "));
        ScoreList history = openHistory();
        assertEquals(rows.get(0) + "\n" + rows.get(1) + "\n", listed(history));
        ListView list = history.findViewById(android.R.id.list);
        // Position 2 is just past the two matches, which is the footer that holds the banner.
        assertTrue(list.getAdapter().getView(2, null, list) instanceof AdView);
    }

    @Test
    public void returningToTheHistoryKeepsOneBanner() {
        ActivityController<ScoreList> history = Robolectric.buildActivity(ScoreList.class).setup();
        // Runs onStop, onRestart and onResume again after setup. A single footer afterwards shows
        // that none of these calls adds a second banner.
        history.pause().stop().restart().resume();
        assertEquals(1, ((ListView) history.get().findViewById(android.R.id.list)).getFooterViewsCount());
    }

    @Test
    public void anEmptyHistoryShowsTheNoItemsText() {
        ListView list = openHistory().findViewById(android.R.id.list);
        TextView empty = (TextView) list.getEmptyView();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_items), empty.getText().toString());
        assertTrue(empty.isShown());
    }

    @Test
    public void theSelectedMatchIsTintedAndDeletedOnConfirm() {
        save("2:0 A won against B", "25:1 25:2  | 1");
        save("2:1 C won against D", "25:3 3:25 15:4  | 2");
        ScoreList history = openHistory();
        ListView list = history.findViewById(android.R.id.list);
        // Newest first puts C against D at position 0, so position 1 is the A row, the one the
        // delete below removes.
        list.performItemClick(list.getChildAt(1), 1, 1);
        idle();
        assertTrue(((Checkable) list.getChildAt(1)).isChecked());
        // Cyan at alpha 81 of 255.
        assertEquals("504dd0e1", Integer.toHexString(((ColorDrawable) list.getChildAt(1).getBackground()).getColor()));
        tap(history.findViewById(R.id.id_clear));
        assertEquals(history.getString(R.string.csd), title());
        answer(BUTTON_POSITIVE);
        assertEquals("2:1 C won against D / 25:3 3:25 15:4  | 2\n", listed(history));
    }

    @Test
    public void clearWithNothingSelectedAsksForASelectionAndDeletesNothing() {
        save("2:0 A won against B", "25:1 25:2  | 1");
        ScoreList history = openHistory();
        tap(history.findViewById(R.id.id_clear));
        assertEquals(history.getString(R.string.please_select), title());
        answer(BUTTON_POSITIVE);
        assertEquals("2:0 A won against B / 25:1 25:2  | 1\n", listed(history));
        // The latest alert dialog's content view is a banner ad.
        assertTrue(shadowOf(dialog()).getView() instanceof AdView);
    }

    @Test
    public void theStarButtonRunsTheReviewFlow() {
        ScoreList history = openHistory();
        tap(history.findViewById(R.id.id_star));
        // The log line under the ReviewManager tag is the only thing the test takes as proof that
        // the flow was launched.
        assertEquals("review flow launched", ShadowLog.getLogsForTag("ReviewManager").get(0).msg);
    }

    @Test
    public void theReturnButtonClosesTheHistory() {
        ScoreList history = openHistory();
        tap(history.findViewById(R.id.id_return));
        // isFinishing shows that finish was called; Robolectric does not destroy the activity by
        // itself.
        assertTrue(history.isFinishing());
    }
}
