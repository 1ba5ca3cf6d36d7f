/*
 * A Dictionary of string pairs backed by a Hashtable, so a null key makes the table throw
 * NullPointerException. put keeps the first value stored for a key and passes each value through
 * StringUtils.tryGetString with an empty-string default. EventMessage keeps its extra fields here,
 * and SignedEventMessage walks them through iterator().
 */
package com.solrelor.datahub.core;

import com.solrelor.datahub.utility.StringUtils;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class NameValueCollection extends Dictionary<String,String> {

    private Hashtable<String, String> _items;

    public NameValueCollection()
    {
        _items = new Hashtable<String, String>();
    }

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
    
    // An existing key is kept; the new value is ignored
    @Override
	public String put(String key, String value) {
		// Both branches return null: a present key returns null directly, and for a new key
		// Hashtable.put returns the absent previous value. Example: put("a","1") then put("a","2")
		// leaves "1" stored.
		return _items.containsKey(key) ? null : _items.put(key, StringUtils.tryGetString(value, ""));
	}
    
    public String put(String key, int value) {
		// The int is converted through StringUtils.tryGetString and sent to the string overload,
		// so the first-value-wins rule holds here too.
		return this.put(key, StringUtils.tryGetString(value, ""));
	}
    
    @Override
    public String remove(Object key) {
        return _items.remove(key);
    }

    @Override
    public int size() {
        return _items.size();
    }
    
    public void clear()
    {
        this._items.clear();
    }
    
    /**
     * Walks the live entry set in Hashtable order, which need not match insertion order.
     */
    public Iterator<Map.Entry<String,String>> iterator() {
    	return _items.entrySet().iterator();
	}
    
    public Iterator<String> getValues() {
    	return _items.values().iterator();
	}

}
