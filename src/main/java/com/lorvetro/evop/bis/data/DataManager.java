/*
 * Persists app data as key/value pairs in two private SharedPreferences files: strings and longs
 * in one, Serializable objects in the other as Base64 text of Java serialization. Saving an object
 * writes the bytes from ObjectOutputStream, encodes them and stores the text. getSerializable
 * reverses those steps with the same Base64 flag and treats a missing or unreadable entry as null.
 * Because objects live in their own file, the same key can hold a string and an object at once
 * without clashing.
 */
package com.lorvetro.evop.bis.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.lorvetro.evop.framework.data.IDataManager;
import com.lorvetro.evop.utils.L;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Implements IDataManager on two SharedPreferences files: one for strings and longs, one for
 * serialized objects (Java serialization, Base64 text). Writes are applied at once in memory, so
 * a read right after a save sees the new value, and persisted in the background.
 */
public class DataManager implements IDataManager {
    private static final String PREFS_NAME = "evop_data";
    private static final String OBJECT_PREFS_NAME = "evop_data_objects";

    private final SharedPreferences prefs;
    private final SharedPreferences objectPrefs;

    public DataManager(Context context) {
        // The application context is kept when there is one, so the manager does not hold on to a
        // passed Activity; a context without one is used as given.
        Context appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        objectPrefs = appContext.getSharedPreferences(OBJECT_PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public void save(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    @Override
    public void save(String key, long value) {
        // Strings and longs share one file and key space, and SharedPreferences throws
        // ClassCastException when getLong finds a string under the key, so each key should keep
        // one type.
        prefs.edit().putLong(key, value).apply();
    }

    @Override
    public void save(String key, Serializable value) {
        // Saving null is how a stored object is deleted.
        if (value == null) {
            objectPrefs.edit().remove(key).apply();
            return;
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(value);
            // Closing flushes the object stream into bos before its bytes are read.
            oos.close();
            objectPrefs.edit().putString(key, Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (IOException e) {
            // A value that cannot be serialized is not stored, and the previous one is dropped so
            // a stale object is never read back.
            L.e("save " + key + " failed", e);
            objectPrefs.edit().remove(key).apply();
        }
    }

    @Override
    public String getString(String key) {
        // Missing keys read as an empty string here and as 0 from getLong.
        return getString(key, "");
    }

    @Override
    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    @Override
    public long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    @Override
    public Serializable getSerializable(String key) {
        String text = objectPrefs.getString(key, null);
        if (text == null) {
            return null;
        }
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            return (Serializable) ois.readObject();
        } catch (Exception e) {
            // An unreadable entry (for example from a changed class) counts as absent.
            L.e("read " + key + " failed", e);
            return null;
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
