/*
 * A stand-in for the app's server and for the SMS gateway, neither of which can be had here (plus the Google+ picture
 * lookup that Login falls back to, which answers 404). It does the real work in memory: users and their codes,
 * wallets, OPD hours, appointments, reviews, prescriptions, orders and withdrawals. It reads the specializations and
 * medicines from stubs/server/catalogue.txt, serves every picture it hands out under /img/, and prints each SMS and
 * mail it "sends" so that a user can read a code. JDK only.
 * Start (from /work/main): java stubs/server/com/tech/diabetes/stub/StubServer.java [port]   (port 8080 by default)
 * Tests: StubServer s = StubServer.start(port); ... s.lastTo(numberOrEmail); s.sent(); s.stop();
 */
package com.tech.diabetes.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Every request does its work inside synchronized(this), and the test accessors sent and lastTo
 * lock the same object, so the in-memory store is only read or changed by one thread at a time.
 */
public final class StubServer {

    /**
     * Index 0 is Monday: the opd lists use the same order, and a client day number d from 1 to 7
     * maps to index d - 1.
     */
    private static final String[] DAYS = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
    /** Fields a sign-up stores as sent. */
    private static final String[] SIGNUP = ("user_type first_name last_name email mobile_number gender password device_id"
            + " device_type experience degree specialization location consultancy_fee description").split(" ");
    /** Fields the profile screen edits. */
    private static final String[] EDITABLE = "first_name last_name mobile_number gender dob marital_status blood_group".split(" ");
    /** Plain fields every profile shows. */
    private static final String[] SHOWN = ("user_type first_name last_name email mobile_number gender dob marital_status"
            + " blood_group experience degree location consultancy_fee description job_command is_email_verify").split(" ");
    /**
     * Used by now() for the created_datetime and datetime values stored with entries, reviews,
     * prescriptions and orders.
     */
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final HttpServer http;
    /**
     * The source of every six-digit code and of the passwords that forgot_password issues.
     */
    private final Random random = new SecureRandom();
    /**
     * Keyed by catalogue id (column 1); each value is the whole split catalogue line. The
     * LinkedHashMap keeps file order, so the list replies come out in catalogue order.
     */
    private final Map<String, String[]> specs = new LinkedHashMap<>(), medicines = new LinkedHashMap<>();
    /**
     * Keyed by user id, which is also the token that clients send back. Sign-up order is kept, and
     * patient_search pages through users in that order.
     */
    private final Map<String, User> users = new LinkedHashMap<>();
    /**
     * mobileCodes holds the last OTP per mobile number, and a new get_otp overwrites it.
     * imageTypes gives the Content-Type served for each name in images.
     */
    private final Map<String, String> mobileCodes = new HashMap<>(), imageTypes = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    /**
     * Rows are plain maps; keys that start with "_" hold server-only data such as the doctor id or
     * fee, and write() leaves them out of every reply.
     */
    private final List<Map<String, Object>> appointments = new ArrayList<>(), orders = new ArrayList<>(),
            prescriptions = new ArrayList<>();
    /**
     * Each entry is {printed line, receiver, text}; sent() returns the first element and lastTo()
     * matches on the second.
     */
    private final List<String[]> outbox = new ArrayList<>();
    /**
     * One counter serves users, appointments, orders, wallet entries and picture names, so no two
     * of them share an id; the first id handed out is "1".
     */
    private int ids;
    /**
     * Rebuilt from each request's Host header, so picture URLs point back at whatever host and
     * port the caller used.
     */
    private String base;

    private static final class User {
        final String id;
        /**
         * Holds every stored string field by its request name, for example first_name, password,
         * oauth or job_command.
         */
        final Map<String, String> f = new HashMap<>();
        /**
         * Seven day lists, Monday first; each row is {from, to}.
         */
        final List<List<String[]>> opd = new ArrayList<>();
        /**
         * reviews are those this user received; entries is the wallet history, with the newest
         * entry inserted at index 0.
         */
        final List<Map<String, Object>> reviews = new ArrayList<>(), entries = new ArrayList<>();
        double wallet;
        /**
         * An empty emailCode means no code was issued, and verify_email_otp rejects any OTP then.
         */
        String image = "default.png", emailCode = "";

        User(String id) {
            this.id = id;
            // All seven lists exist from the start, so opd.get(d) is safe for any d from 0 to 6.
            for (int i = 0; i < 7; i++) opd.add(new ArrayList<>());
        }

        String get(String key) {
            // A missing field reads as "", so callers can use equals and isEmpty without null
            // checks.
            return f.getOrDefault(key, "");
        }

        String name() {
            // trim drops the joining space when one part is missing: first name "Ana" with no last
            // name gives "Ana".
            return (get("first_name") + " " + get("last_name")).trim();
        }

        boolean doctor() {
            // user_type "1" is a doctor; signup and social_login accept only "1" or "2".
            return get("user_type").equals("1");
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port);
        System.out.println("StubServer (the app's server and SMS gateway stand-in) on http://localhost:" + port + "/");
    }

