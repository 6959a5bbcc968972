package com.cylatra.application;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * Class that wraps the whole system preferences. You should extend the Tornado preference class and access through it.
 * <p/>
 * if you extends the preferences class like that: {@code  public static TornadoGeneralPreferences<Boolean> SHOW_MACHINATOR = new
 * TornadoGeneralPreferences<Boolean>("show", true){};} you can access this preference easily and get and set a value like that
 * {@code  PREFERENCES.SHOW_MACHINATOR.getValue();} or {@code  PREFERENCES.SHOW_MACHINATOR.setValue();}.
 */

public abstract class TornadoGeneralPreferences<T> {

    /**
     * the name of this preference, shared preferences key
     */
    public final String name;
    /**
     * the default value of this preference
     */
    public final T defaultValue;

    /**
     * creates a preference with an empty name and no default value
     */
    @SuppressWarnings("unused")
    protected TornadoGeneralPreferences() {
        // With a null default, getValue always returns null.
        this.name = "";
        this.defaultValue = null;
    }

    /**
     * crete a new preference
     *
     * @param name         the preference name, shared preferences key
     * @param defaultValue the default value of the preference
     */
    protected TornadoGeneralPreferences(String name, T defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    /**
     * The cached value of this preference.
     */
    private T cachedValue;

    /**
     * Get shared preferences.
     *
     * @return the shared preferences
     */
    public static SharedPreferences getPrefs() {
        // Every preference of this class shares the one private file "prefs". Returns null when
        // there is no context.
        if (ContextCarrier.get() == null) {
            return null;
        }
        if(ContextCarrier.get().getSharedPreferences("prefs", Context.MODE_PRIVATE)==null){
        	return null;
        }
        return ContextCarrier.get().getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    /**
     * Get shared preferences editor.
     *
     * @return the shared preferences editor
     */
    private static SharedPreferences.Editor getEditor() {
        return getPrefs().edit();
    }

    /**
     * Get the specific cached value of this preferences.
     *
     * @return the value in the saved shared preferences
     */
    @SuppressWarnings("all")
    public T getValue() {
        // The first non-null read that matches the default's class is kept. Later changes made
        // straight through getPrefs() are then not seen by this instance.
        T result = cachedValue;
        if (result != null)
            return result;

        // The stored type is chosen by the default's runtime type, not by T.
        if (defaultValue instanceof String) {
            result = (T) getPrefs().getString(name, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            result = (T) (Integer) getPrefs().getInt(name, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            result = (T) (Boolean) getPrefs().getBoolean(name, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            result = (T) (Long) getPrefs().getLong(name, (Long) defaultValue);
        } else if (defaultValue instanceof Set<?>) {
            result = (T) getPrefs().getStringSet(name, (Set) defaultValue);
        } else if (defaultValue instanceof Float) {
            result = (T) (Float) getPrefs().getFloat(name, (Float) defaultValue);
        } else {
            result = null;
        }
        if (result == null)
            return null;
        if (defaultValue.getClass().isInstance(result))
            cachedValue = result;

        return result;
    }

    /**
     * Sets the value of this preferences and replace it in shared preference.
     *
     * @param value the value
     */
    @SuppressWarnings("all")
    public void setValue(T value) {
        // The cache changes before the write, and apply() writes to disk asynchronously. String,
        // Integer, Boolean and Long are picked by the value's type, Set and Float by the
        // default's. A null value with a String, Integer, Boolean or Long default only clears the
        // cache.
        cachedValue = value;
        if (value instanceof String) {
            getEditor().putString(name, (String) value).apply();
        } else if (value instanceof Integer) {
            getEditor().putInt(name, (Integer) value).apply();
        } else if (value instanceof Boolean) {
            getEditor().putBoolean(name, (Boolean) value).apply();
        } else if (value instanceof Long) {
            getEditor().putLong(name, (Long) value).apply();
        } else if (defaultValue instanceof Set<?>) {
            getEditor().putStringSet(name, (Set) value).apply();
        } else if (defaultValue instanceof Float) {
            getEditor().putFloat(name, (Float) value).apply();
        }
    }

    /**
     * Returns shared prefrences.
     *
     * @return shared preferences
     */
    public SharedPreferences getSharedPreferences() {
        return getPrefs();
    }

    /**
     * Returns the shared preferences editor.
     *
     * @return shared preferences editor
     */
    @SuppressWarnings("unused")
    private SharedPreferences.Editor getPreferencesEditor() {
        return getSharedPreferences().edit();
    }

}
