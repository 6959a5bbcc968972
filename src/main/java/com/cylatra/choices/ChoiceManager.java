package com.cylatra.choices;

import android.content.SharedPreferences;

import com.cylatra.application.TornadoGeneralPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the saved choices: one process-wide map read by the wallpaper and the previews,
 * loaded from and saved to the app preferences.
 */
public class ChoiceManager {

	/** The saved choices of the whole process. */
	private static ChoiceMap sDefaultChoiceMap;

	/** Gets the process-wide map of the saved choices, loaded on first use. */
	public static synchronized ChoiceMap getDefaultChoiceMap(){
		// Synchronized so that threads using the map for the first time at once load it only once.
		if (sDefaultChoiceMap == null){
			ChoiceMap map = new ChoiceMap();
			load(map);
			sDefaultChoiceMap = map;
		}
		return sDefaultChoiceMap;
	}

	/** Gets a new map of the saved choices, to edit without touching the saved map. */
	public static ChoiceMap getNewMapFromPersistent(){
		ChoiceMap map = new ChoiceMap();
		load(map);
		return map;
	}

	/** Saves the choices of the given map to the preferences and into the default map, so its listeners update. */
	public static void save(ChoiceMap map){
		if (map == null)
			return;
		// The background style is written and applied first, since setting it resets the layers
		// and the layer set.
		List<String> keys = getOrderedKeys(map);
		SharedPreferences prefs = TornadoGeneralPreferences.getPrefs();
		// Without preferences nothing is written, but the default map below is still updated.
		if (prefs != null){
			SharedPreferences.Editor editor = prefs.edit();
			for (String key : keys){
				Object value = map.getValue(key);
				if (value instanceof Integer)
					editor.putInt(key, (Integer) value);
				else if (value instanceof Float)
					editor.putFloat(key, (Float) value);
				else if (value instanceof String)
					editor.putString(key, (String) value);
			}
			// commit writes synchronously on this thread before the default map is touched.
			editor.commit();
		}
		ChoiceMap defaultMap = getDefaultChoiceMap();
		for (String key : keys){
			Object value = map.getValue(key);
			// Null values are skipped and leave the default map's current value.
			if (value != null)
				defaultMap.setValue(key, value);
		}
	}

	/** Sets the saved value of every choice on the map, or the default of the choices never saved. */
	private static void load(ChoiceMap map){
		SharedPreferences prefs = TornadoGeneralPreferences.getPrefs();
		for (String key : getOrderedKeys(map)){
			Object value = ChoiceKeys.INSTANCE.getDefault(key);
			// The stored type follows the type of the default. A key stored with another type
			// throws ClassCastException and keeps the default. Keys whose default is not Integer,
			// Float or String always get the default.
			if (prefs != null && prefs.contains(key)){
				try{
					if (value instanceof Integer)
						value = prefs.getInt(key, (Integer) value);
					else if (value instanceof Float)
						value = prefs.getFloat(key, (Float) value);
					else if (value instanceof String)
						value = prefs.getString(key, (String) value);
				}
				catch(ClassCastException ex){}
			}
			map.setValue(key, value);
		}
	}

	/** The keys of the map, the background style first since setting it resets the layers and the layer set. */
	static List<String> getOrderedKeys(ChoiceMap map){
		List<String> keys = new ArrayList<String>(map.getChoiceKeys());
		// remove returns true only when the key is present, so a map without the background style
		// keeps its order.
		if (keys.remove(ChoiceKeys.BACKGROUND_STYLE))
			keys.add(0, ChoiceKeys.BACKGROUND_STYLE);
		return keys;
	}
}
