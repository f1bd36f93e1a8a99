/*
 * Builds the form parameters for each server endpoint and hands them to HttpClient.post. The
 * helper post always uses ENVELOPE mode, so replies are judged by error_code; only
 * fetchResumeForJob calls HttpClient directly with ANY_CODE. Credentialed calls start from
 * baseParams, which is read fresh from AppPreferences on every call, so a changed login applies to
 * the next request. The returned Call can be cancelled on its own, or as a group through the
 * Context tag.
 */
package cn.zendenor.uutuijian.api;

import android.content.Context;

import cn.zendenor.uutuijian.dispatch.AppPreferences;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * One method per server endpoint. Each posts the caller's values plus userid and token (the three
 * login-flow calls send no userid/token) to BASE_URL + its path. The Context is the cancel tag.
 * Null values are left out of the request.
 */
public class ApiRequests {

    /**
     * Returns a new mutable map each time, so callers may add to it or putAll into it without
     * affecting other requests. If AppPreferences yields null for either value, HttpClient drops
     * that key from the form.
     */
    public static Map<String, String> baseParams() {
        Map<String, String> params = new HashMap<>();
        params.put("userid", AppPreferences.getInstance().getEncryptedUserId());
        params.put("token", AppPreferences.getInstance().getEncryptedToken());
        return params;
    }

    /** baseParams plus the given name/value pairs. */
    private static Map<String, String> params(String... pairs) {
        // Example: params("job_id", "7") yields {userid, token, job_id=7}. A pair named userid or
        // token would replace the stored credential.
        return put(baseParams(), pairs);
    }

    private static Map<String, String> put(Map<String, String> params, String... pairs) {
        // Pairs are read as name, value, name, value. An odd count throws
        // ArrayIndexOutOfBoundsException on the last name, and a repeated name keeps its last
        // value.
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        return params;
    }

    private static Call post(String path, Map<String, String> params, Context context, ApiCallback<?> callback) {
        // Paths carry no leading slash because BASE_URL ends with one, so "Api/Job/info" is
        // appended directly to BASE_URL.
        return HttpClient.getInstance().post(ApiUrls.BASE_URL + path, params, context, callback);
    }

    // Login / account / settings

    public static Call sendLoginCode(String phone, String phoneToken, Context context, ApiCallback<?> callback) {
        // Starts from a new HashMap instead of baseParams, so no userid or token is sent in this
        // login-flow call.
        return post("Api/Login/sendLoginCode", put(new HashMap<String, String>(), "mobile", phone, "phone_token", phoneToken), context, callback);
    }

    public static Call accountAuthenLogin(String phone, String code, String regId, Context context, ApiCallback<?> callback) {
        // regId travels as device_id; a null regId is simply omitted by HttpClient.
        return post("Api/Login/codeLogin", put(new HashMap<String, String>(), "mobile", phone, "code", code, "device_id", regId), context, callback);
    }

    public static Call accountPasswordLogin(String phone, String password, String regId, Context context, ApiCallback<?> callback) {
        return post("Api/Login/passwordLogin", put(new HashMap<String, String>(), "mobile", phone, "password", password, "device_id", regId), context, callback);
    }

    public static Call requestLogout(Context context, ApiCallback<?> callback) {
        return post("Api/Login/logout", params(), context, callback);
    }

    public static Call sendPhoneCode(String phone, String phoneToken, Context context, ApiCallback<?> callback) {
        // Unlike sendLoginCode, this call carries userid and token alongside mobile and
        // phone_token.
        return post("Api/User/sendPhoneCode", params("mobile", phone, "phone_token", phoneToken), context, callback);
    }

    public static Call verifyPhoneCode(String phone, String code, Context context, ApiCallback<?> callback) {
        return post("Api/User/changePhone", params("mobile", phone, "code", code), context, callback);
    }

    public static Call fetchPasswordStatus(Context context, ApiCallback<?> callback) {
        return post("Api/User/passwordStatus", params(), context, callback);
    }

    public static Call changePassword(String setStatus, String oldPassword, String password, Context context, ApiCallback<?> callback) {
        // setStatus is passed through unchanged. A null oldPassword leaves old_password out of the
        // form entirely rather than sending it empty.
        return post("Api/User/setPassword", params("set_status", setStatus, "old_password", oldPassword, "password", password), context, callback);
    }

    public static Call fetchMyInfo(Context context, ApiCallback<?> callback) {
        return post("Api/User/myInfo", params(), context, callback);
    }

    public static Call fetchChangeInfo(Context context, ApiCallback<?> callback) {
        return post("Api/User/getInfo", params(), context, callback);
    }

