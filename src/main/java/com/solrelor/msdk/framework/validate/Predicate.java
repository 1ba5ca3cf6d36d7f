/*
 * Check used by Validator; returning false records a broken rule.
 */
package com.solrelor.msdk.framework.validate;

public interface Predicate<T> {
    Boolean onPredicate(T value);
}
