/*
 * Base for objects that validate themselves: subclasses implement validate() and report failures
 * through AddBrokenRules, and getBrokenRules clears the previous run before collecting new ones.
 */
package com.solrelor.msdk.framework.validate;

import java.util.ArrayList;
import java.util.Collection;

public abstract class Validatable {
    private ArrayList<BrokenRule> _brokenRules = new ArrayList<BrokenRule>();

    protected abstract void validate();

    protected void AddBrokenRules(Collection<BrokenRule> brokenRules) {
        _brokenRules.addAll(brokenRules);
    }

    public ArrayList<BrokenRule> getBrokenRules() {
        _brokenRules.clear();
        validate();
        return _brokenRules;
    }

    /**
     * Reads the result of the last getBrokenRules or isValidated call without running validation,
     * so it returns null before either is called.
     */
    public BrokenRule getFirstBrokenRule() {
        BrokenRule result = null;
        if (!_brokenRules.isEmpty()) {
            result = _brokenRules.get(0);
        }
        return result;
    }

    public boolean isValidated() {
        return getBrokenRules().isEmpty();
    }
}
