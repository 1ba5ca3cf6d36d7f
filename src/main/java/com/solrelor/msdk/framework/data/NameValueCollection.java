/*
 * Stores string pairs in a Hashtable behind the Dictionary API. Values pass through
 * StringUtils.tryGetString with an empty-string fallback before storage, and iterator exposes the
 * Map entries that QueryStringBuilder reads.
 */
package com.solrelor.msdk.framework.data;

import com.solrelor.msdk.framework.utility.StringUtils;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * 实现C#中NameValueCollection类的功能
 */
public class NameValueCollection extends Dictionary<String, String> {

    private Hashtable<String, String> _items = new Hashtable<String, String>();


    @Override
    public Enumeration<String> elements() {
        return _items.elements();
    }

    @Override
    public String get(Object key) {
        return _items.get(key);
    }

    @Override
    public boolean isEmpty() {
        return _items.isEmpty();
    }

    @Override
    public Enumeration<String> keys() {
        return _items.keys();
    }

    @Override
    public String put(String key, String value) {
        return _items.put(key, StringUtils.tryGetString(value, ""));
    }

    /**
     * Turns the int into text via tryGetString and stores it through the String overload.
     */
    public String put(String key, int value) {
        return put(key, StringUtils.tryGetString(value, ""));
    }

    @Override
    public String remove(Object key) {
        return _items.remove(key);
    }

    @Override
    public int size() {
        return _items.size();
    }

    public void clear() {
        _items.clear();
    }

    /**
     * Raw iterator of Map.Entry objects in Hashtable order, which is not insertion order.
     */
    public Iterator iterator() {
        return _items.entrySet().iterator();
    }

}
