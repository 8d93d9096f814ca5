/*
 * Forwards data operations to one DataStore held in a static field shared by all DataHelper
 * instances. initialize must run before any instance method, otherwise the field is still null and
 * every call throws a NullPointerException. Calling initialize again replaces the store for every
 * instance.
 */
package com.synenix.helper;

import android.content.Context;

import com.synenix.data.DataObject;
import com.synenix.db.DataStore;

import java.util.List;

public class DataHelper{

	private static DataStore dataStore = null;

	public static void initialize(Context context) {
		dataStore = new DataStore(context);
	}

	public void clearTable() {
		dataStore.clearTable();
	}

	public String insertData(DataObject dataObject) {
		return dataStore.insertData(dataObject);
	}

	public String insertListData(List<DataObject> list) {
		return dataStore.insertListData(list);
	}

	public void updateData(DataObject dataObject) {
        dataStore.updateData(dataObject);
    }

	/**
	 * Overloads are chosen by argument count: one, two or three strings go to getDataBy1Con,
	 * getDataBy2Con or getDataBy3Con, and the delData overloads follow the same pattern.
	 */
	public List<DataObject> getData(String tb_name) {
		return dataStore.getDataBy1Con(tb_name);
	}

	public List<String> getKeyList(String tb_name) {
		return dataStore.getKeyList(tb_name);
	}

	public List<DataObject> getData(String tb_name, String key_value) {
		return dataStore.getDataBy2Con(tb_name, key_value);
	}

	public List<DataObject> getData(String tb_name, String key_value,
			String col_name) {
		return dataStore.getDataBy3Con(tb_name, key_value, col_name);
	}

	public List<String> getKeyValueList(String tb_name, String col_name,
			String col_value) {
		return dataStore.getKeyValueList(tb_name, col_name, col_value);
	}

	public String delData(String tb_name) {
		return dataStore.delDataBy1Con(tb_name);
	}

	public String delData(String tb_name, String key_value) {
		return dataStore.delDataBy2Con(tb_name, key_value);
	}

	public void delData(String tb_name, String key_value, String col_name) {
		dataStore.delDataBy3Con(tb_name, key_value, col_name);
	}
}
