// Stand-in for the game's event-log server that EventLogger.uploadLog posts to (meta-data nrLogUrl
// + "clientlogpd.php", "clientlog_bgdj.php" or "oversea_clt_standard_log.php", form field "json"):
// keeps each entry it is sent and answers HTTP 200.
package com.ny.stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LogServer extends LocalHttpServer {

    /** One upload: its "json" form field. */
    public static class Entry {
        public final String json;

        Entry(String json) {
            this.json = json;
        }
    }

    private final List<Entry> entries = new ArrayList<>();

    public static LogServer start() throws IOException {
        LogServer server = new LogServer();
        server.listen();
        return server;
    }

    public synchronized List<Entry> entries() {
        return new ArrayList<>(entries);
    }

    @Override
    protected String answer(String path, String body, HttpExchange exchange) throws Exception {
        entries.add(new Entry(formField(body, "json")));
        return "ok";
    }
}
