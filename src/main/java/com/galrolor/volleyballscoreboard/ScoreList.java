/*
 * Activity that lists saved scores from the scoreList table, newest first, inside a ListFragment.
 * Tapping a row stores its second-line text in selectedScore, and the clear button deletes rows
 * with that text and rebuilds the list. mData backs the adapter and is refilled on each rebuild.
 * The isPaid preference decides whether banner ads go into the list footer and the delete dialog.
 * onCreate builds the adapter and fragment, and the list view is configured only in onStart, after
 * super.onStart has run the fragment transaction.
 */
package com.galrolor.volleyballscoreboard;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ScoreList extends FragmentActivity implements View.OnClickListener {

    /**
     * Each entry maps "title" to the title1 column and "text" to the scoreList column. getAdapter
     * only appends, so callers clear this first.
     */
    private final ArrayList<Map<String, String>> mData = new ArrayList<>();

    private boolean isPaid;
    private MyDbHelper myDbHelper;
    /**
     * An empty string means no row is selected. Otherwise it holds the exact text that clearData
     * uses as its delete key.
     */
    private String selectedScore;
    private ListFragment listFragment;
    private ReviewManager reviewManager;

    private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_list);
        SharedPreferences sharedPreferences = getSharedPreferences("setting", Context.MODE_PRIVATE);
        isPaid = sharedPreferences.getBoolean("isPaid", false);
        selectedScore = "";
        // Version 3 is passed here, so an older database file goes through onUpgrade and loses its
        // rows.
        myDbHelper = new MyDbHelper(this, "MyDatabase.db", null, 3);
        ImageButton returnButton = findViewById(R.id.id_return);
        ImageButton clearButton = findViewById(R.id.id_clear);
        ImageButton starButton = findViewById(R.id.id_star);
        returnButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        starButton.setOnClickListener(this);

        listFragment = new ListFragment();
        listFragment.setListAdapter(getAdapter());
        getSupportFragmentManager().beginTransaction().replace(R.id.container, listFragment).commit();
        reviewManager = ReviewManagerFactory.create(this);
        MobileAds.initialize(this,
                initializationStatus -> {
                });
    }

    @Override
    protected void onStart() {
        super.onStart();
        listFragment.setEmptyText(getResources().getString(R.string.no_items));
        // Unpaid users get a banner added as a list footer, once: onStart runs again on return.
        if (!isPaid && listFragment.getListView().getFooterViewsCount() == 0) {
            AdView adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(AD_UNIT_ID);
            listFragment.getListView().addFooterView(adView);
            adView.loadAd(new AdRequest.Builder().build());
        }
        // Single-choice mode keeps the tapped row highlighted as the one that will be deleted.
        listFragment.getListView().setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        listFragment.getListView().setOnItemClickListener((parent, view, position, id) -> {
            // text2 is where the adapter maps the "text" key, the stored scoreList value.
            TextView textView = view.findViewById(android.R.id.text2);
            selectedScore = textView.getText().toString();
        });
    }

    private SimpleAdapter getAdapter() {
        SQLiteDatabase db = myDbHelper.getReadableDatabase();
        // The single projection string reaches SQLite as a column list, so index 0 is title1 and
        // index 1 is scoreList. Ordering by id DESC shows the rows with ids 1, 2 and 3 as 3, 2, 1.
        Cursor c = db.query("scoreList", new String[]{"title1,scoreList,id"}, null, null, null, null, "id DESC", null);
        // On an empty table getCount is 0, so the loop does not run and the fragment shows the
        // no_items text.
        c.moveToFirst();
        for (int i = 0; i < c.getCount(); i++) {
            Map<String, String> map = new HashMap<>();
            map.put("title", c.getString(0));
            map.put("text", c.getString(1));
            mData.add(map);
            c.moveToNext();
        }
        c.close();
        // The strings have already been copied into mData, so closing the cursor and database does
        // not affect the adapter.
        db.close();
        return new SimpleAdapter(this, mData,
                R.layout.list_item_layout,
                new String[]{"title", "text"},
                new int[]{android.R.id.text1, android.R.id.text2});
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_return) {
            finish();
        }
        if (v.getId() == R.id.id_clear) {
            clearData();
        }
        if (v.getId() == R.id.id_star) {
            showRateApp();
        }
    }

    public void clearData() {
        AdView adView = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Unpaid users get a banner inside the dialog. It is loaded only after the dialog is
        // shown.
        if (!isPaid) {
            adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(AD_UNIT_ID);
            builder.setView(adView);
        }
        // With nothing selected the title asks for a selection, and confirming then only rebuilds
        // the list.
        builder.setTitle(selectedScore.isEmpty() ? R.string.please_select : R.string.csd);
        builder.setPositiveButton(getResources().getString(R.string.confirm), (dialog, which) -> {
            SQLiteDatabase db = myDbHelper.getReadableDatabase();
            if (!selectedScore.isEmpty()) {
                // This deletes by text, so every row whose scoreList text matches is removed.
                db.delete("scoreList", "scoreList=?", new String[]{selectedScore});
            }
            db.close();
            // The list is cleared before getAdapter appends to it, and the selection is reset
            // because the row it named may be gone.
            mData.clear();
            listFragment.setListAdapter(getAdapter());
            selectedScore = "";
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), null);
        builder.show();
        if (adView != null) {
            adView.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * The review info is requested asynchronously and the flow is launched only when that request
     * succeeds. Failures and the flow's completion are ignored.
     */
    public void showRateApp() {
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = reviewManager.launchReviewFlow(this, reviewInfo);
                flow.addOnCompleteListener(task1 -> {
                });
            }
        });
    }
}
