package com.payment.data;

/**
 * LoginHandler casts this to LoginListenerAdapter, so implementations must be that type.
 */
public interface LoginTarget {
}
