/*
 * Stand-in for the ApptiveIQ app's backend, which can't be had. It serves the paths of
 * retrofit/ApiInterface (plus getStates) on 127.0.0.1, keeps its state in memory and answers from
 * its data file (data.json beside this class) and from what was sent before. The OTP that the real
 * backend would send by SMS or mail is written to stdout. updateVoucher stands for a licence server
 * and always refuses.
 */
package com.raldebex.apptiveIQ.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Function;
import javax.imageio.ImageIO;

/**
 * A handle to the backend running on one port. It reaches that backend only through the shared map
 * of named functions ("lastOtp", "lastFcmToken" and "stop", put there by Backend.register), so a
 * handle made in one class loader can drive a backend made in another.
 */
public class StubServer {

    /**
     * The per-port registry taken from the system properties. It also serves as the lock that
     * keeps start and stop from overlapping for that port.
     */
    private final Map<String, Function<String, String>> shared;

    private StubServer(Map<String, Function<String, String>> shared) {
        this.shared = shared;
    }

    /**
     * Starts the server on 127.0.0.1:port, or returns a handle to the one already there. The
     * registry is JVM-wide (a system property), since Robolectric loads this class once per sandbox.
     */
    @SuppressWarnings("unchecked")
    public static synchronized StubServer start(int port) {
        // The key is the port appended to a fixed prefix, so 8089 gives
        // "apptiveiq.stubserver.8089". The map and the Function values are java.* types from the
        // bootstrap loader, so the unchecked cast holds in every sandbox that finds the map.
        Map<String, Function<String, String>> shared = (Map<String, Function<String, String>>)
                System.getProperties().computeIfAbsent("apptiveiq.stubserver." + port, k -> new ConcurrentHashMap<>());
        // The static synchronized only locks this loader's copy of the class. Locking the shared
        // map as well keeps two sandboxes from both building a Backend on the same port.
        synchronized (shared) {
            // "stop" is put into the map last by register, and stop() removes it. Its presence
            // therefore means a live backend, and after stop() a later start builds a new one with
            // empty state.
            if (!shared.containsKey("stop")) {
                try {
                    // The constructor registers its functions in the map itself, so the new object
                    // need not be kept.
                    new Backend(port, shared);
                } catch (IOException e) {
                    // A failure to bind the port or to read the data file becomes an unchecked
                    // exception for the caller.
                    throw new IllegalStateException("Stub server can't listen on 127.0.0.1:" + port, e);
                }
            }
        }
        // Each call gets a new handle, but every handle for a port shares the same map and the
        // same backend.
        return new StubServer(shared);
    }