    public static Call fetchRemindSetting(Context context, ApiCallback<?> callback) {
        return post("Api/User/getRemindSetting", params(), context, callback);
    }

    public static Call updateMessageSettings(String isBellVibration, String isInvite, String hasAgreedMessage,
                                             String hasRefusedMessage, String isPushBootMessage, Context context, ApiCallback<?> callback) {
        // All five flags are sent as the given strings, and any null flag is omitted from the
        // form.
        return post("Api/User/saveRemindSetting", params("is_bell_vibration", isBellVibration, "is_invite", isInvite,
                "has_agreed_message", hasAgreedMessage, "has_refused_message", hasRefusedMessage,
                "is_push_boot_message", isPushBootMessage), context, callback);
    }

    public static Call getRedPoint(Context context, ApiCallback<?> callback) {
        return post("Api/User/redPoint", params(), context, callback);
    }

    public static Call fetchMessagePage(Context context, int page, String pageSize, ApiCallback<?> callback) {
        // page is an int converted to text here, while pageSize is already text; for example, page
        // 2 with "20" sends page=2 and page_size=20.
        return post("Api/Message/lists", params("page", String.valueOf(page), "page_size", pageSize), context, callback);
    }

    // Channels / jobs / recommendation

    public static Call fetchChannels(Context context, ApiCallback<?> callback) {
        return post("Api/Channel/lists", params(), context, callback);
    }

    public static Call deleteChannel(String channelId, Context context, ApiCallback<?> callback) {
        return post("Api/Channel/delete", params("channel_id", channelId), context, callback);
    }

    public static Call listJobsPage(int page, String pageSize, Context context, ApiCallback<?> callback) {
        return post("Api/Job/allJobs", params("page", String.valueOf(page), "page_size", pageSize), context, callback);
    }

    public static Call searchJobs(String channelId, String keyword, String page, String pageSize, Context context, ApiCallback<?> callback) {
        // Unlike listJobsPage, page arrives as text here, so the caller formats it.
        return post("Api/Job/search", params("channel_id", channelId, "keyword", keyword, "page", page, "page_size", pageSize), context, callback);
    }

    public static Call fetchSearchHistory(String channelId, Context context, ApiCallback<?> callback) {
        return post("Api/Job/searchHistory", params("channel_id", channelId), context, callback);
    }

    /** A null searchId deletes the whole history. */
    public static Call deleteSearchHistory(String channelId, String searchId, Context context, ApiCallback<?> callback) {
        // HttpClient drops the null search_id before encoding, so that request carries only
        // channel_id and the credentials.
        return post("Api/Job/deleteSearchHistory", params("channel_id", channelId, "search_id", searchId), context, callback);
    }

    public static Call fetchJobInfo(String jobId, Context context, ApiCallback<?> callback) {
        return post("Api/Job/info", params("job_id", jobId), context, callback);
    }

    public static Call updateCompanyAddress(String jobId, String address, String shortName, String province, String city,
                                            String district, String latitude, String longitude, Context context, ApiCallback<?> callback) {
        // Eight values go under differently named keys (address becomes company_address, shortName
        // becomes short_name), and latitude and longitude are sent exactly as the caller formatted
        // them.
        return post("Api/Job/save", params("job_id", jobId, "company_address", address, "short_name", shortName,
                "province", province, "city", city, "district", district, "latitude", latitude, "longitude", longitude), context, callback);
    }

    public static Call fetchCompanyInfo(String jobId, Context context, ApiCallback<?> callback) {
        return post("Api/Company/info", params("job_id", jobId), context, callback);
    }

    public static Call fetchJobManageInfo(Context context, ApiCallback<?> callback) {
        return post("Api/Job/manageInfo", params(), context, callback);
    }

    /** type "1": jobs in recommendation; null: jobs recruiting. */
    public static Call listByRequestType(Context context, String page, String pageSize, String type, ApiCallback<?> callback) {
        // With a null type the type key is left out of the form, which is how the recruiting list
        // is requested.
        return post("Api/Job/recommendingJobs", params("page", page, "page_size", pageSize, "type", type), context, callback);
    }

    public static Call fetchFinishedJobs(Context context, int page, int pageSize, ApiCallback<?> callback) {
        // Both paging values are ints here, converted with String.valueOf; page 1 with size 10
        // sends page=1 and page_size=10.
        return post("Api/Job/finishedJobs", params("page", String.valueOf(page), "page_size", String.valueOf(pageSize)), context, callback);
    }

    public static Call startRecommend(String jobId, Context context, ApiCallback<?> callback) {
        return post("Api/Recommend/start", params("job_id", jobId), context, callback);
    }

