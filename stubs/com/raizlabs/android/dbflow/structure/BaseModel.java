// Small replacement for DBFlow over Android's SQLite: a table row that stores itself.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public class BaseModel {

    /** Inserts the row, or replaces the row with the same primary key. */
    public boolean save() {
        return adapter().save(this);
    }

    public boolean save(DatabaseWrapper db) {
        return adapter().save(this, db);
    }

    public boolean insert() {
        return adapter().insert(this) != -1;
    }

    public boolean update() {
        return adapter().update(this);
    }

    public boolean delete() {
        return adapter().delete(this);
    }

    public boolean exists() {
        return adapter().exists(this);
    }

    @SuppressWarnings("unchecked")
    private ModelAdapter<BaseModel> adapter() {
        return (ModelAdapter<BaseModel>) FlowManager.getModelAdapter(getClass());
    }
}