    /**
     * The port comes from the first argument if one is given, otherwise 8089. A non-numeric
     * argument makes parseInt throw.
     */
    public static void main(String[] args) throws InterruptedException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        // Joining its own thread never returns. The server's threads are daemons, so without this
        // wait the JVM would exit as soon as main returned.
        Thread.currentThread().join();
    }

    /**
     * Call this only while a backend runs on this port, because the "stop" function is fetched and
     * called without a check. Clearing the map afterwards drops the remaining functions and lets
     * the next start build a fresh backend.
     */
    public void stop() {
        synchronized (shared) {
            shared.remove("stop").apply(null);
            shared.clear();
        }
    }

    /** The last OTP sent to this mobile number or email, as the SMS or mail would carry it. */
    public String lastOtp(String mobileOrEmail) {
        // The key is the exact mobile or email string the OTP was sent to. The result is null if
        // nothing was sent there.
        return shared.get("lastOtp").apply(mobileOrEmail);
    }

    /** The last FCM token sent for this user id. */
    public String lastFcmToken(String userId) {
        // The key is the user_id text as refreshFCMToken received it. The backend does not check
        // that text against its registered users.
        return shared.get("lastFcmToken").apply(userId);
    }

    /**
     * Holds all of the server's state in memory. Every request is routed while holding the lock on
     * this object, and the lookups put in the shared map take the same lock, so the plain HashMaps
     * are only touched under it. The day dates are counted from the day the backend was built.
     */
    static class Backend {

        /** The mobile value the app sends for a guest (ResponseString.GUEST_USER). */
        static final String GUEST = "guest";
        private static final String LOGIN_FIRST = "Please login to continue.";

        /**
         * Bound to loopback only.
         */
        private final HttpServer http;
        private final Gson gson = new Gson();
        private final SecureRandom random = new SecureRandom();
        /**
         * The parsed data file, which is only read after construction.
         */
        private final JsonObject data;
        /**
         * Fixed when the backend is built, so quiz day offsets stay put for the server's lifetime
         * even across midnight.
         */
        private final LocalDate today = LocalDate.now();
        private final List<User> users = new ArrayList<>();
        /**
         * Keyed by the mobile or email the OTP went to; a new OTP to the same place replaces the
         * old one.
         */
        private final Map<String, String> sentOtps = new HashMap<>();
        private final Map<String, String> fcmTokens = new HashMap<>();
        /**
         * Every post from both the news and the education sections, by id, in file order. A later
         * post with the same id replaces the earlier one. It is filled in the constructor and
         * never changed afterwards, so page requests read it without the lock.
         */
        private final Map<Integer, JsonObject> posts = new LinkedHashMap<>();
        /**
         * Post id to the ids of the users who like it.
         */
        private final Map<Integer, List<Integer>> likes = new HashMap<>();
        /**
         * Post id to its comments, newest first.
         */
        private final Map<Integer, List<Obj>> comments = new HashMap<>();
        /**
         * Ids start at 1 and are never reused, even after deleteuser, so referredBy 0 can mean
         * "not referred".
         */
        private int nextUserId = 1, nextCommentId = 1;

        /**
         * One registered account. notification starts at 1 (on). otp holds the latest unused code,
         * and resetAllowed lets exactly one password reset happen after an OTP check.
         */
        static class User {
            int id, avatarId, notification = 1, referredBy;
            String name, mobile, email, password, otp, state = "", city = "", mcmCode = "", mcmName = "", grade = "", referralCode;
            boolean verified, resetAllowed;
            /**
             * Keyed by question id in order of first attempt. lifelines maps a lifeline id to the
             * uses left; an id that is absent means the full count from the data file.
             */
            final Map<Integer, Attempt> attempts = new LinkedHashMap<>();
            final Map<Integer, Integer> lifelines = new HashMap<>();
        }

        /**
         * isCorrect is 1 or 0 as judged by the server, or 2 or 3 when the app sent those values.
         * firstCorrect is fixed at the first attempt and is the only thing that earns quiz pearls.
         */
        static class Attempt {
            int dayId, questionId, isCorrect;
            String answers;
            boolean firstCorrect;
        }

        /** A JSON object under construction. */
        static class Obj extends LinkedHashMap<String, Object> {
            /**
             * Adds a key and returns the same map so that calls chain. Gson writes the keys in
             * insertion order.
             */
            Obj with(String key, Object value) {
                put(key, value);
                return this;
            }
        }

        /** A refusal thrown from inside an endpoint. */
        static class Refusal extends RuntimeException {
            /**
             * The full response body that the routing catch returns in place of a normal result.
             */
            final Obj body;

            Refusal(Obj body) {
                // Suppression and stack trace capture are both off, so throwing this for control
                // flow captures no stack. The message is copied from the body's "message".
                super(String.valueOf(body.get("message")), null, false, false);
                this.body = body;
            }
        }

        /**
         * Order matters here: the data and the post index are loaded before the server starts
         * taking requests, and the functions are registered last, so "stop" only appears once the
         * server is listening.
         */
        private Backend(int port, Map<String, Function<String, String>> shared) throws IOException {
            // data.json is looked up in the same package as StubServer.
            try (InputStreamReader in = new InputStreamReader(StubServer.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)) {
                data = JsonParser.parseReader(in).getAsJsonObject();
            }
            // Each of the two arrays holds sections, and each section holds a "posts" array whose
            // entries need an integer "id".
            for (String kind : new String[]{"news", "education"}) {
                for (JsonElement section : data.getAsJsonArray(kind)) {
                    for (JsonElement post : section.getAsJsonObject().getAsJsonArray("posts")) {
                        posts.put(post.getAsJsonObject().get("id").getAsInt(), post.getAsJsonObject());
                    }
                }
            }
            // Backlog 0 asks for the system default.
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            // One context catches every path, and handle routes on the path string alone, whatever
            // the HTTP method.
            http.createContext("/", this::handle);
            // A cached pool can run requests in parallel, which is why routing takes the lock.
            // Daemon threads never keep the JVM alive.
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            // Started from a daemon thread so the dispatcher thread is a daemon too: the server never keeps a JVM alive.
            Thread starter = new Thread(http::start);
            starter.setDaemon(true);
            // join waits only until http.start returns. By then the server is bound and
            // dispatching, before the functions are registered.
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException e) {
                // The interrupt flag is restored and construction goes on.
                Thread.currentThread().interrupt();
            }
            register(shared);
            System.out.println("Stub server listening on http://127.0.0.1:" + port + "/");
        }

        /**
         * The lookups lock this backend so they see the maps between requests, never during one.
         * "stop" takes no lock and stops the server with no delay for open exchanges.
         */
        private void register(Map<String, Function<String, String>> shared) {
            shared.put("lastOtp", key -> {
                synchronized (this) {
                    return sentOtps.get(key);
                }
            });
            shared.put("lastFcmToken", key -> {
                synchronized (this) {
                    return fcmTokens.get(key);
                }
            });
            shared.put("stop", key -> {
                http.stop(0);
                return null;
            });
        }

        // ---------------------------------------------------------------- transport

        private void handle(HttpExchange ex) throws IOException {
            try {
                // The path without its leading slash, so "/loginByOtp" becomes "loginByOtp". The
                // query string is not part of getPath.
                String path = ex.getRequestURI().getPath().substring(1);
                String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
                // "img/avatar_3.png" yields the name "avatar_3". Any name gets an image, so image
                // requests never fail with 404.
                if (path.startsWith("img/") && path.endsWith(".png")) {
                    send(ex, 200, "image/png", png(path.substring(4, path.length() - 4)));
                    return;
                }
                if (path.startsWith("page/")) {
                    // "page/12" looks up post 12. A non-numeric id becomes -1 and leads to the 404
                    // page.
                    JsonObject post = posts.get(toInt(path.substring(5)));
                    String html = post == null ? "<html><body><p>Page not found</p></body></html>"
                            : "<html><body><h1>" + post.get("name").getAsString() + "</h1>" + post.get("description").getAsString() + "</body></html>";
                    send(ex, post == null ? 404 : 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                    return;
                }
                Map<String, String> q = new HashMap<>();
                // The body is read and parsed outside the lock.
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                if (!body.isBlank()) {
                    // The body must be one JSON object; anything else throws and ends in a 500.
                    // Each value is flattened to text, so {"user_id": 3} gives "3" and true gives
                    // "true", while a nested array or object makes getAsString throw.
                    for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                        // A JSON null becomes "", the same as a missing key does for str.
                        q.put(e.getKey(), e.getValue().isJsonNull() ? "" : e.getValue().getAsString());
                    }
                }
                Obj out;
                // Routing and the extra fields below run one request at a time.
                synchronized (this) {
                    try {
                        out = route(path, q, base);
                    } catch (Refusal r) {
                        out = r.body;
                    }
                    // matches needs the whole path to equal one of the names. Bodies that already
                    // carry is_active keep it, such as the expired-session refusal with
                    // "In-Active"; all other bodies of these endpoints get "Active", refusals
                    // included.
                    if (out != null && !out.containsKey("is_active") && path.matches("loginByOtp|loginbyemail|getprofiledata|inviteesList|gerreferralcode|getlifeline|getachievements|getBadges")) {
                        out.put("is_active", "Active");
                    }
                    if (out != null && path.equals("getachievements")) {
                        // This is added to every getachievements body, refusals included.
                        out.put("pearls_credit", data.get("pearls_per_correct").getAsInt());
                    }
                }
                // Only an unknown path (route gave null) gets HTTP 404; every known endpoint
                // answers 200.
                int status = out == null ? 404 : 200;
                if (out == null) out = refusal(404, "Unknown endpoint: " + path);
                send(ex, status, "application/json; charset=utf-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(ex, 500, "application/json; charset=utf-8", gson.toJson(refusal(500, String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
            } finally {
                // Closing the exchange in every path frees the connection.
                ex.close();
            }
        }

        /**
         * The fixed length must be sent before the body is written; it equals the byte count, so
         * the whole body is sent.
         */
        private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, bytes.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }

        /** A 48x48 PNG of one plain colour picked from the name. */
        private static byte[] png(String name) throws IOException {
            BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
            // The hue comes from the low 8 bits of the name's hash, so a name always gets the same
            // colour, out of 256 hues, at saturation 0.5 and brightness 0.85.
            int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
            for (int y = 0; y < 48; y++) for (int x = 0; x < 48; x++) img.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        }

        // ---------------------------------------------------------------- helpers

        private static Obj ok(String message) {
            // Every success has this shape; endpoints add "data", "exercise" and other fields to
            // it.
            return new Obj().with("error", false).with("code", 200).with("message", message);
        }

        /**
         * Same shape as ok with the error flag set; code is the HTTP-like reason, not the status
         * actually sent.
         */
        private static Obj refusal(int code, String message) {
            return new Obj().with("error", true).with("code", code).with("message", message);
        }

        private static Refusal refuse(int code, String message) {
            return new Refusal(refusal(code, message));
        }

        /**
         * A missing key gives "", and values are trimmed, so " 5 " reads as "5".
         */
        private static String str(Map<String, String> q, String key) {
            String v = q.get(key);
            return v == null ? "" : v.trim();
        }

        /**
         * Returns -1 for empty or non-numeric text; user ids start at 1, so -1 matches no user.
         */
        private static int toInt(String s) {
            try {
                return Integer.parseInt(s.trim());
            } catch (NumberFormatException e) {
                return -1;
            }
        }

        /**
         * A request counts as a guest when user_id is empty or "0", or mobile is "guest".
         */
        private static boolean isGuest(Map<String, String> q) {
            String id = str(q, "user_id");
            return id.isEmpty() || id.equals("0") || GUEST.equals(q.get("mobile"));
        }

        /**
         * A linear scan that returns the first match. A key other than "mobile" or "email"
         * compares the user id as text. An empty value never matches, so blank fields find nobody.
         */
        private User find(String key, String value) {
            if (value.isEmpty()) return null;
            for (User u : users) {
                if (value.equals(key.equals("mobile") ? u.mobile : key.equals("email") ? u.email : String.valueOf(u.id))) return u;
            }
            return null;
        }

        /** The signed-in user, or null for a guest; an unknown user id means the session is gone. */
        private User reader(Map<String, String> q) {
            User u = find("id", str(q, "user_id"));
            if (u == null && !isGuest(q)) {
                throw new Refusal(refusal(401, "Your session has expired. Please login again.").with("is_active", "In-Active"));
            }
            return u;
        }

        /** The signed-in user; guests are refused. */
        private User writer(Map<String, String> q) {
            User u = reader(q);
            if (u == null) throw refuse(403, LOGIN_FIRST);
            return u;
        }

        private void sendOtp(User u, String to) {
            // Four digits with leading zeros, so a draw of 42 gives "0042". It replaces any
            // earlier OTP of this user, so only the newest code verifies.
            u.otp = String.format("%04d", random.nextInt(10000));
            sentOtps.put(to, u.otp);
            System.out.println("OTP for " + to + ": " + u.otp);
        }

        /**
         * Adds the fields the app keeps after login; user_id is sent as text and is_verified as a
         * boolean.
         */
        private Obj userFields(Obj o, User u) {
            return o.with("user_id", String.valueOf(u.id)).with("user_mobile", u.mobile).with("user_email", u.email)
                    .with("class", u.grade).with("mcm_code", u.mcmCode).with("is_active", "Active").with("is_verified", u.verified);
        }

        private String avatarPath(String base, int id) {
            // Avatar id 0 (none chosen) gives an empty path.
            return id > 0 ? base + "img/avatar_" + id + ".png" : "";
        }

        private static String orNa(String s) {
            return s == null || s.isEmpty() ? "NA" : s;
        }

        /**
         * Length is checked first, so "abc" with a different confirmation is refused for its
         * length.
         */
        private static void checkPassword(String password, String confirm) {
            if (password.length() < 8) throw refuse(422, "The password must have at least 8 characters.");
            if (!password.equals(confirm)) throw refuse(422, "The passwords do not match.");
        }

        /**
         * Copies a data array, keeping only entries whose filter field equals the value, ignoring
         * case; a null filterKey keeps everything. Gson turns the entries into maps, so numbers
         * come out as doubles.
         */
        private List<Object> list(String key, String filterKey, String filterValue) {
            List<Object> out = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray(key)) {
                if (filterKey == null || e.getAsJsonObject().get(filterKey).getAsString().equalsIgnoreCase(filterValue)) {
                    out.add(gson.fromJson(e, Map.class));
                }
            }
            return out;
        }

        /**
         * An unknown or non-numeric day_id is refused with 404.
         */
        private JsonObject day(Map<String, String> q) {
            int id = toInt(str(q, "day_id"));
            for (JsonElement e : data.getAsJsonArray("days")) {
                if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
            }
            throw refuse(404, "No quiz found for this day.");
        }

        private LocalDate dateOf(JsonObject day) {
            // The offset is in days from the start date, so -2 is two days before the server
            // started.
            return today.plusDays(day.get("offset").getAsLong());
        }

        private static boolean isHoliday(JsonObject day) {
            return day.has("holiday") && day.get("holiday").getAsBoolean();
        }

        private static int questionId(JsonObject day, int index) {
            // Day 7 gives 701 for its first question and 703 for its third. Ids stay distinct
            // across days while each day has at most 99 questions.
            return day.get("id").getAsInt() * 100 + index + 1;
        }

        /**
         * Only first-try right answers count; with pearls_per_correct 10, three of them give 30.
         */
        private int quizPearls(User u) {
            int correct = 0;
            for (Attempt a : u.attempts.values()) if (a.firstCorrect) correct++;
            return correct * data.get("pearls_per_correct").getAsInt();
        }

        /**
         * Counts registered users who name this user as referrer; a deleted invitee no longer
         * counts.
         */
        private int appPearls(User u) {
            int invited = 0;
            for (User other : users) if (other.referredBy == u.id) invited++;
            return invited * data.get("referral_point").getAsInt();
        }

        private int totalPearls(User u) {
            // A guest, or an empty podium slot, has 0 pearls.
            return u == null ? 0 : quizPearls(u) + appPearls(u);
        }

        private int lifelinesLeft(User u, JsonObject lifeline) {
            int id = lifeline.get("id").getAsInt();
            // A lifeline this user has not used yet has the full count from the data file.
            return u == null || !u.lifelines.containsKey(id) ? lifeline.get("count").getAsInt() : u.lifelines.get(id);
        }

        /**
         * One entry per section of the given kind, with like and comment counts computed live.
         * like_status is "1" when this user likes the post and "2" otherwise, including for
         * guests, and item_count is the size of the post's section.
         */
        private List<Obj> sections(String kind, User u, String base) {
            List<Obj> out = new ArrayList<>();
            for (JsonElement s : data.getAsJsonArray(kind)) {
                JsonArray src = s.getAsJsonObject().getAsJsonArray("posts");
                List<Obj> items = new ArrayList<>();
                for (JsonElement p : src) {
                    JsonObject post = p.getAsJsonObject();
                    int id = post.get("id").getAsInt();
                    List<Integer> liked = likes.getOrDefault(id, List.of());
                    items.add(new Obj().with("id", id).with("category_name", post.get("name").getAsString())
                            .with("cateogry_link", base + "page/" + id).with("category_description", post.get("description").getAsString())
                            .with("category_image", base + "img/post_" + id + ".png").with("image_size", post.get("size").getAsString())
                            .with("item_count", src.size()).with("like_status", u != null && liked.contains(u.id) ? "1" : "2")
                            .with("total_likes", liked.size()).with("total_comment", comments.getOrDefault(id, List.of()).size())
                            .with("news_name", kind.equals("news") ? "News" : "Education"));
                }
                out.add(new Obj().with("section_name", s.getAsJsonObject().get("section").getAsString()).with("section_data", items));
            }
            return out;
        }

        private JsonObject post(Map<String, String> q) {
            // Both kinds of post share one id space here; an unknown or non-numeric id is refused
            // with 404.
            JsonObject post = posts.get(toInt(str(q, "post_id")));
            if (post == null) throw refuse(404, "Post not found.");
            return post;
        }

        // ---------------------------------------------------------------- endpoints

        private Obj route(String path, Map<String, String> q, String base) {
            switch (path) {
                case "register": {
                    // The checks run in order — name, ten-digit mobile, email shape, password,
                    // duplicates, referral — and the first failure is the one reported.
                    String name = str(q, "name"), mobile = str(q, "mobile"), email = str(q, "email"), password = str(q, "password");
                    if (name.isEmpty()) throw refuse(422, "Please enter your name.");
                    if (!mobile.matches("\\d{10}")) throw refuse(422, "Please enter a valid 10 digit mobile number.");
                    if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw refuse(422, "Please enter a valid email address.");
                    // The confirmation is only compared when the request carries it.
                    checkPassword(password, q.containsKey("confirm_password") ? str(q, "confirm_password") : password);
                    if (find("mobile", mobile) != null) throw refuse(409, "This mobile number is already registered.");
                    if (find("email", email) != null) throw refuse(409, "This email is already registered.");
                    User referrer = null;
                    if (!str(q, "referral_code").isEmpty()) {
                        // Matching ignores case, and the last matching user wins.
                        for (User o : users) if (o.referralCode.equalsIgnoreCase(str(q, "referral_code"))) referrer = o;
                        if (referrer == null) throw refuse(422, "This referral code is not valid.");
                    }
                    User u = new User();
                    u.id = nextUserId++;
                    u.name = name;
                    u.mobile = mobile;
                    u.email = email;
                    u.password = password;
                    u.referredBy = referrer == null ? 0 : referrer.id;
                    u.grade = str(q, "grade");
                    // The first three letters of the name in upper case, padded with X, then 1000
                    // plus the id; "Jo Ann" with id 5 gives "JOA1005", and "Li" with id 12 gives
                    // "LIX1012".
                    String letters = name.replaceAll("[^A-Za-z]", "").toUpperCase() + "XXX";
                    u.referralCode = letters.substring(0, 3) + (1000 + u.id);
                    users.add(u);
                    // The account stays unverified until verifyUserOtp accepts this code.
                    sendOtp(u, mobile);
                    return ok("Registration successful. An OTP has been sent to your mobile number.").with("user_id", String.valueOf(u.id));
                }
                case "loginByOtp": {
                    User u = find("mobile", str(q, "mobile"));
                    if (u == null) throw refuse(404, "This mobile number is not registered. Please sign up first.");
                    // This only sends the code; the user signs in by passing it to verifyUserOtp.
                    sendOtp(u, u.mobile);
                    return ok("An OTP has been sent to your mobile number.");
                }
                case "send_and_resend_otp": {
                    String mobile = str(q, "mobile");
                    // The mobile takes precedence, and the email is used only when no mobile is
                    // sent.
                    String to = mobile.isEmpty() ? str(q, "email") : mobile;
                    User u = find(mobile.isEmpty() ? "email" : "mobile", to);
                    if (u == null) throw refuse(404, "No account was found for " + (to.isEmpty() ? "this request" : to) + ".");
                    sendOtp(u, to);
                    return ok("OTP sent successfully.");
                }
                case "verifyUserOtp": {
                    String mobile = str(q, "mobile");
                    User u = find(mobile.isEmpty() ? "email" : "mobile", mobile.isEmpty() ? str(q, "email") : mobile);
                    if (u == null) throw refuse(404, "No account was found.");
                    // Only the newest code is accepted, and only once, because it is cleared on
                    // success.
                    if (u.otp == null || !u.otp.equals(str(q, "otp"))) throw refuse(400, "The OTP is incorrect. Please try again.");
                    u.otp = null;
                    u.verified = true;
                    // Allows one forgot_password reset afterwards.
                    u.resetAllowed = true;
                    return userFields(ok("OTP verified successfully."), u);
                }
                case "loginbyemail": {
                    User u = find("email", str(q, "email"));
                    if (u == null || !u.password.equals(str(q, "password"))) throw refuse(401, "The email or password is incorrect.");
                    // An unverified user still gets the user fields, with is_verified false, and a
                    // new OTP goes to the email for verifyUserOtp.
                    if (!u.verified) sendOtp(u, u.email);
                    return userFields(ok(u.verified ? "Login successful." : "Please verify your account with the OTP sent to your email."), u);
                }
                case "forgot_password": {
                    User u = find("email", str(q, "email"));
                    if (u == null) throw refuse(404, "No account was found for this email.");
                    // Needs a successful verifyUserOtp first. A refused password check keeps the
                    // permission, and a successful reset uses it up.
                    if (!u.resetAllowed) throw refuse(403, "Please verify the OTP before resetting the password.");
                    checkPassword(str(q, "password"), str(q, "confirm_password"));
                    u.password = str(q, "password");
                    u.resetAllowed = false;
                    return ok("Your password has been reset.");
                }
                case "changePassword": {
                    User u = writer(q);
                    // The current password comes in "password", the new one in "new_password".
                    if (!u.password.equals(str(q, "password"))) throw refuse(401, "The current password is incorrect.");
                    checkPassword(str(q, "new_password"), str(q, "confirm_password"));
                    u.password = str(q, "new_password");
                    return ok("Your password has been changed.");
                }
                case "getprofiledata": {
                    User u = writer(q);
                    return ok("").with("data", new Obj().with("name", u.name).with("mobile", u.mobile).with("email", u.email)
                            .with("avatar_path", avatarPath(base, u.avatarId)).with("avatar_image_id", u.avatarId)
                            .with("state", orNa(u.state)).with("city", orNa(u.city)).with("mcm_name", orNa(u.mcmName))
                            .with("grade", orNa(u.grade)).with("notification_status", u.notification));
                }
                case "updateprofiledata": {
                    User u = writer(q);
                    String mobile = str(q, "mobile"), email = str(q, "email");
                    // Both conflicts are checked before anything changes, so a refusal leaves the
                    // profile untouched.
                    User other = find("mobile", mobile);
                    if (other != null && other != u) throw refuse(409, "This mobile number belongs to another account.");
                    other = find("email", email);
                    if (other != null && other != u) throw refuse(409, "This email belongs to another account.");
                    // An empty mobile, email or name keeps the old value, but state, city, school
                    // code, school name and grade are overwritten even when empty.
                    if (!mobile.isEmpty()) u.mobile = mobile;
                    if (!email.isEmpty()) u.email = email;
                    if (!str(q, "name").isEmpty()) u.name = str(q, "name");
                    u.state = str(q, "state");
                    u.city = str(q, "city");
                    u.mcmCode = str(q, "mcm_code");
                    // A school typed in by hand takes precedence over one picked from the list.
                    u.mcmName = str(q, "school_others").isEmpty() ? str(q, "mcm_name") : str(q, "school_others");
                    u.grade = str(q, "grade");
                    // The avatar only changes when the id is in the data file's list; otherwise
                    // the old one stays.
                    for (JsonElement a : data.getAsJsonArray("avatars")) {
                        if (a.getAsInt() == toInt(str(q, "avatar_image_id"))) u.avatarId = a.getAsInt();
                    }
                    return ok("Profile updated successfully.");
                }
                case "update_notification_status": {
                    User u = writer(q);
                    // "1" turns notifications on; any other value turns them off.
                    u.notification = str(q, "notification_status").equals("1") ? 1 : 0;
                    return ok(u.notification == 1 ? "Notifications turned on." : "Notifications turned off.");
                }
                case "refreshFCMToken": {
                    if (str(q, "fcm_token").isEmpty()) throw refuse(422, "The token is missing.");
                    // No session check: the token is stored under whatever user_id text was sent,
                    // even an empty or unknown one.
                    fcmTokens.put(str(q, "user_id"), str(q, "fcm_token"));
                    return ok("Token saved.");
                }
                case "deleteuser": {
                    User u = writer(q);
                    // Likes and the token go with the user; comments keep the old name, and users
                    // this one referred keep the reference.
                    users.remove(u);
                    for (List<Integer> l : likes.values()) l.remove(Integer.valueOf(u.id));
                    fcmTokens.remove(String.valueOf(u.id));
                    return ok("Your account has been deleted.");
                }
                case "getStates":
                    return ok("").with("data", list("states", null, null));
                case "getCities":
                    return ok("").with("data", list("cities", "state_code", str(q, "state_code")));
                case "mcmList": {
                    List<Object> schools = new ArrayList<>();
                    // Schools of the state, then of the city, both compared ignoring case.
                    for (Object s : list("schools", "state_code", str(q, "state_code"))) {
                        if (((Map<?, ?>) s).get("city").toString().equalsIgnoreCase(str(q, "city"))) schools.add(s);
                    }
                    return ok("").with("data", schools);
                }
                case "getGradeList": {
                    List<Obj> grades = new ArrayList<>();
                    for (JsonElement g : data.getAsJsonArray("grades")) grades.add(new Obj().with("grade", g.getAsString()));
                    return ok("").with("data", grades);
                }
                case "getAvatarImages": {
                    List<Obj> avatars = new ArrayList<>();
                    for (JsonElement a : data.getAsJsonArray("avatars")) {
                        avatars.add(new Obj().with("id", a.getAsInt()).with("path", avatarPath(base, a.getAsInt())));
                    }
                    return ok("").with("data", avatars);
                }
                case "gerreferralcode":
                    return ok("").with("data", writer(q).referralCode);
                case "inviteesList": {
                    User u = writer(q);
                    List<Obj> invited = new ArrayList<>();
                    for (User o : users) {
                        // Each invitee is shown with the points one referral earns.
                        if (o.referredBy == u.id) invited.add(new Obj().with("name", o.name).with("referral_point", data.get("referral_point").getAsInt()));
                    }
                    return ok("").with("referral_code", u.referralCode).with("referral_data", invited);
                }
                case "updateVoucher": {
                    String voucher = str(q, "voucher");
                    // An empty code is refused with 422; every other code gets 403.
                    if (voucher.isEmpty()) throw refuse(422, "Please enter a voucher code.");
                    throw refuse(403, "The voucher " + voucher + " could not be verified by the licence server.");
                }
                case "newsmorelist":
                case "educationmorelist":
                    // The path prefix picks the data array. Guests may read, but a stale user_id
                    // is refused by reader.
                    return ok("").with("data", sections(path.startsWith("news") ? "news" : "education", reader(q), base));
                case "like_and_dislike_post": {
                    User u = writer(q);
                    // post(q) runs before computeIfAbsent, so an unknown post is refused without
                    // leaving an empty like list.
                    List<Integer> liked = likes.computeIfAbsent(post(q).get("id").getAsInt(), k -> new ArrayList<>());
                    // Removing first keeps each user in the list at most once; status "1" adds the
                    // like back, any other status leaves it removed.
                    liked.remove(Integer.valueOf(u.id));
                    if (str(q, "status").equals("1")) liked.add(u.id);
                    return ok(str(q, "status").equals("1") ? "Post liked." : "Post unliked.");
                }
                case "comment_on_post": {
                    User u = writer(q);
                    // The post is checked before the text, and a comment id is only used up when
                    // the comment is stored.
                    int postId = post(q).get("id").getAsInt();
                    if (str(q, "comment").isEmpty()) throw refuse(422, "Please write a comment.");
                    Obj c = new Obj().with("id", nextCommentId++).with("name", u.name).with("comment", str(q, "comment"))
                            .with("avatar_url", avatarPath(base, u.avatarId))
                            .with("commented_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                    // Stored at index 0, so the list stays newest first.
                    comments.computeIfAbsent(postId, k -> new ArrayList<>()).add(0, c);
                    return ok("Comment posted.").with("last_comment_id", c.get("id"));
                }
                case "get_post_comment": {
                    // No session check; guests read comments too.
                    List<Obj> all = comments.getOrDefault(post(q).get("id").getAsInt(), List.of());
                    // A missing, zero or non-numeric page reads as page 1.
                    int size = data.get("comments_per_page").getAsInt(), page = Math.max(1, toInt(str(q, "page")));
                    // With 10 per page and 25 comments, page 3 gives 20 to 25, so 5 comments; a
                    // page past the end gives an empty list.
                    int from = Math.min(all.size(), (page - 1) * size);
                    return ok("").with("comment", new Obj().with("total", all.size()).with("current_page", page)
                            .with("data", all.subList(from, Math.min(all.size(), from + size))));
                }
                case "calendarlist": {
                    // Every day of the months the quiz days fall in, as the app lays its calendar out in whole
                    // months; a day that is not in the data file has no quiz (question null) and id 10000 + n.
                    Map<LocalDate, JsonObject> byDate = new HashMap<>();
                    for (JsonElement e : data.getAsJsonArray("days")) byDate.put(dateOf(e.getAsJsonObject()), e.getAsJsonObject());
                    // This needs at least one day in the data file. Days spread over March 30 to
                    // April 2 give March 1 up to, but not including, May 1.
                    LocalDate first = byDate.keySet().stream().min(LocalDate::compareTo).get().withDayOfMonth(1);
                    LocalDate last = byDate.keySet().stream().max(LocalDate::compareTo).get().plusMonths(1).withDayOfMonth(1);
                    List<Obj> days = new ArrayList<>();
                    for (LocalDate date = first; date.isBefore(last); date = date.plusDays(1)) {
                        JsonObject d = byDate.get(date);
                        boolean hasQuiz = d != null && d.getAsJsonArray("questions").size() > 0;
                        // A date without data gets 10000 plus its place in the list, so the third
                        // calendar entry gets 10002. A quiz day shows the text of its first
                        // question.
                        days.add(new Obj().with("id", d != null ? d.get("id").getAsInt() : 10000 + days.size()).with("date", date.toString())
                                .with("holiday_status", d != null && isHoliday(d))
                                .with("question", hasQuiz ? d.getAsJsonArray("questions").get(0).getAsJsonObject().get("question").getAsString() : null));
                    }
                    return ok("").with("quiz_color", data.get("quiz_color").getAsString()).with("calendar_icon", base + "img/calendar.png").with("data", days);
                }
                case "getquizquestionlist": {
                    // Guests may load a quiz; attempt_status is then false for every question.
                    User u = reader(q);
                    JsonObject d = day(q);
                    // A holiday is checked before the date, so a future holiday reports the
                    // holiday. A quiz dated today is open.
                    if (isHoliday(d)) throw refuse(400, "The quiz is taking a holiday break. Have fun!");
                    if (dateOf(d).isAfter(today)) throw refuse(403, "You can't access a future quiz.");
                    List<Obj> questions = new ArrayList<>();
                    JsonArray src = d.getAsJsonArray("questions");
                    for (int i = 0; i < src.size(); i++) {
                        JsonObject s = src.get(i).getAsJsonObject();
                        int id = questionId(d, i);
                        // An image name from the data file becomes a generated PNG link; no image
                        // gives "".
                        String image = s.has("image") ? base + "img/" + s.get("image").getAsString() + ".png" : "";
                        questions.add(new Obj().with("id", id).with("day_id", d.get("id").getAsInt()).with("quiz_id", d.get("id").getAsInt())
                                .with("heading", s.get("heading").getAsString()).with("subheading", s.get("subheading").getAsString())
                                .with("question", s.get("question").getAsString()).with("question_type", s.get("type").getAsString())
                                .with("answerChoices", gson.fromJson(s.get("choices"), List.class)).with("correct_answer", s.get("answer").getAsString())
                                .with("imageUrl", image).with("question_image", image).with("status", 1)
                                .with("attempt_status", u != null && u.attempts.containsKey(id)));
                    }
                    return ok("").with("exercise", List.of(new Obj().with("questArray", questions)));
                }
                case "postquizattempt": {
                    User u = writer(q);
                    JsonObject d = day(q);
                    if (isHoliday(d) || dateOf(d).isAfter(today)) throw refuse(403, "This quiz is not open.");
                    // Day 7 with question 703 gives index 703 - 701 = 2; a missing or non-numeric
                    // id gives a negative index and a 404.
                    int index = toInt(str(q, "question_id")) - questionId(d, 0);
                    if (index < 0 || index >= d.getAsJsonArray("questions").size()) throw refuse(404, "This question is not part of the day's quiz.");
                    String answer = str(q, "answers");
                    int sent = toInt(str(q, "is_correct"));
                    // The answer must equal the stored one exactly, after trimming.
                    boolean right = answer.equals(d.getAsJsonArray("questions").get(index).getAsJsonObject().get("answer").getAsString());
                    Attempt a = u.attempts.get(questionId(d, index));
                    if (a == null) {
                        a = new Attempt();
                        a.dayId = d.get("id").getAsInt();
                        a.questionId = questionId(d, index);
                        // A first attempt sent as 2 or 3 never counts as a first-try right answer.
                        a.firstCorrect = right && sent != 2 && sent != 3;
                        u.attempts.put(a.questionId, a);
                    }
                    a.answers = answer;
                    // Later attempts update the answer and is_correct but never firstCorrect, so
                    // resubmitting earns no pearls. 2 and 3 are stored as sent; anything else is
                    // judged by the server as 1 or 0.
                    a.isCorrect = sent == 2 || sent == 3 ? sent : right ? 1 : 0;
                    return ok("Quiz attempt saved successfully.");
                }
                case "getreviewanswers": {
                    User u = reader(q);
                    JsonObject d = day(q);
                    List<Obj> answers = new ArrayList<>();
                    // A guest gets an empty list; a user gets this day's attempts in order of
                    // first attempt.
                    if (u != null) {
                        for (Attempt a : u.attempts.values()) {
                            if (a.dayId != d.get("id").getAsInt()) continue;
                            String correct = d.getAsJsonArray("questions").get(a.questionId - questionId(d, 0)).getAsJsonObject().get("answer").getAsString();
                            answers.add(new Obj().with("question_id", a.questionId).with("answers", a.answers).with("correct_answer", correct).with("is_correct", a.isCorrect));
                        }
                    }
                    return ok("").with("exercise", answers);
                }
                case "getcongratulationmsg": {
                    // A missing, negative or non-numeric count reads as 0.
                    int correct = Math.max(0, toInt(str(q, "correct_count")));
                    JsonArray texts = new JsonArray();
                    for (JsonElement e : data.getAsJsonArray("congratulations")) {
                        // The last tier reached wins, so with tiers in rising order the highest
                        // one reached is picked; if none is reached the list is empty.
                        if (e.getAsJsonObject().get("min_correct").getAsInt() <= correct) texts = e.getAsJsonObject().getAsJsonArray("texts");
                    }
                    List<Obj> out = new ArrayList<>();
                    for (JsonElement t : texts) out.add(new Obj().with("text", t.getAsString()));
                    return ok("").with("data", out);
                }
                case "getlifeline": {
                    User u = reader(q);
                    List<Obj> out = new ArrayList<>();
                    for (JsonElement e : data.getAsJsonArray("lifelines")) {
                        JsonObject l = e.getAsJsonObject();
                        out.add(new Obj().with("lifeline_id", l.get("id").getAsInt()).with("lifeline_name", l.get("name").getAsString())
                                .with("lifeline_count", lifelinesLeft(u, l)));
                    }
                    return ok("").with("exercise", out);
                }
                case "updateLifeLine": {
                    User u = writer(q);
                    for (JsonElement e : data.getAsJsonArray("lifelines")) {
                        JsonObject l = e.getAsJsonObject();
                        if (l.get("id").getAsInt() != toInt(str(q, "lifeline_id"))) continue;
                        // Each use lowers the count by one from the configured starting count; at
                        // zero the use is refused.
                        int left = lifelinesLeft(u, l);
                        if (left <= 0) throw refuse(400, "You have already consumed your lifeline.");
                        u.lifelines.put(l.get("id").getAsInt(), left - 1);
                        return ok("Lifeline used. " + (left - 1) + " left.");
                    }
                    // Reached only when no lifeline in the data file has this id.
                    throw refuse(404, "Unknown lifeline.");
                }
                case "getachievements": {
                    User u = reader(q);
                    List<User> ranked = new ArrayList<>(users);
                    // Highest total first; List.sort is stable, so ties keep registration order.
                    ranked.sort((a, b) -> totalPearls(b) - totalPearls(a));
                    List<Obj> top = new ArrayList<>();
                    for (int i = 0; i < 3; i++) {
                        // Fewer than three users leave slots named "-" with 0 points.
                        User t = i < ranked.size() ? ranked.get(i) : null;
                        top.add(new Obj().with("name", t == null ? "-" : t.name).with("total_point", String.valueOf(totalPearls(t)))
                                .with("avatar_path", t == null ? "" : avatarPath(base, t.avatarId)));
                    }
                    // A guest gets zeros here but still sees the podium.
                    return ok("").with("exercise", new Obj().with("total_pearls", totalPearls(u))
                            .with("quiz_pearls", u == null ? 0 : quizPearls(u)).with("app_pearls", u == null ? 0 : appPearls(u))).with("top_three", top);
                }
                case "getBadges": {
                    int total = totalPearls(reader(q));
                    int level = 0, currentLevel = 0;
                    String trophy = "None";
                    Obj tiers = new Obj();
                    // Levels are numbered from 0 across all tiers in file order. With a first tier
                    // at 10 and 20 points and a second at 50, a total of 25 unlocks levels 0 and
                    // 1, giving current level 1 and the first tier's name.
                    for (JsonElement e : data.getAsJsonArray("badge_tiers")) {
                        JsonObject t = e.getAsJsonObject();
                        List<Obj> badges = new ArrayList<>();
                        for (JsonElement p : t.getAsJsonArray("points")) {
                            boolean unlocked = total >= p.getAsInt();
                            if (unlocked) {
                                // The last unlocked badge sets both the level and the trophy; with
                                // nothing unlocked they stay 0 and "None".
                                currentLevel = level;
                                trophy = t.get("name").getAsString();
                            }
                            badges.add(new Obj().with("level", level++).with("no_of_point", p.getAsInt()).with("badges_trophy", t.get("name").getAsString())
                                    .with("badges_trophy_color", t.get("color").getAsString()).with("unlock_status", unlocked ? 1 : 0));
                        }
                        tiers.put(t.get("name").getAsString(), badges);
                    }
                    return ok("").with("total_point", String.valueOf(total)).with("current_level_no", currentLevel)
                            .with("current_trophy", trophy).with("data", tiers);
                }
                default:
                    // handle answers null with HTTP 404 and an "Unknown endpoint" body.
                    return null;
            }
        }
    }
}
