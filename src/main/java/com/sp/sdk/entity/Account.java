/*
 * Row type for the locally stored account list, which greenDAO maps to the ACCOUNT table through
 * AccountDao. It rebuilds rows through the six-argument constructor and writes them back through
 * the getters.
 */
package com.sp.sdk.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Unique;

/**
 * An account kept on this device. status: 0 = removed from the lists, 1 = saved by a platform
 * login, register or password change, any other value = the game id of a channel login.
 */
@Entity
public class Account {
    /**
     * Null until the first insert, when AccountDao.updateKeyAfterInsert stores the row id SQLite
     * assigned.
     */
    @Id
    private Long id;
    /**
     * Unique in the table, so SQLite rejects a plain insert of a second row with the same user
     * name; to change an account, update its existing row.
     */
    @Unique
    private String userName;
    private String password;
    private int status;
    private String type;
    private long loginTime;

    public Account(Long id, String userName, String password, int status, String type,
            long loginTime) {
        this.id = id;
        this.userName = userName;
        this.password = password;
        this.status = status;
        this.type = type;
        this.loginTime = loginTime;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getLoginTime() {
        return this.loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }
}
