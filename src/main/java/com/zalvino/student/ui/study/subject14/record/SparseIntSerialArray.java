package com.zalvino.student.ui.study.subject14.record;

import android.util.SparseArray;

import java.io.Serializable;

/**
 * Marks the array Serializable for passing in bundles or intents; it adds no members.
 */
public class SparseIntSerialArray extends SparseArray<Integer> implements Serializable {
}
