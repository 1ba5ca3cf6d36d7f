/*
 * Lookup surface handed to services: the shared config, a service registry keyed by class and the
 * application Context.
 */
package com.solrelor.datahub.core;

import android.content.Context;

public interface IWorkContext {
	GlobelConfig getGlobelConfig();
	Object getService(Class<?> clazz);
	Context getAppContext();
}
