/*
 * Plain holder for one login-time record: a username, a type, a timestamp and an out-of-time
 * marker. These are the same fields as the columns of the userLoginTime table that LoginOpenHelper
 * creates.
 */
package com.melsara.sdk.domain;

public class LoginTimeStampInfo {
    private String username;
    private String type;
    private long timestamp; //秒
    private String is_out_time;

    public void setUsername(String username) {
        this.username = username;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getIs_out_time() {
        return is_out_time;
    }

    public void setIs_out_time(String is_out_time) {
        this.is_out_time = is_out_time;
    }
}
