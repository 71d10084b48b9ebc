/*
 * Sums and deletes the contents of the app's internal and external cache directories by walking
 * them recursively. A null directory, such as a missing external cache, counts as empty.
 */
package com.mibenex.thinks.utils;

import android.content.Context;

import java.io.File;

/**
 * 应用缓存目录（内部和外部存储）的大小统计与清理
 */
public class CacheDataManager {

	public static String getTotalCacheSize(Context context) {
		long size = getFolderSize(context.getCacheDir());
		size += getFolderSize(context.getExternalCacheDir());
		return getFormatSize(size);
	}

	public static void clearAllCache(Context context) {
		deleteDir(context.getCacheDir());
		deleteDir(context.getExternalCacheDir());
	}

	//删除目录下的所有内容，目录本身保留
	private static void deleteDir(File dir) {
		// listFiles gives null for a file that is not a directory or on an I/O error, so both
		// cases end here.
		File[] children = dir == null ? null : dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				// A directory is emptied first because File.delete fails on a non-empty directory;
				// failed deletes are ignored.
				deleteDir(child);
			}
			child.delete();
		}
	}

	private static long getFolderSize(File file) {
		long size = 0;
		File[] children = file == null ? null : file.listFiles();
		if (children == null) {
			return size;
		}
		for (File child : children) {
			// Only file lengths are added; directory entries themselves count as 0.
			size += child.isDirectory() ? getFolderSize(child) : child.length();
		}
		return size;
	}

	//格式化为B/KB/MB/GB，保留两位小数
	private static String getFormatSize(long size) {
		String[] units = {"B", "KB", "MB", "GB"};
		double value = size;
		int i = 0;
		// Divides by 1024 until below 1024 or at GB. For example, 1536 becomes 1.5 at i=1, giving
		// "1.50KB"; 500 stays "500B"; and 2048 GB stays in GB as "2048.00GB".
		while (value >= 1024 && i < units.length - 1) {
			value /= 1024;
			i++;
		}
		if (i == 0) {
			return size + units[0];
		}
		return ConstantUtils.getTwoDecimal(value) + units[i];
	}
}
