/*
 * Static helpers for moving and deleting files and directories, counting files by name suffix, and
 * managing one folder per video under the app's internal files directory. The per-video path is
 * always filesDir, then a decrypted folder name, then the video id. getPrePath and
 * getPreFileDirPath build paths in that folder. getPreFileExists compares its suffix-matching
 * files with the video's item list. The remove methods empty one folder or all of them, and
 * removePreFile also deletes a database row for the id.
 */
package com.zalvivia.league.util;

import android.content.Context;
import android.text.TextUtils;

import com.zalvivia.league.App;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.data.LocalDatabaseHelper;
import com.zalvivia.league.data.video.PreItemInfo;
import com.zalvivia.league.data.video.VideoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件操作类：<br>
 * 
 */
public class FileUtil {

	/**
	 * 移动文件<br>
	 * 
	 * @param sourceFilePath
	 *            源文件路径<br>
	 * @param targetDirPath
	 *            目标目录路径<br>
	 * @return boolean true:成功，false:失败<br>
	 */
	public static boolean moveFile(String sourceFilePath, String targetDirPath) {
		File file = new File(sourceFilePath);
		boolean result = false;

		if (file.exists() && file.isFile()) {
			File targetDir = new File(targetDirPath);
			if (!targetDir.exists()) {
				// If the directory cannot be created, the rename below fails and false is
				// returned.
				targetDir.mkdirs();
			}
			File targetFile = new File(targetDirPath + File.separator + file.getName());

			// renameTo reports failure by returning false rather than throwing, so the boolean is
			// the whole result.
			result = file.renameTo(targetFile);
		} else {
			return false;
		}

		return result;
	}

	/**
	 * 移动目录<br>
	 * 
	 * @param sourceDirPath
	 *            源目录路径<br>
	 * @param targetDirPath
	 *            目标目录路径<br>
	 * @return boolean true:成功，false:失败<br>
	 */
	public static boolean moveDirectory(String sourceDirPath, String targetDirPath) {
		File file = new File(sourceDirPath);

		if (!file.exists() || !file.isDirectory()) {
			return false;
		}

		File targetDir = new File(targetDirPath);
		if (!targetDir.exists()) {
			targetDir.mkdirs();
		}

		File[] files = file.listFiles();

		// Files go straight into targetDir, and each subdirectory is moved recursively into
		// targetDir/<its name>, which keeps the tree's shape.
		for (File childFile : files) {
			if (childFile.isFile()) {
				moveFile(childFile.getAbsolutePath(), targetDir.getAbsolutePath());
			} else if (childFile.isDirectory()) {
				String newTargetDirPath = targetDir.getAbsolutePath() + File.separator + childFile.getName();
				moveDirectory(childFile.getAbsolutePath(), newTargetDirPath);
			}
		}

		// Deleting a directory only succeeds once it is empty, so true means every child was moved
		// out.
		return file.delete();
	}

	/**
	 * 
	 * 删除文件夹下的所有文件<br>
	 */

	public static boolean deleteFolderChildren(String folder) {
		// Wraps the path and uses the File overload below.
		return deleteFolderChildren(new File(folder));
	}

