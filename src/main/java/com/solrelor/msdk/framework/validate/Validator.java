/*
 * Fluent checker bound to one object: each validate call runs a predicate on it and stores the
 * given BrokenRule when the predicate fails. Calls can be chained, and the collected list can be
 * passed to Validatable.AddBrokenRules.
 */
package com.solrelor.msdk.framework.validate;

import java.util.ArrayList;
import java.util.Collection;

public class Validator<T> {

    private ArrayList<BrokenRule> _brokenRules = new ArrayList<BrokenRule>();
    private T _obj;

    public Validator(T obj){
        _obj = obj;
    }

    public Validator<T> validate(Predicate<T> predicate, BrokenRule brokenRule){
        if (!predicate.onPredicate(_obj)) {
            _brokenRules.add(brokenRule);
        }
        return this;
    }

    public Collection<BrokenRule> getBrokenRules() {
        return _brokenRules;
    }
}
