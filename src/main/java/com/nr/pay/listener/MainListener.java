package com.nr.pay.listener;

/**
 * Host callbacks; changeStatus passes new status text, destory takes no arguments.
 */
public interface MainListener {
    void destory();

    void changeStatus(String text);
}
