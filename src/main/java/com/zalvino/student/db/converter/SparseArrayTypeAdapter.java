/*
 * Gson adapter that turns a SparseArray into a JSON object whose names are the int keys as
 * strings, and back. Writing serializes each value by its runtime class. Reading parses each value
 * as valueClass, so with Object.class JSON numbers come back as Double and objects as maps.
 */
package com.zalvino.student.db.converter;

import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads and writes a SparseArray as a JSON object whose names are the int keys, e.g.
 * {"3":1,"7":2}. Values are read as the given class.
 */
public class SparseArrayTypeAdapter<T> extends TypeAdapter<SparseArray<T>> {

    /**
     * A plain Gson without this adapter registered, so a SparseArray nested inside a value is not
     * written in the key-to-value form.
     */
    private final Gson gson = new Gson();
    private final Class<T> valueClass;

    public SparseArrayTypeAdapter(Class<T> valueClass) {
        this.valueClass = valueClass;
    }

    @Override
    public void write(JsonWriter out, SparseArray<T> value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        out.beginObject();
        // SparseArray keeps its keys sorted, so the names come out in ascending key order.
        for (int i = 0; i < value.size(); i++) {
            out.name(String.valueOf(value.keyAt(i)));
            T item = value.valueAt(i);
            if (item == null) {
                out.nullValue();
            } else {
                gson.toJson(item, item.getClass(), out);
            }
        }
        out.endObject();
    }

    @Override
    public SparseArray<T> read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        SparseArray<T> result = new SparseArray<>();
        in.beginObject();
        while (in.hasNext()) {
            // A name that is not an integer makes parseInt throw NumberFormatException. A repeated
            // name keeps the last value, because put overwrites the key.
            int key = Integer.parseInt(in.nextName());
            T item = gson.fromJson(in, valueClass);
            result.put(key, item);
        }
        in.endObject();
        return result;
    }
}
