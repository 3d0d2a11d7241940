package com.payment.data;

/**
 * Has no methods. NetClient only stores one in its callback field.
 */
public interface Callback2 {}
