package com.nr.pay.listener;

/**
 * Host callbacks; changeStatus passes new status text, destroy takes no arguments.
 */
public interface MainListener {
    void destroy();

    void changeStatus(String text);
}
