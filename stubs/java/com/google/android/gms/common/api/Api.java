// Stand-in for Google Play services' Api (not on these machines): names an API that a
// GoogleApiClient connects to.
package com.google.android.gms.common.api;

public final class Api {
}
