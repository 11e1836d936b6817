// Replacement server for tests and local runs: stands in for the app's REST server, its email endpoint and Cloudinary.
package stubserver;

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
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * In-memory Spring Data REST style server (HAL JSON, paging, sorting, projections, HTTP Basic on /v1),
 * loaded from stubs/seed.json (system property cnote.seed). Paths under /email/ are the email endpoint
 * (no auth); POST .../v1_1/{cloud}/image/upload takes Cloudinary uploads, served back under /images/.
 */
public class StubServer {

    static final String SEED = System.getProperty("cnote.seed", "stubs/seed.json");
    static final String[] COLLECTIONS = {"users", "roles", "userRoles", "divisions", "userDivisions", "categories",
            "products", "prices", "distributors", "productDistributors", "enquiryCarts", "enquiryCartLineItems", "notifications"};
    /** resource -> link field -> target resource */
    static final Map<String, Map<String, String>> LINKS = new HashMap<>();
    /** target resource -> resource that links to it -> link field */
    static final Map<String, Map<String, String>> REVERSE = new HashMap<>();
    static final Pattern UPLOAD = Pattern.compile(".*/v1_1/[^/]+/image/upload");

    static {
        String spec = "userRoles:user=users,role=roles;userDivisions:user=users,division=divisions;categories:division=divisions;"
                + "products:category=categories,division=divisions;prices:product=products;"
                + "productDistributors:product=products,distributor=distributors;enquiryCarts:user=users,distributor=distributors;"
                + "enquiryCartLineItems:enquiryCart=enquiryCarts,product=products";
        for (String r : spec.split(";")) {
            String[] rs = r.split(":");
            Map<String, String> m = new LinkedHashMap<>();
            for (String f : rs[1].split(",")) {
                String[] ft = f.split("=");
                m.put(ft[0], ft[1]);
                REVERSE.computeIfAbsent(ft[1], k -> new LinkedHashMap<>()).put(rs[0], ft[0]);
            }
            LINKS.put(rs[0], m);
        }
    }

