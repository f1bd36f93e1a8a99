/*
 * Static helpers that each build an explicit Intent for one screen, fill it with extras under
 * string keys that the screen reads back, and start it. A caller-supplied request code means the
 * result comes back to the calling Activity's onActivityResult. Several screens can be reached
 * through more than one helper, and each helper sets a different set of keys. The channel-login
 * helpers chain together: a ChannelInfo bean is reduced to a type and URL, and a switch on the
 * type picks one of three provider-specific login screens. logoutToLogin is the only helper that
 * touches shared state: it resets preferences and AppPreferences and finishes the activities held
 * by ActivityStack before showing the login screen.
 */
package cn.zendenor.uutuijian.dispatch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.Utils.LogUtils;
import cn.zendenor.uutuijian.Utils.SharedPrefs;
import cn.zendenor.uutuijian.Utils.ToastUtils;
import cn.zendenor.uutuijian.activity.TabActivity;
import cn.zendenor.uutuijian.activity.WebViewActivity;
import cn.zendenor.uutuijian.activity.login.AuthLoginActivity;
import cn.zendenor.uutuijian.activity.login.GuideActivity;
import cn.zendenor.uutuijian.activity.login.PasswordLoginActivity;
import cn.zendenor.uutuijian.activity.login.UserProtocolActivity;
import cn.zendenor.uutuijian.activity.my.BillDetailActivity;
import cn.zendenor.uutuijian.activity.my.BillHistoryActivity;
import cn.zendenor.uutuijian.activity.my.BillInfoActivity;
import cn.zendenor.uutuijian.activity.my.ChangeInfoActivity;
import cn.zendenor.uutuijian.activity.my.ChangePassWordActivity;
import cn.zendenor.uutuijian.activity.my.EditTextActivity;
import cn.zendenor.uutuijian.activity.my.EmailBoxActivity;
import cn.zendenor.uutuijian.activity.my.EmailDetailActivity;
import cn.zendenor.uutuijian.activity.my.EmailListActivity;
import cn.zendenor.uutuijian.activity.my.EmailLoginActivity;
import cn.zendenor.uutuijian.activity.my.EmailManagerActivity;
import cn.zendenor.uutuijian.activity.my.ExitDialog;
import cn.zendenor.uutuijian.activity.my.FeedbackActivity;
import cn.zendenor.uutuijian.activity.my.FinishedResumeListActivity;
import cn.zendenor.uutuijian.activity.my.JobManageActivity;
import cn.zendenor.uutuijian.activity.my.ModifyPhoneActivity;
import cn.zendenor.uutuijian.activity.my.MsgActivity;
import cn.zendenor.uutuijian.activity.my.NotOpenPop3Activity;
import cn.zendenor.uutuijian.activity.my.OpenPop3Activity;
import cn.zendenor.uutuijian.activity.my.PayActivity;
import cn.zendenor.uutuijian.activity.my.PicChooseActivity;
import cn.zendenor.uutuijian.activity.my.ReceivedInvActivity;
import cn.zendenor.uutuijian.activity.my.RechargeActivity;
import cn.zendenor.uutuijian.activity.my.RemindSettingActivity;
import cn.zendenor.uutuijian.activity.my.SettingsActivity;
import cn.zendenor.uutuijian.activity.my.SexChooseActivity;
import cn.zendenor.uutuijian.activity.my.ShareActivity;
import cn.zendenor.uutuijian.activity.my.UBalanceActivity;
import cn.zendenor.uutuijian.activity.my.URecordActivity;
import cn.zendenor.uutuijian.activity.my.UbExplainActivity;
import cn.zendenor.uutuijian.activity.my.UserIconDialog;
import cn.zendenor.uutuijian.activity.pond.PondChooseJobActivity;
import cn.zendenor.uutuijian.activity.pond.PondJobSearchListActivity;
import cn.zendenor.uutuijian.activity.pond.PondResumeDetailActivity;
import cn.zendenor.uutuijian.activity.recommend.AllJobListActivity;
import cn.zendenor.uutuijian.activity.recommend.BaiduMapActivity;
import cn.zendenor.uutuijian.activity.recommend.ChanelLoginErrorActivity;
import cn.zendenor.uutuijian.activity.recommend.ChangeCompanyActivity;
import cn.zendenor.uutuijian.activity.recommend.ChangeJobActivity;
import cn.zendenor.uutuijian.activity.recommend.ChannelActivity;
import cn.zendenor.uutuijian.activity.recommend.ChannelListActivity;
import cn.zendenor.uutuijian.activity.recommend.CompenyInfoActivity;
import cn.zendenor.uutuijian.activity.recommend.EditJobShortActivity;
import cn.zendenor.uutuijian.activity.recommend.InvitePreviewActivity;
import cn.zendenor.uutuijian.activity.recommend.JobDetailActivity;
import cn.zendenor.uutuijian.activity.recommend.JobListActivity;
import cn.zendenor.uutuijian.activity.recommend.LiePinLoginActivity;
import cn.zendenor.uutuijian.activity.recommend.MapPreviewActivity;
import cn.zendenor.uutuijian.activity.recommend.NoHasJobActivity;
import cn.zendenor.uutuijian.activity.recommend.QianChengLoginActivity;
import cn.zendenor.uutuijian.activity.recommend.RecomResumeListActivity;
import cn.zendenor.uutuijian.activity.recommend.RecommendFragment;
import cn.zendenor.uutuijian.activity.recommend.RecommendLodingActivity;
import cn.zendenor.uutuijian.activity.recommend.ResumeDetailActivity;
import cn.zendenor.uutuijian.activity.recommend.SearchActivity;
import cn.zendenor.uutuijian.activity.recommend.ZhilianLoginActivity;
import cn.zendenor.uutuijian.activity.search.AdvancedSearchActivity;
import cn.zendenor.uutuijian.activity.search.AdvancedSearchListActivity;
import cn.zendenor.uutuijian.activity.search.AgeActivity;
import cn.zendenor.uutuijian.activity.search.CategoryActivity;
import cn.zendenor.uutuijian.activity.search.EducationActivity;
import cn.zendenor.uutuijian.activity.search.JobCategoryActivity;
import cn.zendenor.uutuijian.activity.search.SalaryActivity;
import cn.zendenor.uutuijian.activity.search.SexActivity;
import cn.zendenor.uutuijian.activity.search.TradeActivity;
import cn.zendenor.uutuijian.activity.search.UpdateTimeActivity;
import cn.zendenor.uutuijian.activity.search.WorkAddressActivity;
import cn.zendenor.uutuijian.activity.search.WorkYearsAcitivity;
import cn.zendenor.uutuijian.activity.yao.InvDetailActivity;
import cn.zendenor.uutuijian.activity.yao.InvPreviewActivity;
import cn.zendenor.uutuijian.bean.ChannelListBean;
import cn.zendenor.uutuijian.bean.EmailChannelBean;
import cn.zendenor.uutuijian.bean.GetGoodsBean;
import cn.zendenor.uutuijian.bean.GetlatesBean;
import cn.zendenor.uutuijian.bean.JobCategory;
import cn.zendenor.uutuijian.bean.SearchBean;
import cn.zendenor.uutuijian.bean.SearchGetJobInfoBean;

