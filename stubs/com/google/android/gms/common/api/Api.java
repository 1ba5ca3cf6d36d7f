// Stand-in for a Google Play services API key (com.google.android.gms.common.api.Api); O is the
// type of the options it is added with.
package com.google.android.gms.common.api;

public class Api<O> {
}
