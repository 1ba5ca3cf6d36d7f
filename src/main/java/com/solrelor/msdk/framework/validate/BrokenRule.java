/*
 * Holds the property name and rule text of one failed validation check; both are set only in the
 * constructor.
 */
package com.solrelor.msdk.framework.validate;

public class BrokenRule {

    private String _property;
    private String _rule;

    public BrokenRule(String property, String rule){
        _property = property;
        _rule = rule;
    }

    public String getProperty(){
        return _property;
    }

    public String getRule() {
        return _rule;
    }
}
