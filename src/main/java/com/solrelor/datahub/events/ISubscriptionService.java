/*
 * Empty interface serving as the registry key under which WorkContext stores a SubscriptionService
 * and EventPublisher looks it up.
 */
package com.solrelor.datahub.events;

public interface ISubscriptionService {

}
