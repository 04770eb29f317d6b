/*
 * Keeps a local SQLite table of accounts that have logged in, one row per userId, behind a
 * process-wide helper. updateAccount inserts or overwrites a row, deleteAccount removes one, and
 * getAccounts returns them all with the newest login first. Callers must get the helper through
 * getDatabaseInstance; the schema is created once, on first open, and the version stays at 1 with
 * no upgrade steps.
 */
package com.torrevan.baselib.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * 登录过的账号记录（SQLite），每个userId一行
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "edf_sdk_account.db";
    private static final String TABLE = "sdk_account";
    /**
     * Lazily created singleton; it holds the application context, so no activity is kept alive by
     * it.
     */
    private static DBHelper sInstance;

    /**
     * In-memory form of one row; isAgreementPrivacy is stored as INTEGER 1 or 0.
     */
    public static class SdkAccount {
        public long userId;
        public String userToken;
        public int loginType;
        public String userName;
        public boolean isAgreementPrivacy;
        public long lastLoginTime;
    }

    private DBHelper(Context context) {
        super(context, DB_NAME, null, 1);
    }

    /**
     * Synchronized so that two threads calling it for the first time at once cannot build two
     * helpers over the same file.
     */
    public static synchronized DBHelper getDatabaseInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DBHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // userId is the primary key, which is what makes CONFLICT_REPLACE in updateAccount act as
        // an upsert.
        db.execSQL("CREATE TABLE " + TABLE + " (userId INTEGER PRIMARY KEY, userToken TEXT, loginType INTEGER,"
                + " userName TEXT, isAgreementPrivacy INTEGER, lastLoginTime INTEGER)");
    }

    /**
     * The version is fixed at 1, so this is never invoked while that number stays unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 新增或覆盖该userId的记录
     */
    public void updateAccount(SdkAccount account) {
        ContentValues values = new ContentValues();
        values.put("userId", account.userId);
        values.put("userToken", account.userToken);
        values.put("loginType", account.loginType);
        values.put("userName", account.userName);
        values.put("isAgreementPrivacy", account.isAgreementPrivacy ? 1 : 0);
        values.put("lastLoginTime", account.lastLoginTime);
        // An existing row with the same userId is deleted and replaced by this one. Fields not set
        // on account are written as their defaults (null strings, 0 numbers) rather than kept from
        // the old row.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteAccount(String userId) {
        getWritableDatabase().delete(TABLE, "userId = ?", new String[]{userId});
    }

    /**
     * 按最近登录时间倒序
     */
    public ArrayList<SdkAccount> getAccounts() {
        ArrayList<SdkAccount> accounts = new ArrayList<>();
        // Rows are sorted by lastLoginTime, largest first; try-with-resources closes the cursor
        // even if a column lookup throws.
        try (Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, "lastLoginTime DESC")) {
            while (cursor.moveToNext()) {
                SdkAccount account = new SdkAccount();
                account.userId = cursor.getLong(cursor.getColumnIndexOrThrow("userId"));
                account.userToken = cursor.getString(cursor.getColumnIndexOrThrow("userToken"));
                account.loginType = cursor.getInt(cursor.getColumnIndexOrThrow("loginType"));
                account.userName = cursor.getString(cursor.getColumnIndexOrThrow("userName"));
                // Any stored value other than 1 reads back as false.
                account.isAgreementPrivacy = cursor.getInt(cursor.getColumnIndexOrThrow("isAgreementPrivacy")) == 1;
                account.lastLoginTime = cursor.getLong(cursor.getColumnIndexOrThrow("lastLoginTime"));
                accounts.add(account);
            }
        }
        // An empty table gives an empty list, never null.
        return accounts;
    }
}
