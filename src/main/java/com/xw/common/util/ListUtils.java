package com.xw.common.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * List conversions, grouping, paging and searching.
 */
public class ListUtils {

    public interface Converter<S, D> {
        D convert(S src);
    }

    public interface Grouptor<K, T> {
        K getGroupKey(T data);
    }

    /**
     * Compares an element with a key; 0 means they match.
     */
    public interface Comparable<T, K> {
        int compare(T src, K comp);
    }

    public static <S, D> List<D> convertList(List<S> src, Converter<S, D> converter) {
        List<D> out = new ArrayList<>(src.size());
        for (S s : src) {
            out.add(converter.convert(s));
        }
        return out;
    }

    /**
     * Adds each element to the list of its key in outMap, keeping the input order inside a group.
     */
    public static <K, T> void group(List<T> src, Map<K, List<T>> outMap, Grouptor<K, T> grouptor) {
        for (T t : src) {
            K key = grouptor.getGroupKey(t);
            List<T> list = outMap.get(key);
            if (list == null) {
                list = new ArrayList<>();
                outMap.put(key, list);
            }
            list.add(t);
        }
    }

    /**
     * Cuts src into pages of numPerPage elements (the last one may be shorter) and adds them to
     * outPages.
     */
    public static <T> void splitPage(List<T> src, List<List<T>> outPages, int numPerPage) {
        for (int i = 0; i < src.size(); i += numPerPage) {
            outPages.add(new ArrayList<>(src.subList(i, Math.min(i + numPerPage, src.size()))));
        }
    }

    /**
     * Index of the first element the comparable matches with key, or -1.
     */
    public static <T, K> int indexOf(List<T> src, K key, Comparable<T, K> comparable) {
        for (int i = 0; i < src.size(); i++) {
            if (comparable.compare(src.get(i), key) == 0) {
                return i;
            }
        }
        return -1;
    }
}
