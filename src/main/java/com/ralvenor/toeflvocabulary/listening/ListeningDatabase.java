/*
 * Reads a bundled SQLite file through SQLiteAssetHelper, shared as one lazily created instance.
 * Each query method reads a whole table (conversation, Voca5000Words, MostWords or MostPhrases),
 * maps each row through a private per-table mapper and closes the cursor. updateDownloadedUrl
 * writes back into conversation. loadLevel does not touch the database: it reads an asset's text,
 * decrypts it with the key from JNIUtils and parses the JSON into a Level with Gson.
 */
package com.ralvenor.toeflvocabulary.listening;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.gson.Gson;
import com.ralvenor.toeflvocabulary.listening.data.Level;
import com.ralvenor.toeflvocabulary.listening.encrypt.JNIUtils;
import com.ralvenor.toeflvocabulary.listening.encrypt.StringDecryptor;
import com.ralvenor.toeflvocabulary.listening.model.ExamRecord;
import com.ralvenor.toeflvocabulary.listening.model.LessonAll;
import com.ralvenor.toeflvocabulary.listening.model.QuizItem;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;

public class ListeningDatabase extends SQLiteAssetHelper {
    public final static String TAG = "com.ralvenor.toeflvocabulary.listening.b";
    private static ListeningDatabase instance = null;


    public ListeningDatabase(Context con) {
        // Opens app.db at version 2. setForcedUpgrade has the helper overwrite an older on-device
        // copy with the bundled file instead of running upgrade scripts, so rows written locally,
        // such as downloadedUrl values, are lost on such an upgrade.
        super(con, "app.db", null, 2);
        setForcedUpgrade();
    }

    public static ListeningDatabase getInstance(Context context) {
        // Built on the first call with that call's context; later calls return the same object and
        // ignore their argument.
        if (instance == null) {
            instance = new ListeningDatabase(context);
        }

        return instance;
    }

    public static Level loadLevel(int level, Context context) {
        Level loadedLevel = null;
        try {
            Gson gson = new Gson();
            // Level 3 reads level/level_3.txt. Any failure in reading, decrypting or parsing is
            // caught below, and the method then returns null.
            String text = ListeningUtils.readAssetText("level/level_" + level + ".txt", context);
            Log.d("dev.log", text);
            String rs = StringDecryptor.decrypt(JNIUtils.getKey(context), text);
            Log.d("dev.log", rs);
            loadedLevel = gson.fromJson(rs, Level.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return loadedLevel;
    }

    private LessonAll lessonFromCursor(Cursor cursor) {
        LessonAll lesson = new LessonAll();
        // Lesson rows are keyed by _id, while the vocabulary and quiz tables use id.
        lesson.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        lesson.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        lesson.setAudio(cursor.getString(cursor.getColumnIndex("audio")));
        lesson.setContent(cursor.getString(cursor.getColumnIndex("content")));
        // favorite is read as text and parsed, so a NULL or non-numeric value throws
        // NumberFormatException out of the calling query.
        lesson.setFavorite(Integer.parseInt(cursor.getString(cursor.getColumnIndex("favorite"))));
        lesson.setDownloadedUrl(cursor.getString(cursor.getColumnIndex("downloadedUrl")));
        return lesson;
    }

    public ArrayList<LessonAll> getAllLessons() {
        ArrayList<LessonAll> list = new ArrayList();
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.query("conversation", null, null, null, null, null, null);
        if (cursor != null) {
            // moveToFirst adds the first row and moveToNext walks the rest; on an empty table both
            // return false and the list stays empty.
            if (cursor.moveToFirst()) {
                list.add(lessonFromCursor(cursor));
            }
            while (cursor.moveToNext()) {
                list.add(lessonFromCursor(cursor));
            }
            cursor.close();
        }
        return list;
    }

    public int updateDownloadedUrl(int lessonId, String downloadedUrl) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("downloadedUrl", downloadedUrl);
            // Returns the number of rows changed, so 0 means no lesson has that id; -1 below means
            // an exception was thrown.
            return db.update("conversation", cv, "_id = " + lessonId, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return -1;
    }

    public LessonAll getLessonById(int id) {
        SQLiteDatabase db = getWritableDatabase();
        // Null when no row matches; if several rows match, only the first is mapped.
        Cursor cursor = db.query("conversation", null, "_id = " + id, null, null, null, null);
        LessonAll lesson = null;
        if (cursor != null && cursor.moveToFirst()) {
            lesson = lessonFromCursor(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }
        return lesson;
    }

    private ExamRecord vocabularyFromCursor(Cursor cursor) {
        ExamRecord record = new ExamRecord();
        record.setId(cursor.getInt(cursor.getColumnIndex("id")));
        record.setKeyword(cursor.getString(cursor.getColumnIndex("keyword")));
        record.setType(cursor.getString(cursor.getColumnIndex("type")));
        record.setDefinition(cursor.getString(cursor.getColumnIndex("definition")));
        record.setExample(cursor.getString(cursor.getColumnIndex("example")));
        return record;
    }

    public ArrayList<ExamRecord> getAllVocabulary() {
        ArrayList<ExamRecord> list = new ArrayList();
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.query("Voca5000Words", null, null, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                list.add(vocabularyFromCursor(cursor));
            }

            while (cursor.moveToNext()) {
                list.add(vocabularyFromCursor(cursor));
            }
            cursor.close();
        }
        return list;
    }

    /**
     * isWord must match the source table, because word rows have a word column and phrase rows a
     * phrase column.
     */
    private QuizItem itemFromCursor(Cursor cursor, boolean isWord) {
        QuizItem record = new QuizItem();
        record.setId(cursor.getInt(cursor.getColumnIndex("id")));
        if (isWord) {
            record.setText(cursor.getString(cursor.getColumnIndex("word")));
        } else {
            record.setText(cursor.getString(cursor.getColumnIndex("phrase")));
        }
        record.setAudio(cursor.getString(cursor.getColumnIndex("audio")));
        return record;
    }

    public ArrayList<QuizItem> getMostItems(boolean isWord) {
        ArrayList<QuizItem> list = new ArrayList();
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = null;
        // The same flag selects the table here and the text column in itemFromCursor, keeping the
        // two in step.
        if (isWord) {
            cursor = db.query("MostWords", null, null, null, null, null, null);
        } else {
            cursor = db.query("MostPhrases", null, null, null, null, null, null);
        }
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                list.add(itemFromCursor(cursor, isWord));
            }

            while (cursor.moveToNext()) {
                list.add(itemFromCursor(cursor, isWord));
            }
            cursor.close();
        }
        return list;
    }

}
