/*
 * Lazily builds the Room database that holds the bookmark and history tables and exposes one DAO
 * for each. getInstance is package-private, so only classes in this package, such as
 * BookmarkHistoryRepository, can reach it.
 */
package com.velvilor.scifi.wallpaper.data.room_sqlite;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import dao.BookmarkDao;
import dao.HistoryDao;

import utils.AppUtils;

public abstract class MyRoomDatabase extends RoomDatabase {


    private static MyRoomDatabase instance;

    // singleton
    static MyRoomDatabase getInstance(Context context) {
        synchronized (MyRoomDatabase.class) {
            if (instance == null) {
                synchronized (MyRoomDatabase.class) {
                    // A null context on the first call returns null without setting instance, so a
                    // later call with a real context still builds the database.
                    if (instance == null && context != null) {
                        // The name is the package name with dots removed
                        // ("comvelvilorscifiwallpaper"), passed through encode, plus "_V7_1". The
                        // suffix keeps it apart from MyOtherRoomDatabase.
                        instance = Room.databaseBuilder(context.getApplicationContext(), MyRoomDatabase.class,
                                AppUtils.getInstance().encode("com.velvilor.scifi.wallpaper".replace(".", ""))
                                        + "_V7_1"
                        ).fallbackToDestructiveMigration().build();
                    }
                }
            }
            return instance;
        }
    }

    public abstract BookmarkDao bookmarkDao();

    public abstract HistoryDao historyDao();
}
