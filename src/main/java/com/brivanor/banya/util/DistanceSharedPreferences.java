/*
 * Persists two float distances in the private rescue_distance preferences file, one per key,
 * through an editor created once in the constructor; both getters fall back to 0 when nothing is
 * stored.
 */
package com.brivanor.banya.util;

import android.content.Context;
import android.content.SharedPreferences;

public class DistanceSharedPreferences {

	private Context context;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;

	public DistanceSharedPreferences(Context context) {
		this.context = context;
		sharedPreferences = context.getSharedPreferences("rescue_distance",
				Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
	}

	/**
	 * A distance of 0 is ignored, so save and saveTuoche cannot reset a value; clear writes 0 to
	 * both keys instead.
	 */
	public void save(float distance) {
		if (distance!=0) {
			editor.putFloat("distance",distance);
			editor.commit(); 
		}
		
	}
	public void saveTuoche(float distance) {
		if (distance!=0) {
			editor.putFloat("tuoche_distance",distance);
			editor.commit();
		}

	}
	
	public float getDistance() {
		return sharedPreferences.getFloat("distance", 0);
	}
	public float getTuocheDistance() {
		return sharedPreferences.getFloat("tuoche_distance", 0);
	}

	public void clear() {
		editor.putFloat("distance", 0);
		editor.putFloat("tuoche_distance", 0);
		editor.commit();
	}
}
