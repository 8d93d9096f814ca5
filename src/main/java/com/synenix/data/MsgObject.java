/*
 * Holds one message as a mutable bean with a getter and a setter for each of its seven fields: an
 * int id, an int read flag, and strings for type, category, sender guid, content and URL.
 */
package com.synenix.data;

public class MsgObject {
    private String category;
    private String from_user_guid;
    private int id;
    private String msg_content;
    private String msg_url;
    /**
     * read_flag is an int, not a boolean, so any number can be stored; like id, it reads 0 until
     * set.
     */
    private int read_flag;
    private String type;

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCategory() {
        return this.category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getFrom_user_guid() {
        return this.from_user_guid;
    }

    public void setFrom_user_guid(String from_user_guid) {
        this.from_user_guid = from_user_guid;
    }

    public String getMsg_content() {
        return this.msg_content;
    }

    public void setMsg_content(String msg_content) {
        this.msg_content = msg_content;
    }

    public String getMsg_url() {
        return this.msg_url;
    }

    public void setMsg_url(String msg_url) {
        this.msg_url = msg_url;
    }

    public int getRead_flag() {
        return this.read_flag;
    }

    public void setRead_flag(int read_flag) {
        this.read_flag = read_flag;
    }
}
