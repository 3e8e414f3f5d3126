package com.android.volley.api;

import java.util.LinkedHashMap;
import java.util.TreeMap;

/** Form parameters of an ApiRequestByteArray, in the order they were put. */
public class ApiRequestParams extends LinkedHashMap<String, String> {

    /** The parameters sorted by key, as signing wants them. */
    public TreeMap<String, String> toTreeMap() {
        return new TreeMap<>(this);
    }
}
