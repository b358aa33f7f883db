// Stand-in for Play services' "not available" failure.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
