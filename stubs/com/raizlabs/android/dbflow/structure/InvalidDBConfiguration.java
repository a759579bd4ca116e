// Small replacement for DBFlow over Android's SQLite: thrown for a class that is no table or database.
package com.raizlabs.android.dbflow.structure;

public class InvalidDBConfiguration extends RuntimeException {
    public InvalidDBConfiguration(String message) {
        super(message);
    }
}
