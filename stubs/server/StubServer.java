/*
 * Stand-in for the app's backend (RSComplat, ReportServer) and the outside services it calls: picture
 * captcha, SMS gateway, forecast warnings, Solr rain stations, weather, reverse geocoding, map tiles,
 * update feed and web pages. A plain JDK HTTP server on loopback; state is kept in memory, seed data
 * comes from seed.json beside this file. The captcha and the SMS stand-ins also write each code they
 * hand out to target/stub-server/captcha/<uuid>.txt and target/stub-server/sms/<phone>.txt.
 * Run alone: java -cp target/stub-server StubServer 18699   (or: java stubs/server/StubServer.java 18699)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"), HOUR = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:00:00");
    static final String[] LEVELS = {"", "红色", "橙色", "黄色", "蓝色"};
    static HttpServer http;

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18699);
        System.out.println("StubServer on http://127.0.0.1:" + http.getAddress().getPort() + "/");
    }

    public static synchronized void start(int port) throws IOException {
        StubServer s = new StubServer();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", s::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    public static synchronized void stop() {
        if (http != null) http.stop(0);
        http = null;
    }

    final Map<String, Object> seed;
    final List<Map<String, Object>> accounts, affixes = new ArrayList<>(), warnings;
    final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    final Map<String, Map<String, Object>> sessions = new HashMap<>(), forgot = new HashMap<>();
    final Map<String, String> captchas = new HashMap<>(), sms = new HashMap<>();
    final List<Map<String, Object>> tracks = new ArrayList<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, Object> areas;
    final Random random = new Random();
    long lastId;

    StubServer() throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("/seed.json");
        seed = map(parse(new String(in != null ? in.readAllBytes() : Files.readAllBytes(Paths.get("stubs/server/seed.json")), UTF_8)));
        accounts = list(seed.get("accounts"));
        areas = map(seed.get("areas"));
        map(seed.get("records")).forEach((k, v) -> tables.put(k, list(v)));
        tables.values().forEach(t -> t.forEach(r -> lastId = Math.max(lastId, num(r.get("ID")))));
        map(seed.get("forms")).values().forEach(form -> list(form).forEach(f -> {
            if (f.containsKey("default")) f.put("defaultX", f.get("default"));
        }));
        for (Map<String, Object> n : list(seed.get("news"))) files.put(str(n.get("OSS_PATH")), picture(200, 100, 0xFF3F6FB0 + 0x203010 * (int) num(n.get("id")), false, 0));
        for (String t : new String[]{"CH0000327", "CH0000328", "CH0000329"})
            for (Map<String, Object> r : table(t)) if (r.containsKey("file")) files.put("upload/papers/" + r.get("file"), str(r.get("file")).endsWith(".pdf") ? pdf() : doc(str(r.get("NAME"))));
        warnings = list(seed.get("warnings"));
        warnings.forEach(w -> w.put("publishTime", LocalDateTime.now().minusHours(num(w.get("hoursAgo"))).format(HOUR)));
    }

    void handle(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath().replaceFirst("^/+", "");
            Map<String, String> q = new HashMap<>();
            String raw = x.getRequestURI().getRawQuery();
            form(raw, q);
            byte[] body = x.getRequestBody().readAllBytes();
            Object out;
            synchronized (this) {
                out = route(x, path, q, body);
            }
            if (out == null) send(x, 404, res(0, "接口不存在", null, 0));
            else send(x, 200, out);
        } catch (Fail f) {
            send(x, f.status, f.body);
        } catch (Exception e) {
            e.printStackTrace();
            send(x, 500, res(0, "服务器错误：" + e, null, 0));
        } finally {
            x.close();
        }
    }

    Object route(HttpExchange x, String p, Map<String, String> q, byte[] body) throws IOException {
        if (p.startsWith("RSComplat/") || p.startsWith("ReportServer/")) p = p.substring(p.indexOf('/') + 1);
        String ct = x.getRequestHeaders().getFirst("Content-Type");
        List<Object[]> parts = new ArrayList<>();
        if (ct != null && ct.startsWith("multipart/")) q.putAll(multipart(ct, body, parts));
        if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) form(new String(body, UTF_8), q);
        Map<String, Object> a;
        switch (p) {
            // ---- login, captcha, SMS, passwords
            case "PictureCheckCode": {
                String code = String.format("%04d", random.nextInt(10000));
                captchas.put(q.get("icode"), code);
                note("captcha", q.get("icode"), code);
                return captcha(code);
            }
            case "rest/login/unverifyMob":
                if (!captchaOk(q.get("uuid"), q.get("code"))) return res(0, "验证码错误", null, 0);
                // then the password check (or the fixed phone-login key for an auto-login by phone)
            case "rest/login/unverifyWithoutCode":
                a = account(q.get("username"));
                if (a == null || !(passwordOk(a, q.get("password"))
                        || eq(q.get("password"), seed.get("phoneLoginKey")) && eq(q.get("username"), a.get("phone"))))
                    return res(0, "用户名或密码错误", null, 0);
                return login(a);
            case "rest/login/unverifyMobByCode":
                a = account(q.get("phone"));
                if (a == null || eq(a.get("usertype"), "public")) return res(0, "该手机号未注册", null, 0);
                return smsOk(q.get("phone"), q.get("code")) ? login(a) : res(0, "验证码错误", null, 0);
            case "rest/login/unverifyForPublic": {
                String phone = q.get("phone");
                a = account(phone);
                if (empty(q.get("code")) ? a == null || !eq(a.get("usertype"), "public") : !smsOk(phone, q.get("code")))
                    return res(0, empty(q.get("code")) ? "请输入验证码" : "验证码错误", null, 0);
                if (a == null) accounts.add(a = of("userid", "" + ++lastId, "username", phone, "phone", phone,
                        "truename", phone, "usertype", "public", "areacode", "330000000", "city", "", "county", "", "district", "浙江省", "roleid", "", "orgname", "", "videoauth", "0", "videouserid", ""));
                return login(a);
            }
            case "rest/trade/user/code/getpublic":
            case "rest/trade/user/code/get":
                if (!q.getOrDefault("phone", "").matches("1\\d{10}")) return res(0, "手机号格式不正确", null, 0);
                sendSms(q.get("phone"));
                return res(1, "发送成功", null, 0);
            case "rest/trade/user/add": {
                Map<String, Object> b = map(parse(decode(body)));
                if (account(str(b.get("loginname"))) != null || account(str(b.get("phone"))) != null) return res(0, "账号已存在", false, 0);
                if (!smsOk(str(b.get("phone")), str(b.get("code")))) return res(0, "验证码错误", false, 0);
                a = of("userid", "" + ++lastId, "username", b.get("loginname"), "phone", b.get("phone"),
                        "truename", b.get("truename"), "areacode", (str(b.get("ssocode")) + "000").substring(0, 9), "areaInSso", b.get("ssocode"), "orgcode", b.get("orgcoding"), "roleid", "2", "pwdchange", "1", "videoauth", "0", "videouserid", "");
                a.put("password", str(b.get("localpwd")).toLowerCase());
                String sso = str(b.get("ssocode")) + "000000", city = str(areas.get(sso.substring(0, 4) + "00")), county = sso.substring(4, 6).equals("00") ? "" : str(areas.get(sso.substring(0, 6)));
                a.put("city", city);
                a.put("county", county);
                a.put("district", "浙江省" + city + county);
                a.put("active", "0"); // awaits approval: not yet among the contacts
                for (Map<String, Object> o : list(seed.get("orgs"))) if (eq(o.get("orgcoding"), b.get("orgcoding"))) a.put("orgname", o.get("orgname"));
                accounts.add(a);
                return res(1, "注册成功", true, 0);
            }
            case "rest/trade/user/verify/accountNew":
                if (!captchaOk(q.get("uuid"), q.get("code"))) return res(0, "验证码错误", null, 0);
                if ((a = account(q.get("account"))) == null) return res(0, "账号不存在", null, 0);
                forgot.put(q.get("uuid"), a);
                return res(1, "无", of("ACCOUNT", a.get("username"), "PHONE", a.get("phone")), 0);
            case "rest/trade/user/code/by/userid":
            case "rest/trade/user/verify/code":
            case "rest/trade/user/pwd/reset": {
                Map<String, Object> b = map(parse(decode(body)));
                if ((a = forgot.get(str(b.get("uuid")))) == null) return res(0, "请先验证账号", false, 0);
                String phone = str(a.get("phone"));
                if (p.endsWith("userid") || p.endsWith("reset")) {
                    if (!eq(b.get(p.endsWith("reset") ? "id" : "userid"), a.get("username"))) return res(0, "账号不一致", false, 0);
                    if (p.endsWith("userid")) {
                        sendSms(phone);
                        return res(1, "发送成功", true, 0);
                    }
                }
                if (!eq(b.get("code"), sms.get(phone))) return res(0, "验证码错误", false, 0);
                if (p.endsWith("code")) return res(1, "验证通过", true, 0);
                sms.remove(phone);
                forgot.remove(str(b.get("uuid")));
                setPassword(a, b.get("pwd"));
                return res(1, "密码重置成功", true, 0);
            }
            case "rest/trade/user/pwd/top/set":
                setPassword(user(q), q.get("pwd"));
                return res(1, "密码重置成功", true, 0);
            // ---- user, roles, forms, areas, organisations, contacts
            case "rest/resource/metadata/report/mobileget": {
                Set<Object> layers = layers(user(q), q.get("funcate"));
                return res(1, "", layers, layers.size());
            }
            case "rest/autoForm/mFormUsed": {
                user(q);
                List<?> form = (List<?>) map(seed.get("forms")).get(str(q.get("resourceId")).replaceFirst("^CH0*", ""));
                return form == null ? res(0, "表单不存在", List.of(), 0) : res(1, "", form, form.size());
            }
            case "rest/reportflow/function/district":
                user(q);
                // the same children as the registration's area lookup
            case "rest/trade/user/district/getAreaCode":
                return districts(q.get("code"));
            case "rest/security/user/org/get":
                user(q);
                return orgs(q.get("ssoCode"), null);
            case "rest/trade/user/org/getListByAreaCode":
                return orgs(q.get("areaCode"), null);
            case "rest/trade/user/org/getOrgListByParent":
                return orgs(q.get("areaCode"), q.get("orgcoding"));
            case "rest/security/user/mobile/queryUserList": {
                user(q);
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, Object> u : accounts)
                    if (!eq(u.get("usertype"), "public") && !eq(u.get("active"), "0") && under(u.get("areacode"), q.get("areaCode")) && (empty(q.get("orgid")) || eq(u.get("orgid"), q.get("orgid")))
                            && (empty(q.get("keywords")) || (str(u.get("truename")) + u.get("phone")).contains(q.get("keywords")))) {
                        Map<String, Object> c = new LinkedHashMap<>();
                        for (String k : new String[]{"userid", "truename", "phone", "orgname", "videouserid", "videoauth"}) c.put(k, u.get(k));
                        c.put("SZS", u.get("city"));
                        c.put("SZQX", u.get("county"));
                        c.put("sessionId", sessions.entrySet().stream().filter(e -> e.getValue() == u).map(Map.Entry::getKey).findFirst().orElse(""));
                        c.put("qdtime", table("CH0000366").stream().filter(r -> eq(r.get("collector_id"), u.get("userid")) && empty(str(r.get("qtTime"))))
                                .map(r -> r.get("qdTime")).reduce((l, r) -> r).orElse(""));
                        out.add(c);
                    }
                return paged(out, q);
            }
            case "rest/mobile/Catalog/get":
            case "rest/mobile/resources/get": {
                a = user(q);
                // the catalog holds the user's own layers, those the role lookup (mobileget) gives under any funcate
                Set<Object> own = new HashSet<>();
                for (String funcate : map(seed.get("roleLayers")).keySet()) own.addAll(layers(a, funcate));
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, Object> l : list(seed.get("layers"))) {
                    if (p.endsWith("Catalog/get") && !own.contains(l.get("NAME"))) continue;
                    Map<String, Object> c = new LinkedHashMap<>(l);
                    String[] keys = {"NO_CHECKED", "2", "HAS_CHECKED", "3", "WRONG_CHECKED", "22"};
                    for (int i = 0; i < keys.length; i += 2) {
                        String status = keys[i + 1], userid = str(a.get("userid"));
                        c.put(keys[i], "" + table(str(l.get("CODE_CH"))).stream().filter(r -> eq(r.get("collector_id"), userid) && eq(r.get("STATUS"), status)).count());
                    }
                    out.add(c);
                }
                return res(1, "", out, out.size());
            }
            // ---- report records: lists, details, images, uploads, counts
            case "rest/reportflow/report/get":
            case "rest/reportflow/report/getPhone":
            case "rest/ext_universal/getData":
            case "rest/ext_universal/getData1":
            case "rest/preventionflow/prevention/getTask":
                user(q);
                return filter(q, table(q.get("resourceid")));
            case "rest/warning/real/getRiskLevelByMobile":
            case "rest/warning/real/getRiskLevel": {
                user(q);
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Map<String, Object> r : table("CH0000351")) {
                    Map<String, Object> c = new LinkedHashMap<>(r), w = warning(r, q.get("date"));
                    c.put("level", w == null ? "" : w.get("level"));
                    c.put("groupTime", w == null ? "" : w.get("publishTime"));
                    c.putIfAbsent("tag", "0"); // not from the city library unless the record says so
                    // an alarm (一键报警, CH0000357 mId = area ID) filed in the last day turns the area red
                    if (table("CH0000357").stream().anyMatch(b -> eq(b.get("mId"), r.get("ID")) && within(b.get("bjTime"), LocalDateTime.now().minusDays(1).format(TIME), null)))
                        c.put("level", "1");
                    rows.add(c);
                }
                return filter(q, rows);
            }
            case "rest/mobile/getYRLBData":
            case "rest/mobile/getLatestYRLBData": {
                String area = str(user(q).get("areacode"));
                boolean latest = p.contains("Latest");
                List<Map<String, Object>> out = table("CH0000368").stream().filter(r -> eq(r.get("taskID"), q.get("taskID"))
                        && (latest ? eq(r.get("AREACODE"), area) : under(r.get("AREACODE"), area))).toList();
                return res(1, "", out, out.size());
            }
            case "rest/disaster/getQPJFData": {
                String area = str(user(q).get("areacode"));
                List<Map<String, Object>> out = table("CH0000369").stream()
                        .filter(r -> under(r.get("AREACODE"), area) && (empty(q.get("id")) || eq(r.get("ID"), q.get("id")))).toList();
                return res(1, "", out, out.size());
            }
            case "rest/reportflow/report/editdata/get": {
                user(q);
                Map<String, Object> r = find(table(q.get("resourceid")), q.get("id"));
                if (r == null) return res(0, "数据不存在", null, 0);
                Map<String, Object> c = new LinkedHashMap<>();
                r.forEach((k, v) -> c.put(k, v instanceof String s && s.matches("-?[1-9]\\d{0,8}|0") ? (Object) Long.valueOf(s) : v));
                return res(1, "", c, 1);
            }
            case "rest/reportflow/report/affix/get": {
                user(q);
                List<Map<String, Object>> out = affixes.stream().filter(f -> eq(f.get("LAYER_FILES_ID"), q.get("layer_file_id"))).toList();
                return res(1, "", out, out.size());
            }
            case "rest/reportflow/report/affix/img":
                for (Map<String, Object> f : affixes)
                    if (q.containsValue(str(f.get("ID"))) || q.containsValue(str(f.get("OSS_PATH"))) || q.containsValue(str(f.get("NAME")))) return files.get(str(f.get("OSS_PATH")));
                return null;
            case "rest/mobile/affix/delete": {
                user(q);
                boolean gone = affixes.removeIf(f -> eq(f.get("LAYER_FILES_ID"), q.get("layer_files_id")) && eq(f.get("NAME"), q.get("imgname"))
                        && files.remove(str(f.get("OSS_PATH"))) != null);
                return gone ? res(1, "删除成功", true, 0) : res(0, "图片不存在", false, 0);
            }
            case "rest/display/igeo":
                tracks.addAll(list(parse(q.get("data"))));
                return res(1, "ok", null, 0);
            case "rest/ext_universal/getGPSData": {
                a = user(q);
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, Object> t : tracks) if (eq(t.get("createId"), a.get("userid"))) out.add(t);
                return res(1, "ok", out, out.size());
            }
            case "server/mobile/fAddUpload":
            case "server/mobile/fEditUpload": {
                a = user(q);
                if (empty(q.get("resourceid"))) return res(0, "缺少resourceid", null, 0);
                List<Map<String, Object>> t = table(q.get("resourceid"));
                Map<String, Object> r;
                if (p.endsWith("fEditUpload")) {
                    if ((r = find(t, q.get("ID"))) == null) return res(0, "数据不存在", null, 0);
                } else {
                    t.add(r = of("ID", ++lastId, "TASKID", lastId, "CREATOR_ID", a.get("userid"), "STATUS", "2"));
                }
                r.putIfAbsent("LAYER_FILES_ID", "LF" + r.get("ID"));
                q.forEach((k, v) -> {
                    if (!List.of("token", "resourceid", "latest_version", "picsavetype", "ID", "status").contains(k)) r.put(k, v);
                });
                if (q.containsKey("status")) r.put("STATUS", q.get("status"));
                if (t == table("CH0000351")) {
                    // a risk area's position is its GEO, as in the seed: the sent GEO, else the point the form sends (lsfxdw), else ""
                    r.putIfAbsent("GEO", str(r.get("lsfxdw")));
                    // and its number (num) is, as in the seed, its AREACODE and its 3-digit sequence there, unless one is sent
                    r.putIfAbsent("num", str(r.get("AREACODE")) + String.format("%03d", t.stream().filter(o -> eq(o.get("AREACODE"), r.get("AREACODE"))).count()));
                }
                r.put("OPERATOR_ID", a.get("userid"));
                r.put("OPERATION_DATE", LocalDateTime.now().format(TIME));
                for (Object[] f : parts) {
                    String name = (String) f[0], path = "upload/" + r.get("LAYER_FILES_ID") + "/" + name;
                    files.put(path, (byte[]) f[1]);
                    affixes.add(of("ID", "" + ++lastId, "NAME", name, "OSS_PATH", path, "THUMBNAIL_PATH", path, "LAYER_FILES_ID",
                            r.get("LAYER_FILES_ID"), "SUFFIX", name.replaceFirst(".*\\.", ""), "SIZE", "" + ((byte[]) f[1]).length, "AFFIXTYPE", "image", "ISDEL", "0"));
                }
                return res(1, p.endsWith("fEditUpload") ? "修改成功" : "提交成功", of("ID", r.get("ID"), "LAYER_FILES_ID", r.get("LAYER_FILES_ID")), 0);
            }
            case "rest/mobile/resource/getCountByResourceId": {
                user(q);
                Map<String, Object> counts = new LinkedHashMap<>();
                for (String id : str(q.get("resourceIds")).split(","))
                    counts.put(id, (int) table(id).stream().filter(r -> under(r.get("AREACODE"), q.get("areacode")) && within(r.get("OPERATION_DATE"), q.get("start"), q.get("end"))).count());
                return res(1, json(counts), counts, counts.size());
            }
            case "rest/mobile/getPreventionLevel": {
                user(q);
                double[] pt = points(q.get("polygon")).get(0);
                for (Map<String, Object> r : table("CH0000351"))
                    if (inside(pt, points(str(r.get("GEO"))))) {
                        Map<String, Object> w = warning(r, null);
                        return res(1, "您当前位于" + r.get("NAME") + (w == null ? "" : "，当前为地质灾害" + LEVELS[(int) num(w.get("level"))] + "预警区域"), r, 1);
                    }
                return res(1, "您当前不在风险区", null, 0);
            }
            // ---- news, papers, stations
            case "rest/mobile/resource/getTopImage": {
                user(q);
                Map<String, Object> top = new LinkedHashMap<>();
                for (String group : new String[]{"yjyb", "ztzz"}) top.put(group, news(x, n -> Boolean.TRUE.equals(n.get("top")) && eq(n.get("group"), group)));
                return res(1, "", top, 0);
            }
            case "rest/mobile/resource/getListByCode": {
                user(q);
                List<Map<String, Object>> out = news(x, n -> eq(n.get("code"), q.get("code")));
                return res(1, "", out, out.size());
            }
            case "rest/professionalSite/getStation": {
                user(q);
                List<Map<String, Object>> out = list(seed.get("stations")).stream().filter(s -> wanted(s.get("SZS"), q.get("city")) && wanted(s.get("SZQX"), q.get("county"))
                        && wanted(s.get("SZZ"), q.get("villages")) && (empty(q.get("keywords")) || str(s.get("station_name")).contains(q.get("keywords")))).toList();
                return res(1, "", out, out.size());
            }
        }
        // ---- outside services, files and pages
        if (p.matches("warn/forecast/[^/]+/mobile/detailList")) {
            user(q);
            String area = p.split("/")[2];
            List<Map<String, Object>> out = warnings.stream().filter(w -> (under(w.get("areacode"), area) || under(area, str(w.get("areacode"))))
                    && (empty(q.get("publishTime")) || eq(w.get("publishTime"), q.get("publishTime")))).toList();
            Map<String, Object> r = res(1, "", out, out.size());
            r.put("data", out);
            return r;
        }
        if (p.endsWith("Dspoint.aspx")) return warnings.stream().map(w -> w.get("publishTime")).distinct().sorted(Comparator.comparing(StubServer::str).reversed()).toList();
        // This Solr select does no search, unlike Solr, which returns every document matching q
        // and counts them all in numFound. Only the number pairs in q are read, and the reply
        // holds the one rain station nearest the first pair, by plain lon/lat distance, or no
        // station when q has no pair. rows, start, fl and fq are ignored, so numFound here is only
        // ever 0 or 1.
        if (p.endsWith("solr/yzt_thiesson_solr/select")) {
            List<double[]> pt = points(q.get("q"));
            List<Map<String, Object>> docs = pt.isEmpty() ? List.of() : List.of(nearest(list(seed.get("rainStations")), s -> new double[]{dbl(s.get("lon")), dbl(s.get("lat"))}, pt.get(0)));
            return of("responseHeader", of("status", 0), "response", of("numFound", docs.size(), "start", 0, "docs", docs));
        }
        if (p.endsWith("weather/now.json")) {
            String loc = str(q.get("location"));
            for (Map.Entry<String, Object> e : map(seed.get("weather")).entrySet())
                if (!loc.isEmpty() && (e.getKey().startsWith(loc) || loc.startsWith(e.getKey().replaceFirst("市$", ""))))
                    return of("results", List.of(of("location", of("name", e.getKey()), "now", of("text", e.getValue()),
                            "last_update", LocalDateTime.now().format(TIME))));
            throw new Fail(404, of("status", "The location can not be found.", "status_code", "AP010010"));
        }
        if (p.endsWith(".jsonp")) {
            List<double[]> pt = points(str(q.getOrDefault("lonlat", q.get("lon") + " " + q.get("lat"))).replace(',', ' '));
            String town = nearest(new ArrayList<>(map(seed.get("towns")).keySet()), k -> ((List<?>) map(seed.get("towns")).get(k)).stream().mapToDouble(StubServer::dbl).toArray(), pt.get(0));
            Map<String, Object> geo = p.endsWith("getDistrict.jsonp") ? of("county", areas.get(town), "code", town)
                    : of("city", of("value", areas.get(town.substring(0, 4) + "00")), "dist", of("value", areas.get(town.substring(0, 6))),
                    "town", of("value", areas.get(town)), "village", of("value", ""), "poi", "");
            return q.containsKey("callback") ? q.get("callback") + "(" + json(geo) + ")" : json(geo);
        }
        // Tile and map requests get a flat picture, unlike a real WMS GetMap or WMTS GetTile,
        // which draws the requested area. The bbox, layers, format and WMTS zoom level are not
        // read. Only the sum of tilerow and tilecol picks the shade: an even sum gives the base
        // colour, an odd sum one a shade darker. Width and height default to 256 and are capped at
        // 2048. Layers whose path holds "_lab", and all /wms requests, come back as an overlay
        // that is transparent except for its top and left edge.
        if (p.startsWith("services/wmts/") || p.endsWith("/wms")) {
            int w = (int) Math.min(2048, q.containsKey("width") ? num(q.get("width")) : 256), h = (int) Math.min(2048, q.containsKey("height") ? num(q.get("height")) : 256);
            return picture(w, h, p.contains("img") ? 0xFF5B7F4A : 0xFFEDE8DC, p.contains("_lab") || p.endsWith("/wms"), num(q.get("tilerow")) + num(q.get("tilecol")));
        }
        if (p.equals("App/update.txt")) {
            Map<String, Object> u = new LinkedHashMap<>(map(seed.get("update")));
            u.put("url", "App/yjzs.apk");
            return u;
        }
        // A real APK also holds an Android manifest and compiled code. This zip holds only
        // version.txt, containing the seed's versionName. It downloads and opens as a zip, but
        // Android's package installer would not install it.
        if (p.equals("App/yjzs.apk")) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            try (ZipOutputStream z = new ZipOutputStream(b)) {
                z.putNextEntry(new ZipEntry("version.txt"));
                z.write(str(map(seed.get("update")).get("versionName")).getBytes(UTF_8));
            }
            return b.toByteArray();
        }
        if (p.startsWith("download/")) {
            x.getResponseHeaders().add("Location", "http://" + x.getRequestHeaders().getFirst("Host") + "/upload/" + p.substring(9));
            throw new Fail(302, "");
        }
        if (files.containsKey(p)) return files.get(p);
        if (p.isEmpty() || p.endsWith(".html")) return page(p, q);
        return null;
    }

    // ---- accounts and codes

    Map<String, Object> account(String name) {
        for (Map<String, Object> a : accounts) if (name != null && (name.equals(a.get("username")) || name.equals(a.get("phone")))) return a;
        return null;
    }

    Map<String, Object> user(Map<String, String> q) {
        Map<String, Object> a = sessions.get(q.get("token"));
        if (a != null) return a;
        Map<String, Object> body = res(0, "登录已失效，请重新登录", null, 0);
        body.put("error", "invalid token");
        throw new Fail(401, body);
    }

    Map<String, Object> login(Map<String, Object> a) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, a);
        Map<String, Object> u = new LinkedHashMap<>(a);
        u.remove("password");
        u.put("token", token);
        u.put("sessionid", token);
        return res(eq(a.get("pwdchange"), "0") ? -1 : 1, "登录成功", u, 0);
    }

    /** The app sends the MD5 of the password, as hex or as Base64 of the digest; both are taken. */
    static boolean passwordOk(Map<String, Object> a, String sent) {
        String hex = str(a.get("password"));
        if (sent == null || hex.length() != 32) return false;
        byte[] digest = new byte[16];
        for (int i = 0; i < 16; i++) digest[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return sent.equalsIgnoreCase(hex) || sent.equals(Base64.getEncoder().encodeToString(digest));
    }

    static void setPassword(Map<String, Object> a, Object md5) {
        a.put("password", str(md5).toLowerCase());
        a.put("pwdchange", "1");
    }

    boolean captchaOk(String uuid, String code) {
        String c = captchas.remove(uuid);
        return c != null && c.equalsIgnoreCase(code);
    }

    void sendSms(String phone) throws IOException {
        String code = String.format("%04d", random.nextInt(10000));
        sms.put(phone, code);
        note("sms", phone, code);
    }

    boolean smsOk(String phone, String code) {
        return code != null && code.equals(sms.get(phone)) && sms.remove(phone) != null;
    }

    /** Writes the code that the captcha or the SMS stand-in handed out, for tests to read. */
    static void note(String dir, String name, String code) throws IOException {
        Path f = Paths.get("target", "stub-server", dir, str(name).replaceAll("[^\\w-]", "_") + ".txt");
        Files.createDirectories(f.getParent());
        Files.write(f, code.getBytes(UTF_8));
    }

    // ---- records and areas

    List<Map<String, Object>> table(String resourceId) {
        String id = str(resourceId);
        return tables.computeIfAbsent(id.matches("\\d+") ? String.format("CH%07d", Long.parseLong(id)) : id, k -> new ArrayList<>());
    }

    static Map<String, Object> find(List<Map<String, Object>> rows, String id) {
        for (Map<String, Object> r : rows) if (eq(r.get("ID"), id) || eq(r.get("id"), id)) return r;
        return null;
    }

    /** Filters of the list endpoints: status set, area, where field/key, keywords, field/value, time range, user, phone; then sort and page. */
    static Map<String, Object> filter(Map<String, String> q, List<Map<String, Object>> rows) {
        String status = q.get("status"), wf = or(q.get("wherefield"), q.get("whereField")), wk = or(q.get("wherekey"), q.get("whereKey"));
        String tf = or(q.get("timeField"), "OPERATION_DATE"), sf = q.get("sortfield");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : rows)
            if ((empty(status) || Arrays.asList(status.split(",")).contains(str(r.get("STATUS"))))
                    && under(r.get("AREACODE"), or(q.get("areacode"), q.get("areaCode")))
                    && (empty(wf) || empty(wk) || str(get(r, wf)).contains(wk))
                    && (empty(q.get("keywords")) || r.values().toString().contains(q.get("keywords")))
                    && (empty(q.get("field")) || empty(q.get("value")) || eq(get(r, q.get("field")), q.get("value")))
                    && within(get(r, tf), q.get("startTime"), q.get("endTime"))
                    && (empty(q.get("userid")) || eq(r.get("collector_id"), q.get("userid")))
                    && (empty(q.get("phone")) || eq(r.get("grass_roots_tel"), q.get("phone")))) out.add(r);
        if (!empty(sf)) {
            Comparator<Map<String, Object>> c = Comparator.comparing((Map<String, Object> r) -> number(str(get(r, sf)))).thenComparingLong(r -> num(r.get("ID")));
            out.sort("DESC".equalsIgnoreCase(q.get("sortkey")) ? c.reversed() : c);
        }
        return paged(out, q);
    }

    static Map<String, Object> paged(List<?> rows, Map<String, String> q) {
        int size = (int) num(or(or(q.get("size"), q.get("limit")), q.get("pageSize"))), page = (int) Math.max(1, num(q.get("page")));
        List<?> out = size <= 0 ? rows : rows.subList(Math.min(rows.size(), (page - 1) * size), Math.min(rows.size(), page * size));
        return res(1, "", new ArrayList<>(out), rows.size());
    }

    /** Children of an area code: cities of the province, counties of a city, towns of a county. */
    Map<String, Object> districts(String code) {
        String c = prefix(code);
        List<Map<String, Object>> out = new ArrayList<>();
        for (String k : new TreeSet<>(areas.keySet()))
            if (c.length() <= 2 ? k.length() == 6 && k.endsWith("00") && !k.endsWith("0000") : c.length() == 4 ? k.length() == 6 && k.startsWith(c) && !k.endsWith("00")
                    : c.length() == 6 && k.length() == 9 && k.startsWith(c)) {
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("CODE", k);
                r.put("NAME", areas.get(k));
                r.put("SSOCODE", k);
                // towns carry only their own NAME (the contact book names each row by COUNTY, else CITY, else NAME)
                if (k.length() == 6) r.put("CITY", areas.get(k.substring(0, 4) + "00"));
                if (k.length() == 6 && !k.endsWith("00")) r.put("COUNTY", areas.get(k));
                out.add(r);
            }
        return res(1, "", out, out.size());
    }

    /** The layers that the user's roles give under a funcate (seed roleLayers). */
    Set<Object> layers(Map<String, Object> a, String funcate) {
        Map<String, Object> byRole = map(map(seed.get("roleLayers")).getOrDefault(funcate, new HashMap<>()));
        Set<Object> layers = new LinkedHashSet<>();
        for (String role : str(a.get("roleid")).split(",")) layers.addAll((List<?>) byRole.getOrDefault(role.trim(), List.of()));
        return layers;
    }

    Map<String, Object> orgs(String area, String parent) {
        List<Map<String, Object>> out = list(seed.get("orgs")).stream().filter(o -> under(o.get("areacode"), area) && (parent == null || eq(o.get("parent"), parent))).toList();
        return res(1, "", out, out.size());
    }

    /** The most severe warning of the last 24 hours before date (now when null) over the record's area. */
    Map<String, Object> warning(Map<String, Object> r, String date) {
        LocalDateTime to = LocalDateTime.now();
        try {
            to = LocalDateTime.parse(str(date), TIME);
        } catch (RuntimeException ignored) {
        }
        String from = to.minusDays(1).format(TIME), until = to.format(TIME);
        return warnings.stream().filter(w -> under(r.get("AREACODE"), str(w.get("areacode"))) && within(w.get("publishTime"), from, until))
                .min(Comparator.comparing(w -> str(w.get("level")))).orElse(null);
    }

    List<Map<String, Object>> news(HttpExchange x, java.util.function.Predicate<Map<String, Object>> which) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> n : list(seed.get("news")))
            if (which.test(n)) {
                Map<String, Object> c = new LinkedHashMap<>(n);
                c.put("htmlUrl", "http://" + x.getRequestHeaders().getFirst("Host") + "/news/" + n.get("id") + ".html");
                out.add(c);
            }
        return out;
    }

    /** A plain page: the record or news item the address names (Id/resId, art_info_<res>_<id>, news/<id>), else the address itself. */
    String page(String p, Map<String, String> q) {
        Matcher m = Pattern.compile("art_info_(\\w+)_(\\d+)\\.html$|news/(\\d+)\\.html$").matcher(p);
        Map<String, Object> r = m.find() ? m.group(3) != null ? find(list(seed.get("news")), m.group(3)) : find(table(m.group(1)), m.group(2))
                : q.containsKey("Id") ? find(table(q.get("resId")), q.get("Id")) : null;
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>");
        b.append(esc(r == null ? p : or(or(str(r.get("NAME")), str(r.get("name"))), p))).append("</title></head><body>");
        (r != null ? r : new TreeMap<String, Object>(q)).forEach((k, v) -> b.append("<p>").append(esc(k)).append("：").append(esc(str(v))).append("</p>"));
        if (r != null && r.containsKey("file")) b.append("<a href=\"/download/papers/").append(esc(str(r.get("file")))).append("\">").append(esc(str(r.get("file")))).append("</a>");
        // the quick-report statistics page drills down into the app's report list (yhdObj = JsToAndroid of ZQSBBrowserActivity)
        if (p.endsWith("YZT/zqsb.html")) b.append("<a href=\"javascript:yhdObj.openList('").append(esc(str(q.get("areacode")))).append("','','')\">速报列表</a>");
        return b.append("</body></html>").toString();
    }

    // ---- small helpers

    static String str(Object o) {
        return o == null ? "" : o.toString();
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static boolean eq(Object a, Object b) {
        return a != null && b != null && str(a).equals(str(b));
    }

    static String or(String a, String b) {
        return empty(a) ? b : a;
    }

    /** A sort key: whole numbers padded so that they sort by value ("9" before "10"). */
    static String number(String v) {
        return v.matches("\\d{1,19}") ? String.format("%19s", v) : v;
    }

    static long num(Object o) {
        try {
            return Math.round(Double.parseDouble(str(o)));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double dbl(Object o) {
        return Double.parseDouble(str(o));
    }

    static Object get(Map<String, Object> r, String field) {
        for (Map.Entry<String, Object> e : r.entrySet()) if (e.getKey().equalsIgnoreCase(field)) return e.getValue();
        return null;
    }

    /** "330000" stands for the province, "330800" for a city and "330803000" for a county: the prefix that their parts share. */
    static String prefix(String a) {
        a = str(a).trim();
        if (a.length() == 9 && a.endsWith("000")) a = a.substring(0, 6);
        return a.length() == 6 ? a.replaceFirst("(00){1,2}$", "") : a;
    }

    static boolean under(Object code, String area) {
        return str(code).startsWith(prefix(area));
    }

    static boolean wanted(Object value, String want) {
        return empty(want) || want.equals("全部") || eq(value, want);
    }

    static boolean within(Object time, String from, String to) {
        String t = str(time);
        return (empty(from) || t.compareTo(from) >= 0) && (empty(to) || t.compareTo(to) <= 0);
    }

    /** The "x y" number pairs of a WKT text or a query. */
    static List<double[]> points(String wkt) {
        List<double[]> out = new ArrayList<>();
        Matcher m = Pattern.compile("(-?\\d+(?:\\.\\d+)?)\\s+(-?\\d+(?:\\.\\d+)?)").matcher(str(wkt));
        while (m.find()) out.add(new double[]{Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2))});
        return out;
    }

    static boolean inside(double[] p, List<double[]> ring) {
        boolean in = false;
        for (int i = 0, j = ring.size() - 1; i < ring.size(); j = i++) {
            double[] a = ring.get(i), b = ring.get(j);
            if ((a[1] > p[1]) != (b[1] > p[1]) && p[0] < (b[0] - a[0]) * (p[1] - a[1]) / (b[1] - a[1]) + a[0]) in = !in;
        }
        return in;
    }

    static <T> T nearest(List<T> items, java.util.function.Function<T, double[]> at, double[] p) {
        return items.stream().min(Comparator.comparingDouble(t -> Math.hypot(at.apply(t)[0] - p[0], at.apply(t)[1] - p[1]))).orElseThrow();
    }

    static void form(String raw, Map<String, String> q) {
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            q.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
        }
    }

    static String dec(String s) {
        try {
            return URLDecoder.decode(s, UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** A text/plain body holding URL-encoded JSON (encoded once or twice). */
    static String decode(byte[] body) {
        String t = new String(body, UTF_8).trim();
        while (t.startsWith("%")) t = dec(t);
        return t;
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    /** An ordered map from key, value pairs (nulls allowed). */
    static Map<String, Object> of(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> res(int code, String message, Object result, int count) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", message);
        m.put("result", result);
        m.put("count", count);
        return m;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) {
        return (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(Object o) {
        return o == null ? new ArrayList<>() : (List<Map<String, Object>>) o;
    }

    static class Fail extends RuntimeException {
        final int status;
        final Object body;

        Fail(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    // ---- HTTP bodies: multipart, JSON, PNG, PDF

    static Map<String, String> multipart(String type, byte[] body, List<Object[]> files) {
        Map<String, String> fields = new LinkedHashMap<>();
        String boundary = "--" + type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
            int e = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("(?<![a-z])name=\"([^\"]*)\"").matcher(e < 0 ? "" : part.substring(0, e));
            if (!name.find()) continue;
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, e));
            byte[] value = part.substring(e + 4, Math.max(e + 4, part.length() - 2)).getBytes(ISO_8859_1);
            if (file.find()) files.add(new Object[]{file.group(1), value});
            else fields.put(name.group(1), new String(value, UTF_8));
        }
        return fields;
    }

    void send(HttpExchange x, int status, Object o) throws IOException {
        byte[] b;
        String type;
        if (o instanceof byte[] bytes) {
            b = bytes;
            type = b.length > 0 && b[0] == (byte) 0x89 ? "image/png" : "application/octet-stream";
            long from = num(str(x.getRequestHeaders().getFirst("Range")).replaceAll("^\\D*(\\d+)-.*$", "$1"));
            if (from > 0 && from < b.length) {
                x.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (b.length - 1) + "/" + b.length);
                b = Arrays.copyOfRange(b, (int) from, b.length);
                status = 206;
            }
        } else {
            String s = o instanceof String t ? t : json(o);
            b = s.getBytes(UTF_8);
            type = s.startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8";
        }
        x.getResponseHeaders().add("Content-Type", type);
        x.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        x.getResponseBody().write(b);
    }

    static String json(Object o) {
        StringBuilder b = new StringBuilder();
        write(b, o);
        return b.toString();
    }

    static void write(StringBuilder b, Object o) {
        if (o instanceof Map<?, ?> m) {
            b.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : m.entrySet()) {
                b.append(sep);
                write(b, str(e.getKey()));
                b.append(':');
                write(b, e.getValue());
                sep = ",";
            }
            b.append('}');
        } else if (o instanceof Collection<?> c) {
            b.append('[');
            String sep = "";
            for (Object e : c) {
                b.append(sep);
                write(b, e);
                sep = ",";
            }
            b.append(']');
        } else if (o instanceof String s) {
            b.append('"');
            for (char ch : s.toCharArray()) b.append(ch == '"' || ch == '\\' ? "\\" + ch : ch < ' ' ? String.format("\\u%04x", (int) ch) : String.valueOf(ch));
            b.append('"');
        } else b.append(o);
    }

    static Object parse(String s) {
        int[] i = {0};
        return value(s, i);
    }

    static Object value(String s, int[] i) {
        char c = skip(s, i);
        if (c == '{' || c == '[') {
            Map<String, Object> m = new LinkedHashMap<>();
            List<Object> l = new ArrayList<>();
            i[0]++;
            if (skip(s, i) != (c == '{' ? '}' : ']')) do {
                if (c == '{') {
                    String k = (String) value(s, i);
                    skip(s, i);
                    i[0]++;
                    m.put(k, value(s, i));
                } else l.add(value(s, i));
            } while (skip(s, i) == ',' && ++i[0] > 0);
            i[0]++;
            return c == '{' ? m : l;
        }
        if (c == '"') {
            StringBuilder b = new StringBuilder();
            for (i[0]++; (c = s.charAt(i[0]++)) != '"'; b.append(c))
                if (c == '\\') {
                    c = s.charAt(i[0]++);
                    if (c == 'u') {
                        c = (char) Integer.parseInt(s.substring(i[0], i[0] + 4), 16);
                        i[0] += 4;
                    } else if ("bfnrt".indexOf(c) >= 0) c = "\b\f\n\r\t".charAt("bfnrt".indexOf(c));
                }
            return b.toString();
        }
        int j = i[0];
        while (i[0] < s.length() && ",}] \t\r\n".indexOf(s.charAt(i[0])) < 0) i[0]++;
        String t = s.substring(j, i[0]);
        return t.equals("null") ? null : t.equals("true") || t.equals("false") ? (Object) Boolean.valueOf(t) : t.matches("-?\\d+") ? (Object) Long.valueOf(t) : Double.valueOf(t);
    }

    static char skip(String s, int[] i) {
        while (Character.isWhitespace(s.charAt(i[0]))) i[0]++;
        return s.charAt(i[0]);
    }

    /** A plain picture: a solid tile with a one-pixel edge and a checker shade from cell, or only the edge for an overlay. */
    static byte[] picture(int w, int h, int color, boolean overlay, long cell) {
        int[] px = new int[w * h];
        for (int i = 0; i < px.length; i++)
            px[i] = i % w == 0 || i < w ? (overlay ? 0x80C03030 : 0xFF9A9280) : overlay ? 0 : cell % 2 == 0 ? color : color - 0x101010;
        return png(w, h, px);
    }

    /** The captcha: the digits drawn as seven-segment bars (no fonts needed). */
    static byte[] captcha(String code) {
        int w = 80, h = 30;
        int[] px = new int[w * h], digits = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        int[][] seg = {{2, 0, 10, 3}, {11, 2, 3, 9}, {11, 11, 3, 9}, {2, 19, 10, 3}, {0, 11, 3, 9}, {0, 2, 3, 9}, {2, 10, 10, 3}};
        Arrays.fill(px, 0xFFF2F2F2);
        for (int d = 0; d < code.length(); d++)
            for (int s = 0; s < 7; s++)
                if ((digits[code.charAt(d) - '0'] >> s & 1) == 1)
                    for (int y = 4 + seg[s][1]; y < 4 + seg[s][1] + seg[s][3]; y++)
                        for (int x = 6 + 19 * d + seg[s][0]; x < 6 + 19 * d + seg[s][0] + seg[s][2]; x++) px[y * w + x] = 0xFF1E3C78;
        return png(w, h, px);
    }

    static byte[] png(int w, int h, int[] argb) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) {
                    int c = argb[y * w + x];
                    z.write(new byte[]{(byte) (c >> 16), (byte) (c >> 8), (byte) c, (byte) (c >>> 24)});
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 6).array());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(ISO_8859_1));
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(type.getBytes(ISO_8859_1));
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** A Word-readable document (RTF body, as Word opens a .doc) holding the title. */
    static byte[] doc(String title) {
        StringBuilder b = new StringBuilder("{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0 SimSun;}}\\f0 ");
        title.chars().forEach(c -> b.append(c < 128 ? String.valueOf((char) c) : "\\u" + (short) c + "?"));
        return b.append("\\par}\n").toString().getBytes(ISO_8859_1);
    }

    static byte[] pdf() {
        return ("%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
                + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n").getBytes(ISO_8859_1);
    }
}
