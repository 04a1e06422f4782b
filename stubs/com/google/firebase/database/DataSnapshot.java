// Stand-in for Firebase Realtime Database: the data at one path when an event was delivered.
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    /** The children in key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) entry.getKey(), entry.getValue()));
            }
        }
        return children;
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    /** Builds an object from its no-arg constructor, setting each field from the property of its name. */
    public <T> T getValue(Class<T> type) {
        if (!(value instanceof Map)) {
            return type.cast(value);
        }
        try {
            T object = type.getConstructor().newInstance();
            // Fields are set directly, even non-public ones; the real mapper uses public fields
            // and setters.
            for (Field field : type.getDeclaredFields()) {
                Object property = ((Map<?, ?>) value).get(field.getName());
                if (property instanceof Number && field.getType() == int.class) {
                    property = ((Number) property).intValue();
                } else if (property instanceof Number && field.getType() == float.class) {
                    property = ((Number) property).floatValue();
                }
                if (property != null) {
                    field.setAccessible(true);
                    field.set(object, property);
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + value + " }";
    }
}
