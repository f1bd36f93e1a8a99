/*
 * Holds the user's settings and session values in memory behind a lazily created shared instance,
 * loading them once from SharedPrefs in the constructor. Most setters write the field and the
 * matching SharedPrefs key together. Several then call notifyListeners with an event code so
 * registered StateChangeListener objects can refresh. A few values (invite ids, job short names,
 * phone token) live only in memory, and the static fields hold screen selections shared across the
 * process. clearInstance makes the next getInstance build a fresh object that re-reads the store.
 */
package cn.zendenor.uutuijian.dispatch;

import android.os.Environment;
import android.text.TextUtils;

import cn.zendenor.uutuijian.Utils.SharedPrefs;
import cn.zendenor.uutuijian.bean.ChannelListBean;
import cn.zendenor.uutuijian.bean.SearchBean;

import java.util.ArrayList;
import java.util.List;

public class AppPreferences {
    private static AppPreferences instance;
    public static String apkPath;
    public static String cachePath;
    /**
     * Built when the class loads: with a storage root of /sdcard this is /sdcard/uutuijian/.
     */
    public static String appDirectory = Environment.getExternalStorageDirectory() + "/uutuijian/";
    /**
     * Written by setVersionUpdate only; nothing in this class reads it back.
     */
    private String versionUpdateKey = "version_update";
    /**
     * These three are memory only: each new instance starts them as null, and their setters
     * persist nothing.
     */
    private String readAcceptedInviteId;
    private String readRefusedInviteId;
    private String jobShortName;
    /**
     * Static, so these selections outlive clearInstance, unlike the instance fields.
     */
    public static SearchBean.ResumeListBean selectedResume = null;
    public static String selectedJobName = null;
    public static ChannelListBean.ChannelEntity channel;
    /**
     * Name of the job last tapped in the pond job choice, its fallback when no edited name exists.
     */
    public static String postJobName;

    /**
     * The fields below are loaded from SharedPrefs in the constructor, except updatedJobName,
     * which is memory only.
     */
    private boolean isFirstLaunch;
    private String phoneNum;
    private boolean firstContact;

    private boolean messageStatus;
    private String passwordStatus;
    private String jobPosition;
    private String userName;
    private String encryptedUserId;//encry_uid
    private String userId;//uid
    private String encryptedToken;//encry_token
    private String phoneToken;//phone
    private String headUrl;
    private String recommendJobId;
    private String balance;//余额
    private String regId;
    private boolean infoFinished;

    private String latitude;
    private String longitude;
    private String updatedJobName;

    private int channelNum;
    private int recommendNum;
    private int redAcceptNum;//已接受总数
    private int redNoAcceptNum;//未接受总数

    /**
     * Listeners belong to this object: after clearInstance the next instance starts with an empty
     * list, so listeners added earlier stop hearing events sent through getInstance.
     */
    private List<StateChangeListener> listeners = new ArrayList<>();

