// Stand-in for the app's backend server: the HTML pages its WebViews load (Home/Html/...), the job boards' login
// pages (Board/...), the referral landing page (Share/...), and static images (Public/..., Uploads/...).
// Each app page calls alert("加载完成") once loaded and carries the links the app intercepts.
package stubserver;

import com.google.gson.JsonElement;
import stubserver.State.Invite;
import stubserver.State.Job;
import stubserver.State.Resume;
import stubserver.State.User;
import stubserver.StubServer.Html;
import stubserver.StubServer.Redirect;
import stubserver.StubServer.Req;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

final class Pages {
    private final State st;
    private static final Map<String, byte[]> images = new HashMap<>();

    private Pages(StubServer s) { st = s.state; }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
    static Html page(String title, String body, boolean loadedAlert) {
        return new Html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + esc(title) + "</title><style>body{font-family:sans-serif;margin:16px;color:#333}h2{margin:8px 0}"
                + ".row{margin:6px 0}.label{color:#888}a{color:#2a7ae2}.box{border-top:1px solid #eee;padding-top:8px;margin-top:8px}</style></head><body>"
                + body + (loadedAlert ? "<script>window.onload=function(){alert(\"加载完成\");};</script>" : "") + "</body></html>");
    }
    static String row(String label, String value) {
        return value == null || value.isEmpty() ? "" : "<div class=\"row\"><span class=\"label\">" + esc(label) + "：</span>" + esc(value) + "</div>";
    }
    String date(long t) { return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t * 1000)); }
    static Redirect notFound(Req r) { return new Redirect(r.base + "Home/Html/404.html"); }

    String resumeBody(Resume r, boolean showPhone) {
        return "<h2>" + esc(r.name) + "</h2>"
                + row("基本信息", ("1".equals(r.sex) ? "男" : "女") + " · " + r.age + "岁 · " + st.degreeName(r.degree_id) + " · " + r.years + "年经验 · " + r.city)
                + row("期望薪资", r.salary / 1000 + "K") + row("求职意向", r.function + "（" + r.trade + "）")
                + row("最近工作", r.last_job + " | " + r.last_company) + row("教育经历", r.school + " | " + r.major)
                + row("技能", String.join("、", r.skills)) + row("自我评价", r.summary)
                + row("联系电话", showPhone ? r.phone : r.phone.substring(0, 3) + "****" + r.phone.substring(7))
                + row("更新时间", date(r.refresh));
    }
    String jobBody(Job j) {
        return "<h2>" + esc(j.name()) + "</h2>" + row("公司", j.ch.acc.corporation_name)
                + row("薪资", State.salaryText(j.src.salary_from, j.src.salary_to)) + row("城市", j.city)
                + row("工作地点", st.jobAddress(j).isEmpty() ? "待完善" : st.jobAddress(j))
                + row("经验", State.yearsText(j.src.years_from, j.src.years_to)) + row("学历", st.degreeName(j.src.degree_id) + "及以上")
                + row("职位关键词", String.join("、", j.src.keywords)) + row("职位描述", j.src.description)
                + row("发布时间", date(j.src.published)) + row("有效期至", date(j.src.expires))
                + (st.valid(j) ? "" : "<div class=\"row\">该职位已过期</div>");
    }
    Html previewPage(Req r, Job j, Resume res, User u) {
        String addr = st.jobAddress(j);
        State.Company c = j.ch.company;
        String body = "<h2>" + esc(res.name) + "，你好</h2>"
                + "<div class=\"row\">我是" + esc(c.company_name) + "的" + esc(u.name.isEmpty() ? "招聘负责人" : u.name)
                + (u.jobTitle.isEmpty() ? "" : "（" + esc(u.jobTitle) + "）") + "，诚邀你来面试。</div>"
                + (st.profileComplete(u) ? "" : "<div class=\"row\"><a href=\"" + r.base + "modifyPersonal\">完善个人信息</a></div>")
                + "<div class=\"box\">" + jobBody(j) + "</div><div class=\"box\">"
                + (addr.isEmpty() ? "<div class=\"row\">工作地点待完善</div>"
                    : "<div class=\"row\"><a href=\"" + r.base + "Map/show?companyAddressClick=" + Api.url(addr) + "\">" + esc(addr) + "</a></div>")
                + "<div class=\"row\"><a href=\"" + r.base + "companyInformationClick?channel_type=" + j.ch.type + "&company_id=" + esc(c.id)
                + "\">" + esc(c.shortname == null || c.shortname.isEmpty() ? c.company_name : c.shortname) + "</a></div></div>";
        return page("邀请预览", body, true);
    }

    static void register(StubServer s) {
        Pages p = new Pages(s);
        State st = s.state;
        s.on("Home/Html/404.html", r -> page("页面不存在", "<h2>页面不存在</h2><div class=\"row\">内容已失效或不存在。</div>", false));
        s.on("Home/Html/protocol.html", r -> {
            StringBuilder b = new StringBuilder("<h2>" + esc(st.site.getAsJsonObject("protocol").get("title").getAsString()) + "</h2>");
            for (JsonElement e : st.site.getAsJsonObject("protocol").getAsJsonArray("paragraphs")) b.append("<p>").append(esc(e.getAsString())).append("</p>");
            return page("用户协议", b.toString(), true);
        });
        s.on("Home/Html/resumeDetail.html", r -> {
            User u = Api.user(st, r);
            Resume res = st.resume(r.get("resume_id"));
            if (u == null || res == null) return notFound(r);
            Job j = st.job(u, r.get("job_id"));
            Invite inv = j == null ? null : st.inviteFor(j, res);
            State.Rec rec = null;
            for (State.Rec x : st.recs) if (j != null && x.job == j && x.resume == res) rec = x;
            u.viewed.add(res.id);
            if (rec != null) rec.read = true;
            StringBuilder b = new StringBuilder(p.resumeBody(res, inv != null && inv.status == 1));
            if (j != null) b.append("<div class=\"box\">").append(row("应聘职位", j.name()));
            if (rec != null) b.append(row("推荐理由", rec.reason));
            if (inv != null) b.append(row("邀请状态", inv.status == 1 ? "已接受邀请" : inv.status == 2 ? "未接受邀请：" + inv.refuse : st.expired(inv) ? "邀请已失效" : "等待回应"));
            if (rec != null && inv == null && !rec.dropped) b.append("<div class=\"row\"><a href=\"").append(r.base).append("ResumeDetails.htm\">不感兴趣</a></div>");
            if (j != null) b.append("</div>");
            return page("简历详情", b.toString(), true);
        });
        s.on("Home/Html/pondResumeDetail.html", r -> {
            User u = Api.user(st, r);
            Resume res = st.resume(Api.dec(r.get("resume_id")));
            if (u == null || res == null) return notFound(r);
            u.viewed.add(res.id);
            return page("人才详情", p.resumeBody(res, false), true);
        });
        s.on("Home/Html/resumeShare.html", r -> {
            String inviteId = st.resumeShares.get(r.get("code"));
            Invite i = inviteId == null ? null : st.invites.get(inviteId);
            if (i == null) return notFound(r);
            return page(i.resume.name + "的简历", p.resumeBody(i.resume, true) + "<div class=\"box\">" + row("应聘职位", i.job.name()) + "</div>", true);
        });
        s.on("Home/Html/jobDetail.html", r -> {
            User u = Api.user(st, r);
            Job j = u == null ? null : st.job(u, r.get("job_id"));
            if (j == null) return notFound(r);
            return page("职位详情", p.jobBody(j), true);
        });
        StubServer.Handler preview = r -> {
            User u = Api.user(st, r);
            Job j = st.jobs.get(r.get("job_id"));
            Resume res = st.resume(r.get("resume_id"));
            if (j == null || res == null || u != null && !j.userId.equals(u.id)) return notFound(r);
            if (u == null) {   // opened by the job seeker from the invitation: counts as "read"
                Invite i = st.inviteFor(j, res);
                if (i == null) return notFound(r);
                st.seekerRead(i);
                u = i.user;
            }
            return p.previewPage(r, j, res, u);
        };
        s.on("Home/Html/invitePreview.html", preview);
        s.on("Home/Html/invPreview.html", preview);
        s.on("Home/Html/companyInfo.html", r -> {
            User u = Api.user(st, r);
            if (u == null) return notFound(r);
            State.Company c = null;
            for (State.Channel ch : st.channelsOf(u)) if (ch.company.id.equals(r.get("company_id"))) c = ch.company;
            Job j = st.job(u, r.get("job_id"));
            if (c == null && j != null) c = j.ch.company;
            if (c == null) return notFound(r);
            String logo = c.company_logo == null || c.company_logo.isEmpty() ? "" : "<img src=\"" + r.base + c.company_logo + "\" width=\"64\" height=\"64\">";
            return page("公司信息", logo + "<h2>" + esc(c.company_name) + "</h2>" + row("简称", c.shortname) + row("性质", c.company_nature)
                    + row("规模", c.company_size) + row("行业", c.company_trade) + row("地址", c.company_address) + row("网站", c.company_website)
                    + "<div class=\"box\">" + (c.company_description == null ? "" : c.company_description) + "</div>", true);
        });
        s.on("companyInformationClick", r -> new Redirect(r.base + "Home/Html/companyInfo.html?" + "channel_type=" + r.get("channel_type")
                + "&company_id=" + Api.url(r.get("company_id")) + "&userid=" + Api.url(r.get("userid")) + "&token=" + Api.url(r.get("token"))));
        s.on("Home/Html/share.html", r -> page(st.site.get("share_title").getAsString(), "<h2>邀请好友，一起招人才</h2>"
                + "<div class=\"row\">好友通过你的分享注册，好友得" + st.rule("reg") + "蛙币，你得" + st.rule("recommend") + "蛙币。</div>"
                + "<div class=\"row\">蛙币可用于向人才发送面试邀请。</div>", true));
        s.on("Home/Html/mailDetail.html", r -> {
            State.Mail m = null;
            for (State.Mail x : st.mails.values()) if (x.code.equals(r.get("code"))) m = x;
            if (m == null) return notFound(r);
            return page(m.src.subject, "<h2>" + esc(m.src.subject) + "</h2>" + row("发件人", m.src.from_name + " <" + m.src.from + ">")
                    + row("时间", p.date(m.src.time)) + row("电话", m.src.phone) + "<div class=\"box\">" + esc(m.src.body) + "</div>", true);
        });

        // ---- job boards' login pages ----
        s.on("Board/login", r -> p.boardLogin(r, ""));
        s.on("Board/doLogin", r -> {
            int type = r.num("channel_type", 0);
            if (st.board(type) == null) return notFound(r);
            String session = st.boardLogin(type, r.get("account"), r.p.get("password"));
            if (session != null) return new Redirect(r.base + "Board/loginSuccess?channel_type=" + type + "&cookie=" + session);
            return p.boardLogin(r, "账号或密码错误");
        });
        s.on("Board/loginSuccess", r -> page("登录成功", "<h2>登录成功</h2><div class=\"row\">正在同步职位…</div>", false));

        // ---- referral landing page ----
        s.on("Share/invite", r -> {
            State.ShareLog l = st.shareLogs.get(r.get("log_id"));
            if (l == null) return notFound(r);
            return page("注册领蛙币", "<h2>好友邀请你一起招人才</h2><div class=\"row\">填写手机号，用它登录即得" + st.rule("reg") + "蛙币。</div>"
                    + "<form method=\"post\" action=\"" + r.base + "Share/join\"><input type=\"hidden\" name=\"log_id\" value=\"" + esc(l.id) + "\">"
                    + "<input name=\"mobile\" placeholder=\"手机号\"><button type=\"submit\">领取</button></form>", false);
        });
        s.on("Share/join", r -> {
            State.ShareLog l = st.shareLogs.get(r.get("log_id"));
            String phone = r.get("mobile");
            if (l == null) return notFound(r);
            if (!phone.matches("1\\d{10}")) return page("注册领蛙币", "<div class=\"row\">手机号格式不正确</div>", false);
            for (User u : st.users.values()) if (u.phone.equals(phone)) return page("注册领蛙币", "<div class=\"row\">该手机号已注册</div>", false);
            State.Referral f = new State.Referral();
            f.phone = phone; f.referrerId = l.userId; f.logId = l.id;
            st.referrals.put(phone, f);
            return page("注册领蛙币", "<div class=\"row\">领取成功，用手机号" + esc(phone) + "登录即可到账。</div>", false);
        });
    }

    Html boardLogin(Req r, String error) {
        State.Board b = st.board(r.num("channel_type", 0));
        if (b == null) return page("登录", "<h2>不支持的渠道</h2>", false);
        return page(b.channel_name + " 企业登录", "<h2>" + esc(b.channel_name) + " 企业用户登录</h2>"
                + (error.isEmpty() ? "" : "<div class=\"row\" id=\"error\">" + esc(error) + "</div>")
                + "<form method=\"post\" action=\"" + r.base + "Board/doLogin\"><input type=\"hidden\" name=\"channel_type\" value=\"" + b.channel_type + "\">"
                + "<div class=\"row\"><input name=\"account\" placeholder=\"用户名\"></div>"
                + "<div class=\"row\"><input name=\"password\" type=\"password\" placeholder=\"密码\"></div>"
                + "<div class=\"row\"><button type=\"submit\">登录</button></div></form>", false);
    }

    /** Static files: generated images under Public/, uploaded bytes under Uploads/. */
    static StubServer.Handler fallback(State st, String path) {
        if (path.startsWith("Uploads/")) return r -> new StubServer.Bin(st.uploads.get(path), "image/jpeg");
        if (path.startsWith("Public/") && path.endsWith(".png")) return r -> new StubServer.Bin(image(path), "image/png");
        return null;
    }
    static synchronized byte[] image(String path) {
        return images.computeIfAbsent(path, k -> {
            try {
                BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
                Color c = new Color(0x808080 | (k.hashCode() & 0x7f7f7f));
                for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, c.getRGB());
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(img, "png", out);
                return out.toByteArray();
            } catch (Exception e) { throw new IllegalStateException(e); }
        });
    }
}
