// A stand-in for the app's REST server (token, safe, mailbox and imprint services), which can't be had here; it runs on 127.0.0.1 and keeps its state in memory.
package de.welsarex.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The REST server the app talks to, pointed at by the base URL "mock:" + {@link #url()}.
 * <p>
 * Started from a test:
 * <pre>
 * StubServer server = new StubServer("user", "secret").start();
 * String folder = server.safe().createFolder(SafeStore.ROOT_ID, "Invoices");
 * server.safe().addDocument(folder, "scan.png", "image/png", pngBytes);
 * ... server.url() ...
 * server.stop();
 * </pre>
 * The sign-in is a plain stand-in: one user with one password. Access tokens are unsigned JWTs whose payload
 * carries the user in "sub"; refresh tokens are random strings.
 */
public class StubServer {

    public static final long DEFAULT_QUOTA = 100L * 1024 * 1024;
    private static final String IMPRINT_BLOCK =
            "<div class=\"dp-table native-swipeable cl section article\"><div class=\"textblock\">%s</div></div>";

    private final String user;
    private final String password;
    private final SafeStore safe = new SafeStore(DEFAULT_QUOTA);

    /** One signed-in session: its tokens, the scope asked for, the expiry time (ms). */
    private static class Session {
        final String access, refresh = UUID.randomUUID().toString();
        String scope;
        long expiry;

        Session(String user) {
            JsonObject payload = new JsonObject();
            payload.addProperty("sub", user);
            payload.addProperty("jti", UUID.randomUUID().toString());
            access = base64Url("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + base64Url(payload.toString()) + ".";
        }

        private static String base64Url(String json) {
            return Base64.getUrlEncoder().withoutPadding().encodeToString(json.getBytes(StandardCharsets.UTF_8));
        }
    }

    private final List<Session> sessions = new ArrayList<>();
    private long tokenLifetimeSeconds = 3600;

    private String firstName = "";
    private String lastName = "";
    private final List<JsonObject> postalAddresses = new ArrayList<>();
    private String imprintText = "<p>Local test server</p>";

    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;
    private ExecutorService executor;

    public StubServer(String user, String password) {
        this.user = user;
        this.password = password;
    }

    // ---------------------------------------------------------------- Java API for tests

    /** Starts on a free port. */
    public StubServer start() throws IOException {
        return start(0);
    }

    public synchronized StubServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:&lt;port&gt;", without a trailing slash. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /** Folders, documents, blobs and quota: seed and read them here. */
    public SafeStore safe() {
        return safe;
    }

    public synchronized StubServer setIdentity(String firstName, String lastName) {
        this.firstName = firstName;
        this.lastName = lastName;
        return this;
    }

    /** Adds a postal address of the user (other address fields stay empty). */
    public synchronized StubServer addPostalAddress(String streetName, String houseNumber, String zipCode, String city) {
        JsonObject a = new JsonObject();
        a.addProperty("firstName", firstName);
        a.addProperty("lastName", lastName);
        a.addProperty("streetName", streetName);
        a.addProperty("houseNumber", houseNumber);
        a.addProperty("zipCode", zipCode);
        a.addProperty("city", city);
        for (String key : Arrays.asList("company", "postOfficeBox", "title", "addressAddOn")) {
            a.addProperty(key, "");
        }
        postalAddresses.add(a);
        return this;
    }

    /** The HTML shown inside the imprint block. */
    public synchronized StubServer setImprintText(String html) {
        this.imprintText = html;
        return this;
    }

    public synchronized StubServer setTokenLifetimeSeconds(long seconds) {
        this.tokenLifetimeSeconds = seconds;
        return this;
    }

    public synchronized boolean isTokenValid(String accessToken) {
        Session s = session(accessToken);
        return s != null && s.access.equals(accessToken) && s.expiry > System.currentTimeMillis();
    }

    /** Access tokens issued and neither logged out nor refreshed (expired ones included). */
    public synchronized List<String> accessTokens() {
        List<String> list = new ArrayList<>();
        sessions.forEach(s -> list.add(s.access));
        return list;
    }

    /** The session of an access or refresh token, or null. */
    private Session session(String token) {
        for (Session s : sessions) {
            if (s.access.equals(token) || s.refresh.equals(token)) {
                return s;
            }
        }
        return null;
    }

    /** Every request so far as "METHOD /path?query". */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    // ---------------------------------------------------------------- routing

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String query = ex.getRequestURI().getRawQuery();
        requests.add(method + " " + ex.getRequestURI().getRawPath() + (query == null ? "" : "?" + query));
        try {
            List<String> p = new ArrayList<>();
            for (String s : ex.getRequestURI().getRawPath().split("/")) {
                if (!s.isEmpty()) {
                    p.add(URLDecoder.decode(s, "UTF-8"));
                }
            }
            route(ex, method, p, parseForm(query));
        } catch (SafeStore.Failure f) {
            sendError(ex, f.status, f.error, f.getMessage());
        } catch (RuntimeException e) {
            sendError(ex, 400, "invalid_request", String.valueOf(e.getMessage()));
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex, String method, List<String> p, Map<String, String> query) throws IOException {
        int n = p.size();
        String first = n > 0 ? p.get(0) : "";
        String id = n > 1 ? p.get(1) : null;
        // e.g. "GET folders/*/documents" for GET /folders/{id}/documents
        String key = method + " " + first + (n > 2 ? "/*/" + p.get(2) : n > 1 ? "/*" : "");

        // Not behind a bearer token: the token endpoints and the portal page with the imprint.
        if (key.equals("POST oauth2/*") && id.equals("tokens")) {
            token(ex);
            return;
        }
        if (key.equals("POST oauth2/*/logout") && id.equals("tokens")) {
            logout(ex);
            return;
        }
        if (key.equals("GET portal")) {
            sendText(ex, 200, "text/html; charset=utf-8", imprintHtml());
            return;
        }
        if (!isTokenValid(bearer(ex))) {
            ex.getResponseHeaders().add("WWW-Authenticate", "Bearer");
            sendError(ex, 401, "invalid_token", "missing, unknown or expired access token");
            return;
        }

        switch (key) {
            case "GET ":
                sendJson(ex, 200, serviceDocument(base(ex)));
                break;
            case "GET mailbox/*": // only the identity of the mailbox resources is served
                if ("identity".equals(id)) {
                    sendJson(ex, 200, identity());
                } else {
                    sendError(ex, 404, "not_found", "not served here");
                }
                break;
            case "GET folders":
                sendJson(ex, 200, safe.folderTreeJson(SafeStore.ROOT_ID));
                break;
            case "GET folders/*/documents": {
                JsonArray list = new JsonArray();
                safe.documents(id).forEach(d -> list.add(safe.documentJson(d)));
                sendJson(ex, 200, list);
                break;
            }
            case "POST folders/*/documents": {
                JsonObject body = jsonBody(ex);
                JsonObject fs = obj(body, "filesystem");
                SafeStore.Document doc = safe.createDocument(id, str(body, "name"), str(body, "blobURI"),
                        str(body, "docTypeHint"), num(fs, "created"), num(fs, "modified"));
                ex.getResponseHeaders().add("Location", base(ex) + "/documents/" + doc.id);
                sendJson(ex, 201, safe.documentJson(doc));
                break;
            }
            case "POST folders/*/subfolders": {
                String folderId = safe.createFolder(id, str(jsonBody(ex), "name"));
                ex.getResponseHeaders().add("Location", base(ex) + "/folders/" + folderId);
                sendJson(ex, 201, safe.folderTreeJson(folderId));
                break;
            }
            case "PUT folders/*": {
                // FolderMetaData: a name renames, a parentId moves.
                JsonObject body = jsonBody(ex);
                String target = str(body, "parentId");
                if (target != null) {
                    safe.moveFolder(id, target);
                }
                if (str(body, "name") != null) {
                    safe.renameFolder(id, str(body, "name"));
                }
                sendEmpty(ex, 204);
                break;
            }
            case "DELETE folders/*":
                safe.deleteFolder(id);
                sendEmpty(ex, 204);
                break;
            case "GET documents/*":
                sendJson(ex, 200, safe.documentJson(safe.document(id)));
                break;
            case "PUT documents":
            case "PUT documents/*":
                changeDocument(id != null ? id : query.get("id"), jsonBody(ex));
                sendEmpty(ex, 204);
                break;
            case "DELETE documents/*":
                safe.deleteDocument(id);
                sendEmpty(ex, 204);
                break;
            case "POST uploads": {
                SafeStore.Blob blob = upload(ex);
                String uri = base(ex) + "/blobs/" + blob.id;
                ex.getResponseHeaders().add("Location", uri);
                JsonObject json = new JsonObject();
                json.addProperty("blobId", blob.id);
                json.addProperty("blobURI", uri);
                json.addProperty("size", blob.data.length);
                json.addProperty("contentType", blob.contentType);
                sendJson(ex, 201, json);
                break;
            }
            case "GET downloads/*": {
                SafeStore.Blob blob = safe.content(id);
                send(ex, 200, blob.contentType, blob.data);
                break;
            }
            case "GET quota": {
                JsonObject json = new JsonObject();
                json.addProperty("used", safe.quotaUsed());
                json.addProperty("total", safe.quotaTotal());
                sendJson(ex, 200, json);
                break;
            }
            default:
                // GET /thumbnail/blob/{id}?width&height&mode&background&quality
                if (method.equals("GET") && n == 3 && first.equals("thumbnail") && id.equals("blob")) {
                    byte[] jpeg = safe.thumbnail(p.get(2), intParam(query, "width"), intParam(query, "height"),
                            query.get("mode"), query.getOrDefault("background", "ffffff"), intParam(query, "quality"));
                    send(ex, 200, "image/jpeg", jpeg);
                } else {
                    sendError(ex, 404, "not_found", "no such endpoint");
                }
        }
    }

    /**
     * PUT /documents/{id} and PUT /documents?id=: the body type tells the change apart.
     * blobURI replaces the content, folderId moves (renaming too when a name comes along), a
     * name alone renames.
     */
    private void changeDocument(String id, JsonObject body) {
        if (id == null) {
            throw new SafeStore.Failure(400, "invalid_request", "no document id");
        }
        String name = str(body, "name");
        if (str(body, "blobURI") != null) {
            safe.replaceDocument(id, str(body, "blobURI"), num(obj(body, "filesystem"), "modified"));
        } else if (str(body, "folderId") != null) {
            safe.moveDocument(id, str(body, "folderId"), name);
        } else if (name != null) {
            safe.renameDocument(id, name);
        } else {
            throw new SafeStore.Failure(400, "invalid_request", "nothing to change");
        }
    }

    // ---------------------------------------------------------------- token endpoints

    private void token(HttpExchange ex) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Basic ")) {
            sendError(ex, 401, "invalid_client", "client authentication missing");
            return;
        }
        Map<String, String> form = parseForm(new String(readBody(ex), StandardCharsets.UTF_8));
        String grant = String.valueOf(form.get("grant_type")).toLowerCase();
        Session session = new Session(user);
        synchronized (this) {
            if (grant.equals("password")) {
                session.scope = form.get("scope");
                if (!user.equals(form.get("username")) || !password.equals(form.get("password"))) {
                    session = null;
                }
            } else if (grant.equals("refresh_token")) {
                // Takes the refresh token, or the (perhaps expired) access token, of a live session.
                Session old = session(form.get("refresh_token"));
                sessions.remove(old);
                session.scope = old == null ? null : old.scope;
                session = old == null ? null : session;
            } else {
                sendError(ex, 400, "unsupported_grant_type", "grant type " + grant + " is not supported");
                return;
            }
            if (session != null) {
                session.expiry = System.currentTimeMillis() + tokenLifetimeSeconds * 1000;
                sessions.add(session);
            }
        }
        if (session == null) {
            sendError(ex, 400, "invalid_grant", "wrong user name, password or refresh token");
            return;
        }
        JsonObject json = new JsonObject();
        json.addProperty("access_token", session.access);
        json.addProperty("token_type", "Bearer");
        json.addProperty("expires_in", tokenLifetimeSeconds);
        json.addProperty("refresh_token", session.refresh);
        json.addProperty("id_level", "premium");
        JsonArray scopes = new JsonArray();
        Arrays.stream(session.scope == null ? new String[0] : session.scope.split(" "))
                .filter(scope -> !scope.isEmpty()).forEach(scopes::add);
        json.add("scopes", scopes);
        sendJson(ex, 200, json);
    }

    private void logout(HttpExchange ex) throws IOException {
        String token = parseForm(new String(readBody(ex), StandardCharsets.UTF_8)).get("access_token");
        synchronized (this) {
            sessions.removeIf(s -> s.access.equals(token));
        }
        sendJson(ex, 200, new JsonPrimitive("OK"));
    }

    /** The token of "x-epost-access-token: [Bearer ]t", else null. */
    private static String bearer(HttpExchange ex) {
        String value = ex.getRequestHeaders().getFirst("x-epost-access-token");
        return value == null ? null : value.startsWith("Bearer ") ? value.substring(7).trim() : value.trim();
    }

    // ---------------------------------------------------------------- mailbox and imprint

    /** Links of the mailbox service document; only meIdentity is served by this server. */
    private static JsonObject serviceDocument(String base) {
        String[][] links = {
                {"self", "/"}, {"meIdentity", "/mailbox/identity"},
                {"letters", "/mailbox/letters"}, {"letter", "/mailbox/letters/{letterId}"},
                {"letterFolders", "/mailbox/letters/{letterId}/folder"},
                {"folders", "/mailbox/folders"}, {"folder", "/mailbox/folders/{folderId}"},
                {"folderContent", "/mailbox/folders/{folderId}/letters"},
                {"attachments", "/mailbox/letters/{letterId}/attachments"},
                {"attachment", "/mailbox/letters/{letterId}/attachments/{attachmentId}"},
                {"attachmentContent", "/mailbox/letters/{letterId}/attachments/{attachmentId}/content"},
                {"coverletter", "/mailbox/letters/{letterId}/coverletter"},
                {"inbox", "/mailbox/folders/inbox"}, {"drafts", "/mailbox/folders/drafts"},
                {"sent", "/mailbox/folders/sent"}, {"trash", "/mailbox/folders/trash"},
                {"envelopes", "/mailbox/envelopes"},
        };
        JsonObject map = new JsonObject();
        for (String[] l : links) {
            JsonObject link = new JsonObject();
            link.addProperty("href", base + l[1]);
            link.addProperty("templated", l[1].contains("{"));
            map.add(l[0], link);
        }
        JsonObject doc = new JsonObject();
        doc.add("links", map);
        return doc;
    }

    private synchronized JsonObject identity() {
        JsonObject json = new JsonObject();
        json.add("faxNumbers", new JsonArray());
        JsonArray addresses = new JsonArray();
        postalAddresses.forEach(addresses::add);
        json.add("postalAddresses", addresses);
        JsonObject epb = new JsonObject();
        epb.addProperty("displayName", (firstName + " " + lastName).trim());
        epb.addProperty("epostAddress", user);
        JsonArray epbs = new JsonArray();
        epbs.add(epb);
        json.add("epbAddresses", epbs);
        json.addProperty("firstName", firstName);
        json.addProperty("lastName", lastName);
        return json;
    }

    private synchronized String imprintHtml() {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Impressum</title></head><body>"
                + String.format(IMPRINT_BLOCK, imprintText) + "</body></html>";
    }

    // ---------------------------------------------------------------- uploads

    /** A raw body, or the first file part of a multipart/form-data body. */
    private SafeStore.Blob upload(HttpExchange ex) throws IOException {
        byte[] body = readBody(ex);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.startsWith("multipart/") || !type.contains("boundary=")) {
            return safe.addBlob(body, type);
        }
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (int start = text.indexOf(boundary); start >= 0; start = text.indexOf(boundary, start + 1)) {
            int headerEnd = text.indexOf("\r\n\r\n", start);
            int end = text.indexOf("\r\n" + boundary, start);
            if (headerEnd < 0 || end < headerEnd) {
                break;
            }
            String headers = text.substring(start, headerEnd).toLowerCase();
            if (headers.contains("filename=") || headers.contains("content-type:")) {
                int t = headers.indexOf("content-type:");
                String partType = t < 0 ? null : headers.substring(t + 13).split("\r\n")[0].trim();
                return safe.addBlob(text.substring(headerEnd + 4, end).getBytes(StandardCharsets.ISO_8859_1), partType);
            }
        }
        throw new SafeStore.Failure(400, "invalid_request", "no file part in the multipart body");
    }

    // ---------------------------------------------------------------- helpers

    private String base(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return "http://" + (host != null ? host : "127.0.0.1:" + port());
    }

    private static byte[] readBody(HttpExchange ex) throws IOException {
        return ex.getRequestBody().readAllBytes();
    }

    /** The JSON object of the body; anything else ends in 400 (see handle). */
    private static JsonObject jsonBody(HttpExchange ex) throws IOException {
        return JsonParser.parseString(new String(readBody(ex), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static String str(JsonObject json, String key) {
        return json != null && json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : null;
    }

    private static Long num(JsonObject json, String key) {
        return str(json, key) == null ? null : json.get(key).getAsLong();
    }

    private static JsonObject obj(JsonObject json, String key) {
        return json.has(key) && json.get(key).isJsonObject() ? json.getAsJsonObject(key) : null;
    }

    private static int intParam(Map<String, String> query, String key) {
        return Integer.parseInt(query.getOrDefault(key, "0"));
    }

    private static void sendJson(HttpExchange ex, int status, JsonElement json) throws IOException {
        sendText(ex, status, "application/json; charset=utf-8", json.toString());
    }

    private static void sendError(HttpExchange ex, int status, String error, String description) throws IOException {
        JsonObject json = new JsonObject();
        json.addProperty("error", error);
        json.addProperty("error_description", description);
        sendJson(ex, status, json);
    }

    private static void sendText(HttpExchange ex, int status, String type, String text) throws IOException {
        send(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void sendEmpty(HttpExchange ex, int status) throws IOException {
        ex.sendResponseHeaders(status, -1);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
