// Stand-in for Google Play services' ApiException (com.google.android.gms.common.api): a failed call,
// its message starting with the status code.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    public ApiException(int statusCode, String reason) {
        super(statusCode + ": " + reason);
    }
}
