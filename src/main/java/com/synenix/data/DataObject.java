/*
 * Plain holder for one tb_data row, with a getter and setter per column and no logic of its own.
 * DataStore fills it from cursors by column position and writes it back through ContentValues,
 * matching rows on tb_name, key_value and col_name together.
 */
package com.synenix.data;

public class DataObject {
    private String col_name;
    private String col_name_values;
    private String col_value;
    private String key_value;
    /**
     * DataStore.insertListData uses this value as the match key when choosing between update and
     * insert.
     */
    private int show_order;
    /**
     * Mirrors the INTEGER PRIMARY KEY column; DataStore sets it when reading but never writes it,
     * so SQLite assigns it on insert.
     */
    private int t_id;
    private String tb_name;
    private String update_date;

    public int getT_id() {
        return this.t_id;
    }

    public void setT_id(int t_id) {
        this.t_id = t_id;
    }

    public String getTb_name() {
        return this.tb_name;
    }

    public void setTb_name(String tb_name) {
        this.tb_name = tb_name;
    }

    public String getKey_value() {
        return this.key_value;
    }

    public void setKey_value(String key_value) {
        this.key_value = key_value;
    }

    public String getCol_name() {
        return this.col_name;
    }

    public void setCol_name(String col_name) {
        this.col_name = col_name;
    }

    public String getCol_value() {
        return this.col_value;
    }

    public void setCol_value(String col_value) {
        this.col_value = col_value;
    }

    public String getUpdate_date() {
        return this.update_date;
    }

    public void setUpdate_date(String update_date) {
        this.update_date = update_date;
    }

    public int getShow_order() {
        return this.show_order;
    }

    public void setShow_order(int show_order) {
        this.show_order = show_order;
    }

    public String getCol_name_values() {
        return this.col_name_values;
    }

    public void setCol_name_values(String col_name_values) {
        this.col_name_values = col_name_values;
    }
}