	/**
	 * Calls delete once on each direct child. A non-empty subdirectory stays, because delete fails
	 * on it. The result only says that dir is a directory: true even if some children remain,
	 * false for a plain file or a missing path.
	 */
	public static boolean deleteFolderChildren(File dir) {
		try {
			if (dir.isDirectory()) {
				File[] tempList = dir.listFiles();
				if (tempList == null || tempList.length == 0)
					return true;
				for (int i = 0; i < tempList.length; i++) {
					// 先删除文件夹里面的文件
					tempList[i].delete();
				}
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean deleteFile(String filePath) {
		File file = null;
		try {
			// A null or empty path leaves file null, which gives false below.
			if (!TextUtils.isEmpty(filePath)) {
				file = new File(filePath);
				if (file.exists()) {
					file.delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Success is judged by whether the file is gone afterwards, so a path that never existed
		// also returns true.
		if (file == null || file.exists()) {
			return false;
		}
		return true;
	}

	// 统计目录下的 jpg 文件数量
	public static int getProFileCount(String dirPath) {
		// Counts the direct children whose names pass checkJPG. A missing path, a non-directory,
		// an empty or unlistable directory, or any exception all give 0.
		try {

			File file = new File(dirPath);
			if (!file.exists()) {
				return 0;
			}
			if (!file.isDirectory()) {
				return 0;
			}
			File[] files = file.listFiles();
			if (files == null || files.length == 0) {
				return 0;
			}
			int count = 0;
			for (File item : files) {
				if (checkJPG(item.getName())) {
					count++;
				}
			}
			return count;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * The name is lowercased before it is compared with the two decrypted suffixes, so the match
	 * ignores the name's case.
	 */
	public static boolean checkJPG(String fileName) {

		if (TextUtils.isEmpty(fileName)) {
			return false;
		}
		if (fileName.toLowerCase().endsWith(StringDecryptor.decrypt(""))
				|| fileName.toLowerCase().endsWith(StringDecryptor.decrypt(""))) {
			return true;
		} else {

			return false;
		}

	}

	/**
	 * Builds filesDir/<decrypted folder>/<video id>/<item position><decrypted suffix>. For
	 * example, video id 42 and position 3 give .../42/3 followed by the suffix.
	 */
	public static String getPrePath(android.content.Context context, VideoModel currentInfo, PreItemInfo item) {
		return context.getFilesDir() + File.separator + StringDecryptor.decrypt("") + File.separator +
				currentInfo.getId() + File.separator + item.getPostion() + StringDecryptor.decrypt("");
	}

	/**
	 * The same directory getPrePath writes into, with a trailing separator and no file name.
	 */
	public static String getPreFileDirPath(android.content.Context context, VideoModel currentInfo) {
		return context.getFilesDir() + File.separator + StringDecryptor.decrypt("") + File.separator +
				currentInfo.getId() + File.separator;
	}

	/**
	 * True only when the video's folder holds suffix-matching files, the video's vsample exists
	 * with status 1 and a non-empty item list, and the two counts are equal. With 5 items, 5
	 * matching files gives true and 4 gives false. Files with other names are ignored.
	 */
	public static boolean getPreFileExists(android.content.Context context, VideoModel currentInfo) {
		if (currentInfo == null) {
			return false;
		}
		try {
			File file = new File(context.getFilesDir() + File.separator +
					StringDecryptor.decrypt("") + File.separator + currentInfo.getId() + File.separator);
			if (!file.exists()) {
				return false;
			}
			File[] files = file.listFiles();
			if (files == null || files.length == 0) {
				return false;
			}
			List<File> prefiles = new ArrayList<File>();
			for (File item : files) {
				if (checkJPG(item.getName())) {
					prefiles.add(item);
				}
			}
			// The status must be exactly 1, and a null or empty item list counts as not present.
			if (currentInfo.getVsample() == null || currentInfo.getVsample().getStatus() != 1
					|| currentInfo.getVsample().getItem() == null || currentInfo.getVsample().getItem().size() == 0) {
				return false;
			}
			if (currentInfo.getVsample().getItem().size() == prefiles.size()) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return false;
	}

	/**
	 * Empties this video's folder: subdirectories through deleteDir and files through
	 * deleteFile(File). The folder itself is kept.
	 */
	public static void removePreAllFile(android.content.Context context, VideoModel currentInfo) {
		if (currentInfo == null) {
			return;
		}
		try {
			File file = new File(context.getFilesDir() + File.separator +
					StringDecryptor.decrypt("") + File.separator + currentInfo.getId() + File.separator);
			if (!file.exists()) {
				return;
			}
			File[] files = file.listFiles();
			if (files == null || files.length == 0) {
				return;
			}
			for (File child : files) {
				if (child.isDirectory()) {
					deleteDir(child);
				} else {
					deleteFile(child);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The same clearing, applied to the parent folder that holds every video's folder.
	 */
	public static void removeAllPreFile(android.content.Context context) {
		try {
			File file = new File(context.getFilesDir() + File.separator +
					StringDecryptor.decrypt("") + File.separator);
			if (!file.exists()) {
				return;
			}
			File[] files = file.listFiles();
			if (files == null || files.length == 0) {
				return;
			}
			for (File child : files) {
				if (child.isDirectory()) {
					deleteDir(child);
				} else {
					deleteFile(child);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the application context from App rather than a passed one.
	 */
	public static void removePreFile(int currentInfoId) {
		try {
			// The database row is deleted first, so it is removed even when no folder exists. If
			// this call throws, the catch skips the file cleanup.
			LocalDatabaseHelper.getHelper().getPreDbInfoDao().deleteById(currentInfoId);
			File file = new File(App.getInstance().getApplicationContext().getFilesDir() + File.separator +
					StringDecryptor.decrypt("") + File.separator + currentInfoId + File.separator);
			if (!file.exists()) {
				return;
			}
			File[] files = file.listFiles();
			if (files == null || files.length == 0) {
				return;
			}
			for (File child : files) {
				if (child.isDirectory()) {
					deleteDir(child);
				} else {
					deleteFile(child);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes depth-first and stops at the first child that cannot be deleted, returning false and
	 * leaving the rest in place. A missing dir counts as success, and a plain file gives false.
	 */
	private static boolean deleteDir(File dir) {
		if (dir == null)
			return false;
		if (!dir.exists()) {
			return true;
		}
		if (dir.isDirectory()) {
			File[] files = dir.listFiles();
			if (files == null || files.length == 0) {
				return dir.delete();
			}

			for (File file : files) {
				if (file.isFile()) {
					if (!file.delete()) {
						return false;
					}
				} else if (file.isDirectory()) {
					if (!deleteDir(file)) {
						return false;
					}
				}
			}
			return dir.delete();
		} else {
			return false;
		}
	}

	/**
	 * A missing file counts as deleted. A directory is refused with false, so callers send
	 * directories to deleteDir.
	 */
	private static boolean deleteFile(File file) {
		if (file == null) {
			return false;
		}
		if (file.exists()) {
			if (file.isFile()) {
				return file.delete();
			} else {
				return false;
			}
		} else {
			return true;
		}
	}
}
