// Small replacement for DBFlow over Android's SQLite: runs an ITransaction on a background queue, results on the main thread.
package com.raizlabs.android.dbflow.structure.database.transaction;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Transaction {
    private static final ExecutorService QUEUE = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "DBFlow Transaction Queue");
        thread.setDaemon(true);
        return thread;
    });

    public interface Success {
        void onSuccess(@NonNull Transaction transaction);
    }

    public interface Error {
        void onError(@NonNull Transaction transaction, @NonNull Throwable error);
    }

    private final ITransaction transaction;
    private final DatabaseDefinition database;
    private final Success success;
    private final Error error;

    private Transaction(Builder builder) {
        transaction = builder.transaction;
        database = builder.database;
        success = builder.success;
        error = builder.error;
    }

    public ITransaction transaction() {
        return transaction;
    }

    public void execute() {
        Handler main = new Handler(Looper.getMainLooper());
        QUEUE.execute(() -> {
            try {
                database.executeTransaction(transaction);
                if (success != null) {
                    main.post(() -> success.onSuccess(this));
                }
            } catch (RuntimeException e) {
                fail(main, e);
            }
        });
    }

    public void executeSync() {
        try {
            database.executeTransaction(transaction);
        } catch (RuntimeException e) {
            fail(null, e);
            return;
        }
        if (success != null) {
            success.onSuccess(this);
        }
    }

    private void fail(Handler main, RuntimeException e) {
        if (error == null) {
            Log.e("DBFlow", "Transaction failed on " + database.getDatabaseName(), e);
        } else if (main != null) {
            main.post(() -> error.onError(this, e));
        } else {
            error.onError(this, e);
        }
    }

    /**
     * Takes only success and error callbacks, and execute() always posts them to the main looper.
     * DBFlow's builder also takes a name and can run callbacks on the worker thread.
     */
    public static final class Builder {
        private final ITransaction transaction;
        private final DatabaseDefinition database;
        private Success success;
        private Error error;

        public Builder(@NonNull ITransaction transaction, @NonNull DatabaseDefinition database) {
            this.transaction = transaction;
            this.database = database;
        }

        public Builder success(Success success) {
            this.success = success;
            return this;
        }

        public Builder error(Error error) {
            this.error = error;
            return this;
        }

        public Transaction build() {
            return new Transaction(this);
        }

        public void execute() {
            build().execute();
        }
    }
}
