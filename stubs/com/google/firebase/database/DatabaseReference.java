// Stand-in for Firebase Realtime Database: a path in one in-memory tree for the process. Objects are
// stored as their getters' properties; listeners hear of each write at, above or below their path,
// later, on the main thread, until they are removed.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class DatabaseReference {

    private static Object root;
    private static long lastKey;
    private static final Map<ValueEventListener, String> listeners = new LinkedHashMap<>();
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(path + "/" + name);
    }

    /** A child with a new key; keys made later sort after earlier ones. */
    public DatabaseReference push() {
        // A process-wide counter, not the real time-based push id.
        return child(String.format("-K%015d", ++lastKey));
    }

    public String getKey() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public void removeValue() {
        setValue(null);
    }

    /**
     * Applies at once and returns nothing, where the real call returns a Task.
     */
    public void setValue(Object value) {
        root = put(root, path.split("/"), 0, toData(value));
        for (Map.Entry<ValueEventListener, String> entry : listeners.entrySet()) {
            if ((entry.getValue() + "/").startsWith(path + "/") || (path + "/").startsWith(entry.getValue() + "/")) {
                deliver(entry.getKey(), entry.getValue());
            }
        }
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        // Keyed by listener, so one listener watches one path; adding it again moves it.
        listeners.put(listener, path);
        deliver(listener, path);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        listeners.remove(listener);
    }

    private static void deliver(final ValueEventListener listener, final String at) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!listeners.containsKey(listener)) {
                    return;
                }
                Object node = root;
                for (String name : at.split("/")) {
                    node = node instanceof Map ? ((Map<?, ?>) node).get(name) : null;
                }
                listener.onDataChange(new DataSnapshot(at.substring(at.lastIndexOf('/') + 1), node));
            }
        });
    }

    /** Returns the node with value set at names[i..]; a node left without children is gone (null). */
    @SuppressWarnings("unchecked")
    private static Object put(Object node, String[] names, int i, Object value) {
        if (i == names.length) {
            return value;
        }
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : new TreeMap<String, Object>();
        Object child = put(map.get(names[i]), names, i + 1, value);
        if (child == null) {
            map.remove(names[i]);
        } else {
            map.put(names[i], child);
        }
        return map.isEmpty() ? null : map;
    }

    /** Strings, numbers and booleans are stored as they are, other objects as their getters' values. */
    private static Object toData(Object value) {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        Map<String, Object> map = new TreeMap<>();
        for (Method getter : value.getClass().getMethods()) {
            String name = getter.getName();
            if (name.startsWith("get") && name.length() > 3 && getter.getParameterTypes().length == 0
                    && getter.getDeclaringClass() != Object.class) {
                try {
                    Object property = toData(getter.invoke(value));
                    if (property != null) {
                        map.put(Character.toLowerCase(name.charAt(3)) + name.substring(4), property);
                    }
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return map.isEmpty() ? null : map;
    }
}