    /**
     * Built on first call; the constructor is public, so other code can still make separate
     * objects that share the same store.
     */
    public static AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences();
        }
        return instance;
    }

    /**
     * Defaults apply when a key was never written: first launch and first contact read true,
     * message status and info finished read false, password status and balance read "0", phone
     * number, head url and recommend job id read null, counts read 0 and the other strings read
     * empty.
     */
    public AppPreferences() {
        this.isFirstLaunch = SharedPrefs.getInstance().getBoolean("isFirst", true);
        this.firstContact = SharedPrefs.getInstance().getBoolean("isFirstContact", true);
        this.messageStatus = SharedPrefs.getInstance().getBoolean("msgStatus", false);
        this.infoFinished = SharedPrefs.getInstance().getBoolean("isInfoFinish", false);

        this.phoneNum = SharedPrefs.getInstance().getString("phone_num", null);
        this.passwordStatus = SharedPrefs.getInstance().getString("setstatus", "0");
        this.jobPosition = SharedPrefs.getInstance().getString("position", "");
        this.userName = SharedPrefs.getInstance().getString("name", "");
        this.encryptedUserId = SharedPrefs.getInstance().getString("user_id_encr", "");
        this.userId = SharedPrefs.getInstance().getString("user_id", "");
        this.encryptedToken = SharedPrefs.getInstance().getString("token_encr", "");
        this.phoneToken = SharedPrefs.getInstance().getString("phoneTokenaes", "");
        this.balance = SharedPrefs.getInstance().getString("balance", "0");
        this.headUrl = SharedPrefs.getInstance().getString("head_url", null);
        this.recommendJobId = SharedPrefs.getInstance().getString("recommendJobId", null);

        this.regId = SharedPrefs.getInstance().getString("regId", "");

        this.latitude = SharedPrefs.getInstance().getString("latitude", "");
        this.longitude = SharedPrefs.getInstance().getString("longitude", "");

        this.channelNum = SharedPrefs.getInstance().getInt("channel_num", 0);
        this.recommendNum = SharedPrefs.getInstance().getInt("recommendNum", 0);
        this.redAcceptNum=SharedPrefs.getInstance().getInt("redAcceptNum",0);
        this.redNoAcceptNum=SharedPrefs.getInstance().getInt("redNoAcceptNum",0);
    }

    /**
     * Only drops the shared reference: callers still holding the old object keep using it, and the
     * next getInstance re-reads every stored value.
     */
    public void clearInstance() {
        instance = null;
    }

    public void addListener(StateChangeListener l) {
        listeners.add(l);
    }

    public void removeListener(StateChangeListener l) {
        listeners.remove(l);
    }

    /**
     * Calls listeners in the order they were added, on the caller's thread; an onEvent that adds
     * or removes a listener during the loop makes the ArrayList iterator throw
     * ConcurrentModificationException.
     */
    public void notifyListeners(int type) {
        for (StateChangeListener l : listeners) {
            l.onEvent(type);
        }
    }

    /**
     * Event types sent from this class: 504 phone, 505 password status, 517 recommend count, 518
     * red counts, 519 message status, 521 read accepted invite, 522 read refused invite, 524 job
     * short name, 525 balance.
     */
    public interface StateChangeListener {
        /**
         * MyReceiver also sends 520 through notifyListeners, a code that no setter here uses.
         */
        public abstract void onEvent(int type);
    }

    public boolean isInfoFinished() {
        return infoFinished;
    }

    public void setInfoFinished(boolean infoFinished) {
        // Setters like this one update the field first and then the store, so the getter and
        // SharedPrefs agree once the call returns.
        this.infoFinished = infoFinished;
        SharedPrefs.getInstance().putBoolean("isInfoFinish", infoFinished);
    }

    public boolean isFirstContact() {
        return firstContact;
    }

    public void setFirstContact(boolean firstContact) {
        this.firstContact = firstContact;
        SharedPrefs.getInstance().putBoolean("isFirstContact", firstContact);
    }

    public String getRegId() {
        return regId;
    }

    public void setRegId(String regId) {
        this.regId = regId;
        SharedPrefs.getInstance().putString("regId", regId);
    }

    public boolean isMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(boolean messageStatus) {
        this.messageStatus = messageStatus;
        SharedPrefs.getInstance().putBoolean("msgStatus", messageStatus);
        // The event goes out after the store write, so a listener reading the getter or
        // SharedPrefs sees the new value.
        this.notifyListeners(519);
    }

    public int getRedNoAcceptNum() {
        return redNoAcceptNum;
    }

    public void setRedNoAcceptNum(int redNoAcceptNum) {
        this.redNoAcceptNum = redNoAcceptNum;
        SharedPrefs.getInstance().putInt("redNoAcceptNum",redNoAcceptNum);
        // Both red counts share 518, so a listener cannot tell which one changed and should read
        // both getters.
        this.notifyListeners(518);
    }

    public boolean isFirstLaunch() {
        return isFirstLaunch;
    }

    public void setFirstLaunch(boolean isFirstLaunch) {
        // No event is sent for this flag.
        this.isFirstLaunch = isFirstLaunch;
        SharedPrefs.getInstance().putBoolean("isFirst", isFirstLaunch);

    }

    /**
     * notifyChange only controls the 504 notification; the number is saved either way.
     */
    public void setPhoneNum(String phoneNum, boolean notifyChange) {
        this.phoneNum = phoneNum;
        SharedPrefs.getInstance().putString("phone_num", phoneNum);
        if (notifyChange)
            this.notifyListeners(504);
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPasswordStatus(String passwordStatus) {
        this.passwordStatus = passwordStatus;
        SharedPrefs.getInstance().putString("setstatus", passwordStatus);
        this.notifyListeners(505);
    }

    public String getPasswordStatus() {
        return passwordStatus;
    }

    public String getEncryptedUserId() {
        // An empty cached value is re-read from the store, so a value written to user_id_encr by
        // another AppPreferences object shows up here; a stored empty string stays empty.
        if (TextUtils.isEmpty(encryptedUserId)) {
            this.encryptedUserId = SharedPrefs.getInstance().getString("user_id_encr", "");
        }
        return encryptedUserId;
    }

    public void setEncryptedUserId(String encryptedUserId) {
        this.encryptedUserId = encryptedUserId;
        SharedPrefs.getInstance().putString("user_id_encr", encryptedUserId);
    }

    public String getUserId() {
        // Unlike the encrypted id, this is never re-read after the constructor.
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        SharedPrefs.getInstance().putString("user_id", userId);
    }

    public String getEncryptedToken() {
        if (TextUtils.isEmpty(encryptedToken)) {
            encryptedToken = SharedPrefs.getInstance().getString("token_encr", "");
        }
        return encryptedToken;
    }

    public void setEncryptedToken(String encryptedToken) {
        this.encryptedToken = encryptedToken;
        SharedPrefs.getInstance().putString("token_encr", encryptedToken);
    }

    public String getPhoneToken() {
        return phoneToken;
    }

    public void setPhoneToken(String phoneToken) {
        // Memory only: the constructor loads phoneTokenaes, but this setter does not write it, so
        // the next instance reads back the stored value.
        this.phoneToken = phoneToken;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        // Kept as a string with a default of "0"; 525 follows the store write.
        this.balance = balance;
        SharedPrefs.getInstance().putString("balance", balance);
        this.notifyListeners(525);
    }

    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
        // Stored, but no event is sent.
        SharedPrefs.getInstance().putInt("channel_num", this.channelNum);
    }

    public String getHeadUrl() {
        // Nothing in this class sets it: it is the head_url value loaded in the constructor, null
        // when never stored.
        return headUrl;
    }

    public int getRedAcceptNum() {
        return redAcceptNum;
    }

    public void setRedAcceptNum(int redAcceptNum) {
        this.redAcceptNum = redAcceptNum;
        SharedPrefs.getInstance().putInt("redAcceptNum",redAcceptNum);
        this.notifyListeners(518);
    }

    public void setRecommendJobId(String recommendJobId) {
        this.recommendJobId = recommendJobId;
        SharedPrefs.getInstance().putString("recommendJobId", recommendJobId);
    }

    public String getRecommendJobId() {
        return recommendJobId;
    }

    public int getRecommendNum() {
        return recommendNum;
    }

    /**
     * notifyChange only controls the 517 notification; the count is saved either way.
     */
    public void setRecommendNum(int recommendNum, boolean notifyChange) {
        this.recommendNum = recommendNum;
        SharedPrefs.getInstance().putInt("recommendNum", recommendNum);
        if (notifyChange)
            this.notifyListeners(517);
    }

    // 更新推荐列表次数统计
    public void updateRecommendNum(int recommendNum) {
        // Always sends 517, unlike setRecommendNum called with false.
        setRecommendNum(recommendNum, true);
    }

    public String getReadRefusedInviteId() {
        return readRefusedInviteId;
    }

    public void setReadRefusedInviteId(String readRefusedInviteId) {
        // Memory only; 522 is sent even when the id is unchanged.
        this.readRefusedInviteId = readRefusedInviteId;
        this.notifyListeners(522);
    }

    public String getReadAcceptedInviteId() {
        return readAcceptedInviteId;
    }

    public void setReadAcceptedInviteId(String readAcceptedInviteId) {
        // Memory only; 521 follows every call, whether or not the id changed.
        this.readAcceptedInviteId = readAcceptedInviteId;
        this.notifyListeners(521);
    }

    public void setVersionUpdate(boolean isUpdate) {
        // Write only: this class has no getter for this flag.
        SharedPrefs.getInstance().putBoolean(versionUpdateKey, isUpdate);
    }

    public void setJobShortName(String jobShortName) {
        this.jobShortName = jobShortName;
        this.notifyListeners(524);
    }

    public String getJobShortName() {
        return jobShortName;
    }

    public void setCc(String cc) {
        SharedPrefs.getInstance().putString("cc", cc);
    }

    public String getCc() {
        // Not cached: every call reads the cc key from the store, empty when never set.
        return SharedPrefs.getInstance().getString("cc", "");
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        // Coordinates are kept as strings, empty until first set.
        this.latitude = latitude;
        SharedPrefs.getInstance().putString("latitude", latitude);
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
        SharedPrefs.getInstance().putString("longitude", longitude);
    }

    /**
     * Called with false only: drops the stored token, so WelcomeActivity and MyReceiver no longer see
     * a session.
     */
    public void setLoggedIn(boolean loggedIn) {
        // The parameter is not read; only the token is cleared, and the user id, phone number and
        // other stored values stay.
        setEncryptedToken("");
    }

    /**
     * Memory only: the short name saved by the job edit, read back by the pond job choice on 526.
     * A new short name is also the job's name that the 524 listeners read (getJobShortName).
     */
    public void saveShortName(String shortName) {
        this.updatedJobName = shortName;
        // A null or empty name still overwrites updatedJobName, but it sends no 524 and leaves
        // jobShortName as it was.
        if (!TextUtils.isEmpty(shortName)) {
            setJobShortName(shortName);
        }
    }

    public String getUpdatedJobName() {
        // Null until saveShortName runs on this instance.
        return updatedJobName;
    }
}
