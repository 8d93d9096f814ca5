/*
 * Exposes MsgStore's delete and read calls through instance methods backed by one static store,
 * which initialize must create before any of them is called.
 */
package com.synenix.helper;

import android.content.Context;

import com.synenix.data.MsgObject;
import com.synenix.db.MsgStore;

import java.util.List;

public class MsgHelper {

	private static MsgStore msgStore = null;

	public static void initialize(Context context) {
		msgStore = new MsgStore(context);
	}

	public void delAllMsg() {
		msgStore.delAllMsg();
	}

	public void delUserMsg(String fromUserIDs) {
		msgStore.delUserMsg(fromUserIDs);
	}

	public List<MsgObject> getAllMsg() {
		return msgStore.getAllMsg();
	}
}
