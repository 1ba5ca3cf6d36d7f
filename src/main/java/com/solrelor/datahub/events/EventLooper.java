/*
 * Declares an empty class with no fields or methods.
 */
package com.solrelor.datahub.events;

public class EventLooper {
}
