/*
 * Stand-in for the game's backend, which is not rebuilt here. A plain HTTP server on 127.0.0.1
 * that serves <base>/turbo/api/<endpoint> as ../shared/API.md describes and the uploaded chat files
 * under <base>/turbo/. It keeps in memory what the app sends and answers every read from that
 * store, seeded from stubs/backend/seed.json. Hisab, ledger and passing figures are computed from
 * the slips, the results and the users' rates. Compiled with the tests and the start only.
 */
package com.admin.turboadmin.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Backend {

    static final String[] FEATURES = {"feature_games", "feature_users", "feature_ledger", "feature_result", "feature_hisab",
            "feature_wallet", "feature_search", "feature_settings", "feature_chat", "feature_notify", "feature_ledger_demo"};
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd, HH:mm:ss");
    private static final DateTimeFormatter CHAT_STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final HttpServer server;
    public final List<JSONObject> admins = new ArrayList<>(), users = new ArrayList<>(), games = new ArrayList<>(),
            results = new ArrayList<>(), slips = new ArrayList<>(), history = new ArrayList<>(), chats = new ArrayList<>(),
            sessions = new ArrayList<>(), notifications = new ArrayList<>(), tokens = new ArrayList<>();
    /** Every call received since the last reset: the endpoint and its parameters. */
    public final List<String> calls = new ArrayList<>();
    public final Map<String, byte[]> files = new HashMap<>();
    /** Bodies that an endpoint sends instead of its answer, as a failing server would. */
    public final Map<String, String> replies = new HashMap<>();
    private int nextId = 1000;

    public Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/turbo/", this::handle);
        reset();
        server.start();
    }

    /** The address to give the app as the "turbo.backend" setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Empties the store and loads the seed again. */
    public synchronized void reset() throws IOException {
        for (List<JSONObject> table : List.of(admins, users, games, results, slips, history, chats, sessions, notifications, tokens)) {
            table.clear();
        }
        files.clear();
        calls.clear();
        replies.clear();
        try {
            JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/seed.json")), StandardCharsets.UTF_8));
            for (JSONObject admin : rows(seed.getJSONArray("admins"))) {
                for (String feature : FEATURES) {
                    admin.put(feature, admin.optString(feature, "enable"));
                }
                admins.add(admin);
            }
            users.addAll(rows(seed.getJSONArray("users")));
            games.addAll(rows(seed.getJSONArray("games")));
            for (JSONObject r : rows(seed.getJSONArray("results"))) {
                addResult(r.getString("game_id"), r.getString("win_number"), day(r));
            }
            for (JSONObject s : rows(seed.getJSONArray("slips"))) {
                s.put("date", day(s)).put("created_at", day(s) + ", 10:00:00");
                slips.add(s);
            }
            for (JSONObject t : rows(seed.getJSONArray("transfers"))) {
                transfer(t.getString("admin_id"), t.getString("user_id"), t.getString("amount"), "0", day(t) + ", 09:00:00");
            }
            for (JSONObject c : rows(seed.getJSONArray("chats"))) {
                addChat(c.getString("from_user"), c.getString("to_user"), c.getString("type"), c.getString("message"), "",
                        day(c) + " 09:30:00");
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static String day(JSONObject row) throws JSONException {
        return LocalDate.now().plusDays(row.getInt("day")).toString();
    }

    private static List<JSONObject> rows(JSONArray array) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    private String newId() {
        return String.valueOf(nextId++);
    }

    // ---- HTTP ----

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        Map<String, String> p = new HashMap<>();
        Map<String, byte[]> parts = new HashMap<>();
        decode(exchange.getRequestURI().getRawQuery(), p);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            multipart(body, contentType.substring(contentType.indexOf("boundary=") + 9), p, parts);
        } else {
            decode(new String(body, StandardCharsets.UTF_8), p);
        }
        byte[] out;
        int code = 200;
        try {
            if (path.startsWith("/turbo/api/")) {
                String endpoint = path.substring("/turbo/api/".length());
                calls.add(endpoint + " " + new TreeMap<>(p));
                out = (replies.containsKey(endpoint) ? replies.get(endpoint) : api(endpoint, p, parts).toString()).getBytes(StandardCharsets.UTF_8);
            } else if (files.containsKey(path.substring("/turbo/".length()))) {
                out = files.get(path.substring("/turbo/".length()));
            } else {
                code = 404;
                out = "not found".getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            code = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(code, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
            bos.write(buffer, 0, n);
        }
        return bos.toByteArray();
    }

    private static void decode(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Splits a multipart/form-data body: text fields into fields, file parts (with their file name) into files. */
    private static void multipart(byte[] body, String boundary, Map<String, String> fields, Map<String, byte[]> files) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, part.length() - 2);
            String name = between(headers, "name=\"");
            String fileName = between(headers, "filename=\"");
            if (fileName == null) {
                fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            } else {
                fields.put(name + "_filename", fileName);
                files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
            }
        }
    }

    private static String between(String text, String start) {
        int i = text.indexOf(start);
        return i < 0 ? null : text.substring(i + start.length(), text.indexOf('"', i + start.length()));
    }

    private static JSONObject ok(String message, Object data) throws JSONException {
        return new JSONObject().put("status", true).put("messages", message).put("data", data == null ? JSONObject.NULL : data);
    }

    private static JSONObject fail(String message) throws JSONException {
        return new JSONObject().put("status", false).put("messages", message).put("message", message);
    }

    // ---- endpoints ----

    public JSONObject api(String endpoint, Map<String, String> p, Map<String, byte[]> parts) throws JSONException {
        switch (endpoint) {
            case "admin_login": {
                JSONObject admin = find(admins, "adminID", p.get("adminID"));
                if (admin == null || !admin.getString("admin_password_text").equals(p.get("password"))) {
                    return fail("Invalid admin ID or password");
                }
                return ok("Login successful", new JSONObject().put("adminID", admin.getString("adminID"))
                        .put("staff", admin.getString("staff")).put("uid", admin.getString("uid")));
            }
            case "get_admin": {
                JSONObject admin = find(admins, "adminID", p.get("adminID"));
                return admin == null ? fail("No such admin") : ok("Admin", new JSONArray().put(admin));
            }
            case "update_admin_password": {
                JSONObject admin = find(admins, "adminID", p.get("adminID"));
                if (admin == null || !admin.getString("admin_password_text").equals(p.get("old_password"))) {
                    return fail("Old password is wrong");
                }
                admin.put("admin_password_text", p.get("new_password"));
                return ok("Password changed", null);
            }
            case "admin-firebase":
                tokens.add(new JSONObject(p));
                return ok("Token saved", null);
            case "allstaff": {
                JSONArray list = new JSONArray();
                for (JSONObject admin : admins) {
                    if (admin.getString("staff").equals("1")) {
                        list.put(admin);
                    }
                }
                return ok("Staff", new JSONObject().put("users", list));
            }
            case "create_staff": {
                String id = newId();
                JSONObject staff = new JSONObject().put("adminID", id).put("staff", "1").put("uid", "admin" + id);
                admins.add(staffFields(staff, p));
                return ok("Staff created", new JSONObject().put("userID", id));
            }
            case "staffprofile": {
                JSONObject admin = find(admins, "adminID", p.get("userID"));
                return admin == null ? fail("No such staff") : ok("Staff", new JSONObject().put("user", new JSONArray().put(admin)));
            }
            case "update_staff": {
                JSONObject admin = find(admins, "adminID", p.get("userID"));
                if (admin == null) {
                    return fail("No such staff");
                }
                staffFields(admin, p);
                return ok("Staff updated", null);
            }
            case "deletestaff":
                return admins.remove(find(admins, "adminID", p.get("userID"))) ? ok("Staff deleted", null) : fail("No such staff");

            case "admingames":
                return ok("Games", new JSONObject().put("games", new JSONArray(games)));
            case "addgame":
                games.add(new JSONObject().put("game_id", newId()).put("game_name", p.get("game_name"))
                        .put("game_timing", p.get("game_time")).put("game_start_timing", p.get("game_time_start")));
                return ok("Game added", null);
            case "updategame": {
                JSONObject game = find(games, "game_id", p.get("game_id"));
                if (game == null) {
                    return fail("No such game");
                }
                game.put("game_name", p.get("game_name")).put("game_timing", p.get("game_timing"))
                        .put("game_start_timing", p.get("game_start_timing"));
                return ok("Game updated", null);
            }
            case "resultdate": {
                JSONArray list = new JSONArray();
                for (JSONObject r : results) {
                    if (r.getString("date").equals(p.get("result_date"))) {
                        list.put(resultRow(r));
                    }
                }
                return list.length() == 0 ? fail("No results for this date") : ok("Results", new JSONObject().put("games", list));
            }
            case "add_game_result":
                if (find(games, "game_id", p.get("game_id")) == null) {
                    return fail("No such game");
                }
                addResult(p.get("game_id"), p.get("win_number"), p.get("date"));
                return ok("Result added", null);
            case "delete_result": {
                JSONObject r = result(p.get("game_id"), p.get("date"));
                return results.remove(r) ? ok("Result deleted", null) : fail("No result to delete");
            }
            case "month_result": {
                JSONArray list = new JSONArray();
                for (JSONObject r : results) {
                    if (r.getString("date").startsWith(p.get("month"))) {
                        list.put(resultRow(r).put("result_date", r.getString("date")));
                    }
                }
                return ok("Results", list);
            }
            case "latest_result":
                return results.isEmpty() ? fail("No result yet") : ok("Latest result", resultRow(results.get(results.size() - 1)));
            case "latest_passing":
                return results.isEmpty() ? fail("No result yet") : ok("Passing", passing(results.get(results.size() - 1)));

            case "allusers": {
                JSONArray list = new JSONArray();
                for (JSONObject user : users) {
                    String demo = p.get("demoData");
                    if (demo == null || demo.equals("true") == user.getString("account_type").equals("demo")) {
                        list.put(new JSONObject(user.toString()).put("user_hisab", num(hisab(user, LocalDate.now().toString()).getDouble("hisab_grand"))));
                    }
                }
                return ok("Users", new JSONObject().put("users", list));
            }
            case "create_user": {
                String id = newId();
                JSONObject user = new JSONObject().put("userID", id).put("status", "1").put("user_wallet", "0").put("user_type", "1");
                users.add(userFields(user, p).put("account_type", p.get("account_type")));
                return ok("User created", new JSONObject().put("userID", id));
            }
            case "profile": {
                JSONObject user = find(users, "userID", p.get("userID"));
                return user == null ? fail("No such user") : ok("Profile", new JSONObject().put("user", new JSONArray().put(user)));
            }
            case "update_user": {
                JSONObject user = find(users, "userID", p.get("userID"));
                if (user == null) {
                    return fail("No such user");
                }
                userFields(user, p).put("user_type", p.get("type")).put("account_type", p.get("account_type"));
                return ok("User updated", null);
            }
            case "add_wallet": {
                JSONObject admin = find(admins, "adminID", p.get("admin_id"));
                JSONObject user = find(users, "userID", p.get("user_id"));
                if (admin == null || user == null) {
                    return fail("No such admin or user");
                }
                long amount = Long.parseLong(p.get("amount"));
                JSONObject from = p.get("wallet_type").equals("0") ? admin : user;
                String key = from == admin ? "admin_wallet" : "user_wallet";
                if (Long.parseLong(from.getString(key)) < amount) {
                    return fail("Wallet amount is low");
                }
                transfer(admin.getString("adminID"), user.getString("userID"), p.get("amount"), p.get("wallet_type"),
                        LocalDateTime.now().format(STAMP));
                return ok("Wallet updated", null);
            }
            case "userwallet": {
                JSONArray list = new JSONArray();
                for (JSONObject h : history) {
                    if (h.getString("user_id").equals(p.get("user_id"))) {
                        list.put(h);
                    }
                }
                for (JSONObject s : slips) {
                    if (s.getString("user_id").equals(p.get("user_id"))) {
                        JSONObject game = find(games, "game_id", s.getString("game_id"));
                        list.put(new JSONObject().put("wallet_sr", s.getString("slip")).put("wallet_timestamp", s.getString("created_at"))
                                .put("wallet_amt", num(total(s))).put("wallet_type", "1").put("game_name", game.getString("game_name"))
                                .put("game_timing", game.getString("game_timing")).put("wallet_slip", s.getString("slip"))
                                .put("wallet_admin", "1").put("username", name(s.getString("user_id"))).put("wallet_admin_id", ""));
                    }
                }
                return ok("Wallet", list);
            }

            case "all_slip":
            case "user_slip": {
                JSONArray list = new JSONArray();
                for (JSONObject s : slips) {
                    if (s.getString("game_id").equals(p.get("gameid")) && s.getString("date").equals(p.get("date"))
                            && (p.get("userid") == null || s.getString("user_id").equals(p.get("userid")))) {
                        list.put(new JSONObject().put("amt_sr", s.getString("slip")).put("amt_slip_number", s.getString("slip"))
                                .put("amt_created_at", s.getString("created_at")).put("username", name(s.getString("user_id")))
                                .put("amt_total", num(total(s))).put("amt_user_id", s.getString("user_id")));
                    }
                }
                return list.length() == 0 ? fail("No slips found") : ok("Slips", list);
            }
            case "user_slip_num": {
                JSONObject slip = find(slips, "slip", p.get("slip"));
                if (slip == null) {
                    return fail("No such slip");
                }
                JSONArray list = new JSONArray();
                for (JSONArray bet : bets(slip)) {
                    list.put(new JSONObject().put("betting_number", bet.getString(0)).put("batting_points", bet.getString(1))
                            .put("betting_type", bet.getString(2)));
                }
                return ok("Bets", list);
            }
            case "deleteslip": {
                JSONObject slip = find(slips, "slip", p.get("slip"));
                JSONObject user = find(users, "userID", p.get("userid"));
                if (slip == null || user == null) {
                    return fail("No such slip");
                }
                slips.remove(slip);
                user.put("user_wallet", num(Double.parseDouble(user.getString("user_wallet")) + Double.parseDouble(p.get("amount"))));
                return ok("Slip deleted", null);
            }
            case "getledger":
            case "getledgerall": {
                JSONArray list = new JSONArray();
                for (JSONObject s : slips) {
                    JSONObject user = find(users, "userID", s.getString("user_id"));
                    if (s.getString("game_id").equals(p.get("gameID")) && s.getString("date").equals(p.get("date"))
                            && (p.get("userID") == null || s.getString("user_id").equals(p.get("userID")))
                            && (!"true".equals(p.get("demoData")) || user.getString("account_type").equals("demo"))) {
                        for (JSONArray bet : bets(s)) {
                            list.put(new JSONObject().put("betting_number", bet.getString(0)).put("batting_points", bet.getString(1)));
                        }
                    }
                }
                return ok("Ledger", list);
            }
            case "all_hisab":
            case "user_hisab": {
                JSONArray list = new JSONArray();
                for (JSONObject user : users) {
                    if ((p.get("userid") == null || user.getString("userID").equals(p.get("userid"))) && !slipsOf(user, p.get("date")).isEmpty()) {
                        JSONObject hisab = hisab(user, p.get("date"));
                        list.put(new JSONObject().put("hisab", p.get("userid") == null ? new JSONArray().put(hisab) : hisab)
                                .put("winner", winners(user, p.get("date"))));
                    }
                }
                return list.length() == 0 ? fail("No hisab for this date") : ok("Hisab", list);
            }
            case "games_hisab_all":
                return ok("Games hisab", new JSONObject().put("win", gamesHisab(p.get("date"))));

            case "fetch_chat_sessions": {
                JSONArray list = new JSONArray();
                for (int i = sessions.size() - 1; i >= 0; i--) {
                    JSONObject session = sessions.get(i);
                    if (session.getString("userOne").equals(p.get("user_id")) || session.getString("userTwo").equals(p.get("user_id"))) {
                        list.put(new JSONObject(session.toString()).put("lastMsgDetails", find(chats, "id", session.getString("lastMsgId"))));
                    }
                }
                return ok("Sessions", list);
            }
            case "clear_chat_by_session": {
                JSONObject session = find(sessions, "id", p.get("session_id"));
                if (session == null) {
                    return fail("No such session");
                }
                sessions.remove(session);
                chats.removeIf(c -> c.optString("session").equals(session.optString("id")));
                return ok("Chat cleared", null);
            }
            case "fetch_chats": {
                JSONArray list = new JSONArray();
                for (int i = chats.size() - 1; i >= 0; i--) {
                    JSONObject c = chats.get(i);
                    if (inChat(c, p.get("user_id"), p.get("sender_id"))) {
                        list.put(c);
                    }
                }
                return ok("Chats", list);
            }
            case "send_chat2": {
                String type = p.get("type");
                String file = "";
                if (!type.equals("text")) {
                    String part = type.equals("file") ? "image" : "audio";
                    if (!parts.containsKey(part)) {
                        return fail("No file sent");
                    }
                    String fileName = p.get(part + "_filename");
                    file = "uploads/" + newId() + "_" + fileName.substring(fileName.lastIndexOf('/') + 1);
                    files.put(file, parts.get(part));
                }
                return ok("Sent", addChat(p.get("user_id"), p.get("friend_id"), type, p.getOrDefault("message", ""), file,
                        LocalDateTime.now().format(CHAT_STAMP)));
            }
            case "delete_chats": {
                JSONObject c = find(chats, "id", p.get("chat_id"));
                if (c == null) {
                    return fail("No such message");
                }
                c.put("is_deleted", "true").put("deleted_for",
                        p.get("delete_type").equals("delete_for_everyone") ? "everyone" : p.get("delete_by"));
                return ok("Deleted", null);
            }
            case "update_chat_status": {
                int rank = List.of("sent", "delivered", "seen").indexOf(p.get("status"));
                for (JSONObject c : chats) {
                    if (c.getString("to_user").equals(p.get("id")) && List.of("sent", "delivered", "seen").indexOf(c.getString("tick_status")) < rank) {
                        c.put("tick_status", p.get("status"));
                    }
                }
                return ok("Status updated", null);
            }
            case "get_all_users": {
                String query = p.getOrDefault("searchQuery", "").toLowerCase();
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject user : users) {
                    if (user.getString("username").toLowerCase().contains(query) || user.getString("phone").contains(query)) {
                        found.add(user);
                    }
                }
                JSONArray page = new JSONArray();
                int from = Integer.parseInt(p.getOrDefault("page", "0")) * 10;
                for (int i = from; i < Math.min(from + 10, found.size()); i++) {
                    JSONObject user = new JSONObject(found.get(i).toString()).put("id", found.get(i).getString("userID"));
                    for (JSONObject c : chats) {
                        if (inChat(c, p.get("user_id"), user.getString("id"))) {
                            user.put("last_chat", c);
                        }
                    }
                    page.put(user);
                }
                return ok("Users", page);
            }

            case "send_notif_user": {
                int count = p.get("user_id").equals("All") ? users.size() : find(users, "userID", p.get("user_id")) == null ? 0 : 1;
                if (count == 0) {
                    return fail("No such user");
                }
                notifications.add(new JSONObject(p));
                return ok("Notification sent to " + count + (count == 1 ? " user" : " users"), null);
            }
            default:
                return fail("Unknown endpoint " + endpoint);
        }
    }

    // ---- store helpers ----

    public static JSONObject find(List<JSONObject> table, String key, String value) {
        for (JSONObject row : table) {
            if (row.optString(key).equals(value)) {
                return row;
            }
        }
        return null;
    }

    private String name(String userId) {
        JSONObject user = find(users, "userID", userId);
        if (user != null) {
            return user.optString("username");
        }
        JSONObject admin = find(admins, "uid", userId);
        return admin == null ? "" : admin.optString("admin_name");
    }

    private static JSONObject staffFields(JSONObject staff, Map<String, String> p) throws JSONException {
        staff.put("admin_name", p.get("name")).put("admin_contact", p.get("phone")).put("admin_password_text", p.get("password"))
                .put("admin_wallet", p.get("wallet"));
        for (String feature : FEATURES) {
            staff.put(feature, p.getOrDefault(feature, staff.optString(feature, "enable")));
        }
        return staff;
    }

    private static JSONObject userFields(JSONObject user, Map<String, String> p) throws JSONException {
        user.put("username", p.get("name")).put("phone", p.get("phone")).put("password_text", p.get("password"));
        for (String rate : new String[]{"commision", "ha_commision", "hb_commision", "jodi", "patti"}) {
            user.put(rate, p.get(rate));
        }
        return user;
    }

    private void transfer(String adminId, String userId, String amount, String type, String stamp) throws JSONException {
        JSONObject admin = find(admins, "adminID", adminId);
        JSONObject user = find(users, "userID", userId);
        long value = Long.parseLong(amount) * (type.equals("0") ? 1 : -1);
        admin.put("admin_wallet", String.valueOf(Long.parseLong(admin.getString("admin_wallet")) - value));
        user.put("user_wallet", num(Double.parseDouble(user.getString("user_wallet")) + value));
        history.add(new JSONObject().put("wallet_sr", newId()).put("user_id", userId).put("wallet_timestamp", stamp)
                .put("wallet_amt", amount).put("wallet_type", type).put("game_name", "").put("game_timing", "")
                .put("wallet_slip", "").put("wallet_admin", "0").put("username", user.getString("username"))
                .put("wallet_admin_id", admin.getString("admin_name")));
    }

    private void addResult(String gameId, String number, String date) throws JSONException {
        results.remove(result(gameId, date));
        results.add(new JSONObject().put("game_id", gameId).put("win_number", number).put("date", date)
                .put("created_at", date + LocalDateTime.now().format(DateTimeFormatter.ofPattern(", HH:mm:ss"))));
    }

    private JSONObject result(String gameId, String date) throws JSONException {
        for (JSONObject r : results) {
            if (r.getString("game_id").equals(gameId) && r.getString("date").equals(date)) {
                return r;
            }
        }
        return null;
    }

    private JSONObject resultRow(JSONObject r) throws JSONException {
        JSONObject game = find(games, "game_id", r.getString("game_id"));
        return new JSONObject().put("game_id", r.getString("game_id")).put("game_name", game.getString("game_name"))
                .put("game_timing", game.getString("game_timing")).put("result_winning_number", r.getString("win_number"))
                .put("result_created_at", r.getString("created_at"));
    }

    private JSONObject addChat(String from, String to, String type, String message, String file, String stamp) throws JSONException {
        JSONObject session = null;
        for (JSONObject s : sessions) {
            if (s.getString("userOne").equals(from) && s.getString("userTwo").equals(to)
                    || s.getString("userOne").equals(to) && s.getString("userTwo").equals(from)) {
                session = s;
            }
        }
        if (session == null) {
            session = new JSONObject().put("id", newId()).put("userOne", from).put("userTwo", to).put("userOneName", name(from))
                    .put("userTwoName", name(to)).put("createdAt", stamp).put("status", "active");
            sessions.add(session);
        }
        JSONObject chat = new JSONObject().put("id", newId()).put("from_user", from).put("to_user", to).put("message", message)
                .put("type", type).put("uploaded_file", file).put("created_at", stamp).put("is_deleted", "false")
                .put("deleted_for", "").put("tick_status", "sent").put("session", session.getString("id"));
        chats.add(chat);
        sessions.remove(session);
        sessions.add(session.put("lastMsgId", chat.getString("id")).put("updatedAt", stamp));
        return chat;
    }

    private static boolean inChat(JSONObject chat, String one, String two) {
        String from = chat.optString("from_user"), to = chat.optString("to_user");
        return from.equals(one) && to.equals(two) || from.equals(two) && to.equals(one);
    }

    // ---- figures ----

    private static List<JSONArray> bets(JSONObject slip) throws JSONException {
        List<JSONArray> list = new ArrayList<>();
        JSONArray bets = slip.getJSONArray("bets");
        for (int i = 0; i < bets.length(); i++) {
            list.add(bets.getJSONArray(i));
        }
        return list;
    }

    private static double total(JSONObject slip) throws JSONException {
        double sum = 0;
        for (JSONArray bet : bets(slip)) {
            sum += bet.getDouble(1);
        }
        return sum;
    }

    static String num(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format("%.2f", value);
    }

    private List<JSONObject> slipsOf(JSONObject user, String date) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject s : slips) {
            if (s.getString("user_id").equals(user.getString("userID")) && s.getString("date").equals(date)) {
                list.add(s);
            }
        }
        return list;
    }

    /**
     * The figures of a set of slips: points, jodi, harup (points on A/B numbers), the winning jodi,
     * A and B points against each slip's result, and the win amounts at the user's rates.
     */
    private double[] figures(JSONObject user, List<JSONObject> slipList) throws JSONException {
        double points = 0, jodi = 0, harup = 0, winJodi = 0, winA = 0, winB = 0, jodiPt = 0, harupPt = 0;
        for (JSONObject s : slipList) {
            JSONObject r = result(s.getString("game_id"), s.getString("date"));
            String number = r == null ? null : r.getString("win_number");
            double wj = 0, wa = 0, wb = 0;
            for (JSONArray bet : bets(s)) {
                String n = bet.getString(0);
                double pts = bet.getDouble(1);
                points += pts;
                if (n.startsWith("A") || n.startsWith("B")) {
                    harup += pts;
                } else {
                    jodi += pts;
                }
                if (number != null && n.equals(number)) {
                    wj += pts;
                } else if (number != null && n.equals("A" + number.charAt(0))) {
                    wa += pts;
                } else if (number != null && n.equals("B" + number.charAt(1))) {
                    wb += pts;
                }
            }
            JSONObject rates = user != null ? user : find(users, "userID", s.getString("user_id"));
            winJodi += wj;
            winA += wa;
            winB += wb;
            jodiPt += wj * rates.getDouble("jodi");
            harupPt += wa * rates.getDouble("ha_commision") + wb * rates.getDouble("hb_commision");
        }
        return new double[]{points, jodi, harup, winJodi, winA, winB, jodiPt, harupPt};
    }

    private JSONObject hisab(JSONObject user, String date) throws JSONException {
        double grand = 0;
        JSONObject h = null;
        for (String d : slipDates(user)) {
            if (d.compareTo(date) > 0) {
                continue;
            }
            double[] f = figures(user, slipsOf(user, d));
            double commission = f[0] * user.getDouble("commision") / 100;
            double net = f[0] - commission - f[6] - f[7];
            double patti = net * user.getDouble("patti") / 100;
            grand += net - patti;
            if (d.equals(date)) {
                h = new JSONObject().put("hisab_points", num(f[0])).put("hisab_jodi", num(f[1])).put("hisab_jodi_pt", num(f[6]))
                        .put("hisab_harup", num(f[2])).put("hisab_harup_pt", num(f[7])).put("hisab_commission", num(commission))
                        .put("hisab_balance", num(f[0] - commission)).put("hisab_net", num(net)).put("hisab_patti", num(patti))
                        .put("hisab_total_net", num(net - patti)).put("hisab_daily", num(net - patti));
            }
        }
        if (h == null) {
            h = new JSONObject();
            for (String key : new String[]{"points", "jodi", "jodi_pt", "harup", "harup_pt", "commission", "balance", "net", "patti", "total_net", "daily"}) {
                h.put("hisab_" + key, "0");
            }
        }
        h.put("hisab_sr", user.getString("userID")).put("username", user.getString("username")).put("user_wallet", user.getString("user_wallet"))
                .put("hisab_date", date).put("hisab_grand", num(grand));
        for (String rate : new String[]{"commision", "jodi", "ha_commision", "patti", "hb_commision"}) {
            h.put(rate, user.getString(rate));
        }
        return h;
    }

    private List<String> slipDates(JSONObject user) throws JSONException {
        List<String> dates = new ArrayList<>();
        for (JSONObject s : slips) {
            if (s.getString("user_id").equals(user.getString("userID")) && !dates.contains(s.getString("date"))) {
                dates.add(s.getString("date"));
            }
        }
        dates.sort(null);
        return dates;
    }

    private JSONArray winners(JSONObject user, String date) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject game : games) {
            List<JSONObject> gameSlips = new ArrayList<>();
            for (JSONObject s : slipsOf(user, date)) {
                if (s.getString("game_id").equals(game.getString("game_id"))) {
                    gameSlips.add(s);
                }
            }
            double[] f = figures(user, gameSlips);
            if (f[3] + f[4] + f[5] > 0) {
                list.put(new JSONObject().put("win_sr", String.valueOf(list.length() + 1)).put("game_name", game.getString("game_name"))
                        .put("game_timing", game.getString("game_timing")).put("points", num(f[0])).put("win_jodi", num(f[3]))
                        .put("win_ha", num(f[4])).put("win_hb", num(f[5])).put("win_result", result(game.getString("game_id"), date).getString("win_number")));
            }
        }
        return list;
    }

    private JSONArray passing(JSONObject r) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject user : users) {
            List<JSONObject> gameSlips = new ArrayList<>();
            for (JSONObject s : slipsOf(user, r.getString("date"))) {
                if (s.getString("game_id").equals(r.getString("game_id"))) {
                    gameSlips.add(s);
                }
            }
            double[] f = figures(user, gameSlips);
            if (f[3] + f[4] + f[5] > 0) {
                list.put(new JSONObject().put("win_sr", String.valueOf(list.length() + 1)).put("username", user.getString("username"))
                        .put("points", num(f[0])).put("win_jodi", num(f[3])).put("win_jodi_pt", num(f[6]))
                        .put("win_ha", num(f[4])).put("win_ha_pt", num(f[4] * user.getDouble("ha_commision")))
                        .put("win_hb", num(f[5])).put("win_hb_pt", num(f[5] * user.getDouble("hb_commision"))));
            }
        }
        return list;
    }

    private JSONArray gamesHisab(String date) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject game : games) {
            List<JSONObject> gameSlips = new ArrayList<>();
            for (JSONObject s : slips) {
                if (s.getString("game_id").equals(game.getString("game_id")) && s.getString("date").equals(date)) {
                    gameSlips.add(s);
                }
            }
            double[] f = figures(null, gameSlips);
            JSONObject r = result(game.getString("game_id"), date);
            list.put(new JSONObject().put("game", game.getString("game_name") + " " + game.getString("game_timing"))
                    .put("points", num(f[0])).put("jodi", num(f[1])).put("jodi_pt", num(f[6])).put("harup", num(f[2]))
                    .put("harup_pt", num(f[7])).put("result", r == null ? "-" : r.getString("win_number")));
        }
        return list;
    }
}
