/*
 * Holds one log entry as four strings and a sync flag, all written through setters. There are no
 * getters, and sync_flag is false until it is set.
 */
package com.synenix.data;

public class LogObject {
    private String log_content;
    private String log_date;
    private String log_id;
    private String log_type;
    private boolean sync_flag;

    public void setLog_id(String log_id) {
        this.log_id = log_id;
    }

    public void setLog_type(String log_type) {
        this.log_type = log_type;
    }

    public void setLog_content(String log_content) {
        this.log_content = log_content;
    }

    public void setLog_date(String log_date) {
        this.log_date = log_date;
    }

    public void setSync_flag(boolean sync_flag) {
        this.sync_flag = sync_flag;
    }
}
