/*
 * Maps Account objects to rows of the ACCOUNT table and back for greenDAO. Properties gives each
 * field a column position and name, and createTable defines the columns. bindValues fills insert
 * and update statements, and readKey and the readEntity methods rebuild objects from cursors. All
 * of these share one column order: id, user name, password, status, type, login time. A new field
 * must go at the same position in every one of them.
 */
package com.sp.sdk.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ACCOUNT", in greenDAO 3.3.0's generated form.
 */
public class AccountDao extends AbstractDao<Account, Long> {

    public static final String TABLENAME = "ACCOUNT";

    /**
     * Properties of entity Account.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's position in cursors read by readEntity; the fourth
         * marks _id as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserName = new Property(1, String.class, "userName", false, "USER_NAME");
        public final static Property Password = new Property(2, String.class, "password", false, "PASSWORD");
        public final static Property Status = new Property(3, int.class, "status", false, "STATUS");
        public final static Property Type = new Property(4, String.class, "type", false, "TYPE");
        public final static Property LoginTime = new Property(5, long.class, "loginTime", false, "LOGIN_TIME");
    }

    public AccountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // DaoMaster.OpenHelper passes false, because onCreate only runs on a new database. Passing
        // true lets the call repeat without error when the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ACCOUNT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_NAME\" TEXT UNIQUE ," + // 1: userName
                "\"PASSWORD\" TEXT," + // 2: password
                "\"STATUS\" INTEGER NOT NULL ," + // 3: status
                "\"TYPE\" TEXT," + // 4: type
                "\"LOGIN_TIME\" INTEGER NOT NULL );"); // 5: loginTime
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Account entity) {
        // Bindings are cleared first so no value from an earlier use of the statement remains. A
        // null field is then left unbound and stored as NULL, and a null id lets SQLite pick the
        // INTEGER PRIMARY KEY. Bind indexes are 1-based, one past the Property positions.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }

        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(3, password);
        }
        stmt.bindLong(4, entity.getStatus());

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }
        stmt.bindLong(6, entity.getLoginTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Account entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }

        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(3, password);
        }
        stmt.bindLong(4, entity.getStatus());

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }
        stmt.bindLong(6, entity.getLoginTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so the same code works when
        // they follow other columns in a joined query.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Account readEntity(Cursor cursor, int offset) {
        // status and loginTime are NOT NULL columns, so they are read without a null check; the
        // other columns map NULL to null.
        Account entity = new Account( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // password
            cursor.getInt(offset + 3), // status
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // type
            cursor.getLong(offset + 5) // loginTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Account entity, int offset) {
        // Refills an existing object in place, with the same column mapping as the constructing
        // form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPassword(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStatus(cursor.getInt(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLoginTime(cursor.getLong(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(Account entity, long rowId) {
        // Writes the new row id back so the object can be updated or deleted by key afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Account entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Account entity) {
        // A null id means the object has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
