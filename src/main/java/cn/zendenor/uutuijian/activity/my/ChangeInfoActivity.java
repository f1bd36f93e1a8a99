/*
 * Shows and edits the user's profile (avatar, name, sex, job title and trade), then sends the
 * changes to the update endpoint. initData reads the launch extras and calls loadChangeInfo, which
 * fills the fields from the server and queues a downloaded copy of the avatar in uploadItems.
 * Tapping a row opens a child screen with a request code: 4 avatar, 5 sex, 6 name, 7 job, 1001
 * trade. Its result comes back through onActivityResult and overwrites the matching field.
 * submitChanges checks the fields, then sends a multipart upload when uploadItems holds an image
 * and a plain post otherwise. When a job_id extra was given, a successful save goes on to
 * loadBeforeInfo, which opens an invite preview instead of just closing.
 */
package cn.zendenor.uutuijian.activity.my;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.Utils.DisplayUtils;
import cn.zendenor.uutuijian.Utils.LogUtils;
import cn.zendenor.uutuijian.Utils.PermissionHelper;
import cn.zendenor.uutuijian.Utils.ToastUtils;
import cn.zendenor.uutuijian.Utils.ViewUtils;
import cn.zendenor.uutuijian.activity.BaseActivity;
import cn.zendenor.uutuijian.api.ApiCallback;
import cn.zendenor.uutuijian.api.ApiRequests;
import cn.zendenor.uutuijian.api.ApiUrls;
import cn.zendenor.uutuijian.api.HttpClient;
import cn.zendenor.uutuijian.api.ImageItem;
import cn.zendenor.uutuijian.bean.BaseBean;
import cn.zendenor.uutuijian.bean.BeforeBean;
import cn.zendenor.uutuijian.bean.ChangeInfoBean;
import cn.zendenor.uutuijian.dispatch.AppPreferences;
import cn.zendenor.uutuijian.dispatch.IntentNavigator;
import cn.zendenor.uutuijian.image.ImageLoader;
import cn.zendenor.uutuijian.image.RoundedTransform;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChangeInfoActivity extends BaseActivity implements View.OnClickListener {
    private View scrollView;
    private TextView doneButton;
    private TextView changeTipView;
    private ImageView zoomImage;
    private ImageView headImage;
    private TextView jobNameView;
    private TextView nameEdit;
    private TextView sexText;
    private TextView jobText;
    private LinearLayout nameView;
    private RelativeLayout photoView;
    private LinearLayout sexView;
    private LinearLayout jobView;

    /**
     * Holds either the server-relative avatar path set by loadChangeInfo or, after a pick in
     * onActivityResult, a local file path. submitChanges refuses to save while it is empty.
     */
    private String headUrl;
    private String jobId;
    private String resumeId;
    private String resumeName;
    private String searchId;
    private String recordId;
    /**
     * Launch mode from the "ltc" extra, 0 when absent. The value 2003 hides the back icon and,
     * after a save without a jobId, opens the tab screen before finishing.
     */
    private int ltcType;
    /**
     * Files sent with the save. It holds at most one "icon_url" item, because the picker result
     * clears the list before adding and the download callback adds only when the list is empty.
     */
    private List<ImageItem> uploadItems;
    /**
     * Created on the main thread and used here only for the delayed tip hide.
     */
    private Handler handler = new Handler();

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_info_feb;
    }

    @Override
    public void initViews() {
        changeTipView = (TextView) findViewById(R.id.tv_change_tip);
        zoomImage = (ImageView) findViewById(R.id.iv_zoom);
        headImage = (ImageView) findViewById(R.id.iv_head);
        jobNameView = (TextView) findViewById(R.id.tv_job_name);
        nameEdit = (TextView) findViewById(R.id.name_edit);
        sexText = (TextView) findViewById(R.id.sex_choose);
        jobText = (TextView) findViewById(R.id.job_choose);
        nameView = (LinearLayout) findViewById(R.id.name_view);
        photoView = (RelativeLayout) findViewById(R.id.photo_view);
        sexView = (LinearLayout) findViewById(R.id.sex_view);
        jobView = (LinearLayout) findViewById(R.id.job_view);

        // The trade row's view fields are declared near the bottom of the class, next to the rest
        // of the trade state.
        tradeView = (LinearLayout) findViewById(R.id.trade_view);
        tradeText = (TextView) findViewById(R.id.trade_choose);
        doneButton = (TextView) findViewById(R.id.tv_done);
        showTitle(getResources().getString(R.string.personal_info));
        scrollView = findViewById(R.id.sv_layout);

        // Until a real avatar arrives, both head views start with the default icon: a circle with
        // a 4 dp border here, and Picasso's rounded transform in zoomImage.
        ImageLoader.getInstance(this).displayResourceCircle(R.drawable.def_head_icon, headImage, DisplayUtils.dpToPx(4),
                R.color.my_head_circle_b);

        Picasso.with(this)
                .load(R.drawable.def_head_icon)
                .transform(new RoundedTransform(this, 20, 1))
                .into(zoomImage);
        // The change tip disappears 5000 ms after the views are built.
        hideTipDelayed();
    }

    private void hideTipDelayed() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                changeTipView.setVisibility(View.GONE);
            }
        }, 5000);
    }

    @Override
    public void initData() {
        uploadItems = new ArrayList<ImageItem>();
        // Each string extra is null when absent. jobId decides what a successful save does;
        // resumeId, resumeName, recordId and searchId are only passed on by loadBeforeInfo.
        jobId = getIntent().getStringExtra("job_id");
        resumeId = getIntent().getStringExtra("resume_id");
        resumeName = getIntent().getStringExtra("resume_name");
        recordId = getIntent().getStringExtra("_id");
        searchId = getIntent().getStringExtra("search_id");
        ltcType = getIntent().getIntExtra("ltc", 0);

        // In mode 2003 the left title icon is replaced with a transparent drawable, so no back
        // arrow is drawn.
        if (ltcType == 2003) {
            getTitleBar().setLeftIcon(new ColorDrawable(Color.TRANSPARENT));
        }

        // The cached avatar path from preferences is shown at once, prefixed with BASE_URL, so a
        // picture appears before the network reply. It does not set headUrl; loadChangeInfo may
        // replace the picture.
        if (!TextUtils.isEmpty(AppPreferences.getInstance().getHeadUrl())) {
            ImageLoader.getInstance(this).displayCropped(ApiUrls.BASE_URL +
                            AppPreferences.getInstance().getHeadUrl(),
                    headImage, DisplayUtils.dpToPx(4),
                    R.color.my_head_circle_b);

            Picasso.with(this)
                    .load(ApiUrls.BASE_URL + AppPreferences.getInstance().getHeadUrl())
                    .transform(new RoundedTransform(this, 20, 1))
                    .into(zoomImage);
        }
        loadChangeInfo();
    }

    /**
     * Copies each non-empty value of the profile reply into the views and trade fields, while
     * empty values leave what is already shown. A failure changes nothing, so headUrl stays empty
     * and a save is refused until the user picks a photo.
     */
    private void loadChangeInfo() {
        ApiCallback<ChangeInfoBean> callback = new ApiCallback<ChangeInfoBean>() {

            @Override
            public void onSuccess(ChangeInfoBean infoBean) {
                ChangeInfoBean.ChangeInfoData changeInfoData = infoBean.getData();
                if (changeInfoData != null) {
                    if (!TextUtils.isEmpty(changeInfoData.getIcon_url())) {
                        headUrl = changeInfoData.getIcon_url();
                        ImageLoader.getInstance(ChangeInfoActivity.this).displayCropped(ApiUrls.BASE_URL + headUrl,
                                headImage, DisplayUtils.dpToPx(4),
                                R.color.my_head_circle_b);

                        Picasso.with(ChangeInfoActivity.this)
                                .load(ApiUrls.BASE_URL + headUrl)
                                .transform(new RoundedTransform(ChangeInfoActivity.this, 20, 1))
                                .into(zoomImage);

                        // The server avatar is saved to external storage under a
                        // millisecond-timestamp name and, once fully written, queued as the
                        // "icon_url" upload unless a photo was picked meanwhile. Saving without
                        // picking a new photo then still sends a file; before that, a plain post.
                        final String filename = System.currentTimeMillis() + ".jpg";
                        final String uriPath = Environment.getExternalStorageDirectory() + "/" + filename;
                        HttpClient.getInstance().download(ApiUrls.BASE_URL + headUrl, uriPath, new ApiCallback<String>() {
                            @Override
                            public void onSuccess(String path) {
                                if (!uploadItems.isEmpty()) {
                                    return;
                                }
                                ImageItem imageItem = new ImageItem();
                                imageItem.setKey("icon_url");
                                imageItem.setFileName(filename);
                                imageItem.setFilePath(uriPath);
                                LogUtils.d("image", imageItem.toString());
                                uploadItems.add(imageItem);
                            }
                        });
                    }

                    // Sex code "1" shows 男 and "2" shows 女. An empty code or "0" clears the text,
                    // and any other code leaves the current text unchanged.
                    if (!TextUtils.isEmpty(changeInfoData.getSex()) && !"0".equals(changeInfoData.getSex())) {
                        if (TextUtils.equals("1", changeInfoData.getSex())) {
                            sexText.setText("男");
                        } else if (TextUtils.equals("2", changeInfoData.getSex())) {
                            sexText.setText("女");
                        }
                    } else {
                        sexText.setText("");
                    }

                    // Trade ids are kept only when present. A reply without them leaves tradeId
                    // and tradeParentId as they were, null at first, and submitChanges puts them
                    // into the params unchanged.
                    if (!TextUtils.isEmpty(changeInfoData.getTrade_id())) {
                        tradeId = changeInfoData.getTrade_id();
                    }

                    if (!TextUtils.isEmpty(changeInfoData.getTrade_parent_id())) {
                        tradeParentId = changeInfoData.getTrade_parent_id();
                    }

                    ViewUtils.setTextIfNotEmpty(jobText, changeInfoData.getUser_job_title());
                    ViewUtils.setTextIfNotEmpty(nameEdit, changeInfoData.getUser_name());
                    ViewUtils.setTextIfNotEmpty(tradeText, changeInfoData.getTrade());
                }
            }

            @Override
            public void onFailure(int httpCode, String errorMsg) {

            }
        };
        ApiRequests.fetchChangeInfo(this, callback);
    }

    /**
     * Checks the avatar, name, sex, job and trade in that order and stops at the first one that is
     * empty, setting a hint on that view and showing a toast. For example, with an avatar set and
     * an empty name, only the name prompt appears and nothing is sent.
     */
    private void submitChanges() {
        if(TextUtils.isEmpty(headUrl)){
            ToastUtils.show("请选择头像");
            ToastUtils.show("请选择头像");
        }else if (TextUtils.isEmpty(nameEdit.getText())) {
            nameEdit.setHint("请输入姓名");
            ToastUtils.show("请输入姓名");
        } else if (TextUtils.isEmpty(sexText.getText())) {
            sexText.setHint("请选择性别");
            ToastUtils.show("请选择性别");
        } else if (TextUtils.isEmpty(jobText.getText())) {
            jobText.setHint("请输入职位");
            ToastUtils.show("请输入职位");
        } else if (TextUtils.isEmpty(tradeText.getText())) {
            tradeText.setHint("请选择行业");
            ToastUtils.show("请选择行业");
        } else {
            LogUtils.d(tag, "headUrl:" + headUrl);
            // Each callback branch below calls dismissProgressDialog after this.
            getLoadingDialog();
            Map<String, String> params = new HashMap<String, String>();
            // The user id and token are taken from preferences in their encrypted form.
            params.put("userid", AppPreferences.getInstance().getEncryptedUserId());
            params.put("token", AppPreferences.getInstance().getEncryptedToken());
            params.put("user_name", nameEdit.getText().toString().trim());
            params.put("user_job_title", jobText.getText().toString().trim());
            params.put("trade_id", tradeId);
            params.put("trade_parent_id", tradeParentId);
            // Maps the displayed 男 or 女 back to "1" or "2". Any other text sends an empty sex
            // value, although the check above already requires some text.
            String sexType = "";
            if (TextUtils.equals(sexText.getText().toString().trim(), "男")) {
                sexType = "1";
            } else if (TextUtils.equals(sexText.getText().toString().trim(), "女")) {
                sexType = "2";
            }
            params.put("sex", sexType);

            // With a jobId, the screen stays open and loadBeforeInfo decides where to go. Without
            // one, the callback sends notification 531 if the trade was changed here, marks the
            // info finished, sends 515, opens the tab screen in mode 2003, and returns RESULT_OK
            // to the caller.
            ApiCallback<BaseBean> callback = new ApiCallback<BaseBean>() {
                @Override
                public void onSuccess(BaseBean baseBean) {
                    dismissProgressDialog();
                    if (!TextUtils.isEmpty(jobId)) {
                        loadBeforeInfo();
                    } else {
                        if(industryChanged){
                            AppPreferences.getInstance().notifyListeners(531);
                        }
                        ToastUtils.show("修改成功");
                        AppPreferences.getInstance().setInfoFinished(true);
                        AppPreferences.getInstance().notifyListeners(515);
                        if (ltcType == 2003) {
                            IntentNavigator.openTab(ChangeInfoActivity.this);
                        }
                        setResult(RESULT_OK);
                        finish();
                    }
                }

                @Override
                public void onFailure(int httpCode, String errorMsg) {
                    dismissProgressDialog();
                    ToastUtils.show(errorMsg);
                }
            };
            // A queued image, whether the downloaded server avatar or a picked photo, selects the
            // multipart upload. An empty list, for example when the download has not finished yet,
            // falls back to a plain post with the same params.
            if (uploadItems != null && uploadItems.size() > 0) {
                LogUtils.d("icon", uploadItems.get(0).getFilePath());
                HttpClient.getInstance().upload(ApiUrls.UPDATE_INFO, params, uploadItems, callback, this);
            } else {
                HttpClient.getInstance().post(ApiUrls.UPDATE_INFO, params, this, callback);
            }
        }
    }

    /**
     * Applies a child screen's result by request code. Any result other than RESULT_OK is ignored,
     * so cancelling keeps the current values. Each OK result is expected to carry an Intent,
     * because data is read directly.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // A picked photo replaces any queued server copy, and headUrl becomes the local
                // path, so the save check passes and both head views load from the file.
                case 4:
                    uploadItems.clear();
                    ImageItem imageItem = new ImageItem();
                    imageItem.setKey("icon_url");
                    imageItem.setFileName(data.getStringExtra("filename"));
                    imageItem.setFilePath(data.getStringExtra("filepath"));
                    uploadItems.add(imageItem);
                    headUrl = data.getStringExtra("filepath");
                    ImageLoader.getInstance(this).displayFileCropped(headUrl, headImage,
                            DisplayUtils.dpToPx(4), R.color.my_head_circle_b);

                    Picasso.with(this)
                            .load(new File(headUrl))
                            .transform(new RoundedTransform(this, 20, 1))
                            .into(zoomImage);
                    break;
                case 6:
                    if (!TextUtils.isEmpty(data.getStringExtra("value"))) {
                        nameEdit.setText(data.getStringExtra("value"));
                    }
                    break;
                case 5:
                    // Any sexType other than 1, including a missing extra (default 0), shows 女.
                    if (data.getIntExtra("sexType", 0) == 1) {
                        sexText.setText("男");
                    } else {
                        sexText.setText("女");
                    }
                    break;
                case 7:
                    if (!TextUtils.isEmpty(data.getStringExtra("value"))) {
                        jobText.setText(data.getStringExtra("value"));
                    }
                    break;
                // Only a non-empty Industry_str updates the trade row. It also sets
                // industryChanged for the 531 notification and takes the new ids from the "sti"
                // and "stpi" extras.
                case 1001:
                    if (!TextUtils.isEmpty(data.getStringExtra("Industry_str"))) {
                        industryChanged = true;
                        industryStr = data.getStringExtra("Industry_str");
                        tradeText.setText(industryStr);
                        tradeId = data.getStringExtra("sti");
                        tradeParentId = data.getStringExtra("stpi");
                    }
                    break;
            }
        }
    }

    @Override
    public void initListeners() {
        nameView.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        sexView.setOnClickListener(this);
        jobView.setOnClickListener(this);
        tradeView.setOnClickListener(this);
        jobNameView.setOnClickListener(this);
        headImage.setOnClickListener(this);
    }

    /**
     * The avatar and tv_job_name both go through the storage permission check before the picker.
     * Name, sex, job and trade open their editors with the current text and the request code that
     * onActivityResult matches.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_head:
                checkStoragePermission();
                break;
            case R.id.tv_job_name:
                checkStoragePermission();
                break;
            case R.id.name_view:
                // Name and job share EditTextActivity. The type constant selects its length limit
                // (8 for names, 10 for jobs), and request codes 6 and 7 route the value back.
                IntentNavigator.openEditText(ChangeInfoActivity.this, "我的名字", nameEdit.getText().toString(), EditTextActivity.TYPE_NAME, 6);
                break;
            case R.id.sex_view:
                IntentNavigator.openSexChoose(ChangeInfoActivity.this, sexText.getText().toString().trim(), 5);
                break;
            case R.id.job_view:
                IntentNavigator.openEditText(ChangeInfoActivity.this, "我的职位", jobText.getText().toString(), EditTextActivity.TYPE_JOB, 7);
                break;
            case R.id.trade_view:
                // 1004 is passed along with the current trade ids; only 1001 is matched in
                // onActivityResult.
                IntentNavigator.openTrade(ChangeInfoActivity.this,tradeParentId,tradeId, 1004,1001);
                break;
            case R.id.tv_done:
                submitChanges();
                break;
            default:
                break;

        }
    }

    /**
     * industryChanged turns true only when a trade result is applied in onActivityResult. tradeId
     * and tradeParentId come from loadChangeInfo or that result and go straight into the save
     * params.
     */
    private boolean industryChanged = false;
    private TextView tradeText;
    private String tradeId, industryStr;
    private LinearLayout tradeView;
    private String tradeParentId;

    /**
     * Opens the picker with request code 4 when write access to external storage is already
     * granted. Otherwise it requests access with code 8, first through an indefinite Snackbar when
     * the system says a rationale should be shown.
     */
    public void checkStoragePermission() {
        int permissionCheck = ActivityCompat.checkSelfPermission(ChangeInfoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            IntentNavigator.openPicChoose(ChangeInfoActivity.this, 4, true);
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Snackbar.make(scrollView, R.string.permission_sd_user_hint1,
                    Snackbar.LENGTH_INDEFINITE).setAction(R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityCompat.requestPermissions(ChangeInfoActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            8);
                }
            }).show();
        } else {
            ActivityCompat.requestPermissions(ChangeInfoActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    8);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permission, @NonNull int[] grantResults) {
        // Passes the result to PermissionHelper together with permissionCallback, whose code-8
        // branch logs the grant.
        PermissionHelper.handleRequestResult(this, requestCode, permission, grantResults, permissionCallback);
    }

    private PermissionHelper.PermissionCallback permissionCallback = new PermissionHelper.PermissionCallback() {
        @Override
        public void onPermissionGranted(int code) {
            switch (code) {
                case 8:
                    LogUtils.d(tag, "Result Permission Grant CODE_WRITE_EXTERNAL_STORAGE");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs after a save when a jobId was given. It fetches the resume for that job and reads the
     * reply's error_code: codes 5 and 3 open the invite preview with flag 1, any other code with
     * flag 0. It picks the search variant when searchId is set and then finishes. For example,
     * error_code "3" with no searchId calls openInvitePreview with 1.
     */
    public void loadBeforeInfo() {
        getLoadingDialog();
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onSuccess(Object objectData) {
                handleResult((String) objectData);
            }

            @Override
            public void onFailure(int httpCode, String errorMsg) {
                ChangeInfoActivity.this.dismissProgressDialog();
            }

            @Override
            public void onResponse(String responseBody) {
                Gson gson = new Gson();
                BeforeBean beforeBean = gson.fromJson(responseBody, BeforeBean.class);
                // error_code arrives as a string and is parsed to an int before the comparison.
                int headResult = Integer.valueOf(beforeBean.getError_code());
                if (headResult == 5 || headResult == 3) {
                    if (!TextUtils.isEmpty(searchId)) {
                        IntentNavigator.openInvitePreviewSearch(ChangeInfoActivity.this, jobId, resumeId, resumeName, recordId, 1, searchId);
                    } else {
                        IntentNavigator.openInvitePreview(ChangeInfoActivity.this, jobId, resumeId, resumeName, recordId, 1, false, -1, "2");
                    }
                    finish();
                } else {
                    if (!TextUtils.isEmpty(searchId)) {
                        IntentNavigator.openInvitePreviewSearch(ChangeInfoActivity.this, jobId, resumeId, resumeName, recordId, 0, searchId);
                    } else {
                        IntentNavigator.openInvitePreview(ChangeInfoActivity.this, jobId, resumeId, resumeName, recordId, 0, false, -1, "2");
                    }
                    finish();
                }
            }

            // On success this only dismisses the dialog; navigation is driven from onResponse.
            public void handleResult(String responseBody) {
                ChangeInfoActivity.this.dismissProgressDialog();
            }

        };
        ApiRequests.fetchResumeForJob(jobId, resumeId, this, callback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending tip hide so it cannot run after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