import java.util.ArrayList;

/**
 * Centralizes Activity navigation for the app.
 */
public class IntentNavigator {

    /**
     * Starts the guide screen with no extras. The caller is not finished, so pressing back returns
     * to it.
     */
    public static void openGuide(Activity activity) {
        activity.startActivity(new Intent(activity, GuideActivity.class));
    }

    /**
     * Starts the authorization login screen with no extras. Unlike logoutToLogin, it clears no
     * state and adds no task flags.
     */
    public static void openAuthLogin(Activity activity) {
        activity.startActivity(new Intent(activity, AuthLoginActivity.class));
    }

    /**
     * Order matters. It reads the one value to keep, clears all preference and session state,
     * closes every tracked screen, opens login in a new task, closes the caller if it is an
     * Activity, and only then writes the kept value back. It accepts any Context because it does
     * not rely on an Activity task.
     */
    public static void logoutToLogin(Context context) {
        // the value stored under the user id survives clearing the preferences
        long value = SharedPrefs.getInstance().getLong(AppPreferences.getInstance().getUserId(), 0L);
        // The key is read before AppPreferences is reset, so the put at the end uses the same user
        // id that the value was read under.
        String key = AppPreferences.getInstance().getUserId();
        // clear() wipes every stored entry, including the one read above. That is why the value is
        // written back as the last step.
        SharedPrefs.getInstance().clear();
        AppPreferences.getInstance().clearInstance();
        // Finishes every tracked Activity before the new screen starts, so back from login does
        // not return to a logged-in screen.
        ActivityStack.getInstance().finishAll();
        Intent intent = new Intent(context, AuthLoginActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets this start work when the context is not an Activity, such as
        // an application context, which has no task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // Finishes the caller directly as well, in case it is an Activity that finishAll did not
        // cover.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
        // Restores the saved value after the wipe. For example, if 1234 was stored under user id
        // "u42", the preferences afterwards still hold "u42" mapped to 1234. If nothing was stored
        // there, 0 is written, the default passed to getLong.
        SharedPrefs.getInstance().putLong(key, value);
    }

    public static void openPasswordLogin(Activity activity) {
        activity.startActivity(new Intent(activity, PasswordLoginActivity.class));
    }

    public static void openUserProtocol(Activity activity) {
        activity.startActivity(new Intent(activity, UserProtocolActivity.class));
    }

    /**
     * Opens the tab screen with no extras. Compare openTabWithJob, which opens the same screen
     * with a job id.
     */
    public static void openTab(Activity activity) {
        activity.startActivity(new Intent(activity, TabActivity.class));
    }

    /**
     * Same target as openTab, plus "job_id". TabActivity can tell the two calls apart only by
     * whether that extra is present.
     */
    public static void openTabWithJob(Activity activity, String jobId) {
        Intent intent = new Intent(activity, TabActivity.class);
        intent.putExtra("job_id", jobId);
        activity.startActivity(intent);
    }

    /**
     * Opens the recommended-resume list for a result. The list position uses the key constant
     * RecommendFragment.extraPosition, so sender and fragment share one key definition. The
     * caller's onActivityResult receives requestCode back.
     */
    public static void openRecomResumeList(Activity activity,
                                           int requestCode,
                                           String jobId,
                                           String jobName,
                                           boolean isJobValid,
                                           int position) {
        Intent intent = new Intent(activity, RecomResumeListActivity.class);
        intent.putExtra("job_id", jobId);
        intent.putExtra("job_name", jobName);
        intent.putExtra("isJobValid", isJobValid);
        intent.putExtra(RecommendFragment.extraPosition, position);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the all-jobs list with no extras.
     */
    public static void openAllJobList(Activity activity) {
        activity.startActivity(new Intent(activity, AllJobListActivity.class));
    }

    /**
     * "fwtcb" records where the binding flow was entered from. The same key and value are passed
     * on to every channel login screen below, so the origin travels through the whole flow.
     */
    public static void openChannel(Activity activity, int fromWhere) {
        Intent intent = new Intent(activity, ChannelActivity.class);
        intent.putExtra("fwtcb", fromWhere);
        // Logs only the origin code under a fixed tag. It does not affect navigation.
        LogUtils.d("whereToChnnelBind", "whereToChnnelBind:" + fromWhere);
        activity.startActivity(intent);
    }

    /**
     * Passes the whole ChannelInfo bean under "channel_info". The bean must be a type that
     * Intent.putExtra accepts, such as Parcelable or Serializable.
     */
    public static void openChannelList(Activity activity, ChannelListBean.ChannelInfo info) {
        Intent intent = new Intent(activity, ChannelListActivity.class);
        intent.putExtra("channel_info", info);
        activity.startActivity(intent);
    }

    /**
     * Entry point for a first-time binding with no previous channel. Passing null as oldChannelId
     * means the Zhilian path omits "old_channel_id" entirely, while the other two paths put it
     * with a null value.
     */
    public static void openChannelLoginSimple(Activity activity, ChannelListBean.ChannelInfo info, int fromWhere) {
        openChannelLogin(activity, info, null, fromWhere);
    }

    /**
     * info must be non-null, because its channel type and login URL are read straight away. The
     * actual routing is left to openChannelLoginByType.
     */
    public static void openChannelLogin(Activity activity, ChannelListBean.ChannelInfo info, String oldChannelId, int fromWhere) {
        openChannelLoginByType(activity, info.getChannel_type(), info.getLogin_url(), oldChannelId, fromWhere);
    }

    /**
     * Maps channelType to a provider login screen: 1 opens Zhilian, 2 opens QianCheng and 3 opens
     * LiePin. For example, a call with type 2 and URL u opens QianChengLoginActivity with
     * "Login_url" set to u. Any other value, including 0, only shows a toast and starts nothing.
     */
    public static void openChannelLoginByType(Activity activity, int channelType, String loginUrl, String oldChannelId, int fromWhere) {
        switch (channelType) {
            case 1:
                openZhilianLogin(activity, loginUrl, oldChannelId, fromWhere);
                break;
            case 2:
                openQianChengLogin(activity, loginUrl, oldChannelId, fromWhere);
                break;
            case 3:
                openLiePinLogin(activity, loginUrl, oldChannelId, fromWhere);
                break;
            default:
                ToastUtils.show("暂不支持该渠道");
                break;
        }
    }

    /**
     * This screen reads its URL under "login_Url", while the QianCheng and LiePin screens use
     * "Login_url". Intent keys are case-sensitive, so each key must stay exactly as its receiver
     * reads it.
     */
    public static void openZhilianLogin(Activity activity, String loginUrl, String oldChannelId, int fromWhere) {
        Intent intent = new Intent(activity, ZhilianLoginActivity.class);
        intent.putExtra("login_Url", loginUrl);
        // TextUtils.isEmpty is true for both null and "", so in either case no "old_channel_id"
        // extra is added, and getStringExtra on the receiving side returns null.
        if (!TextUtils.isEmpty(oldChannelId)) {
            intent.putExtra("old_channel_id", oldChannelId);
        }
        intent.putExtra("fwtcb", fromWhere);
        activity.startActivity(intent);
    }

    /**
     * Puts "old_channel_id" without checking it, so a null or empty id is stored as is. This
     * differs from the Zhilian helper, which omits the key.
     */
    public static void openQianChengLogin(Activity activity, String loginUrl, String oldChannelId, int fromWhere) {
        Intent intent = new Intent(activity, QianChengLoginActivity.class);
        intent.putExtra("Login_url", loginUrl);
        intent.putExtra("old_channel_id", oldChannelId);
        intent.putExtra("fwtcb", fromWhere);
        activity.startActivity(intent);
    }

    /**
     * Same extras and keys as the QianCheng helper, aimed at the LiePin login screen.
     */
    public static void openLiePinLogin(Activity activity, String loginUrl, String oldChannelId, int fromWhere) {
        Intent intent = new Intent(activity, LiePinLoginActivity.class);
        intent.putExtra("Login_url", loginUrl);
        intent.putExtra("old_channel_id", oldChannelId);
        intent.putExtra("fwtcb", fromWhere);
        activity.startActivity(intent);
    }

    /**
     * Opens the channel's job list without expecting a result. Compare openJobListForResult, which
     * adds the position and count.
     */
    public static void openJobList(Activity activity, String channelId, String channelName) {
        Intent intent = new Intent(activity, JobListActivity.class);
        intent.putExtra("channel_id", channelId);
        intent.putExtra("channel_name", channelName);
        activity.startActivity(intent);
    }

    /**
     * Same screen as openJobList, plus "position" and "num". It is started for a result, so the
     * caller can match the reply to the list row it came from by requestCode and position.
     */
    public static void openJobListForResult(Activity activity,
                                            String channelId,
                                            String channelName,
                                            int num,
                                            int position,
                                            int requestCode) {
        Intent intent = new Intent(activity, JobListActivity.class);
        intent.putExtra("channel_id", channelId);
        intent.putExtra("channel_name", channelName);
        intent.putExtra("position", position);
        intent.putExtra("num", num);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The job id goes under "jon_id" and the channel id under the key "0". JobDetailActivity has
     * to read those exact strings, so renaming either key here breaks the hand-off.
     */
    public static void openJobDetail(Activity activity,
                                     boolean invalid,
                                     String jobId,
                                     String jobName,
                                     String channelId,
                                     int position,
                                     int requestCode) {
        Intent intent = new Intent(activity, JobDetailActivity.class);
        intent.putExtra("invalid", invalid);
        intent.putExtra("jon_id", jobId);
        intent.putExtra("job_name", jobName);
        intent.putExtra("0", channelId);
        intent.putExtra("position", position);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the search screen scoped to one channel through "channel_id".
     */
    public static void openSearch(Activity activity, String channelId) {
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra("channel_id", channelId);
        activity.startActivity(intent);
    }

    /**
     * Passes only the change type under "ltc" and expects a result. The id-carrying variants below
     * open the same screen without one.
     */
    public static void openChangeInfo(Activity activity, int changeType, int requestCode) {
        Intent intent = new Intent(activity, ChangeInfoActivity.class);
        intent.putExtra("ltc", changeType);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens ChangeInfoActivity without a result, carrying the job, resume and record ids under
     * "job_id", "resume_id" and "_id", plus "search_id".
     */
    public static void openChangeInfoWithIds(Activity activity,
                                             String jobId,
                                             String resumeId,
                                             String resumeName,
                                             String recordId,
                                             String searchId) {
        Intent intent = new Intent(activity, ChangeInfoActivity.class);
        intent.putExtra("job_id", jobId);
        intent.putExtra("resume_id", resumeId);
        intent.putExtra("resume_name", resumeName);
        intent.putExtra("_id", recordId);
        intent.putExtra("search_id", searchId);
        activity.startActivity(intent);
    }

    /**
     * The current text goes under "jobName" and the screen title under "title_name". The edited
     * value comes back through onActivityResult with requestCode.
     */
    public static void openEditJobShort(Activity activity, String jobName, String titleName, int requestCode) {
        Intent intent = new Intent(activity, EditJobShortActivity.class);
        intent.putExtra("jobName", jobName);
        intent.putExtra("title_name", titleName);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as openChangeInfoWithIds but sets no "search_id", so the receiver sees that key as
     * absent.
     */
    public static void openChangeInfoNoResult(Activity activity,
                                              String jobId,
                                              String resumeId,
                                              String resumeName,
                                              String recordId) {
        Intent intent = new Intent(activity, ChangeInfoActivity.class);
        intent.putExtra("job_id", jobId);
        intent.putExtra("resume_id", resumeId);
        intent.putExtra("resume_name", resumeName);
        intent.putExtra("_id", recordId);
        activity.startActivity(intent);
    }

    /**
     * Opens the settings screen with no extras.
     */
    public static void openSettings(Activity activity) {
        activity.startActivity(new Intent(activity, SettingsActivity.class));
    }

    public static void openRemindSetting(Activity activity) {
        activity.startActivity(new Intent(activity, RemindSettingActivity.class));
    }

    /**
     * set_status is passed as a String, not a boolean or int, so the receiver must read it with
     * getStringExtra.
     */
    public static void openChangePassword(Activity activity, String setStatus) {
        Intent intent = new Intent(activity, ChangePassWordActivity.class);
        intent.putExtra("set_status", setStatus);
        activity.startActivity(intent);
    }

    public static void openModifyPhone(Activity activity) {
        activity.startActivity(new Intent(activity, ModifyPhoneActivity.class));
    }

    /**
     * Started for a result, so the caller can refresh after a recharge in onActivityResult.
     */
    public static void openRecharge(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, RechargeActivity.class), requestCode);
    }

    /**
     * Opens the explanation screen for a result with no extras; the caller matches the reply by
     * requestCode.
     */
    public static void openUbExplain(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, UbExplainActivity.class), requestCode);
    }

    public static void openUBalance(Activity activity) {
        activity.startActivity(new Intent(activity, UBalanceActivity.class));
    }

    /**
     * The selected goods bean goes under "goodInfo". The outcome of the payment comes back through
     * onActivityResult with requestCode.
     */
    public static void openPay(Activity activity, GetGoodsBean.Goods.Good good, int requestCode) {
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("goodInfo", good);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openFeedback(Activity activity) {
        activity.startActivity(new Intent(activity, FeedbackActivity.class));
    }

    /**
     * overridePendingTransition must follow the start call to apply to that transition. The dialog
     * fades in with activity_alpha_in, and 0 means the caller gets no exit animation.
     */
    public static void openUserIconDialog(Activity activity, int requestCode, boolean isClip) {
        Intent intent = new Intent(activity, UserIconDialog.class);
        intent.putExtra("isclip", isClip);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.activity_alpha_in, 0);
    }

    /**
     * Same fade-in transition as the icon dialog, but no result is expected.
     */
    public static void openExitDialog(Activity activity) {
        activity.startActivity(new Intent(activity, ExitDialog.class));
        activity.overridePendingTransition(R.anim.activity_alpha_in, 0);
    }

    /**
     * The "isclip" flag is passed the same way as in openUserIconDialog, but the picker opens with
     * the default transition.
     */
    public static void openPicChoose(Activity activity, int requestCode, boolean isClip) {
        Intent intent = new Intent(activity, PicChooseActivity.class);
        intent.putExtra("isclip", isClip);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The count goes under "no_data_num" as a String, so the receiver reads it with
     * getStringExtra, not getIntExtra.
     */
    public static void openJobManage(Activity activity, String noDataNum) {
        Intent intent = new Intent(activity, JobManageActivity.class);
        intent.putExtra("no_data_num", noDataNum);
        activity.startActivity(intent);
    }

    /**
     * The name and data keys are spelled "eamil_name" and "eamil_data". openNotOpenPop3 uses the
     * same four keys.
     */
    public static void openEmailLogin(Activity activity, String emailType, String emailName, String suffix, String emailData) {
        Intent intent = new Intent(activity, EmailLoginActivity.class);
        intent.putExtra("email_type", emailType);
        intent.putExtra("eamil_name", emailName);
        intent.putExtra("suffix", suffix);
        intent.putExtra("eamil_data", emailData);
        activity.startActivity(intent);
    }

    /**
     * Opens the mailbox screen with no extras.
     */
    public static void openEmailBox(Activity activity) {
        activity.startActivity(new Intent(activity, EmailBoxActivity.class));
    }

    /**
     * Passes the selected mailbox channel bean under "email_channel_info".
     */
    public static void openEmailManager(Activity activity, EmailChannelBean.EmailChannel channel) {
        Intent intent = new Intent(activity, EmailManagerActivity.class);
        intent.putExtra("email_channel_info", channel);
        activity.startActivity(intent);
    }

    /**
     * Uses the key constant defined on EmailListActivity, so the key cannot drift between sender
     * and receiver.
     */
    public static void openEmailList(Activity activity, String emailData) {
        Intent intent = new Intent(activity, EmailListActivity.class);
        intent.putExtra(EmailListActivity.EXTRA_EMAIL_DATA, emailData);
        activity.startActivity(intent);
    }

    /**
     * Every key except the email data comes from EmailDetailActivity constants. The data key is
     * EmailListActivity's, so both screens read the data under the same key.
     */
    public static void openEmailDetail(Activity activity,
                                       String titleName,
                                       String emailData,
                                       String emailId,
                                       String title,
                                       String desc,
                                       String emailType) {
        Intent intent = new Intent(activity, EmailDetailActivity.class);
        intent.putExtra(EmailDetailActivity.EXTRA_TITLE_NAME, titleName);
        intent.putExtra(EmailListActivity.EXTRA_EMAIL_DATA, emailData);
        intent.putExtra(EmailDetailActivity.EXTRA_EMAIL_ID, emailId);
        intent.putExtra(EmailDetailActivity.EXTRA_TITLE, title);
        intent.putExtra(EmailDetailActivity.EXTRA_DESC, desc);
        intent.putExtra(EmailDetailActivity.EXTRA_EMAIL_TYPE, emailType);
        activity.startActivity(intent);
    }

    /**
     * Takes a Context, not an Activity, so it can be called from non-Activity code. The feedback
     * type is the only int extra here and is stored under "Feedback_type".
     */
    public static void openInvDetail(Context context,
                                     String jobName,
                                     String jobId,
                                     String jobHunterId,
                                     String inviteId,
                                     String jobHunterName,
                                     int feedbackType,
                                     String headUrl,
                                     String refuseReason) {
        Intent intent = new Intent(context, InvDetailActivity.class);
        intent.putExtra("jobName", jobName);
        intent.putExtra("job_id", jobId);
        intent.putExtra("jobhunter_id", jobHunterId);
        intent.putExtra("invite_id", inviteId);
        intent.putExtra("jobhunter_name", jobHunterName);
        intent.putExtra("Feedback_type", feedbackType);
        intent.putExtra("head_url", headUrl);
        intent.putExtra("refuseReason", refuseReason);
        context.startActivity(intent);
    }

    /**
     * Opens the message screen with no extras.
     */
    public static void openMsg(Activity activity) {
        activity.startActivity(new Intent(activity, MsgActivity.class));
    }

    /**
     * Opens the share screen with no extras.
     */
    public static void openShare(Activity activity) {
        activity.startActivity(new Intent(activity, ShareActivity.class));
    }

    /**
     * Uses camelCase keys "jobId" and "resumeId", unlike the snake_case "job_id" and "resume_id"
     * that other screens read.
     */
    public static void openInvPreview(Context context, String jobId, String resumeId, String titleName) {
        Intent intent = new Intent(context, InvPreviewActivity.class);
        intent.putExtra("jobId", jobId);
        intent.putExtra("resumeId", resumeId);
        intent.putExtra("title_name", titleName);
        context.startActivity(intent);
    }

    /**
     * Opens the bill history screen with no extras.
     */
    public static void openBillHistory(Activity activity) {
        activity.startActivity(new Intent(activity, BillHistoryActivity.class));
    }

    /**
     * The selection goes under "selectJob" and the name under "job_name". The call takes a Context
     * so that non-Activity callers can use it.
     */
    public static void openRecommendLoading(Context context, String selectJob, String jobName) {
        Intent intent = new Intent(context, RecommendLodingActivity.class);
        intent.putExtra("selectJob", selectJob);
        intent.putExtra("job_name", jobName);
        context.startActivity(intent);
    }

    /**
     * Opens the bill detail screen with no extras.
     */
    public static void openBillDetail(Activity activity) {
        activity.startActivity(new Intent(activity, BillDetailActivity.class));
    }

    /**
     * Opens the bill info screen with no extras.
     */
    public static void openBillInfo(Activity activity) {
        activity.startActivity(new Intent(activity, BillInfoActivity.class));
    }

    /**
     * One generic editing screen. The int "type" tells it which field is being edited, and the
     * edited text returns through onActivityResult.
     */
    public static void openEditText(Activity activity, String titleName, String value, int type, int requestCode) {
        Intent intent = new Intent(activity, EditTextActivity.class);
        intent.putExtra("titleName", titleName);
        intent.putExtra("value", value);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The current value goes under "sex" as a String, and the chosen one comes back as a result.
     */
    public static void openSexChoose(Activity activity, String sex, int requestCode) {
        Intent intent = new Intent(activity, SexChooseActivity.class);
        intent.putExtra("sex", sex);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the received-invitations screen with no extras.
     */
    public static void openReceivedInv(Activity activity) {
        activity.startActivity(new Intent(activity, ReceivedInvActivity.class));
    }

    /**
     * Opens the pool job chooser with no extras.
     */
    public static void openPondChooseJob(Activity activity) {
        activity.startActivity(new Intent(activity, PondChooseJobActivity.class));
    }

    /**
     * The resume list bean goes under "srlb". The row position is also passed, so the caller can
     * update that row when the result arrives.
     */
    public static void openPondResumeDetail(Activity activity,
                                            String resumeId,
                                            String resumeName,
                                            String recordId,
                                            SearchBean.ResumeListBean bean,
                                            String sex,
                                            int position,
                                            int requestCode) {
        Intent intent = new Intent(activity, PondResumeDetailActivity.class);
        intent.putExtra("resume_id", resumeId);
        intent.putExtra("resume_name", resumeName);
        intent.putExtra("_id", recordId);
        intent.putExtra("srlb", bean);
        intent.putExtra("sex", sex);
        intent.putExtra("position", position);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * This is one of three ResumeDetailActivity entry points. This one adds "recommend_id" and a
     * list of refusal reasons, and is started for a result.
     */
    public static void openResumeDetailWithRefuse(Activity activity,
                                                  String jobId,
                                                  String resumeId,
                                                  String recommendId,
                                                  String jobName,
                                                  String resumeName,
                                                  String recordId,
                                                  ArrayList<GetlatesBean.RefuseReason> refuseReasons,
                                                  String sex,
                                                  int position,
                                                  int requestCode) {
        Intent intent = new Intent(activity, ResumeDetailActivity.class);
        intent.putExtra("job_name", jobName);
        intent.putExtra("job_id", jobId);
        intent.putExtra("recommend_id", recommendId);
        intent.putExtra("resume_id", resumeId);
        intent.putExtra("resume_name", resumeName);
        intent.putExtra("_id", recordId);
        // The ArrayList is stored through the Serializable overload of putExtra, so its elements
        // must also be serializable for the extra to be written.
        intent.putExtra("refuse_reason_data", refuseReasons);
        intent.putExtra("position", position);
        intent.putExtra("sex", sex);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * This variant adds "search_id" and "resume_status" in place of the recommend id and refusal
     * list, and is also started for a result.
     */
    public static void openResumeDetailWithStatus(Activity activity,
                                                  String jobId,
                                                  String resumeId,
                                                  String searchId,
                                                  String jobName,
                                                  String resumeName,
                                                  String recordId,
                                                  String resumeStatus,
                                                  String sex,
                                                  int position,
                                                  int requestCode) {
        Intent intent = new Intent(activity, ResumeDetailActivity.class);
        intent.putExtra("job_name", jobName);
        intent.putExtra("job_id", jobId);
        intent.putExtra("resume_id", resumeId);
        intent.putExtra("resume_name", resumeName);
        intent.putExtra("_id", recordId);
        intent.putExtra("search_id", searchId);
        intent.putExtra("sex", sex);
        intent.putExtra("position", position);
        intent.putExtra("resume_status", resumeStatus);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The invite variant is started without a result. It passes a single refusal reason String
     * under "Refuse_reason", capitalised differently from the list key "refuse_reason_data", plus
     * "invite_id" and "phone".
     */
    public static void openResumeDetailInvite(Activity activity,
                                              String jobName,
                                              String jobId,
                                              String inviteId,
                                              String resumeId,
                                              String resumeName,
                                              String resumeStatus,
                                              String refuseReason,
                                              String phone,
                                              String recordId,
                                              String sex) {
        Intent intent = new Intent(activity, ResumeDetailActivity.class);
        intent.putExtra("job_name", jobName);
        intent.putExtra("job_id", jobId);
        intent.putExtra("invite_id", inviteId);
        intent.putExtra("resume_id", resumeId);
        intent.putExtra("resume_name", resumeName);
        intent.putExtra("resume_status", resumeStatus);
        intent.putExtra("Refuse_reason", refuseReason);
        intent.putExtra("phone", phone);
        intent.putExtra("_id", recordId);
        intent.putExtra("sex", sex);
        activity.startActivity(intent);
    }

    /**
     * The current job id goes under "job_id", and the newly chosen job comes back through
     * onActivityResult.
     */
    public static void openChangeJob(Activity activity, String jobId, int requestCode) {
        Intent intent = new Intent(activity, ChangeJobActivity.class);
        intent.putExtra("job_id", jobId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the pool job search for a result with no extras.
     */
    public static void openPondJobSearch(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, PondJobSearchListActivity.class), requestCode);
    }

    /**
     * The address key is the constant BaiduMapActivity.addressExtraKey. The picked location comes
     * back through onActivityResult with requestCode.
     */
    public static void openBaiduMap(Activity activity, String address, int requestCode) {
        Intent intent = new Intent(activity, BaiduMapActivity.class);
        intent.putExtra(BaiduMapActivity.addressExtraKey, address);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same pattern as openBaiduMap, keyed by MapPreviewActivity.ADDRESS_KEY.
     */
    public static void openMapPreview(Activity activity, String address, int requestCode) {
        Intent intent = new Intent(activity, MapPreviewActivity.class);
        intent.putExtra(MapPreviewActivity.ADDRESS_KEY, address);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * "channel_type" is a String here, while openChannelLoginError puts an int under the same key.
     * Each receiver must use the getter that matches its sender, because a getter of the wrong
     * type returns its default.
     */
    public static void openCompanyInfo(Activity activity,
                                       String channelType,
                                       String companyId,
                                       String jobId) {
        Intent intent = new Intent(activity, CompenyInfoActivity.class);
        intent.putExtra("channel_type", channelType);
        intent.putExtra("company_id", companyId);
        intent.putExtra("job_id", jobId);
        activity.startActivity(intent);
    }

    /**
     * This variant sets "isPond", "selectPosition" and "is_recomming" but no "search_id".
     * "is_show" is an int flag, not a boolean.
     */
    public static void openInvitePreview(Activity activity,
                                         String jobId,
                                         String resumeId,
                                         String resumeName,
                                         String recordId,
                                         int isShow,
                                         boolean isPond,
                                         int selectPosition,
                                         String isRecomming) {
        Intent intent = new Intent(activity, InvitePreviewActivity.class);
        intent.putExtra("job_id", jobId);
        intent.putExtra("resume_id", resumeId);
        intent.putExtra("is_show", isShow);
        intent.putExtra("resume_name", resumeName);
        intent.putExtra("_id", recordId);
        intent.putExtra("isPond", isPond);
        intent.putExtra("selectPosition", selectPosition);
        intent.putExtra("is_recomming", isRecomming);
        activity.startActivity(intent);
    }

    /**
     * This variant sets "search_id" instead of the pool and recommend extras, so those keys are
     * absent on the receiving side.
     */
    public static void openInvitePreviewSearch(Activity activity,
                                               String jobId,
                                               String resumeId,
                                               String resumeName,
                                               String recordId,
                                               int isShow,
                                               String searchId) {
        Intent intent = new Intent(activity, InvitePreviewActivity.class);
        intent.putExtra("job_id", jobId);
        intent.putExtra("resume_id", resumeId);
        intent.putExtra("is_show", isShow);
        intent.putExtra("resume_name", resumeName);
        intent.putExtra("_id", recordId);
        intent.putExtra("search_id", searchId);
        activity.startActivity(intent);
    }

    /**
     * Opens the advanced search screen without a result, keyed by job id and name.
     */
    public static void openAdvancedSearch(Activity activity, String jobId, String jobName) {
        Intent intent = new Intent(activity, AdvancedSearchActivity.class);
        intent.putExtra("job_id", jobId);
        intent.putExtra("job_name", jobName);
        activity.startActivity(intent);
    }

    /**
     * Opens the same screen from a pool bean, with the origin under "fwtas" and a result expected.
     * The call slides in with activity_translate_in while the caller leaves with
     * activity_right_out.
     */
    public static void openAdvancedSearchWithPond(Activity activity,
                                                  SearchGetJobInfoBean.JsonRootBean pondBean,
                                                  int fromWhere,
                                                  int requestCode) {
        Intent intent = new Intent(activity, AdvancedSearchActivity.class);
        intent.putExtra("pond_bean", pondBean);
        intent.putExtra("fwtas", fromWhere);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_right_out);
    }

    /**
     * The filter Bundle is nested under "map", and the selected values go as a String list under
     * "list", read with getStringArrayListExtra.
     */
    public static void openAdvancedSearchList(Activity activity,
                                              Bundle bundle,
                                              ArrayList<String> values,
                                              String jobName) {
        Intent intent = new Intent(activity, AdvancedSearchListActivity.class);
        intent.putExtra("map", bundle);
        intent.putStringArrayListExtra("list", values);
        intent.putExtra("job_name", jobName);
        activity.startActivity(intent);
    }

    /**
     * Same shape as openChangeJob, aimed at the company chooser and returning a result.
     */
    public static void openChangeCompany(Activity activity, String jobId, int requestCode) {
        Intent intent = new Intent(activity, ChangeCompanyActivity.class);
        intent.putExtra("job_id", jobId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The message is stored under the key "mseeage", which the receiver must read exactly as
     * spelled.
     */
    public static void openNoHasJobWithMessage(Activity activity, String title, String message) {
        Intent intent = new Intent(activity, NoHasJobActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("mseeage", message);
        activity.startActivity(intent);
    }

    /**
     * Same screen without the message extra, so the receiver finds that key absent.
     */
    public static void openNoHasJob(Activity activity, String title) {
        Intent intent = new Intent(activity, NoHasJobActivity.class);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    /**
     * The channel type goes under "channel_type" as an int and the login URL under "login_url",
     * which is lowercase, unlike the provider login screens.
     */
    public static void openChannelLoginError(Activity activity, String title, int channelType, String loginUrl) {
        Intent intent = new Intent(activity, ChanelLoginErrorActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("channel_type", channelType);
        intent.putExtra("login_url", loginUrl);
        activity.startActivity(intent);
    }

    /**
     * The parent and child trade ids are Strings, and the int tradeType goes under "wttrade".
     */
    public static void openTrade(Activity activity,
                                 String tradeParentId,
                                 String tradeId,
                                 int tradeType,
                                 int requestCode) {
        Intent intent = new Intent(activity, TradeActivity.class);
        intent.putExtra("tradeParentId", tradeParentId);
        intent.putExtra("tradeId", tradeId);
        intent.putExtra("wttrade", tradeType);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the work address picker for a result with no initial selection.
     */
    public static void openWorkAddress(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, WorkAddressActivity.class), requestCode);
    }

    /**
     * The current range bounds go as Strings under "start_time" and "end_time", so the picker can
     * show the existing choice.
     */
    public static void openWorkYears(Activity activity, int requestCode, String startTime, String endTime) {
        Intent intent = new Intent(activity, WorkYearsAcitivity.class);
        intent.putExtra("start_time", startTime);
        intent.putExtra("end_time", endTime);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The age bounds go as Strings under "start_age" and "end_age", and the new range returns as a
     * result.
     */
    public static void openAge(Activity activity, int requestCode, String startAge, String endAge) {
        Intent intent = new Intent(activity, AgeActivity.class);
        intent.putExtra("start_age", startAge);
        intent.putExtra("end_age", endAge);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The current choice goes under "select_sex". This search filter is a different screen from
     * SexChooseActivity.
     */
    public static void openSex(Activity activity, int requestCode, String selectSex) {
        Intent intent = new Intent(activity, SexActivity.class);
        intent.putExtra("select_sex", selectSex);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The selected period goes as a String under "select_day".
     */
    public static void openUpdateTime(Activity activity, int requestCode, String selectDay) {
        Intent intent = new Intent(activity, UpdateTimeActivity.class);
        intent.putExtra("select_day", selectDay);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The lower bound goes under "strat_salary" and the upper under "end_salary". The receiver
     * reads them by these exact names.
     */
    public static void openSalary(Activity activity, int requestCode, String startSalary, String endSalary) {
        Intent intent = new Intent(activity, SalaryActivity.class);
        intent.putExtra("strat_salary", startSalary);
        intent.putExtra("end_salary", endSalary);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The education range is passed as two id Strings, "start_id" and "end_id".
     */
    public static void openEducation(Activity activity, int requestCode, String startId, String endId) {
        Intent intent = new Intent(activity, EducationActivity.class);
        intent.putExtra("start_id", startId);
        intent.putExtra("end_id", endId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the top-level category list for a result. openCategory then drills into one
     * subcategory.
     */
    public static void openJobCategory(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, JobCategoryActivity.class), requestCode);
    }

    /**
     * The subcategory bean is stored under the key "cotegroy".
     */
    public static void openCategory(Activity activity, JobCategory.SubCategoryBean bean, int requestCode) {
        Intent intent = new Intent(activity, CategoryActivity.class);
        intent.putExtra("cotegroy", bean);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the U record screen with no extras.
     */
    public static void openURecord(Activity activity) {
        activity.startActivity(new Intent(activity, URecordActivity.class));
    }

    /**
     * Uses camelCase "jobId" and "jobName", unlike the "job_id" and "job_name" used by most other
     * screens.
     */
    public static void openFinishedResumeList(Activity activity, String jobId, String jobName) {
        Intent intent = new Intent(activity, FinishedResumeListActivity.class);
        intent.putExtra("jobId", jobId);
        intent.putExtra("jobName", jobName);
        activity.startActivity(intent);
    }

    /**
     * Same four extras as openEmailLogin, aimed at the screen shown when the mailbox has POP3
     * turned off.
     */
    public static void openNotOpenPop3(Activity activity,
                                       String emailType,
                                       String emailName,
                                       String suffix,
                                       String emailData) {
        Intent intent = new Intent(activity, NotOpenPop3Activity.class);
        intent.putExtra("email_type", emailType);
        intent.putExtra("eamil_name", emailName);
        intent.putExtra("suffix", suffix);
        intent.putExtra("eamil_data", emailData);
        activity.startActivity(intent);
    }

    /**
     * Opens the POP3 screen with no extras.
     */
    public static void openOpenPop3(Activity activity) {
        activity.startActivity(new Intent(activity, OpenPop3Activity.class));
    }

    /**
     * Takes a Context so that non-Activity callers can open a page. The URL goes under "webUrl"
     * and the title under "title_name".
     */
    public static void openWebView(Context context, String webUrl, String titleName) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("webUrl", webUrl);
        intent.putExtra("title_name", titleName);
        context.startActivity(intent);
    }
}
