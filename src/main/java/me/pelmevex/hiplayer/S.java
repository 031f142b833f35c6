/*
 * Offers static read and write helpers over one shared SharedPreferences object; reads return 0 or
 * null for absent keys and every write is queued asynchronously through apply().
 */
package me.pelmevex.hiplayer;

import android.content.SharedPreferences;

import java.util.Set;

public class S {
	private static SharedPreferences prefs;

	public static int readInt(String key) {
		return prefs.getInt(key, 0);
	}

	public static String readString(String key) {
		return prefs.getString(key, null);
	}
	public static Set<String> readStringSet(String key) {
		return prefs.getStringSet(key, null);
	}
	public static void writeStringSet(String key, Set<String> set) {
		prefs.edit().putStringSet(key, set).apply();
	}
	public static void writeInt(String key, int value) {
		prefs.edit().putInt(key, value).apply();
	}

	public static void writeString(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}

}