    public static Call endRecommend(String jobId, Context context, ApiCallback<?> callback) {
        return post("Api/Recommend/end", params("job_id", jobId), context, callback);
    }

    public static Call fetchRecommendResumes(String jobId, String direction, String recommendPrimaryId, String pageSize, Context context, ApiCallback<?> callback) {
        // Paging here uses direction and recommend_primary_id together with page_size, not a page
        // number.
        return post("Api/Recommend/resumeList", params("job_id", jobId, "direction", direction,
                "recommend_primary_id", recommendPrimaryId, "page_size", pageSize), context, callback);
    }

    public static Call refreshRecommend(String jobId, Context context, ApiCallback<?> callback) {
        return post("Api/Recommend/refresh", params("job_id", jobId), context, callback);
    }

    public static Call reportJobFeedback(String jobId, String resumeId, String refuseId, String recommendPrimaryId, Context context, ApiCallback<?> callback) {
        // Any of resume_id, refuse_id or recommend_primary_id that is null is omitted.
        return post("Api/Recommend/uninterested", params("job_id", jobId, "resume_id", resumeId, "refuse_id", refuseId,
                "recommend_primary_id", recommendPrimaryId), context, callback);
    }

    public static Call fetchRequestStatusPage(String jobId, String requestStatus, String page, String pageSize, Context context, ApiCallback<?> callback) {
        return post("Api/Invite/jobResumes", params("job_id", jobId, "request_status", requestStatus, "page", page, "page_size", pageSize), context, callback);
    }

    // Invitations

    /**
     * Every reply reaches onResponse and then onSuccess whatever its error_code: the callers read
     * the pre-check code (0, 2, 3, 4, 5, 10) from the raw body themselves.
     */
    public static Call fetchResumeForJob(String jobId, String resumeId, Context context, ApiCallback<?> callback) {
        // Bypasses the post helper because that helper always uses ENVELOPE. Here the mode is
        // ANY_CODE, so a non-zero code never reaches onFailure.
        return HttpClient.getInstance().post(ApiUrls.BASE_URL + "Api/Invite/beforeInvite",
                params("job_id", jobId, "resume_id", resumeId), context, callback, ApiCallback.ANY_CODE);
    }

    public static Call submitResumeApply(String jobId, String resumeId, String recommendPrimaryId, boolean isPond, Context context, ApiCallback<?> callback) {
        // isPond always becomes "1" or "0", so unlike the String parameters it is never left out.
        return post("Api/Invite/send", params("job_id", jobId, "resume_id", resumeId, "recommend_primary_id", recommendPrimaryId,
                "is_pond", isPond ? "1" : "0"), context, callback);
    }

    public static Call sendInviteFromSearch(String jobId, String resumeId, String searchId, Context context, ApiCallback<?> callback) {
        return post("Api/Invite/sendFromSearch", params("job_id", jobId, "resume_id", resumeId, "search_id", searchId), context, callback);
    }

    public static Call fetchResumeShareUrl(Context context, String jobId, String resumeId, ApiCallback<?> callback) {
        return post("Api/Resume/shareUrl", params("job_id", jobId, "resume_id", resumeId), context, callback);
    }

    public static Call fetchInvitePage(int type, int page, String pageSize, Context context, ApiCallback<?> callback) {
        // type and page are ints converted to text; pageSize is sent as given.
        return post("Api/Invite/lists", params("type", String.valueOf(type), "page", String.valueOf(page), "page_size", pageSize), context, callback);
    }

    public static Call fetchInviteDetail(String inviteId, Context context, ApiCallback<?> callback) {
        return post("Api/Invite/detail", params("invite_id", inviteId), context, callback);
    }

    public static Call fetchAcceptedPage(int page, String pageSize, Context context, ApiCallback<?> callback) {
        return post("Api/Invite/accepted", params("page", String.valueOf(page), "page_size", pageSize), context, callback);
    }

    // Talent pool / search / dictionaries

    public static Call fetchPondResumes(Context context, String clientIp, String latitude, String longitude, String page, String pageSize, ApiCallback<?> callback) {
        // Client IP and coordinates are sent as text exactly as given, and null ones are omitted.
        return post("Api/Pond/recommend", params("client_ip", clientIp, "latitude", latitude, "longitude", longitude,
                "page", page, "page_size", pageSize), context, callback);
    }

    public static Call fetchSearchPage(String page, String pageSize, Map<String, String> searchParams, String searchId, Context context, ApiCallback<?> callback) {
        // The fixed keys go in first and searchParams is merged afterwards. A filter key with the
        // same name therefore overrides search_id, page or even the credentials. A null
        // searchParams throws NullPointerException.
        Map<String, String> params = params("search_id", searchId, "page", page, "page_size", pageSize);
        params.putAll(searchParams);
        return post("Api/Search/resumes", params, context, callback);
    }

