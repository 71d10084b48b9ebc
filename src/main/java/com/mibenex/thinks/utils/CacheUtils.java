/*
 * Wraps one SharedPreferences file named config for typed reads and writes. Every method first
 * opens it lazily through the application context, then either reads with a fixed default or
 * writes with commit.
 */
package com.mibenex.thinks.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.mibenex.thinks.application.QzApplication;

public class CacheUtils {

	private static SharedPreferences sp;

	//把long类型写到SP里面
	public static void putLong(String key, long value) {
		checkSP();
		// commit writes to disk synchronously on the calling thread, and its boolean result is
		// ignored.
		sp.edit().putLong(key, value).commit();
	}

	//从SP里面获取long类型的值
	public static long getLong(String key) {
		checkSP();
		// A missing key returns -1, so a stored -1 cannot be told apart from an absent value.
		return sp.getLong(key, -1);
	}

	//把String类型写到SP里面
	public static void putString(String key, String value) {
		checkSP();
		sp.edit().putString(key, value).commit();
	}

	//从SP里面获取String类型的值
	public static String getString(String key) {
		checkSP();
		return sp.getString(key, "");
	}

	//把boolean类型写到SP里面
	public static void putBoolean(String key, boolean value) {
		checkSP();
		sp.edit().putBoolean(key, value).commit();
	}

	//从SP里面获取boolean类型的值
	public static boolean getBoolean(String key) {
		checkSP();
		return sp.getBoolean(key, false);
	}

	//检查SP是否为空
	private static void checkSP() {
		if (sp == null) {
			sp = QzApplication.getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
		}
	}
}
