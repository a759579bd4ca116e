// Small replacement for DBFlow over Android's SQLite: one database file, its connection and transactions.
package com.raizlabs.android.dbflow.config;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

public class DatabaseDefinition {
    private final String name;
    private final String fileName;
    private final int version;
    private DatabaseWrapper wrapper;

    /** A version of 0 opens an existing file without creating or upgrading it. */
    DatabaseDefinition(String name, String fileName, int version) {
        this.name = name;
        this.fileName = fileName;
        this.version = version;
    }

    public String getDatabaseName() {
        return name;
    }

    public int getDatabaseVersion() {
        return version;
    }

    public synchronized DatabaseWrapper getWritableDatabase() {
        if (wrapper == null) {
            SQLiteDatabase db;
            if (version > 0) {
                db = new SQLiteOpenHelper(FlowManager.getContext(), fileName, null, version) {
                    // These callbacks are empty, so no tables are created or migrated here, unlike
                    // DBFlow, whose helper creates the table of each model on create and runs its
                    // migrations on upgrade.
                    @Override
                    public void onCreate(SQLiteDatabase db) {
                    }

                    @Override
                    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    }
                }.getWritableDatabase();
            } else {
                db = SQLiteDatabase.openDatabase(FlowManager.getContext().getDatabasePath(fileName).getPath(),
                        null, SQLiteDatabase.OPEN_READWRITE);
            }
            wrapper = new DatabaseWrapper(db);
        }
        return wrapper;
    }

    public void executeTransaction(ITransaction transaction) {
        DatabaseWrapper db = getWritableDatabase();
        db.beginTransaction();
        try {
            transaction.execute(db);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public Transaction.Builder beginTransactionAsync(ITransaction transaction) {
        return new Transaction.Builder(transaction, this);
    }

    synchronized void close() {
        if (wrapper != null) {
            wrapper.getDatabase().close();
            wrapper = null;
        }
    }
}
