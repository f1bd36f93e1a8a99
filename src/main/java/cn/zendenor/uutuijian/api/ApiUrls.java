/*
 * Holds the server base address and the full URLs built from it. Every constant is a static final
 * computed once, by plain string concatenation, when the class is first loaded.
 */
package cn.zendenor.uutuijian.api;

/**
 * Server addresses. BASE_URL is read once from the system property "uutuijian.server" (it must
 * end with '/'), so the app can be pointed at another server without a code change.
 */
public class ApiUrls {
    /**
     * Without the property the loopback default is used. Every path below is appended directly, so
     * a value without the trailing slash would join host and path with no separator.
     */
    public static final String BASE_URL = System.getProperty("uutuijian.server", "http://127.0.0.1:8080/");
    /**
     * Images are served from the same base, so IMAGE_BASE_URL always equals BASE_URL.
     */
    public static final String IMAGE_BASE_URL = BASE_URL;

    /**
     * Setting the property after ApiUrls has loaded changes none of these values.
     */
    public static final String SHARE_IMAGE_URL = BASE_URL + "Public/images/share_logo.png";
    public static final String SHARE_PAGE_URL = BASE_URL + "Home/Html/share.html";
    public static final String USER_PROTOCOL_URL = BASE_URL + "Home/Html/protocol.html";
    public static final String RESUME_DETAIL_URL = BASE_URL + "Home/Html/resumeDetail.html";
    public static final String POND_RESUME_DETAIL_URL = BASE_URL + "Home/Html/pondResumeDetail.html";
    public static final String JOB_DETAIL_URL = BASE_URL + "Home/Html/jobDetail.html";
    public static final String INVITE_PREVIEW_URL = BASE_URL + "Home/Html/invitePreview.html";
    public static final String INV_PREVIEW_URL = BASE_URL + "Home/Html/invPreview.html";
    public static final String COMPANY_INFO_URL = BASE_URL + "Home/Html/companyInfo.html";

    public static final String UPDATE_SHARE_STATUS_URL = BASE_URL + "Api/UserShare/updateShareStatus";
    public static final String GET_SHARE_URL = BASE_URL + "Api/UserShare/getShareUrl";
    public static final String URL_EMAIL_SHARE = BASE_URL + "Api/Email/shareUrl";
    public static final String URL_RESUME_FORWARD = BASE_URL + "Api/Email/forward";
    public static final String UPDATE_INFO = BASE_URL + "Api/User/updateInfo";
    public static final String UPDATE_COMPANY = BASE_URL + "Api/Company/update";
    public static final String feedbackUrl = BASE_URL + "Api/Feedback/add";
    public static final String updateLoginLog = BASE_URL + "Api/Login/updateLoginLog";
}
