/*
 * Stand-in for the app's backend servers, which can't be had here: one small HTTP server on a free
 * loopback port (the JDK's com.sun.net.httpserver). The app's HttpClient is pointed at it by the system
 * property jdd.server. Requests are routed on the URL's path and the command code (form field "action");
 * the hosts in the app are placeholders and are ignored. What the app writes is kept in memory (the parts
 * below); what it only reads comes from the files under stubs/data; every answer is computed from the
 * request, that state, the data and the clock.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StandInServer {

    /** One command: answers a request with a JSON-able object (a map, a JSONObject, a String) or bytes. */
    public interface Command {
        Object answer(Request request) throws Exception;
    }

    /** What a command sees of a request. */
    public static class Request {
        public final String path;
        public final String action;
        public final Map<String, String> form;
        public final Map<String, byte[]> files;
        /** The JSON string sent as "param", parsed; empty when it was empty or not an object. */
        public final JSONObject param;
        public final StandInServer server;
        private final String session;

        Request(StandInServer server, String path, Map<String, String> form, Map<String, byte[]> files, String session) {
            this.server = server;
            this.path = path;
            this.form = form;
            this.files = files;
            this.action = form.get("action");
            this.session = session;
            JSONObject p;
            try {
                Object o = JSON.parse(form.get("param"));
                p = o instanceof JSONObject ? (JSONObject) o : new JSONObject();
            } catch (RuntimeException e) {
                p = new JSONObject();
            }
            this.param = p;
        }

        /** The id of the user logged in on this client, or null. */
        public String user() {
            return server.sessions.get(session);
        }

        /** Logs this client in as the user. */
        public void login(String userId) {
            server.sessions.put(session, userId);
        }

        public void logout() {
            server.sessions.remove(session);
        }
    }

    private final Map<String, Command> commands = new ConcurrentHashMap<String, Command>();
    private final Map<Class<?>, Object> parts = new ConcurrentHashMap<Class<?>, Object>();
    final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
    private HttpServer http;

    public StandInServer() {
        AppAdminCommands.register(this);
        CoreCommands.register(this);
        UserCommands.register(this);
        HomeWebCommands.register(this);
        LottFastCommands.register(this);
        LottDrawCommands.register(this);
        FootballCommands.register(this);
        BasketBdCtzqCommands.register(this);
        DrawsLiveCommands.register(this);
        ExpertsCommands.register(this);
    }

    /** Starts a server on a free loopback port and points the app's HttpClient at it. */
    public static StandInServer start() throws IOException {
        StandInServer s = new StandInServer();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                s.handle(exchange);
            }
        });
        s.http.setExecutor(Executors.newCachedThreadPool());
        s.http.start();
        System.setProperty("jdd.server", s.origin());
        return s;
    }

    public String origin() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
        if (origin().equals(System.getProperty("jdd.server"))) {
            System.clearProperty("jdd.server");
        }
    }

    /** Routes a command: the URL path, and the command code (null: any request to the path). */
    public void on(String path, String action, Command command) {
        if (commands.put(path + "#" + (action == null ? "" : action), command) != null) {
            throw new IllegalStateException("command registered twice: " + path + " #" + action);
        }
    }

    /** Puts another answer in place of a command's: for a test, an answer that the data never gives. */
    public void replace(String path, String action, Command command) {
        commands.put(path + "#" + (action == null ? "" : action), command);
    }

    /** The one instance of a part of the state (made on first use) that this server keeps. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T part(Class<T> type) {
        Object p = parts.get(type);
        if (p == null) {
            try {
                p = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            parts.put(type, p);
        }
        return (T) p;
    }

    /** {code, msg, data}: the body every command answers with. */
    public static JSONObject reply(int code, String msg, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("msg", msg);
        o.put("data", data);
        return o;
    }

    public static JSONObject ok(Object data) {
        return reply(0, "成功", data);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> form = new LinkedHashMap<String, String>();
            Map<String, byte[]> files = new HashMap<String, byte[]>();
            parseQuery(exchange.getRequestURI().getRawQuery(), form);
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), form, files);
            } else if (body.length > 0) {
                parseQuery(new String(body, StandardCharsets.UTF_8), form);
            }
            String session = null;
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            if (cookie != null) {
                for (String c : cookie.split(";")) {
                    if (c.trim().startsWith("JDDSESSION=")) {
                        session = c.trim().substring(11);
                    }
                }
            }
            if (session == null) {
                // the app's first requests go out together, before any has its cookie back: they
                // share one session, that of the installation id every request carries
                String uuid = form.get("uuid");
                session = uuid != null && uuid.length() > 0 ? "app-" + uuid : UUID.randomUUID().toString();
                exchange.getResponseHeaders().add("Set-Cookie", "JDDSESSION=" + session + "; Path=/");
            }
            Request request = new Request(this, path, form, files, session);
            Command command = commands.get(path + "#" + (request.action == null ? "" : request.action));
            for (String p = path; command == null && p.length() > 0; p = p.substring(0, p.lastIndexOf('/'))) {
                command = commands.get((p.equals(path) ? p : p + "/") + "#");
            }
            if (command == null) {
                System.err.println("stand-in server: no command " + path + " #" + request.action);
                send(exchange, 404, reply(-404, "unknown command " + request.action, null));
                return;
            }
            Object answer = command.answer(request);
            // "-404": a page or item the stand-in doesn't have
            send(exchange, answer instanceof JSONObject && ((JSONObject) answer).getIntValue("code") == -404 ? 404 : 200, answer);
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, reply(-500, String.valueOf(e), null));
        }
    }

    private static void send(HttpExchange exchange, int status, Object answer) throws IOException {
        byte[] out;
        if (answer instanceof byte[]) {
            out = (byte[]) answer;
            exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
        } else {
            String text = answer instanceof String ? (String) answer : JSON.toJSONString(answer);
            out = text.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(status, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    private static void parseQuery(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(k, v);
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> form, Map<String, byte[]> files) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            String value = part.substring(head + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            String name = between(headers, "name=\"", "\"");
            String file = between(headers, "filename=\"", "\"");
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            if (file != null) {
                files.put(file, bytes);
            } else if (name != null) {
                form.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String between(String s, String from, String to) {
        int a = s.indexOf(from);
        if (a < 0) {
            return null;
        }
        int b = s.indexOf(to, a + from.length());
        return b < 0 ? null : s.substring(a + from.length(), b);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