    /** Starts a fresh server with empty data on this machine's loopback address. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    private StubServer(int port) throws IOException {
        // Looked up relative to the working directory first.
        Path data = Paths.get("stubs/server/catalogue.txt");
        String source = System.getProperty("jdk.launcher.sourcefile");
        // Under the single-file source launcher, jdk.launcher.sourcefile names this source; four
        // levels up from its folder (stub, diabetes, tech, com) is stubs/server, where the
        // catalogue sits.
        if (!Files.exists(data) && source != null) {
            data = Paths.get(source).toAbsolutePath().getParent().resolve("../../../../catalogue.txt").normalize();
        }
        for (String line : Files.readAllLines(data, UTF_8)) {
            // Columns are split on "|": column 0 is the kind, S for specialization or M for
            // medicine, and column 1 is the id. Lines of any other kind, blank ones included, are
            // skipped.
            String[] c = line.trim().split("\\|");
            if (c[0].equals("S")) specs.put(c[1], c);
            else if (c[0].equals("M")) medicines.put(c[1], c);
        }
        // Built once at start; every new user points at "default.png" until a social login uploads
        // a picture.
        images.put("default.png", png(96, 96, 0xB0C4DE));
        imageTypes.put("default.png", "image/png");
        // Bound to loopback only; a backlog of 0 lets the JDK pick its default.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    /** Every SMS and mail sent so far, as printed. */
    public synchronized List<String> sent() {
        List<String> all = new ArrayList<>();
        for (String[] m : outbox) all.add(m[0]);
        return all;
    }

    /** The text of the last SMS or mail body sent to that number or email, or null. */
    public synchronized String lastTo(String to) {
        // Scans from the newest entry and matches the receiver without regard to case, so an email
        // typed in other letter case still finds its mail.
        for (int i = outbox.size() - 1; i >= 0; i--) if (outbox.get(i)[1].equalsIgnoreCase(to)) return outbox.get(i)[2];
        return null;
    }

    /**
     * Only called from inside handle's synchronized block, so outbox changes share the lock with
     * sent and lastTo.
     */
    private void send(String kind, String to, String text) {
        String line = kind + " to " + to + ": " + text;
        outbox.add(new String[]{line, to, text});
        System.out.println(line);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            // Parsing and dispatch both happen under the lock, so requests are handled one at a
            // time; only the response write runs outside it.
            synchronized (this) {
                String host = ex.getRequestHeaders().getFirst("Host");
                base = "http://" + (host != null ? host : "localhost:" + http.getAddress().getPort()) + "/";
                String path = ex.getRequestURI().getPath();
                byte[] body = ex.getRequestBody().readAllBytes();
                Map<String, String> p = new HashMap<>();
                Map<String, Object[]> files = new HashMap<>();
                // Query parameters go in first and body fields second, so a body field overwrites
                // a query field of the same name.
                form(ex.getRequestURI().getRawQuery(), p);
                String ct = ex.getRequestHeaders().getFirst("Content-Type");
                if (ct != null && ct.startsWith("multipart/")) multipart(body, ct, p, files);
                else form(new String(body, UTF_8), p);
                // An /img/ path whose name is not stored falls through every branch to the final
                // 404.
                if (path.startsWith("/img/") && images.containsKey(path.substring(5))) {
                    out = images.get(path.substring(5));
                    type = imageTypes.get(path.substring(5));
                } else if (path.startsWith("/plus/v1/people/")) {
                    code = 404;
                    out = json(map("error", map("code", "404", "message", "No such profile picture here"))).getBytes(UTF_8);
                } else if (path.equals("/httpapi/sendsms")) {
                    out = json(sms(p)).getBytes(UTF_8);
                } else if (path.startsWith("/api/")) {
                    out = json(api(path.substring(5), p, files)).getBytes(UTF_8);
                } else {
                    code = 404;
                    out = json(fail("Not found")).getBytes(UTF_8);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            out = json(fail("Server error: " + e)).getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        // The exact length is sent up front, so out must be fully built before this call.
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            // Pairs with no "=" or with an empty name are dropped, and "a=" gives a the value "".
            // URLDecoder also turns "+" into a space.
            if (i > 0) p.put(URLDecoder.decode(pair.substring(0, i), UTF_8), URLDecoder.decode(pair.substring(i + 1), UTF_8));
        }
    }

    /** Text parts go into p, file parts into files as {content type, bytes}. */
    private static void multipart(byte[] body, String ct, Map<String, String> p, Map<String, Object[]> files) {
        // Pulls the boundary out of the header, quoted or not, and adds the "--" it carries in the
        // body: boundary=XyZ gives "--XyZ".
        String boundary = "--" + ct.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
        // ISO_8859_1 maps each byte to one char and back, so file bytes come through the String
        // split unchanged.
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
            int i = part.indexOf("\r\n\r\n");
            // The preamble and the closing "--" piece have no blank line between headers and data,
            // so they are skipped here.
            if (i < 0) continue;
            String head = part.substring(0, i), data = part.substring(i + 4);
            // The CRLF before the next boundary belongs to the delimiter, not to the part's data.
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            // The leading "[; ]" keeps name= from matching the name inside filename=.
            String name = find(head, "[; ]name=\"([^\"]*)\""), file = find(head, "filename=\"([^\"]*)\"");
            if (name == null) continue;
            // Text parts are turned back into bytes and decoded as UTF-8, so non-ASCII form values
            // read correctly.
            if (file == null) p.put(name, new String(data.getBytes(ISO_8859_1), UTF_8));
            else {
                String type = find(head, "(?i)content-type:\\s*([^\\r\\n]+)");
                // A file part that carries no Content-Type is stored as image/jpeg.
                files.put(name, new Object[]{type != null ? type.trim() : "image/jpeg", data.getBytes(ISO_8859_1)});
            }
        }
    }

