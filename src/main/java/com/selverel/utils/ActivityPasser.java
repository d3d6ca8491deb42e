package com.selverel.utils;

import java.util.HashMap;

/**
 * Static hand-over of values between activities: one screen puts a value under a key, the next
 * screen gets it. Values stay until clear() is called.
 */
public class ActivityPasser {
	/**
	 * One map for the whole process. Putting a key again replaces its old value.
	 */
	static HashMap<String, Object> values = new HashMap<String, Object>();

	public static void set(String key, Object value) {
		values.put(key, value);
	}

	public static void put(String key, Object value) {
		values.put(key, value);
	}

	public static void putInt(String key, int value) {
		values.put(key, value);
	}

	public static void putBoolean(String key, boolean value) {
		values.put(key, value);
	}

	public static Object get(String key) {
		// Gives null both for an unknown key and for a key stored with null.
		return values.get(key);
	}

	public static void clear() {
		values.clear();
	}
}
