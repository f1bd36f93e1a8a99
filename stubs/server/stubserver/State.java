// Stand-in for the app's backend server (its data side): every record the server keeps, in memory,
// seeded from the JSON files of stubs/data, plus the rules it applies (matching, invitation checks, coins).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

class State {
    // ---- seed records (field names = seed JSON names) ----
    static class Company {
        String id, company_name, shortname, company_address, company_description, company_nature, company_size,
                company_trade, company_website, company_logo;
        Company copy() { return new Gson().fromJson(new Gson().toJson(this), Company.class); }
    }
    static class BoardJob {
        String id, name, function, trade, city, address, degree_id, description;
        int salary_from, salary_to, years_from, years_to, days_ago, valid_days;
        List<String> keywords = new ArrayList<>();
        long published, expires;
    }
    static class BoardAccount { String account, password, corporation_name; Company company; List<BoardJob> jobs; }
    static class Board { int channel_type; String channel_name, channel_icon; List<BoardAccount> accounts; }
    static class Resume {
        String id, name, sex, degree_id, school, major, last_company, last_job, city, trade, function, phone, summary;
        int age, years, salary, days_ago, apply_days;
        List<String> skills = new ArrayList<>();
        long refresh;
        String head() { return "Public/images/head_" + id + ".png"; }
        String text() { return String.join(" ", skills) + " " + last_job + " " + function + " " + major + " " + summary + " " + last_company; }
    }
    static class Degree { String _id, degree; }
    static class Node { String id, name, category_name; double lat, lng; List<Node> sub_category = new ArrayList<>(); }
    static class Provider { String email_type, email_name, suffix; }
    static class SeedMail { String id, from_name, from, subject, body, phone; boolean resume; int days_ago; long time; }
    static class Mailbox { String address, password; boolean pop3; List<SeedMail> mails = new ArrayList<>(); }
    static class Message { String message_id, message_title, message_describe, message_picture, message_url, type; int days_ago; long time; }

    // ---- records the app creates or changes ----
    static class User {
        String id, phone, password = "", name = "", jobTitle = "", trade = "", tradeId = "", tradeParentId = "", sex = "",
                icon = "", deviceId = "", lastLoginDay = "";
        int balance;
        long created, msgReadTime;
        Map<String, String> remind = new LinkedHashMap<>();
        Set<String> viewed = new HashSet<>();
    }
    static class Channel { String id, userId, password; int type; BoardAccount acc; Company company; long updateTime; }
    static class Job {
        String id, userId, address = "", shortName = "", province = "", city, district = "", lat = "", lng = "";
        Channel ch; BoardJob src;
        int state;            // 0 never recommended, 1 recommending, 2 ended
        long recStart, recEnd;
        int unseen;
        String name() { return shortName.isEmpty() ? src.name : shortName; }
    }
    static class Rec { long pid; String recId, reason, refuseId; Job job; Resume resume; long time; boolean read, dropped; }
    static class Chat { String chat_time, url, content, who_send, mobile, expired_time, jobhunter_read_time, head_icon; }
    static class Invite {
        String id, refuse = "", searchId; User user; Job job; Resume resume; Long recPid;
        int status;           // 0 pending, 1 accepted, 2 refused
        long sent, answered; boolean hrRead = true, pond;
        List<Chat> chat = new ArrayList<>();
    }
    static class Search { String id, userId, jobId, cond; List<Resume> hits; }
    static class MailAccount { String id, userId, type, address, password, status = "1"; Mailbox box; long lastUsed; }
    static class Mail { String id, code; MailAccount acc; SeedMail src; boolean read, shared; int forwards; }
    static class Coin { String userId, description; int number, balance; long time; }
    static class Order { String no, userId, goodsId, payType, amount, subject; int coins; long time; boolean paid, credited; }
    static class ShareLog { String id, userId, type, status = "0"; long time; }
    static class Referral { String phone, referrerId, logId; boolean credited; }
    static class Feedback { String userId, text; Map<String, Integer> files = new LinkedHashMap<>(); long time; }
    static class History { String id, userId, channelId, word; long time; }

