/*
 * Helpers for SharedPreferences: one copies every entry of a preferences file into another and
 * deletes the source, the other runs a caller's edit block and saves it with apply or commit.
 */
package co.ab180.jalvato.internal.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.functions.Function1;

public final class PreferencesUtils {
    public static final void migrateSharedPreferences(Context context, String name, String newName) {
        // Every Throwable is caught and dropped, so the caller never learns of a failure; the
        // source is deleted only if the copy loop and apply finish.
        try {
            Map<String, ?> all = context.getSharedPreferences(name, Context.MODE_PRIVATE).getAll();
            // An empty source is left as it is and nothing is written.
            if (!all.isEmpty()) {
                // Entries are written over the target's existing contents, so a key present in
                // both files ends up with the source's value while other target keys stay.
                SharedPreferences.Editor edit = context.getSharedPreferences(newName, Context.MODE_PRIVATE).edit();
                for (Map.Entry<String, ?> entry : all.entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    if (value instanceof Boolean) {
                        edit.putBoolean(key, ((Boolean) value).booleanValue());
                    } else if (value instanceof Float) {
                        edit.putFloat(key, ((Float) value).floatValue());
                    } else if (value instanceof Integer) {
                        edit.putInt(key, ((Integer) value).intValue());
                    } else if (value instanceof Long) {
                        edit.putLong(key, ((Long) value).longValue());
                    } else if (value instanceof String) {
                        edit.putString(key, (String) value);
                    } else if (value instanceof Set) {
                        // Only the string elements of a set are carried over.
                        ArrayList<String> list = new ArrayList<>();
                        for (Object element : (Iterable) value) {
                            if (element instanceof String) {
                                list.add((String) element);
                            }
                        }
                        edit.putStringSet(key, I8.k_2.V(list));
                    }
                }
                edit.apply();
                // Deletion follows apply, which writes to disk asynchronously; the in-memory state
                // of the target already holds the copied entries.
                context.deleteSharedPreferences(name);
            }
        } catch (Throwable unused) {
        }
    }

    @SuppressLint({"ApplySharedPref"})
    public static final void editPreferences(SharedPreferences sharedPreferences, boolean commit, Function1<? super SharedPreferences.Editor, ? extends Object> block) {
        // commit true saves synchronously with commit, and false uses apply, which returns before
        // the disk write completes.
        boolean async = !commit;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        block.invoke(editor);
        if (async) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public static void editPreferences$default(SharedPreferences sharedPreferences, boolean commit, Function1 block, int mask, Object handler) {
        // Bit value 1 marks commit as omitted, so it becomes false and the edit is applied
        // asynchronously; the rest repeats editPreferences inline.
        if ((mask & 1) != 0) {
            commit = false;
        }
        boolean async = !commit;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        block.invoke(editor);
        if (async) {
            editor.apply();
            return;
        }
        editor.commit();
    }
}
