package com.solrelor.datahub.exceptions;

/**
 * Thrown when the data hub is used before TDreamDHSDK.init().
 */
public class NotInitializedException extends RuntimeException {

    /**
     * Unchecked, so callers of the hub need not declare or catch it.
     */
    public NotInitializedException(String message) {
        super(message);
    }
}
