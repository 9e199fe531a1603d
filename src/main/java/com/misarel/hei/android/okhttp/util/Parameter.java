/*
 * add returns this, so new Parameter().add("phone", p).add("code", c) builds a map in one
 * expression.
 */
package com.misarel.hei.android.okhttp.util;

import java.util.LinkedHashMap;

/**
 * Request headers or form fields, in the order they are added.
 */
public class Parameter extends LinkedHashMap<String, String> {

    public Parameter add(String key, String value) {
        put(key, value);
        return this;
    }
}