    private static String find(String s, String regex) {
        Matcher m = Pattern.compile(regex).matcher(s);
        return m.find() ? m.group(1) : null;
    }

    // ---- JSON ----

    private static Map<String, Object> map(Object... kv) {
        // kv must alternate String key and value; insertion order is kept, so JSON fields come out
        // in the order given.
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> ok(String message, Object data) {
        Map<String, Object> m = map("status", "1", "message", message);
        // With null data the reply has no data field, only status and message.
        if (data != null) m.put("data", data);
        return m;
    }

    private static Map<String, Object> fail(String message) {
        return map("status", "0", "message", message);
    }

    private static String json(Object v) {
        StringBuilder sb = new StringBuilder();
        write(sb, v);
        return sb.toString();
    }

    /**
     * Every scalar, numbers and booleans included, is written as a JSON string, and null is
     * written as "", so clients only ever see strings, objects and arrays.
     */
    private static void write(StringBuilder sb, Object v) {
        if (v instanceof Map) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (e.getKey().toString().startsWith("_")) continue;   // kept for the server only
                sb.append(sep);
                write(sb, e.getKey());
                sb.append(':');
                write(sb, e.getValue());
                sep = ",";
            }
            sb.append('}');
        } else if (v instanceof Collection) {
            sb.append('[');
            String sep = "";
            for (Object o : (Collection<?>) v) {
                sb.append(sep);
                write(sb, o);
                sep = ",";
            }
            sb.append(']');
        } else {
            sb.append('"');
            for (char c : String.valueOf(v == null ? "" : v).toCharArray()) {
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c == '\n') sb.append("\\n");
                else if (c == '\r') sb.append("\\r");
                else if (c == '\t') sb.append("\\t");
                else if (c < 0x20 || c == 0x2028 || c == 0x2029) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        }
    }

    // ---- helpers ----

    private String code() {
        // Zero-padded to six digits: a draw of 4821 gives "004821".
        return String.format("%06d", random.nextInt(1000000));
    }

    private String id() {
        return String.valueOf(++ids);
    }

    private static String now() {
        return LocalDateTime.now().format(STAMP);
    }

    /** A non-negative amount, or -1 when s is not one. */
    private static double amount(String s) {
        try {
            double d = Double.parseDouble(s.trim());
            return Double.isFinite(d) && d >= 0 ? d : -1;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static String money(double d) {
        // Rounds half up to cents and then drops trailing zeros: 12.5 gives "12.5", 100.0 gives
        // "100" (toPlainString avoids "1E+2"), and 3.456 gives "3.46".
        return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    private String img(String name) {
        return base + "img/" + name;
    }

    private User byEmail(String email) {
        // Case-insensitive and trimmed; the first user in sign-up order whose stored email matches
        // wins, and a null email finds nobody.
        for (User u : users.values()) if (email != null && u.get("email").equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    private User doctor(String token) {
        // A missing token, an unknown token, or a patient's token all give null.
        User u = token == null ? null : users.get(token);
        return u != null && u.doctor() ? u : null;
    }

    private void entry(User u, double amount, String status, String description, String transaction) {
        // The newest entry goes first, matching the order the wallet endpoints return.
        u.entries.add(0, map("id", id(), "transaction_id", transaction, "amount", money(amount), "created_datetime", now(),
                "status", status, "description", description));
    }

    private static String mean(User u) {
        if (u.reviews.isEmpty()) return "0";
        double sum = 0;
        // Ratings are stored through money(), so they parse back as numbers: 4 and 5 average
        // "4.5", and 4, 4 and 5 give 4.333, shown as "4.3".
        for (Map<String, Object> r : u.reviews) sum += Double.parseDouble((String) r.get("rating"));
        return BigDecimal.valueOf(sum / u.reviews.size()).setScale(1, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /** The fields the callers read about a user; full adds the wallet and the reviews (own details). */
    private Map<String, Object> profile(User u, boolean full) {
        Map<String, Object> m = map("token", u.id, "profile_image", img(u.image));
        for (String k : SHOWN) m.put(k, u.get(k));
        String[] spec = specs.get(u.get("specialization"));
        // The stored specialization id is swapped for its catalogue name (column 2); patients and
        // unknown ids show "".
        m.put("specialization", spec != null ? spec[2] : "");
        m.put("total_reviews", mean(u));
        List<Object> week = new ArrayList<>();
        for (int d = 0; d < 7; d++) {
            // Days with no rows are left out, so opd_timing lists only working days, Monday first.
            if (u.opd.get(d).isEmpty()) continue;
            List<Object> rows = new ArrayList<>();
            for (String[] r : u.opd.get(d)) rows.add(map("from_time", r[0], "to_time", r[1]));
            week.add(map("opd_day", DAYS[d], "opd_time", rows));
        }
        m.put("opd_timing", week);
        if (full) {
            m.put("wallet_amount", money(u.wallet));
            List<Object> reviews = new ArrayList<>();
            for (Map<String, Object> r : u.reviews) {
                User from = users.get((String) r.get("token"));
                // Each review is copied before the reviewer's current name and picture are added,
                // so the stored review is left unchanged.
                Map<String, Object> v = new LinkedHashMap<>(r);
                v.put("name", from != null ? from.name() : "");
                v.put("profile_image", img(from != null ? from.image : "default.png"));
                reviews.add(v);
            }
            m.put("review_data", reviews);
        }
        return m;
    }

    /** The doctor's rows for day (1 Monday .. 7 Sunday) as "from - to", less those booked on that date. */
    private List<String> free(User doc, String date, int day) {
        List<String> rows = new ArrayList<>();
        // Out-of-range days, including 0 from an unparseable value, give no rows rather than an
        // index error.
        if (day < 1 || day > 7) return rows;
        for (String[] r : doc.opd.get(day - 1)) {
            // The slot text must equal a booking's appointment_time exactly: the row {"10:00",
            // "10:30"} becomes "10:00 - 10:30".
            String slot = r[0] + " - " + r[1];
            boolean taken = false;
            for (Map<String, Object> a : appointments) {
                // A booking holds its slot on that date unless its status is "2" (declined), so
                // pending and accepted bookings both block it.
                taken |= a.get("_doctor").equals(doc.id) && a.get("appointment_date").equals(date)
                        && a.get("appointment_time").equals(slot) && !a.get("status").equals("2");
            }
            if (!taken) rows.add(slot);
        }
        return rows;
    }

    /**
     * Parses a whole number or gives 0; it also reads quantities and page numbers, where 0 fails
     * their checks or means the first page.
     */
    private static int day(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static Map<String, Object> pick(Map<String, Object> m, String keys) {
        Map<String, Object> v = new LinkedHashMap<>();
        // Keys missing from m come out as null and are written as "".
        for (String k : keys.split(" ")) v.put(k, m.get(k));
        return v;
    }

    // ---- the SMS gateway ----

    private Map<String, Object> sms(Map<String, String> p) {
        // The parameter names follow the gateway's spelling; each non-blank number in the comma
        // list gets its own outbox entry with the same text.
        String text = p.getOrDefault("smsText", ""), to = p.getOrDefault("commaSeperatedReceiverNumbers", "").trim();
        if (to.isEmpty() || text.isEmpty()) return map("isError", "true", "message", "No receiver or no text");
        for (String n : to.split(",")) if (!n.trim().isEmpty()) send("SMS", n.trim(), text);
        return map("isError", "false", "message", "Success!");
    }

    // ---- the app's server ----

    private Map<String, Object> api(String key, Map<String, String> p, Map<String, Object[]> files) {
        // With no token, "" matches no one, because ids start at "1"; each case decides whether a
        // missing user is an error.
        User me = users.get(p.getOrDefault("token", ""));
        switch (key) {
            case "get_otp": {
                String number = p.getOrDefault("mobile_number", "").trim();
                if (number.isEmpty()) return fail("Enter Mobile Number");
                String otp = code();
                mobileCodes.put(number, otp);
                // The code goes back in the reply and is not passed to send, so the outbox never
                // holds it.
                return ok("OTP sent to " + number, map("otp", otp));
            }
            case "verify_otp": {
                String otp = mobileCodes.get(p.getOrDefault("mobile_number", "").trim());
                // The stored code is not removed on success, so the same number and code verify
                // again.
                if (otp == null || !otp.equals(p.get("otp"))) return fail("Invalid OTP");
                return ok("Mobile number verified", null);
            }
            case "signup": {
                String type = p.getOrDefault("user_type", ""), email = p.getOrDefault("email", "").trim();
                // The checks run in this order: user type, email and password, duplicate email,
                // then (for doctors only) a known specialization id.
                if (!type.equals("1") && !type.equals("2")) return fail("Unknown user type");
                if (email.isEmpty() || p.getOrDefault("password", "").isEmpty()) return fail("Enter email and password");
                if (byEmail(email) != null) return fail("This email is already registered");
                if (type.equals("1") && !specs.containsKey(p.getOrDefault("specialization", ""))) {
                    return fail("Select Specialization");
                }
                User u = new User(id());
                // Only the SIGNUP fields are copied, and the email is stored trimmed.
                for (String f : SIGNUP) if (p.containsKey(f)) u.f.put(f, p.get(f));
                u.f.put("email", email);
                u.f.put("job_command", "0");
                u.f.put("is_email_verify", "0");
                users.put(u.id, u);
                u.emailCode = code();
                send("Mail", email, "Welcome " + u.name() + ". Your email verification code is " + u.emailCode);
                // The email code is both mailed and returned here as otp.
                return ok("Registered successfully. Please login", map("token", u.id, "first_name", u.get("first_name"),
                        "last_name", u.get("last_name"), "profile_image", img(u.image), "email", email,
                        "mobile_number", u.get("mobile_number"), "is_email_verify", "0", "otp", u.emailCode));
            }
            case "login": {
                User u = byEmail(p.get("email"));
                // Accounts created by social login have no password, so they can never log in by
                // email and password.
                if (u == null || u.get("password").isEmpty() || !u.get("password").equals(p.get("password"))) {
                    return fail("Invalid email or password");
                }
                u.f.put("device_id", p.getOrDefault("device_id", ""));
                return ok("Login successful", map("token", u.id, "first_name", u.get("first_name"), "last_name",
                        u.get("last_name"), "profile_image", img(u.image), "email", u.get("email"), "user_type",
                        u.get("user_type"), "is_email_verify", u.get("is_email_verify"), "wallet_amount", money(u.wallet)));
            }
            case "social_login": {
                // The stored key joins provider and account id, for example "google:123", so the
                // same id under two providers counts as two accounts.
                String oauthId = p.getOrDefault("oauth_id", ""), oauth = p.getOrDefault("oauth_provider", "") + ":" + oauthId;
                String type = p.getOrDefault("user_type", ""), email = p.getOrDefault("email", "").trim();
                if (oauthId.isEmpty()) return fail("No account id");
                User u = null;
                // If several users share the key, the last one in sign-up order is used.
                for (User x : users.values()) if (x.get("oauth").equals(oauth)) u = x;
                // With no key match, an existing account with the same email is reused, and the
                // social key is attached to it below.
                if (u == null && email.contains("@")) u = byEmail(email);
                if (u == null) {
                    // user_type is only checked when a new account has to be made.
                    if (!type.equals("1") && !type.equals("2")) return fail("Unknown user type");
                    u = new User(id());
                    u.f.put("user_type", type);
                    u.f.put("first_name", p.getOrDefault("first_name", ""));
                    u.f.put("email", email.contains("@") ? email : "");
                    u.f.put("job_command", "0");
                    // The email counts as verified only when the provider sent a real address.
                    u.f.put("is_email_verify", email.contains("@") ? "1" : "0");
                    users.put(u.id, u);
                }
                u.f.put("oauth", oauth);
                Object[] pic = files.get("profile_image");
                // The picture is replaced only when bytes arrived. The old uploaded bytes are
                // dropped, but the shared default is kept. The new name, for example "u3-7.png",
                // takes its extension from the content type.
                if (pic != null && ((byte[]) pic[1]).length > 0) {
                    if (!u.image.equals("default.png")) images.remove(u.image);
                    u.image = "u" + u.id + "-" + id() + (String.valueOf(pic[0]).contains("png") ? ".png" : ".jpg");
                    images.put(u.image, (byte[]) pic[1]);
                    imageTypes.put(u.image, (String) pic[0]);
                }
                return ok("Login successful", map("token", u.id, "user_type", u.get("user_type"), "first_name",
                        u.get("first_name"), "last_name", u.get("last_name"), "profile_image", img(u.image),
                        "is_email_verify", u.get("is_email_verify"), "wallet_amount", money(u.wallet)));
            }
            case "forgot_password": {
                User u = byEmail(p.get("email"));
                if (u == null) return fail("This email is not registered");
                // The new password replaces the old one at once and is sent only by mail.
                String password = code();
                u.f.put("password", password);
                send("Mail", u.get("email"), "Your new password is " + password);
                return ok("A new password has been sent to " + u.get("email"), null);
            }
            case "send_email_otp": {
                User u = byEmail(p.get("email"));
                if (u == null) return fail("This email is not registered");
                u.emailCode = code();
                send("Mail", u.get("email"), "Your email verification code is " + u.emailCode);
                return ok("Verification code sent to " + u.get("email"), null);
            }
            case "verify_email_otp": {
                if (me == null) return fail("User not found");
                // The code stays set after success, so repeating the request succeeds again.
                if (me.emailCode.isEmpty() || !me.emailCode.equals(p.get("otp"))) return fail("Invalid OTP");
                me.f.put("is_email_verify", "1");
                return ok("Email verified", null);
            }
            case "user_details":
                return me == null ? fail("User not found") : ok("User details", profile(me, true));
            case "update_profile": {
                if (me == null) return fail("User not found");
                // Only the EDITABLE fields are changed, trimmed; email, password and user type
                // cannot be changed here.
                for (String f : EDITABLE) if (p.containsKey(f)) me.f.put(f, p.get(f).trim());
                return ok("Profile updated", null);
            }
            case "job_command": {
                String on = p.getOrDefault("job_command", "");
                if (me == null) return fail("User not found");
                // "1" marks the user online and "0" offline; the call case reads this flag.
                if (!on.equals("1") && !on.equals("0")) return fail("Unknown job command");
                me.f.put("job_command", on);
                return ok(on.equals("1") ? "You are online now" : "You are offline now", null);
            }
            case "specialization_list":
            case "search_specialization": {
                // Both request names share this code; an empty search text is contained in every
                // name, so it lists them all.
                String text = p.getOrDefault("search_text", "").trim().toLowerCase();
                List<Object> list = new ArrayList<>();
                for (String[] s : specs.values()) {
                    if (s[2].toLowerCase().contains(text)) list.add(map("id", s[1], "name", s[2], "image_url", img("default.png")));
                }
                return list.isEmpty() ? fail("No specialization found") : ok("Specializations", list);
            }
            case "doctor_list":
            case "filter": {
                // doctor_list also requires specialization to equal category_id; filter applies
                // only fee and day limits.
                boolean byCategory = key.equals("doctor_list");
                String from = p.getOrDefault("from_amount", "").trim(), to = p.getOrDefault("to_amount", "").trim();
                Set<Integer> days = new HashSet<>();
                for (String d : p.getOrDefault("day", "").split(",")) if (day(d) >= 1 && day(d) <= 7) days.add(day(d));
                List<Object> list = new ArrayList<>();
                for (User u : users.values()) {
                    if (!u.doctor()) continue;
                    if (byCategory && !u.get("specialization").equals(p.get("category_id"))) continue;
                    double fee = amount(u.get("consultancy_fee"));
                    // Both fee bounds are inclusive; when a bound is given, a doctor whose fee
                    // does not parse is left out.
                    if (!from.isEmpty() && (fee < 0 || fee < amount(from))) continue;
                    if (!to.isEmpty() && (fee < 0 || fee > amount(to))) continue;
                    boolean sits = days.isEmpty();
                    // A doctor is kept if any requested day has rows: day "2,5" keeps someone who
                    // sits only on Friday. No day given keeps everyone.
                    for (int d : days) sits |= !u.opd.get(d - 1).isEmpty();
                    if (sits) list.add(profile(u, false));
                }
                return list.isEmpty() ? fail("No doctor found") : ok("Doctors", list);
            }
            case "update_opd_timing": {
                if (me == null || !me.doctor()) return fail("Doctor not found");
                // opd_days "1,3" names the days; opd_timing holds their rows in the same order, each day's rows
                // ended by "@@" (Sunday's not), rows split by ",", each row "from - to".
                String[] days = p.getOrDefault("opd_days", "").split(",");
                String[] texts = p.getOrDefault("opd_timing", "").split("@@");
                // Every day is cleared first, so days left out of the request lose all their rows.
                for (List<String[]> rows : me.opd) rows.clear();
                // Days and texts pair by position, and surplus entries on either side are ignored:
                // opd_days "1,3" with "10:00 - 11:00,12:00 - 13:00@@16:00 - 17:00" gives Monday
                // two rows and Wednesday one.
                for (int i = 0; i < days.length && i < texts.length; i++) {
                    int d = day(days[i]);
                    if (d < 1 || d > 7) continue;
                    for (String row : texts[i].split(",")) {
                        int dash = row.indexOf(" - ");
                        // Rows without " - " are dropped, as are rows that start with it.
                        if (dash > 0) me.opd.get(d - 1).add(new String[]{row.substring(0, dash).trim(), row.substring(dash + 3).trim()});
                    }
                }
                return ok("OPD timing updated successfully", null);
            }
            case "available_time": {
                User doc = doctor(p.get("doctor_token"));
                if (me == null || doc == null) return fail("Doctor not found");
                // The date only filters out bookings; the day number picks the rows, and the two
                // are taken as sent.
                List<String> rows = free(doc, p.getOrDefault("appointment_date", ""), day(p.getOrDefault("day", "")));
                return rows.isEmpty() ? fail("Sorry, No Apointments avaialble")
                        : ok("Available time", map("available_time", String.join(",", rows)));
            }
            case "book_appointment": {
                User doc = doctor(p.get("doctor_token"));
                String date = p.getOrDefault("appointment_date", ""), time = p.getOrDefault("appointment_time", "");
                if (me == null || doc == null) return fail("Doctor not found");
                try {
                    // The date must be ISO yyyy-MM-dd, or the booking is refused before any slot
                    // or money check.
                    LocalDate.parse(date);
                } catch (RuntimeException e) {
                    return fail("Select a valid date");
                }
                if (!free(doc, date, day(p.getOrDefault("day", ""))).contains(time)) return fail("This time slot is not available");
                // A fee that does not parse counts as 0, so the booking is free.
                double fee = Math.max(0, amount(doc.get("consultancy_fee")));
                if (me.wallet < fee) return fail("Wallet amount is less for book apointment Please add money to your wallet");
                // The fee moves to the doctor at booking, before any answer. Only the patient gets
                // a wallet entry, tagged "APT-" plus the appointment id.
                me.wallet -= fee;
                doc.wallet += fee;
                String appointmentId = id();
                entry(me, fee, "debited", "Appointment with Dr " + doc.name(), "APT-" + appointmentId);
                // _fee is stored as a boxed Double so a decline can refund the exact amount; both
                // _ keys are hidden from replies.
                Map<String, Object> a = map("appointment_id", appointmentId, "_doctor", doc.id, "_fee", fee, "patient_token", me.id,
                        "patient_name", p.getOrDefault("patient_name", ""), "appointment_date", date, "appointment_time", time,
                        "desease", p.getOrDefault("desease", ""), "description", p.getOrDefault("description", ""), "status", "0");
                appointments.add(a);
                return ok("Appointment booked successfully", null);
            }
            case "doctor_appointments": {
                if (me == null) return fail("User not found");
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> a : appointments) {
                    if (!a.get("_doctor").equals(me.id)) continue;
                    // Lists all the doctor's bookings in booking order, whatever their status.
                    Map<String, Object> v = pick(a, "appointment_id patient_token patient_name appointment_date appointment_time desease description status");
                    User patient = users.get((String) a.get("patient_token"));
                    v.put("profile_image", img(patient != null ? patient.image : "default.png"));
                    list.add(v);
                }
                return list.isEmpty() ? fail("No appointment requests") : ok("Appointment requests", list);
            }
            case "accept_decline": {
                String status = p.getOrDefault("status", "");
                for (Map<String, Object> a : appointments) {
                    // Only the first booking with this id is handled; the ownership, pending-state
                    // and status checks follow in that order.
                    if (!a.get("appointment_id").equals(p.get("appointment_id"))) continue;
                    if (me == null || !a.get("_doctor").equals(me.id)) return fail("This appointment is not yours");
                    if (!a.get("status").equals("0")) return fail("This appointment was already answered");
                    if (!status.equals("1") && !status.equals("2")) return fail("Unknown status");
                    a.put("status", status);
                    // Accepting changes no money, since the fee already moved at booking.
                    if (status.equals("1")) return ok("Appointment accepted", null);
                    double fee = (Double) a.get("_fee");
                    User patient = users.get((String) a.get("patient_token"));
                    // A decline moves the fee back from the doctor to the patient, and only the
                    // patient's history records it.
                    me.wallet -= fee;
                    patient.wallet += fee;
                    entry(patient, fee, "refunded", "Appointment declined by Dr " + me.name(), "APT-" + a.get("appointment_id"));
                    return ok("Appointment declined", null);
                }
                return fail("Appointment not found");
            }
            case "patient_appointments": {
                if (me == null) return fail("User not found");
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> a : appointments) {
                    if (!a.get("patient_token").equals(me.id)) continue;
                    User doc = users.get((String) a.get("_doctor"));
                    // The non-full profile of the doctor supplies the specialization name,
                    // location, picture and mean rating.
                    Map<String, Object> d = profile(doc, false), v = pick(a, "patient_name appointment_date appointment_time desease description status");
                    v.put("doctor_name", doc.name());
                    v.put("doctor_description", doc.get("description"));
                    for (String k : "specialization location profile_image total_reviews".split(" ")) v.put(k, d.get(k));
                    list.add(v);
                }
                return list.isEmpty() ? fail("No appointment requested yet") : ok("Requested appointments", list);
            }
            case "call": {
                User doc = doctor(p.get("doctor_token"));
                if (me == null || doc == null) return fail("Doctor not found");
                // Only checks the doctor's job_command flag; nothing is stored and no call is
                // placed.
                return doc.get("job_command").equals("1") ? ok("Dr " + doc.name() + " is online", null)
                        : fail("Dr is offline. Please try after some time");
            }
            case "rate_doctor":
            case "rate_patient": {
                User to = users.get(p.getOrDefault(key.equals("rate_doctor") ? "doctor_token" : "patient_token", ""));
                if (me == null || to == null) return fail("User not found");
                // Ratings run from 0 to 5 inclusive and are stored through money(); each request
                // adds a new review, even from the same user.
                double rating = amount(p.getOrDefault("rating", ""));
                if (rating < 0 || rating > 5) return fail("Please give a rating");
                to.reviews.add(map("token", me.id, "rating", money(rating), "description", p.getOrDefault("description", ""),
                        "datetime", now()));
                return ok("Thank you for your feedback", null);
            }
            case "patient_search": {
                if (me == null) return fail("User not found");
                String name = p.getOrDefault("name", "").trim().toLowerCase();
                // Pages hold 20 patients: page 1 skips the first 20 matches. An unparseable or
                // negative page counts as page 0.
                int page = Math.max(0, day(p.getOrDefault("page", "0"))), skip = page * 20;
                List<Object> list = new ArrayList<>();
                for (User u : users.values()) {
                    // The skip counter only counts down on matching patients, because the doctor
                    // and name tests come first; once 20 are taken, the rest are passed over.
                    if (u.doctor() || !u.name().toLowerCase().contains(name) || skip-- > 0 || list.size() == 20) continue;
                    Map<String, Object> v = profile(u, false);
                    list.add(pick(v, "token first_name last_name email mobile_number profile_image"));
                }
                return list.isEmpty() ? fail("No patient found") : ok("Patients", list);
            }
            case "send_prescription": {
                if (me == null) return fail("User not found");
                String email = p.getOrDefault("email", "").trim();
                // The mail goes to the email given in the request, whether or not it belongs to a
                // registered user.
                if (p.getOrDefault("patient_name", "").trim().isEmpty() || !email.contains("@")) return fail("Enter patient name and email");
                Map<String, Object> rx = map("_doctor", me.id, "datetime", now());
                StringBuilder text = new StringBuilder("Prescription from Dr " + me.name() + " (" + profile(me, false).get("specialization") + ")");
                // Each field is both stored and added as a line "name: value" in this fixed order;
                // missing fields are blank.
                for (String k : "patient_name age email chief_complaints examination diagnosis investigation rx advices followup".split(" ")) {
                    rx.put(k, p.getOrDefault(k, ""));
                    text.append("\n").append(k).append(": ").append(p.getOrDefault(k, ""));
                }
                prescriptions.add(rx);
                send("Mail", email, text.toString());
                return ok("Prescription sent to " + email, null);
            }
            case "patient_wallet":
            case "doctor_wallet":
                // Both names return the caller's own history, newest first.
                return me == null ? fail("User not found") : ok("Wallet", me.entries);
            case "add_money": {
                double amount = amount(p.getOrDefault("amount", ""));
                String transaction = p.getOrDefault("transaction_id", "");
                if (me == null) return fail("User not found");
                if (amount <= 0 || transaction.isEmpty()) return fail("Enter a valid amount");
                // A transaction id already in this user's history is refused, so the same payment
                // reported twice is credited once.
                for (Map<String, Object> e : me.entries) if (transaction.equals(e.get("transaction_id"))) return fail("This payment was already added");
                me.wallet += amount;
                entry(me, amount, "credited", "Added to wallet", transaction);
                return ok("Money added to your wallet", null);
            }
            case "withdraw": {
                double amount = amount(p.getOrDefault("amount", ""));   // arrives as " 250"
                if (me == null) return fail("User not found");
                if (amount <= 0) return fail("Enter a valid amount");
                if (amount > me.wallet) return fail("Amount is more than your wallet balance");
                me.wallet -= amount;
                // The balance drops when the request is made; the entry carries no transaction_id
                // and stays "pending".
                me.entries.add(0, map("id", id(), "amount", money(amount), "created_datetime", now(), "status", "pending"));
                return ok("Withdrawal request sent", null);
            }
            case "medicine_list": {
                List<Object> list = new ArrayList<>();
                for (String[] m : medicines.values()) {
                    list.add(map("id", m[1], "image", img("default.png"), "name", m[2], "weight", m[3], "price", m[4]));
                }
                return ok("Medicines", list);
            }
            case "order_medicine": {
                if (me == null) return fail("User not found");
                // Ids and quantities are parallel comma lists, for example "4,9" with "2,1".
                String[] idList = p.getOrDefault("medicine_ids", "").split(","), qtyList = p.getOrDefault("quantity", "").split(",");
                // An empty id list splits to [""] and is caught here, as are lists of different
                // lengths.
                if (idList[0].trim().isEmpty() || idList.length != qtyList.length) return fail("Add Medicine to check out");
                List<Object> items = new ArrayList<>();
                double total = 0;
                int count = 0;
                for (int i = 0; i < idList.length; i++) {
                    String[] m = medicines.get(idList[i].trim());
                    int qty = day(qtyList[i]);
                    if (m == null || qty < 1) return fail("Unknown medicine or quantity");
                    // Totals use the catalogue price: 2 at 12.5 and 1 at 30 come to 55.
                    total += amount(m[4]) * qty;
                    count += qty;
                    items.add(map("id", m[1], "name", m[2], "price", m[4], "quantity", String.valueOf(qty)));
                }
                String sent = p.getOrDefault("total_price", "").trim();
                // total_price is optional; when it is sent it must equal the computed total to
                // within half a cent.
                if (!sent.isEmpty() && Math.abs(amount(sent) - total) > 0.005) return fail("The total does not match the current prices");
                if (me.wallet < total) return fail("Wallet amount is less for order.Please add money to your wallet");
                me.wallet -= total;
                String orderId = id();
                entry(me, total, "debited", "Medicine order " + orderId, "ORD-" + orderId);
                // Newest orders go first; _patient links the order to its owner and is hidden from
                // the history reply.
                orders.add(0, map("order_id", orderId, "_patient", me.id, "medicine_data", items, "quantity", String.valueOf(count),
                        "total_price", money(total), "address_type", p.getOrDefault("address_type", ""), "address",
                        p.getOrDefault("address", ""), "description", p.getOrDefault("description", ""), "status", "Placed",
                        "datetime", now()));
                return ok("Order placed successfully", null);
            }
            case "order_history": {
                if (me == null) return fail("User not found");
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> o : orders) if (o.get("_patient").equals(me.id)) list.add(o);
                return list.isEmpty() ? fail("No orders yet") : ok("Order history", list);
            }
            default:
                return fail("Unknown request " + key);
        }
    }

    // ---- the default picture: a plain PNG ----

    private static byte[] png(int w, int h, int rgb) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            // Each scanline is one filter-type byte, left at zero, followed by three bytes per
            // pixel taken from rgb's high, middle and low bytes.
            byte[] line = new byte[1 + 3 * w];
            for (int x = 0; x < w; x++) {
                line[1 + 3 * x] = (byte) (rgb >> 16);
                line[2 + 3 * x] = (byte) (rgb >> 8);
                line[3 + 3 * x] = (byte) rgb;
            }
            // Every row is identical, so one line is written h times into the zlib stream that
            // IDAT holds.
            for (int y = 0; y < h; y++) z.write(line);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 137, 'P', 'N', 'G', 13, 10, 26, 10});
        // The header data is width and height as four-byte big-endian ints followed by five single
        // bytes.
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        // The CRC covers the type and the data but not the length; the chunk is written as length,
        // type, data, then CRC.
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(ISO_8859_1));
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(type.getBytes(ISO_8859_1));
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
