/*
 * Wraps a LoginListener so it can be stored as a LoginTarget on the login helpers.
 */
package com.nr.datalog.api;

import com.nr.datalog.global.LoginListener;
import com.payment.data.LoginTarget;

public final class LoginListenerAdapter implements LoginTarget {
    public final LoginListener listener;

    public LoginListenerAdapter(LoginListener listenerRef) {
        listener = listenerRef;
    }
}
