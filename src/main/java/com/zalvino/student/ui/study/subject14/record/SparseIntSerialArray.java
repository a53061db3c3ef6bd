package com.zalvino.student.ui.study.subject14.record;

import android.util.SparseArray;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Marks the array Serializable for passing in bundles or intents. SparseArray itself is not
 * Serializable, so its entries are written and read here as key and value pairs.
 */
public class SparseIntSerialArray extends SparseArray<Integer> implements Serializable {

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(size());
        for (int i = 0; i < size(); i++) {
            out.writeInt(keyAt(i));
            out.writeObject(valueAt(i));
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            put(in.readInt(), (Integer) in.readObject());
        }
    }
}
