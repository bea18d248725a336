/*
 * Lazily builds the one Room database that holds the more-apps table and exposes its DAO.
 * getInstance is package-private, so only classes in this package, such as MoreAppRepository, can
 * reach it.
 */
package com.velvilor.scifi.wallpaper.data.room_sqlite;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import dao.MoreAppDao;

import utils.AppUtils;

public abstract class MyOtherRoomDatabase extends RoomDatabase {


    private static MyOtherRoomDatabase instance;

    // singleton
    static MyOtherRoomDatabase getInstance(Context context) {
        synchronized (MyOtherRoomDatabase.class) {
            if (instance == null) {
                synchronized (MyOtherRoomDatabase.class) {
                    // A null context on the first call returns null and leaves instance unset, so
                    // a later call with a real context still builds the database.
                    if (instance == null && context != null) {
                        // The name is the package name with dots removed
                        // ("comvelvilorscifiwallpaper"), passed through encode, plus "_OAPP_1_1".
                        // Changing either part gives a different name.
                        instance = Room.databaseBuilder(context.getApplicationContext(), MyOtherRoomDatabase.class,
                                AppUtils.getInstance().encode("com.velvilor.scifi.wallpaper".replace(".", ""))
                                        + "_OAPP_1_1"
                        ).fallbackToDestructiveMigration().build();
                    }
                }
            }
            return instance;
        }
    }

    public abstract MoreAppDao moreAppDao();
}