    public static Call fetchJobCondition(Context context, String jobId, ApiCallback<?> callback) {
        return post("Api/Search/jobCondition", params("job_id", jobId), context, callback);
    }

    public static Call fetchSectionE(Context context, ApiCallback<?> callback) {
        return post("Api/Pond/inviteCheck", params(), context, callback);
    }

    public static Call fetchEducations(Context context, ApiCallback<?> callback) {
        // The dictionary calls send only credentials; the callback's type argument decides how the
        // reply is parsed.
        return post("Api/Dict/degrees", params(), context, callback);
    }

    public static Call fetchJobCategories(Context context, ApiCallback<?> callback) {
        return post("Api/Dict/jobCategories", params(), context, callback);
    }

    public static Call fetchIndustries(Context context, ApiCallback<?> callback) {
        return post("Api/Dict/industries", params(), context, callback);
    }

    public static Call fetchAreas(Context context, ApiCallback<?> callback) {
        return post("Api/Dict/areas", params(), context, callback);
    }

    // Email

    public static Call fetchEmailChannels(Context context, ApiCallback<?> callback) {
        return post("Api/Email/channels", params(), context, callback);
    }

    public static Call fetchEmailByType(String emailType, Context context, ApiCallback<?> callback) {
        return post("Api/Email/accounts", params("email_type", emailType), context, callback);
    }

    public static Call deleteEmailAccount(String emailId, Context context, ApiCallback<?> callback) {
        return post("Api/Email/deleteAccount", params("email_id", emailId), context, callback);
    }

    public static Call fetchEmailList(Context context, ApiCallback<?> callback) {
        return post("Api/Email/emailData", params(), context, callback);
    }

    public static Call sendEmailConfig(String emailType, String account, String password, String emailData, Context context, ApiCallback<?> callback) {
        // The password is posted as form text alongside email_data, and a null emailData is
        // omitted.
        return post("Api/Email/login", params("email_type", emailType, "email_account", account, "email_password", password,
                "email_data", emailData), context, callback);
    }

    public static Call sendEmailData(String emailData, Context context, ApiCallback<?> callback) {
        return post("Api/Email/receive", params("email_data", emailData), context, callback);
    }

    public static Call fetchEmailPage(String emailData, String page, String pageSize, String emailType, Context context, ApiCallback<?> callback) {
        return post("Api/Email/lists", params("email_data", emailData, "page", page, "page_size", pageSize, "email_type", emailType), context, callback);
    }

    public static Call fetchEmailDetail(String emailId, String emailData, Context context, ApiCallback<?> callback) {
        return post("Api/Email/detail", params("email_id", emailId, "email_data", emailData), context, callback);
    }

    public static Call shareEmailResume(String emailId, Context context, ApiCallback<?> callback) {
        return post("Api/Email/shareResume", params("email_id", emailId), context, callback);
    }

    // Money / payment

    public static Call fetchBalance(Context context, ApiCallback<?> callback) {
        return post("Api/Wallet/balance", params(), context, callback);
    }

    /** Coin ledger; type 1 all, 2 income, 3 expense. */
    public static Call fetchWalletRecords(int type, int page, String pageSize, Context context, ApiCallback<?> callback) {
        // type is converted with String.valueOf, so 2 sends type=2.
        return post("Api/Wallet/records", params("type", String.valueOf(type), "page", String.valueOf(page), "page_size", pageSize), context, callback);
    }

    public static Call fetchGoods(Context context, ApiCallback<?> callback) {
        return post("Api/Wallet/goods", params(), context, callback);
    }

    public static Call fetchWalletExplain(Context context, ApiCallback<?> callback) {
        return post("Api/Wallet/explain", params(), context, callback);
    }

    public static Call submitInvoiceTitle(String payType, String goodsId, String couponId, Context context, ApiCallback<?> callback) {
        // A null couponId drops coupon_id from the form, so an order without a coupon sends only
        // pay_type, goods_id and the credentials.
        return post("Api/Pay/createOrder", params("pay_type", payType, "goods_id", goodsId, "coupon_id", couponId), context, callback);
    }

    public static Call submitExtraParams(Map<String, String> payResult, Context context, ApiCallback<?> callback) {
        Map<String, String> params = params();
        // payResult is merged over the credential map, so its keys win on a clash. A null
        // payResult throws NullPointerException, and null values inside it are omitted by
        // HttpClient.
        params.putAll(payResult);
        return post("Api/Pay/verify", params, context, callback);
    }
}
