// Stand-in for Google Play services (runs on the device, not here).
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
