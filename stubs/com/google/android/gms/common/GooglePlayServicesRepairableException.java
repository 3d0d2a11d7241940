// Stand-in for Google Play services' GooglePlayServicesRepairableException: Play services is present
// but needs the user to repair it (update or enable it).
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
