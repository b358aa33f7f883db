// Stand-in for Play services' "repairable" failure.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
