/*
 * Stand-in for the app's backend server: a small HTTP server on loopback. It reads the k/d form
 * that the app posts (d is the request envelope {"method": path, "params": json}, whose params
 * come in the four body shapes of BaseRequstUtils: plain, {"jsonStr": {head, body}} or
 * {"chatDetail": ...}), keeps its data in one seed JSON file (stubs/backend/seed.json), and
 * answers {"flag":..,"errorName":..,"data":..} from that data and from what earlier requests
 * changed (sign-ups, joins, follows).
 * Run on its own: java -cp target/classes:GSON_JAR backend.BackendServer [port] [seed file]
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public class BackendServer {

    public static final String SEED = "stubs/backend/seed.json";

    private final HttpServer server;
    private final JsonObject seed;
    /** activityId|volunteerId -> sign-up status ("1" under review, "2" accepted, "6" leader, "0" none) */
    private final Map<String, String> applies = new HashMap<>();
    /** orgId|volunteerId -> "tojoin" or the member's role */
    private final Map<String, String> members = new HashMap<>();
    /** userId|followId */
    private final Set<String> follows = new HashSet<>();

    public BackendServer(int port, String seedFile) throws IOException {
        seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8))
                .getAsJsonObject();
        for (Map.Entry<String, JsonElement> a : seed.getAsJsonObject("applies").entrySet()) {
            applies.put(a.getKey(), a.getValue().getAsString());
        }
        for (Map.Entry<String, JsonElement> m : seed.getAsJsonObject("members").entrySet()) {
            members.put(m.getKey(), m.getValue().getAsString());
        }
        for (JsonElement f : seed.getAsJsonArray("follows")) {
            follows.add(f.getAsString());
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089,
                args.length > 1 ? args[1] : SEED);
        System.out.println("backend on http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + s.getPort());
    }

    private void handle(HttpExchange ex) throws IOException {
        JsonObject reply = new JsonObject();
        try {
            Map<String, String> form = parseForm(read(ex.getRequestBody()));
            JsonObject d = JsonParser.parseString(form.get("d")).getAsJsonObject();
            JsonObject params = JsonParser.parseString(d.get("params").getAsString()).getAsJsonObject();
            if (params.has("jsonStr")) {
                params = JsonParser.parseString(params.get("jsonStr").getAsString()).getAsJsonObject()
                        .getAsJsonObject("body");
            } else if (params.has("chatDetail")) {
                params = JsonParser.parseString(params.get("chatDetail").getAsString()).getAsJsonObject();
            }
            JsonElement data;
            synchronized (this) {
                data = answer(d.get("method").getAsString(), params);
            }
            reply.addProperty("flag", true);
            reply.add("data", data);
        } catch (Failure f) {
            reply.addProperty("flag", false);
            reply.addProperty("errorName", f.getMessage());
        } catch (RuntimeException e) {
            reply.addProperty("flag", false);
            reply.addProperty("errorName", "请求格式错误");
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonElement answer(String method, JsonObject p) throws Failure {
        switch (method) {
            case "/home/banner":
                return record("banners", str(p, "alise"));
            case "/home/data":
                return homeData(str(p, "community"), str(p, "volunteerId"));
            case "/volunteer/userInfo":
                return record("users", str(p, "userId"));
            case "/activity/info":
                return activity(str(p, "activityId"));
            case "/activity/applyStatus":
                record("activities", str(p, "activityId"));
                return new JsonPrimitive(applyStatus(str(p, "activityId"), str(p, "volunteerId")));
            case "/activity/apply": {
                String key = str(p, "activityId") + "|" + str(p, "volunteerId");
                if ("6".equals(record("activities", str(p, "activityId")).getAsJsonObject().get("status").getAsString())) {
                    throw new Failure("活动已完成");
                }
                if (isSignedUp(applies.get(key))) {
                    throw new Failure("已经报名");
                }
                applies.put(key, "1");
                return new JsonPrimitive("1");
            }
            case "/activity/cancelApply": {
                String key = str(p, "activityId") + "|" + str(p, "volunteerId");
                String status = applies.get(key);
                if ("6".equals(status)) {
                    throw new Failure("活动负责人不能取消报名");
                }
                if (!isSignedUp(status)) {
                    throw new Failure("尚未报名");
                }
                applies.put(key, "0");
                return new JsonPrimitive("0");
            }
            case "/org/info":
                return org(str(p, "orgId"), str(p, "volunteerId"));
            case "/org/join": {
                record("orgs", str(p, "orgId"));
                String key = str(p, "orgId") + "|" + str(p, "volunteerId");
                if (members.containsKey(key)) {
                    throw new Failure("已经申请或加入该组织");
                }
                members.put(key, "tojoin");
                return new JsonPrimitive("tojoin");
            }
            case "/org/quit": {
                String key = str(p, "orgId") + "|" + str(p, "volunteerId");
                if (!members.containsKey(key)) {
                    throw new Failure("尚未加入该组织");
                }
                if ("负责人".equals(members.get(key))) {
                    throw new Failure("组织负责人不能退出");
                }
                members.remove(key);
                return new JsonPrimitive("notjoin");
            }
            case "/follow/check":
                return new JsonPrimitive(follows.contains(str(p, "userId") + "|" + str(p, "followId")));
            case "/follow/add":
                record("users", str(p, "userId"));
                follows.add(str(p, "userId") + "|" + str(p, "followId"));
                return new JsonPrimitive(true);
            case "/follow/cancel":
                if (!follows.remove(str(p, "userId") + "|" + str(p, "followId"))) {
                    throw new Failure("尚未关注");
                }
                return new JsonPrimitive(true);
            case "/project/info":
                return record("projects", str(p, "projectId"));
            case "/volunteer/info":
                return volunteer(str(p, "volunteerId"));
            default:
                throw new Failure("接口不存在");
        }
    }

    private JsonObject homeData(String community, String volunteerId) {
        JsonObject home = seed.getAsJsonObject("home").deepCopy();
        JsonArray nearby = new JsonArray();
        JsonArray wonderful = new JsonArray();
        JsonArray recent = new JsonArray();
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("activities").entrySet()) {
            JsonObject a = activity(e.getKey());
            JsonObject item = new JsonObject();
            for (String f : new String[]{"activityId", "title", "imgUrl", "status", "startTime", "location", "applyNo", "demandNo"}) {
                if (a.has(f)) {
                    item.add(f, a.get(f));
                }
            }
            String status = a.get("status").getAsString();
            boolean here = community == null || community.isEmpty() || community.equals(str(a, "community"));
            if ("4".equals(status) && here) {
                nearby.add(item);
            } else if ("6".equals(status)) {
                wonderful.add(item);
            }
            if (volunteerId != null && isSignedUp(applies.get(e.getKey() + "|" + volunteerId))) {
                recent.add(item);
            }
        }
        JsonArray orgs = new JsonArray();
        for (String orgId : seed.getAsJsonObject("orgs").keySet()) {
            orgs.add(org(orgId, null));
        }
        home.add("nearbyRecruitActivitys", nearby);
        home.add("wonderfulMomentActivitys", wonderful);
        home.add("myRecentActivities", recent);
        home.add("recommendOrgs", orgs);
        return home;
    }

    private JsonObject activity(String activityId) {
        JsonObject a = record("activities", activityId).getAsJsonObject().deepCopy();
        a.addProperty("activityId", activityId);
        a.addProperty("applyNo", count(applies, k -> k.startsWith(activityId + "|"), BackendServer::isSignedUp));
        return a;
    }

    private JsonObject org(String orgId, String volunteerId) {
        JsonObject o = record("orgs", orgId).getAsJsonObject().deepCopy();
        int memberNumber = count(members, k -> k.startsWith(orgId + "|"), BackendServer::isMember);
        String state = members.get(orgId + "|" + volunteerId);
        o.addProperty("orgId", orgId);
        o.addProperty("memberNumber", String.valueOf(memberNumber));
        o.addProperty("joinLabel", state == null ? "notjoin" : isMember(state) ? "joined" : "tojoin");
        if (state != null && isMember(state)) {
            o.addProperty("volunteerRole", state);
        }
        return o;
    }

    private JsonObject volunteer(String volunteerId) {
        JsonObject v = record("volunteers", volunteerId).getAsJsonObject().deepCopy();
        v.addProperty("activeCount", count(applies, k -> k.endsWith("|" + volunteerId), BackendServer::isSignedUp));
        v.addProperty("orgCount", count(members, k -> k.endsWith("|" + volunteerId), BackendServer::isMember));
        return v;
    }

    private String applyStatus(String activityId, String volunteerId) {
        String status = applies.get(activityId + "|" + volunteerId);
        return status == null ? "0" : status;
    }

    private static boolean isSignedUp(String status) {
        return "1".equals(status) || "2".equals(status) || "6".equals(status);
    }

    private static boolean isMember(String state) {
        return !"tojoin".equals(state);
    }

    private static int count(Map<String, String> map, Predicate<String> key, Predicate<String> value) {
        int n = 0;
        for (Map.Entry<String, String> e : map.entrySet()) {
            if (key.test(e.getKey()) && value.test(e.getValue())) {
                n++;
            }
        }
        return n;
    }

    private JsonElement record(String table, String id) throws Failure {
        JsonElement r = id == null ? null : seed.getAsJsonObject(table).get(id);
        if (r == null) {
            throw new Failure("暂无数据");
        }
        return r;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> map = new HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    /** A request the data cannot answer: flag false with this errorName. */
    private static class Failure extends RuntimeException {
        Failure(String errorName) {
            super(errorName);
        }
    }
}