    final List<Board> boards;
    final List<Resume> pool;
    final JsonObject dicts, wallet, site;
    final List<Degree> degrees;
    final List<Node> areas;
    final List<Provider> providers;
    final Map<String, Mailbox> mailboxes = new LinkedHashMap<>();
    final List<Message> messages;

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();             // token -> user id
    final Map<String, String[]> smsCodes = new HashMap<>();         // phone -> {code, expires}
    final List<String> smsLog = new ArrayList<>();
    final Map<String, BoardAccount> boardSessions = new HashMap<>();
    final Map<String, Channel> bindLogs = new HashMap<>();         // re_log_id -> channel whose jobs it imported
    final Map<String, Channel> channels = new LinkedHashMap<>();
    final Map<String, Job> jobs = new LinkedHashMap<>();
    final List<Rec> recs = new ArrayList<>();
    final Map<String, Invite> invites = new LinkedHashMap<>();
    final Map<String, Search> searches = new HashMap<>();
    final List<History> history = new ArrayList<>();
    final Map<String, MailAccount> mailAccounts = new LinkedHashMap<>();
    final Map<String, Mail> mails = new LinkedHashMap<>();
    final List<Coin> coins = new ArrayList<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, ShareLog> shareLogs = new LinkedHashMap<>();
    final Map<String, Referral> referrals = new HashMap<>();   // phone -> referral
    final List<Feedback> feedback = new ArrayList<>();
    final Map<String, byte[]> uploads = new HashMap<>();        // relative path -> bytes
    final Map<String, String> resumeShares = new HashMap<>();   // code -> resume id

    final Random random = new Random();
    long clockOffset;
    private long seq = 10000, pidSeq = 0;

    State() {
        long now = now();
        Gson g = new Gson();
        boards = g.fromJson(read("boards.json").getAsJsonObject().get("boards"), new TypeToken<List<Board>>() {}.getType());
        for (Board b : boards) for (BoardAccount a : b.accounts) for (BoardJob j : a.jobs) {
            j.published = now - j.days_ago * 86400L;
            j.expires = j.published + j.valid_days * 86400L;
        }
        pool = g.fromJson(read("resumes.json").getAsJsonObject().get("resumes"), new TypeToken<List<Resume>>() {}.getType());
        for (Resume r : pool) r.refresh = now - r.days_ago * 86400L - 3600;
        dicts = read("dicts.json").getAsJsonObject();
        degrees = g.fromJson(dicts.get("degrees"), new TypeToken<List<Degree>>() {}.getType());
        areas = g.fromJson(dicts.get("areas"), new TypeToken<List<Node>>() {}.getType());
        wallet = read("wallet.json").getAsJsonObject();
        JsonObject mail = read("mail.json").getAsJsonObject();
        providers = g.fromJson(mail.get("providers"), new TypeToken<List<Provider>>() {}.getType());
        List<Mailbox> boxes = g.fromJson(mail.get("mailboxes"), new TypeToken<List<Mailbox>>() {}.getType());
        for (Mailbox b : boxes) {
            mailboxes.put(b.address.toLowerCase(), b);
            for (SeedMail m : b.mails) m.time = now - m.days_ago * 86400L - 600;
        }
        site = read("site.json").getAsJsonObject();
        messages = g.fromJson(site.get("messages"), new TypeToken<List<Message>>() {}.getType());
        for (Message m : messages) m.time = now - m.days_ago * 86400L;
    }

    private static JsonElement read(String name) {
        try (InputStreamReader in = new InputStreamReader(State.class.getResourceAsStream("/" + name), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, JsonElement.class);
        } catch (Exception e) {
            throw new IllegalStateException("seed file /" + name + " not on the class path", e);
        }
    }

