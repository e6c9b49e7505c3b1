/*
 * Opens the app's SQLite database through ORMLite and creates its one table, for GatherHisEntity
 * records. getHelper hands out one shared instance built from the application context. onCreate
 * builds the table on first open, and onUpgrade replaces it when the version number rises.
 */
package com.telriza.kit.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.telriza.kit.entity.GatherHisEntity;

import java.sql.SQLException;

/**
 * 本地数据库（ORMLite），进程内一个实例
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DB_NAME = "yjzs.db";
    /**
     * Raising this triggers onUpgrade, which drops the draft table along with all its rows.
     */
    private static final int DB_VERSION = 1;

    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Synchronized so that two threads calling for the first time cannot create two helpers over
     * the same database file.
     */
    public static synchronized DatabaseHelper getHelper(Context context) {
        if (instance == null) {
            // Uses the application context so the helper does not keep the first caller's Activity
            // alive.
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, GatherHisEntity.class);
        } catch (SQLException e) {
            // SQLException is checked, so it is rethrown unchecked; a failed table creation then
            // propagates out of the database open.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The true flag ignores errors when the table is missing; onCreate recreates it empty,
            // so stored drafts are lost on every upgrade.
            TableUtils.dropTable(connectionSource, GatherHisEntity.class, true);
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
