/*
 * Builds a folder tree under external storage, a "car" root holding "page", "constants" and "file"
 * folders, and reads and writes text files there. initialize creates the tree when storage is
 * mounted. getFullPath then places each task's media under the file folder, named from a type
 * label, a timestamp and a type extension.
 */
package com.synenix.helper;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.util.EncodingUtils;

public class SDFileHelper {

	/**
	 * Resolved once when the class loads, so every path built from it stays fixed after that.
	 */
	private static final String sdcardRoot = Environment
			.getExternalStorageDirectory().getAbsolutePath();

	private static final String carRootFolder = "car";

	private static final String carRootPath = sdcardRoot + File.separator
			+ carRootFolder;

	private static final String pageFolder = "page";
	private static final String conFolder = "constants";
	private static final String fileFolder = "file";

	public static void initialize() {
		if (IsSDCardExisted()) {
			// Car根目录
			String carRoot = getCarRootPath();
			// Car根文件
			File carRootFile = new File(carRoot);
			// The root is created first because mkdir makes only the last folder and fails when
			// its parent is missing.
			if (!carRootFile.exists()) {
				// 创建新Car根目录
				carRootFile.mkdir();
			}
			// Constants目录
			String conDir = getConFolderPath();
			File conFile = new File(conDir);
			if (!conFile.exists()) {
				conFile.mkdir();
			}
			// file目录
			String fileDir = getFileFolderPath();
			File fileFile = new File(fileDir);
			if (!fileFile.exists()) {
				fileFile.mkdir();
			}
			// page目录
			String pageDir = getPageFolderPath();
			File pageFile = new File(pageDir);
			if (!pageFile.exists()) {
				pageFile.mkdir();
			}
		}
	}

	public static String getCarRootPath() {
		return carRootPath;
	}

	public static String getPageFolderPath() {
		return getCarRootPath() + File.separator + pageFolder;
	}

	public static String getConFolderPath() {
		return getCarRootPath() + File.separator + conFolder;
	}

	public static String getFileFolderPath() {
		return getCarRootPath() + File.separator + fileFolder;
	}

	public static String readSDFile(String fileName) throws IOException {

		File file = new File(fileName);
		FileInputStream fis = new FileInputStream(file);
		// The file is read in one read call into a buffer sized by available(), then decoded as
		// UTF-8.
		int length = fis.available();
		byte[] buffer = new byte[length];
		fis.read(buffer);
		String fileres = EncodingUtils.getString(buffer, "UTF-8");
		fis.close();
		return fileres;
	}

	public static void writeSDFile(String fileName, String content)
			throws IOException {

		File file = new File(fileName);
		File vParentFile = file.getParentFile();
		// mkdirs creates every missing folder on the path; an existing file is then overwritten,
		// not appended to.
		if (!vParentFile.exists()) {
			vParentFile.mkdirs();
		}

		FileOutputStream fos = new FileOutputStream(file);
		// getBytes uses the platform default charset, which is UTF-8 on Android and matches how
		// readSDFile decodes.
		byte[] bytes = content.getBytes();
		fos.write(bytes);
		fos.close();
	}

	public static Boolean IsSDCardExisted() {
		// Only the MEDIA_MOUNTED state counts, so storage that is absent or mounted read-only
		// gives false.
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (!sdCardExist) {
			return false;
		} else {
			return true;
		}
	}

	public static String GetFileDisplayPrefixByType(String type) {
		String prefix = "";
		// type must not be null; any value other than the four listed yields an empty prefix.
		if (type.equals("Picture")) {
			prefix = "照片";
		} else if (type.equals("Signature")) {
			prefix = "签名";
		} else if (type.equals("Video")) {
			prefix = "视频";
		} else if (type.equals("Audio")) {
			prefix = "录音";
		}
		return prefix;
	}

	public static String GetFileSuffixByType(String fileType) {
		String suffix = "";
		// Picture and Signature share ".jpg"; unknown types get no extension.
		if (fileType.equals("Picture") || fileType.equals("Signature")) {
			suffix = ".jpg";
		} else if (fileType.equals("Video")) {
			suffix = ".mp4";
		} else if (fileType.equals("Audio")) {
			suffix = ".amr";
		}
		return suffix;
	}

	@SuppressLint("SimpleDateFormat")
	public static String getFullPath(String taskId, String fileType) {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		String date = sDateFormat.format(new Date());
		String taskRootFolder = getFileFolderPath();
		String thisTaskRootFolder = taskRootFolder + File.separator + taskId;
		File fileTaskIdRootFolder = new File(thisTaskRootFolder);
		// mkdir here relies on the file folder already existing, as initialize creates it.
		if (!fileTaskIdRootFolder.exists()) {
			fileTaskIdRootFolder.mkdir();
		}
		// For taskId "T1" and type "Video", the name is the video label, the fourteen-digit time
		// and ".mp4", placed under car/file/T1; two calls with the same type in the same second
		// return the same path.
		String fileName = GetFileDisplayPrefixByType(fileType) + date
				+ GetFileSuffixByType(fileType);
		String fullFilePath = thisTaskRootFolder + File.separator + fileName;
		Log.i("FilePath", fullFilePath);
		return fullFilePath;
	}
}