    // ---- small helpers ----
    long now() { return System.currentTimeMillis() / 1000 + clockOffset; }
    String day(long t) { return Instant.ofEpochSecond(t).atZone(ZoneId.of("Asia/Shanghai")).toLocalDate().toString(); }
    String nextId(String prefix) { return prefix + (++seq); }
    long nextPid() { return ++pidSeq; }
    String randomCode(int digits) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }
    String token() { return String.format("%016x%016x", random.nextLong(), random.nextLong()); }
    int rule(String name) { return wallet.getAsJsonObject("rules").getAsJsonObject(name).get("coins").getAsInt(); }
    int inviteCost() { return rule("invite"); }
    int dailyLimit() { return wallet.get("daily_invite_limit").getAsInt(); }

    Resume resume(String id) { for (Resume r : pool) if (r.id.equals(id)) return r; return null; }
    Job job(User u, String id) { Job j = jobs.get(id); return j != null && j.userId.equals(u.id) ? j : null; }
    List<Job> jobsOf(User u) {
        List<Job> l = new ArrayList<>();
        for (Job j : jobs.values()) if (j.userId.equals(u.id)) l.add(j);
        return l;
    }
    List<Channel> channelsOf(User u) {
        List<Channel> l = new ArrayList<>();
        for (Channel c : channels.values()) if (c.userId.equals(u.id)) l.add(c);
        return l;
    }
    Board board(int type) { for (Board b : boards) if (b.channel_type == type) return b; return null; }
    /** Job board login: a one-time session for the account, or null on a wrong account or password. */
    String boardLogin(int type, String account, String password) {
        Board b = board(type);
        if (b != null) for (BoardAccount a : b.accounts)
            if (a.account.equals(account) && a.password.equals(password)) {
                String session = token();
                boardSessions.put(session, a);
                return session;
            }
        return null;
    }
    Provider provider(String type) { for (Provider p : providers) if (p.email_type.equals(type)) return p; return null; }

    void coin(User u, int n, String desc) {
        u.balance += n;
        Coin c = new Coin();
        c.userId = u.id; c.number = n; c.balance = u.balance; c.description = desc; c.time = now();
        coins.add(c);
    }

    User createUser(String phone) {
        User u = new User();
        u.id = nextId("");
        u.phone = phone;
        u.created = now();
        u.remind.put("is_bell_vibration", "1");
        u.remind.put("is_invite", "1");
        u.remind.put("has_agreed_message", "1");
        u.remind.put("has_refused_message", "1");
        u.remind.put("is_push_boot_message", "0");
        users.put(u.id, u);
        coin(u, rule("reg"), "注册奖励");
        Referral ref = referrals.get(phone);
        if (ref != null && !ref.credited && users.containsKey(ref.referrerId)) {
            ref.credited = true;
            coin(users.get(ref.referrerId), rule("recommend"), "推荐好友注册");
        }
        return u;
    }

    /** Daily login reward, once per calendar day. */
    void loggedIn(User u) {
        String today = day(now());
        if (!today.equals(u.lastLoginDay)) {
            if (!u.lastLoginDay.isEmpty()) coin(u, rule("login"), "每日登录");
            u.lastLoginDay = today;
        }
    }

    String sendSms(String phone) {
        String code = randomCode(6);
        smsCodes.put(phone, new String[]{code, String.valueOf(now() + 300)});
        String line = "[SMS] to " + phone + ": 验证码 " + code + "，5分钟内有效";
        smsLog.add(line);
        System.out.println(line);
        return code;
    }
    boolean checkSms(String phone, String code) {
        String[] c = smsCodes.get(phone);
        if (c == null || !c[0].equals(code) || Long.parseLong(c[1]) < now()) return false;
        smsCodes.remove(phone);
        return true;
    }

    boolean profileComplete(User u) { return !u.name.isEmpty() && !u.jobTitle.isEmpty() && !u.trade.isEmpty(); }
    int inRecommend(User u) { int n = 0; for (Job j : jobsOf(u)) if (j.state == 1) n++; return n; }
    int todayInvites(User u) {
        String today = day(now()); int n = 0;
        for (Invite i : invites.values()) if (i.user == u && day(i.sent).equals(today)) n++;
        return n;
    }
    Invite inviteFor(Job j, Resume r) {
        for (Invite i : invites.values()) if (i.job == j && i.resume == r) return i;
        return null;
    }
    boolean invitedByUser(User u, Resume r) {
        for (Invite i : invites.values()) if (i.user == u && i.resume == r) return true;
        return false;
    }
    boolean expired(Invite i) { return i.status == 0 && now() - i.sent > 86400; }

    // ---- texts ----
    String degreeName(String id) { for (Degree d : degrees) if (d._id.equals(id)) return d.degree; return ""; }
    static int num(String s) { try { return Integer.parseInt(s.trim()); } catch (Exception e) { return 0; } }
    static String salaryText(int from, int to) {
        if (from <= 0 && to <= 0) return "面议";
        if (to <= 0) return from / 1000 + "K以上";
        if (from <= 0) return to / 1000 + "K以下";
        return from / 1000 + "-" + to / 1000 + "K";
    }
    static String yearsText(int from, int to) {
        if (from <= 0 && to <= 0) return "不限";
        if (to <= 0) return from + "年以上";
        if (from <= 0) return to + "年以下";
        return from + "-" + to + "年";
    }
    String jobAddress(Job j) { return j.address.isEmpty() ? j.src.address : j.address; }
    /** 0 complete, 3 work address missing, 5 job or company short name missing. */
    int jobIncomplete(Job j) {
        if (jobAddress(j).isEmpty()) return 3;
        if (j.src.name.length() > 10 && j.shortName.isEmpty()) return 5;
        if (j.ch.company.shortname == null || j.ch.company.shortname.isEmpty()) return 5;
        return 0;
    }
    boolean valid(Job j) { return now() < j.src.expires; }

    // ---- recommendation ----
    /** The reason a resume suits a job, or null when it does not. */
    String match(Job j, Resume r) {
        if (!r.city.equals(j.city)) return null;
        if (num(r.degree_id) < num(j.src.degree_id)) return null;
        if (r.years < j.src.years_from) return null;
        List<String> common = new ArrayList<>();
        for (String k : j.src.keywords) for (String s : r.skills) if (s.equalsIgnoreCase(k)) common.add(s);
        boolean func = r.function.equals(j.src.function);
        if (!func && common.isEmpty()) return null;
        List<String> parts = new ArrayList<>();
        if (func) parts.add("职能相符：" + r.function);
        if (!common.isEmpty()) parts.add("技能相符：" + String.join("、", common));
        parts.add(r.years + "年经验");
        if (j.src.salary_to <= 0 || r.salary <= j.src.salary_to) parts.add("期望薪资在范围内");
        return String.join("，", parts);
    }
    /** One recommendation round: adds every pool resume that matches and was not yet recommended or invited. */
    int recommend(Job j) {
        List<Resume> sorted = new ArrayList<>(pool);
        sorted.sort((a, b) -> Long.compare(a.refresh, b.refresh));
        int added = 0;
        outer:
        for (Resume r : sorted) {
            for (Rec x : recs) if (x.job == j && x.resume == r) continue outer;
            if (inviteFor(j, r) != null) continue;
            String reason = match(j, r);
            if (reason == null) continue;
            Rec x = new Rec();
            x.pid = nextPid(); x.recId = nextId("R"); x.job = j; x.resume = r; x.reason = reason; x.time = now();
            recs.add(x);
            added++;
        }
        j.unseen += added;
        return added;
    }
    List<Rec> activeRecs(Job j) {
        List<Rec> l = new ArrayList<>();
        for (Rec x : recs) if (x.job == j && !x.dropped && inviteFor(j, x.resume) == null) l.add(x);
        l.sort((a, b) -> Long.compare(b.pid, a.pid));
        return l;
    }
    void startRecommend(Job j) {
        j.state = 1; j.recStart = now(); j.recEnd = 0;
        recommend(j);
    }

    // ---- invitations ----
    /** Pre-invite check: 0 ok, 1 no such job/resume, 6 already invited, 4 profile, 3/5 job, 2 daily cap, 10 coins. */
    Object[] inviteCheck(User u, Job j, Resume r) {
        if (j == null) return new Object[]{1, "职位不存在"};
        if (r == null) return new Object[]{1, "简历不存在"};
        if (inviteFor(j, r) != null) return new Object[]{6, "已向该人才发送过此职位的邀请"};
        if (!profileComplete(u)) return new Object[]{4, "请先完善个人信息"};
        int inc = jobIncomplete(j);
        if (inc == 3) return new Object[]{3, "请先完善职位的工作地点"};
        if (inc == 5) return new Object[]{5, "请先完善职位简称和公司简称"};
        if (todayInvites(u) >= dailyLimit()) return new Object[]{2, "今日已达" + dailyLimit() + "次邀请上限"};
        if (u.balance < inviteCost()) return new Object[]{10, "蛙币余额不足"};
        return new Object[]{0, ""};
    }
    Invite sendInvite(User u, Job j, Resume r, Long recPid, boolean pond, String searchId) {
        coin(u, -inviteCost(), "邀请人才：" + r.name);
        Invite i = new Invite();
        i.id = nextId("I"); i.user = u; i.job = j; i.resume = r; i.recPid = recPid; i.pond = pond; i.searchId = searchId;
        i.sent = now();
        Chat c = new Chat();
        c.chat_time = String.valueOf(i.sent * 1000); c.who_send = "2"; c.head_icon = u.icon;
        c.content = r.name + "你好，我们正在招聘" + j.name() + "，诚邀你来面试，点击查看职位详情。";
        c.url = "Home/Html/invPreview.html?job_id=" + j.id + "&resume_id=" + r.id;
        i.chat.add(c);
        Chat s = new Chat();
        s.chat_time = c.chat_time; s.who_send = "3"; s.content = "邀请已发送，对方24小时内未回应邀请将自动失效";
        i.chat.add(s);
        invites.put(i.id, i);
        if (pond && j.state != 1) startRecommend(j);
        return i;
    }
    /** The job seeker reads the invitation's job. */
    void seekerRead(Invite i) {
        Chat hr = i.chat.get(0);
        if (hr.jobhunter_read_time == null) hr.jobhunter_read_time = String.valueOf(now() * 1000);
    }
    /** The job seeker answers; null on success, else why not. */
    String answer(Invite i, boolean accept, String reason) {
        if (i.status != 0) return "邀请已处理";
        if (expired(i)) return "邀请已失效";
        seekerRead(i);
        i.status = accept ? 1 : 2;
        i.answered = now();
        i.hrRead = false;
        i.refuse = accept ? "" : (reason == null || reason.isEmpty() ? "暂不考虑" : reason);
        Chat c = new Chat();
        c.chat_time = String.valueOf(i.answered * 1000); c.who_send = "1";
        c.content = accept ? "我对这个职位很感兴趣，期待与您沟通。" : "谢谢邀请，" + i.refuse + "。";
        if (accept) c.mobile = i.resume.phone;
        i.chat.add(c);
        return null;
    }

    // ---- search ----
    static String cond(Map<String, String> c, String k) {
        String v = c.get(k);
        return v == null || v.equals("null") || v.equals("不限") ? "" : v.trim();
    }
    /** Filters the pool by every condition the app sends (blank, "0", "null" and "不限" mean any). */
    List<Resume> filter(Map<String, String> c) {
        int ageFrom = num(cond(c, "age_from")), ageTo = num(cond(c, "age_to"));
        int degFrom = num(cond(c, "degree_from")), degTo = num(cond(c, "degree_to"));
        int gender = num(cond(c, "gender"));
        int yFrom = num(cond(c, "workyears_from")), yTo = num(cond(c, "workyears_to"));
        int sFrom = num(cond(c, "salary_from")), sTo = num(cond(c, "salary_to"));
        int days = num(cond(c, "resume_update_day"));
        String area = cond(c, "area"), job = cond(c, "job"), trade = cond(c, "trade");
        List<String> words = new ArrayList<>();
        for (String w : cond(c, "keywords").split("&\\|&")) if (!w.trim().isEmpty()) words.add(w.trim().toLowerCase());
        List<Resume> l = new ArrayList<>();
        for (Resume r : pool) {
            if (ageFrom > 0 && r.age < ageFrom || ageTo > 0 && r.age > ageTo) continue;
            if (degFrom > 0 && num(r.degree_id) < degFrom || degTo > 0 && num(r.degree_id) > degTo) continue;
            if (gender > 0 && num(r.sex) != gender) continue;
            if (yFrom > 0 && r.years < yFrom || yTo > 0 && r.years > yTo) continue;
            if (sFrom > 0 && r.salary < sFrom || sTo > 0 && r.salary > sTo) continue;
            if (days > 0 && now() - r.refresh > days * 86400L) continue;
            if (!area.isEmpty() && !r.city.equals(area.replaceAll("市$", ""))) continue;
            if (!job.isEmpty() && !r.function.equals(job)) continue;
            if (!trade.isEmpty() && !r.trade.equals(trade)) continue;
            boolean all = true;
            for (String w : words) if (!r.text().toLowerCase().contains(w)) all = false;
            if (!all) continue;
            l.add(r);
        }
        l.sort((a, b) -> Long.compare(b.refresh, a.refresh));
        return l;
    }
    static String dayName(int days) {
        switch (days) {
            case 1: return "今天";
            case 3: return "最近三天";
            case 7: return "最近一周";
            default: return "最近两周";
        }
    }
    String conditionText(Map<String, String> c) {
        List<String> p = new ArrayList<>();
        String job = cond(c, "job"), trade = cond(c, "trade"), area = cond(c, "area");
        if (!job.isEmpty()) p.add(job);
        if (!trade.isEmpty()) p.add(trade);
        if (!area.isEmpty()) p.add(area);
        int yFrom = num(cond(c, "workyears_from")), yTo = num(cond(c, "workyears_to"));
        if (yFrom > 0 || yTo > 0) p.add(yearsText(yFrom, yTo));
        int sFrom = num(cond(c, "salary_from")), sTo = num(cond(c, "salary_to"));
        if (sFrom > 0 || sTo > 0) p.add(salaryText(sFrom, sTo));
        String dFrom = degreeName(cond(c, "degree_from")), dTo = degreeName(cond(c, "degree_to"));
        if (!dFrom.isEmpty() || !dTo.isEmpty()) p.add(dFrom.equals(dTo) || dTo.isEmpty() ? dFrom + (dTo.isEmpty() ? "及以上" : "") : dFrom.isEmpty() ? dTo + "及以下" : dFrom + "-" + dTo);
        int aFrom = num(cond(c, "age_from")), aTo = num(cond(c, "age_to"));
        if (aFrom > 0 && aTo > 0) p.add(aFrom + "-" + aTo + "岁"); else if (aFrom > 0) p.add(aFrom + "岁以上"); else if (aTo > 0) p.add(aTo + "岁以下");
        int g = num(cond(c, "gender"));
        if (g == 1) p.add("男"); else if (g == 2) p.add("女");
        String kw = cond(c, "keywords");
        if (!kw.isEmpty()) p.add(kw.replace("&|&", " "));
        int days = num(cond(c, "resume_update_day"));
        if (days > 0) p.add(dayName(days) + "更新");
        return p.isEmpty() ? "不限条件" : String.join(" | ", p);
    }

    /** The city nearest to a point, or null. */
    Node nearestCity(double lat, double lng) {
        Node best = null; double bd = Double.MAX_VALUE;
        for (Node prov : areas) for (Node c : prov.sub_category) {
            double d = (c.lat - lat) * (c.lat - lat) + (c.lng - lng) * (c.lng - lng);
            if (d < bd) { bd = d; best = c; }
        }
        return best;
    }
    Node city(String name) {
        for (Node prov : areas) for (Node c : prov.sub_category) if (c.name.equals(name)) return c;
        return null;
    }

    static <T> List<T> page(List<T> all, int page, int size) {
        if (page < 1) page = 1;
        if (size < 1) size = 10;
        int from = (page - 1) * size;
        if (from >= all.size()) return Collections.emptyList();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }
}
