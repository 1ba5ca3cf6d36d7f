/*
 * Event contract: a serializable message exposing its data string, and EventPublisher also posts
 * its toString() form.
 */
package com.solrelor.datahub.events;

import java.io.Serializable;

public interface IEventMessage extends Serializable {
	String getData();
}
