/*
 * Stores the IWorkContext it is built with and declares no behavior, and WorkContext registers one
 * instance during init.
 */
package com.solrelor.datahub.events;

import com.solrelor.datahub.core.IWorkContext;

public class SubscriptionService implements ISubscriptionService{
	private IWorkContext mWorkContext;
	
	public SubscriptionService(IWorkContext workContext) {
		this.mWorkContext = workContext;
	}
}
