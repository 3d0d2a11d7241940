package com.payment.data;

import java.util.HashMap;

/**
 * Logs one page view through the EventLogger, with the page name as the event.
 */
public final class PageViewTask implements Runnable {
    public final EventLogger eventLogger;
    public final String pageName;
    public final HashMap<String, Object> data;

    public PageViewTask(EventLogger eventLogger, String pageName, HashMap<String, Object> data) {
        this.eventLogger = eventLogger;
        this.pageName = pageName;
        this.data = data;
    }

    @Override
    public void run() {
        eventLogger.logEvent(pageName, data);
    }
}
