/*
 * Opens the SQLite database that holds saved scores in one table, scoreList, with an autoincrement
 * id and the text columns title1 and scoreList. SQLite does not enforce the varchar lengths.
 */
package com.galrolor.volleyballscoreboard;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

class MyDbHelper extends SQLiteOpenHelper {
    public MyDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 创建表
        db.execSQL("create table scoreList(id integer primary key autoincrement," +
                "title1 varchar(60)," +
                "scoreList varchar(80))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version increase drops the table and recreates it empty, so saved rows are lost.
        // Errors are logged under the tag "e" and not rethrown.
        try {
            db.execSQL("DROP TABLE IF EXISTS scoreList");
            onCreate(db);
        } catch (Exception e) {
            Log.i("e", e.toString());
        }
    }
}
