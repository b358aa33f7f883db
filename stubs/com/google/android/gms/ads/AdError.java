// Stand-in for the mobile ads service's error.
package com.google.android.gms.ads;

public class AdError {
}
