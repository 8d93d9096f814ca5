/*
 * Passes file records to and from one FileStore kept in a static field; initialize must run first,
 * or each instance method hits a null store.
 */
package com.synenix.helper;

import android.content.Context;

import com.synenix.data.FileObject;
import com.synenix.db.FileStore;

import java.util.List;

public class FileHelper {

	private static FileStore fileStore = null;

	public static void initialize(Context context) {
		fileStore = new FileStore(context);
	}

	public void addFile(FileObject fileObject) {
		fileStore.addFile(fileObject);
	}

	public List<FileObject> getAllFiles() {
		return fileStore.getAllFiles();
	}

}
