// Stand-in plumbing shared by the stand-ins for the game's three servers (GameServer, NrApiServer,
// LogServer): a JDK HttpServer on 127.0.0.1 at a free port; each request's path (after the base
// URL), body and headers go to answer(), whose reply text is sent back with HTTP 200.
package com.ny.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public abstract class LocalHttpServer {
    private HttpServer server;

    protected abstract String answer(String path, String body, HttpExchange exchange) throws Exception;

    protected final void listen() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", exchange -> {
            try {
                String body = readText(exchange.getRequestBody());
                String reply;
                synchronized (this) {
                    reply = answer(exchange.getRequestURI().getPath().substring(1), body, exchange);
                }
                byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            } catch (Exception e) {
                exchange.sendResponseHeaders(500, -1);
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    /** The base URL, ending with "/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toString("UTF-8");
    }

    /** The decoded value of the field name in a form-encoded text ("a=1&b=2"), the last if repeated, or null. */
    static String formField(String form, String name) throws UnsupportedEncodingException {
        String value = null;
        for (String field : form.split("&")) {
            int eq = field.indexOf('=');
            if (eq > 0 && URLDecoder.decode(field.substring(0, eq), "UTF-8").equals(name)) {
                value = URLDecoder.decode(field.substring(eq + 1), "UTF-8");
            }
        }
        return value;
    }

    static JSONObject readJsonResource(String path) {
        try (InputStream in = LocalHttpServer.class.getResourceAsStream(path)) {
            return new JSONObject(readText(in));
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + path, e);
        }
    }
}