    final HttpServer http;
    final ExecutorService pool = Executors.newCachedThreadPool();
    Map<String, List<JsonObject>> db;
    final Map<String, byte[]> images = new HashMap<>();
    long lastCreated;

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        static Reply json(int code, JsonElement e) {
            return new Reply(code, "application/hal+json;charset=UTF-8", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    StubServer(int port) throws IOException {
        reset();
        http = HttpServer.create(new InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
    }

    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Back to the seed: every change, mail and image is dropped. */
    public synchronized void reset() throws IOException {
        JsonObject seed = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8)).getAsJsonObject();
        db = new HashMap<>();
        for (String c : COLLECTIONS) {
            List<JsonObject> list = new ArrayList<>();
            if (seed.has(c)) {
                for (JsonElement e : seed.getAsJsonArray(c)) {
                    JsonObject o = e.getAsJsonObject();
                    o.addProperty("id", key(o.get("id").getAsString()));
                    for (String f : links(c).keySet()) {
                        if (o.has(f)) o.addProperty(f, key(o.get(f).getAsString()));
                    }
                    list.add(o);
                }
            }
            db.put(c, list);
        }
        images.clear();
    }

    /** What a collection holds now, e.g. rows("products"), or rows("notifications") for every mail sent (to, subject, body); links are kept as the linked ids. */
    public synchronized List<JsonObject> rows(String res) {
        return new ArrayList<>(db.get(res));
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start(Integer.getInteger("cnote.port", 8089));
        System.out.println("stub server listening on port " + s.port());
        Thread.currentThread().join();
    }

    void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            synchronized (this) {
                r = route(ex, body);
            }
        } catch (Fail f) {
            JsonObject o = new JsonObject();
            o.addProperty("status", f.code);
            o.addProperty("message", f.getMessage());
            if (f.code == 401) ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"cnote\"");
            r = Reply.json(f.code, o);
        } catch (RuntimeException e) {
            JsonObject o = new JsonObject();
            o.addProperty("status", 400);
            o.addProperty("message", String.valueOf(e));
            r = Reply.json(400, o);
        }
        if (r.type != null) ex.getResponseHeaders().set("Content-Type", r.type);
        if (r.body == null) {
            ex.sendResponseHeaders(r.code, -1);
        } else {
            ex.sendResponseHeaders(r.code, r.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(r.body);
            }
        }
        ex.close();
    }

    Reply route(HttpExchange ex, byte[] body) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host != null ? host : "localhost:" + port()) + "/";
        Map<String, List<String>> q = query(ex.getRequestURI().getRawQuery());
        if (path.startsWith("/email/")) return mail(method, path.substring(6), body, q, base);
        if (UPLOAD.matcher(path).matches() && method.equals("POST")) {
            return upload(ex.getRequestHeaders().getFirst("Content-Type"), body, base);
        }
        if (path.startsWith("/images/") && method.equals("GET")) {
            byte[] img = images.get(path.substring(8));
            if (img == null) throw new Fail(404, "no image");
            return new Reply(200, path.endsWith(".png") ? "image/png" : "image/jpeg", img);
        }
        JsonObject me = auth(ex.getRequestHeaders().getFirst("Authorization"));
        if (me == null) throw new Fail(401, "Bad credentials");
        if (path.startsWith("/v1/notifications")) return mail(method, path, body, q, base);
        if (path.equals("/v1/login") && method.equals("GET")) return new Reply(204, null, null);
        if (!path.startsWith("/v1/")) throw new Fail(404, "Not found");
        String[] seg = path.substring(4).split("/");
        String res = seg[0];
        if (!db.containsKey(res)) throw new Fail(404, "Not found");
        if (seg.length == 1 && method.equals("GET")) {
            return Reply.json(200, page(res, new ArrayList<>(db.get(res)), q, base + path.substring(1), base));
        }
        if (seg.length == 1 && method.equals("POST")) {
            JsonObject e = new JsonObject();
            e.addProperty("id", UUID.randomUUID().toString().toUpperCase(Locale.ROOT));
            write(res, e, parse(body));
            if (!e.has("created")) e.addProperty("created", now());
            if (res.equals("distributors")) e.addProperty("createdBy", me.get("username").getAsString());
            unique(res, e);
            db.get(res).add(e);
            ex.getResponseHeaders().set("Location", base + "v1/" + res + "/" + e.get("id").getAsString());
            return Reply.json(201, render(res, e, false, base));
        }
        if (seg.length == 2 && method.equals("GET")) return Reply.json(200, render(res, find(res, seg[1]), q.containsKey("projection"), base));
        if (seg.length == 2 && method.equals("PATCH")) {
            JsonObject e = find(res, seg[1]);
            JsonObject copy = new JsonParser().parse(e.toString()).getAsJsonObject();
            write(res, copy, parse(body));
            unique(res, copy);
            List<JsonObject> list = db.get(res);
            list.set(list.indexOf(e), copy);
            return Reply.json(200, render(res, copy, q.containsKey("projection"), base));
        }
        if (seg.length == 3 && method.equals("GET") && seg[1].equals("search")) return search(res, seg[2], q, base + path.substring(1), base);
        if (seg.length == 3 && method.equals("GET")) {
            JsonObject e = find(res, seg[1]);
            String target = links(res).get(seg[2]);
            if (target != null) return Reply.json(200, render(target, find(target, str(e.get(seg[2]))), q.containsKey("projection"), base));
            String fk = REVERSE.getOrDefault(res, Collections.emptyMap()).get(seg[2]);
            if (fk == null) throw new Fail(404, "Not found");
            return Reply.json(200, page(seg[2], where(seg[2], fk, e.get("id").getAsString()), q, base + path.substring(1), base));
        }
        // PUT and DELETE on an item, which Spring Data REST supports, end here with 405.
        throw new Fail(405, "Method not allowed");
    }

    /** The email endpoint: mail to the admins, mail to given addresses, and the list of kept mails. */
    Reply mail(String method, String path, byte[] body, Map<String, List<String>> q, String base) {
        if (path.equals("/v1/notifications") && method.equals("GET")) {
            return Reply.json(200, page("notifications", new ArrayList<>(db.get("notifications")), q, base + "v1/notifications", base));
        }
        JsonArray to = new JsonArray();
        JsonObject in = parse(body);
        if (path.equals("/v1/notifications/admin") && method.equals("POST")) {
            for (JsonObject u : db.get("users")) {
                if (!roleNames(u).contains("ROLE_ADMIN") || !u.has("userEmail")) continue;
                for (String a : u.get("userEmail").getAsString().split(";")) {
                    if (a.trim().length() > 0) to.add(new JsonPrimitive(a.trim()));
                }
            }
        } else if (path.equals("/v1/notifications/users") && (method.equals("PUT") || method.equals("POST"))) {
            if (!in.has("emails")) throw new Fail(400, "emails missing");
            to = in.getAsJsonArray("emails");
        } else {
            throw new Fail(404, "Not found");
        }
        JsonObject m = new JsonObject();
        m.addProperty("id", UUID.randomUUID().toString().toUpperCase(Locale.ROOT));
        m.add("to", to);
        m.add("subject", in.get("subject"));
        m.add("body", in.get("body"));
        m.addProperty("created", now());
        db.get("notifications").add(m);
        return Reply.json(200, new JsonPrimitive("Mail sent to " + to.size() + " address(es)"));
    }

    /** Cloudinary's upload: keeps the multipart "file" part and answers like Cloudinary. */
    Reply upload(String contentType, byte[] body, String base) {
        // Unlike Cloudinary, which refuses an upload without a valid signature or an unsigned
        // upload preset, this reads only the multipart boundary and the part named file; api_key,
        // signature, timestamp, upload_preset and any other field are ignored.
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        if (!bm.find()) throw new Fail(400, "not multipart");
        byte[] file = null;
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + bm.group(1)))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0 || !part.substring(0, h).contains("name=\"file\"")) continue;
            String content = part.substring(h + 4);
            file = content.substring(0, content.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
        }
        if (file == null) throw new Fail(400, "file missing");
        // Only png or jpg is reported: a file whose first bytes do not mark it as PNG is stored
        // and described as jpg, where Cloudinary reports the format it detects, such as gif or
        // webp.
        boolean png = file.length > 3 && file[0] == (byte) 0x89 && file[1] == 'P';
        String format = png ? "png" : "jpg";
        String publicId = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
        images.put(publicId + "." + format, file);
        JsonObject o = new JsonObject();
        o.addProperty("public_id", publicId);
        o.addProperty("version", System.currentTimeMillis() / 1000);
        o.addProperty("format", format);
        o.addProperty("resource_type", "image");
        o.addProperty("type", "upload");
        o.addProperty("bytes", file.length);
        o.addProperty("created_at", now());
        // url and secure_url are the same http address here, while Cloudinary gives an http url
        // and an https secure_url.
        o.addProperty("url", base + "images/" + publicId + "." + format);
        o.addProperty("secure_url", base + "images/" + publicId + "." + format);
        return new Reply(200, "application/json", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Spring-style query methods: findBy{Prop}[ContainingIgnoreCase][And...]; {Link}Id compares a link's id. */
    Reply search(String res, String name, Map<String, List<String>> q, String self, String base) {
        if (!name.startsWith("findBy")) throw new Fail(404, "Not found");
        List<JsonObject> out = new ArrayList<>();
        // Only And and a ContainingIgnoreCase suffix are understood, where Spring Data derives
        // many more keywords such as Or, Between or IsNull; a name using them is read as a
        // property of that whole name, and rows without such a field never match.
        String[] parts = name.substring(6).split("And");
        for (JsonObject e : db.get(res)) {
            boolean ok = true;
            for (String part : parts) {
                boolean contains = part.endsWith("ContainingIgnoreCase");
                String prop = part.replace("ContainingIgnoreCase", "");
                prop = Character.toLowerCase(prop.charAt(0)) + prop.substring(1);
                String value = q.containsKey(prop) ? q.get(prop).get(0) : "";
                String field = prop;
                if (prop.endsWith("Id") && links(res).containsKey(prop.substring(0, prop.length() - 2))) {
                    field = prop.substring(0, prop.length() - 2);
                    value = key(value);
                }
                String have = str(e.get(field));
                ok &= have != null && (contains ? have.toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT)) : have.equals(value));
            }
            if (ok) out.add(e);
        }
        if (name.equals("findByUsername")) {
            if (out.isEmpty()) throw new Fail(404, "Not found");
            return Reply.json(200, render(res, out.get(0), true, base));
        }
        return Reply.json(200, page(res, out, q, self, base));
    }

    JsonObject page(String res, List<JsonObject> items, Map<String, List<String>> q, String self, String base) {
        List<String> sorts = new ArrayList<>(q.getOrDefault("sort", Collections.emptyList()));
        Collections.reverse(sorts);
        for (String s : sorts) {
            String[] sp = s.split(",");
            Comparator<JsonObject> c = (a, b) -> compare(a.get(sp[0]), b.get(sp[0]));
            items.sort(sp.length > 1 && sp[1].equalsIgnoreCase("desc") ? c.reversed() : c);
        }
        // Spring Data caps size at 2000 by default and falls back to its defaults for a page below
        // 0 or a size below 1; here both numbers are used as given.
        int size = q.containsKey("size") ? Integer.parseInt(q.get("size").get(0)) : 20;
        int number = q.containsKey("page") ? Integer.parseInt(q.get("page").get(0)) : 0;
        JsonArray list = new JsonArray();
        for (int i = number * size; i < Math.min(items.size(), (number + 1) * size); i++) {
            list.add(render(res, items.get(i), q.containsKey("projection"), base));
        }
        JsonObject o = new JsonObject();
        JsonObject embedded = new JsonObject();
        embedded.add(res.equals("distributors") ? "customers" : res, list);
        o.add("_embedded", embedded);
        JsonObject links = new JsonObject();
        // Only a self link is written; Spring Data REST also adds first, prev, next and last links
        // where they apply, so the app gets none of them here.
        links.add("self", href(self));
        o.add("_links", links);
        JsonObject p = new JsonObject();
        p.addProperty("size", size);
        p.addProperty("totalElements", items.size());
        p.addProperty("totalPages", (items.size() + size - 1) / size);
        p.addProperty("number", number);
        o.add("page", p);
        return o;
    }

    /** HAL form of an entity: links as _links; with a projection the linked entities are inlined. */
    JsonObject render(String res, JsonObject e, boolean projection, String base) {
        String id = e.get("id").getAsString();
        String self = base + "v1/" + res + "/" + id;
        JsonObject o = new JsonObject();
        JsonObject links = new JsonObject();
        links.add("self", href(self));
        for (Map.Entry<String, JsonElement> f : e.entrySet()) {
            String target = links(res).get(f.getKey());
            if (target == null) {
                if (!f.getKey().equals("password")) o.add(f.getKey(), f.getValue());
                continue;
            }
            links.add(f.getKey(), href(self + "/" + f.getKey()));
            // Any projection parameter inlines every linked entity, whatever name it gives, while
            // Spring Data REST shows the fields of the projection it names and the default form
            // for a name it does not know.
            JsonObject t = projection ? get(target, f.getValue().getAsString()) : null;
            if (t != null) o.add(f.getKey(), render(target, t, true, base));
        }
        for (String r : REVERSE.getOrDefault(res, Collections.emptyMap()).keySet()) links.add(r, href(self + "/" + r));
        if (res.equals("users")) {
            JsonArray roles = new JsonArray();
            for (JsonObject ur : where("userRoles", "user", id)) {
                JsonObject role = get("roles", ur.get("role").getAsString());
                if (role != null) roles.add(render("roles", role, false, base));
            }
            o.add("roles", roles);
        }
        if (res.equals("enquiryCarts") && projection) {
            JsonArray items = new JsonArray();
            JsonArray products = new JsonArray();
            for (JsonObject li : where("enquiryCartLineItems", "enquiryCart", id)) {
                items.add(render("enquiryCartLineItems", li, false, base));
                JsonObject p = get("products", li.get("product").getAsString());
                products.add(p == null ? new JsonObject() : render("products", p, true, base));
            }
            o.add("enquiryCartLineItems", items);
            o.add("products", products);
        }
        o.add("_links", links);
        return o;
    }

    /** Copies a request body into an entity: links by their last segment, price/mrp/quantity as numbers. */
    void write(String res, JsonObject e, JsonObject in) {
        for (Map.Entry<String, JsonElement> f : in.entrySet()) {
            String k = f.getKey();
            JsonElement v = f.getValue();
            if (k.equals("id") || k.startsWith("_")) continue;
            if (links(res).containsKey(k) && !v.isJsonNull()) {
                String link = v.getAsString().replaceAll("[{?].*$", "").replaceAll("/+$", "");
                e.addProperty(k, key(link.substring(link.lastIndexOf('/') + 1)));
            } else if ((k.equals("price") || k.equals("mrp")) && v.isJsonPrimitive()) {
                e.addProperty(k, v.getAsDouble());
            } else if (k.equals("quantity") && v.isJsonPrimitive()) {
                e.addProperty(k, v.getAsInt());
            } else {
                e.add(k, v);
            }
        }
    }

    /** 409 on a username or email that another user has, or a product name that another product has. */
    void unique(String res, JsonObject e) {
        String id = e.get("id").getAsString();
        for (JsonObject o : db.get(res)) {
            if (o.get("id").getAsString().equals(id)) continue;
            if (res.equals("products") && same(e, o, "product")) throw new Fail(409, "Product already exists");
            if (res.equals("users") && same(e, o, "username")) throw new Fail(409, "Username already exists");
            if (res.equals("users") && e.has("userEmail") && o.has("userEmail")) {
                for (String a : e.get("userEmail").getAsString().split(";")) {
                    for (String b : o.get("userEmail").getAsString().split(";")) {
                        if (a.trim().length() > 0 && a.trim().equalsIgnoreCase(b.trim())) throw new Fail(409, "Email already exists");
                    }
                }
            }
        }
    }

    static boolean same(JsonObject a, JsonObject b, String f) {
        return a.has(f) && b.has(f) && a.get(f).getAsString().trim().equalsIgnoreCase(b.get(f).getAsString().trim());
    }

    JsonObject auth(String header) {
        if (header == null || !header.startsWith("Basic ")) return null;
        String pair;
        try {
            pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int i = pair.indexOf(':');
        if (i < 0) return null;
        for (JsonObject u : db.get("users")) {
            if (pair.substring(0, i).equals(str(u.get("username"))) && pair.substring(i + 1).equals(str(u.get("password")))) return u;
        }
        return null;
    }

    List<String> roleNames(JsonObject user) {
        List<String> names = new ArrayList<>();
        for (JsonObject ur : where("userRoles", "user", user.get("id").getAsString())) {
            JsonObject role = get("roles", ur.get("role").getAsString());
            if (role != null) names.add(role.get("roleName").getAsString());
        }
        return names;
    }

    List<JsonObject> where(String res, String field, String id) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : db.get(res)) {
            if (id.equals(str(o.get(field)))) out.add(o);
        }
        return out;
    }

    JsonObject get(String res, String id) {
        for (JsonObject o : db.get(res)) {
            if (o.get("id").getAsString().equals(key(id))) return o;
        }
        return null;
    }

    JsonObject find(String res, String id) {
        JsonObject o = id == null ? null : get(res, id);
        if (o == null) throw new Fail(404, "Not found");
        return o;
    }

    /** Creation time, e.g. 2016-12-22T10:15:30.000+0000; strictly increasing so "created,desc" is newest first. */
    String now() {
        lastCreated = Math.max(System.currentTimeMillis(), lastCreated + 1);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(lastCreated));
    }

    static Map<String, String> links(String res) {
        return LINKS.getOrDefault(res, Collections.emptyMap());
    }

    /** Ids are kept upper-case, so ids that the app upper-cases still match. */
    static String key(String id) {
        return id.toUpperCase(Locale.ROOT);
    }

    static String str(JsonElement e) {
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static JsonObject href(String url) {
        JsonObject o = new JsonObject();
        o.addProperty("href", url);
        return o;
    }

    static int compare(JsonElement a, JsonElement b) {
        if (a == null || a.isJsonNull()) return b == null || b.isJsonNull() ? 0 : -1;
        if (b == null || b.isJsonNull()) return 1;
        if (a.isJsonPrimitive() && a.getAsJsonPrimitive().isNumber() && b.isJsonPrimitive() && b.getAsJsonPrimitive().isNumber()) {
            return Double.compare(a.getAsDouble(), b.getAsDouble());
        }
        return a.getAsString().compareToIgnoreCase(b.getAsString());
    }

    static JsonObject parse(byte[] body) {
        JsonElement e = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
        if (!e.isJsonObject()) throw new Fail(400, "JSON object expected");
        return e.getAsJsonObject();
    }

    static Map<String, List<String>> query(String raw) {
        Map<String, List<String>> q = new HashMap<>();
        if (raw == null) return q;
        for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
            String v = i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8);
            q.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
        return q;
    }
}
