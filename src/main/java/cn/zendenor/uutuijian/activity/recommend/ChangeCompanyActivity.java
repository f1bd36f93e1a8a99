/*
 * Shows a company's details for the job whose id arrives in the job_id extra, and lets the user
 * change only the short name and the logo. initData fetches the record, fills each text row or
 * hides it when empty, and keeps the returned company id that submitCompany later sends. The short
 * name is edited in a separate screen (request 1006). The logo comes from a picture chooser
 * (request 4) after the storage permission check in selectLogo, and both results land in
 * onActivityResult. Submitting posts the form, or uploads it with the chosen logo, then returns
 * RESULT_OK and closes.
 */
package cn.zendenor.uutuijian.activity.recommend;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.Utils.LogUtils;
import cn.zendenor.uutuijian.Utils.PermissionHelper;
import cn.zendenor.uutuijian.Utils.ToastUtils;
import cn.zendenor.uutuijian.api.ApiCallback;
import cn.zendenor.uutuijian.api.ApiRequests;
import cn.zendenor.uutuijian.api.ApiUrls;
import cn.zendenor.uutuijian.api.HttpClient;
import cn.zendenor.uutuijian.api.ImageItem;
import cn.zendenor.uutuijian.activity.BaseActivity;
import cn.zendenor.uutuijian.bean.GetCompanyInfoBean;
import cn.zendenor.uutuijian.dispatch.AppPreferences;
import cn.zendenor.uutuijian.dispatch.IntentNavigator;
import cn.zendenor.uutuijian.image.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChangeCompanyActivity extends BaseActivity {

    private TextView shortNameView;
    private LinearLayout introduceLayout;
    private TextView natureView;
    private TextView sizeView;
    private TextView addressView;
    private TextView tradeView;
    private TextView urlView;
    private TextView descriptionView;
    private String jobId;

    private TextView submitButton;
    private TextView companyNameView;
    private ImageView logoView;
    private TextView headTextView;
    /**
     * Company id from the fetched record. submitCompany sends it as company_id, so it is still
     * null if a submit happens before the fetch succeeds.
     */
    private String companyId;
    /**
     * Holds the chosen logo as one ImageItem once the chooser returns. Null or empty means no new
     * logo, and that decides between the multipart upload and the plain post.
     */
    private List<ImageItem> imageList;
    private LinearLayout logoLayout;
    /**
     * Short name read from the view at submit time. submitCompany uses it to decide whether to
     * send short_name.
     */
    String shortName;
    private LinearLayout rootLayout;
    private LinearLayout industryLayout;
    private LinearLayout featureLayout;
    private LinearLayout sizeLayout;
    private LinearLayout addressLayout;
    private LinearLayout homepageLayout;
    /**
     * Receives permission results routed through PermissionHelper. The only handled code is 8, the
     * storage request from selectLogo, and a grant is only logged, so the chooser opens on the
     * next tap of the logo.
     */
    private PermissionHelper.PermissionCallback permissionCallback = new PermissionHelper.PermissionCallback() {
        @Override
        public void onPermissionGranted(int requestCode) {
            switch (requestCode) {
                case 8:
                    LogUtils.d(tag, "Result Permission Grant CODE_WRITE_EXTERNAL_STORAGE");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_company;
    }

    @Override
    public void initViews() {
        showTitle("公司信息");
        companyNameView = (TextView) findView(R.id.company_name);
        shortNameView = (TextView) findView(R.id.ed_shot_name);
        natureView = (TextView) findView(R.id.company_nature);
        sizeView = (TextView) findView(R.id.company_size);
        addressView = (TextView) findView(R.id.company_address);
        tradeView = (TextView) findView(R.id.company_trade);
        urlView = (TextView) findView(R.id.company_url);
        descriptionView = (TextView) findView(R.id.company_description);
        submitButton = (TextView) findView(R.id.submit_btn);
        logoView = (ImageView) findView(R.id.company_logo);
        headTextView = (TextView) findView(R.id.head_text);
        logoLayout = (LinearLayout) findView(R.id.logo_view);
        industryLayout = (LinearLayout) findView(R.id.ll_industry);
        featureLayout = (LinearLayout) findView(R.id.ll_cor_feature);
        sizeLayout = (LinearLayout) findView(R.id.ll_cor_size);
        addressLayout = (LinearLayout) findView(R.id.ll_cor_address);
        homepageLayout = (LinearLayout) findView(R.id.ll_cor_homepage);
        introduceLayout = (LinearLayout) findView(R.id.ll_cor_introduce);
        rootLayout = (LinearLayout) findView(R.id.ll_root);

    }

    @Override
    public void initListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submits when a short name is shown or a logo was picked. The view also holds the
                // short name loaded from the server, so an unchanged non-empty name still triggers
                // a submit. With neither, the screen closes without setting a result.
                shortName = shortNameView.getText().toString();
                if (!TextUtils.isEmpty(shortName) || (imageList != null && imageList.size() > 0)) {
                    submitCompany();
                } else {
                    finish();
                }
            }
        });
        logoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectLogo();
            }
        });
        shortNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Seeds the editor with the current short name, or with the full company name when
                // none is set. The edited text comes back under request 1006.
                if (!TextUtils.isEmpty(shortNameView.getText())) {
                    IntentNavigator.openEditJobShort(ChangeCompanyActivity.this, shortNameView.getText().toString(), getResources().getString(R.string.company_short_name), 1006);
                } else {
                    IntentNavigator.openEditJobShort(ChangeCompanyActivity.this, companyNameView.getText().toString(), getResources().getString(R.string.company_short_name), 1006);
                }

            }
        });

    }

    @Override
    public void initData() {
        jobId = getIntent().getStringExtra("job_id");
        loadCompanyInfo();
    }

    //查看公司信息
    public void loadCompanyInfo() {

        // The loading dialog opened here is dismissed in both callbacks.
        getLoadingDialog();
        ApiRequests.fetchCompanyInfo(jobId, this, new ApiCallback<GetCompanyInfoBean>() {

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                dismissProgressDialog();
                ToastUtils.show(errorMsg);
            }

            @Override
            public void onSuccess(GetCompanyInfoBean bean) {
                dismissProgressDialog();
                // Kept for submitCompany, which has no other source for the company id.
                companyId = bean.getData().getUu_channel_company_id();

                // Name and short name keep the layout's text when empty, while every other field
                // hides its whole row instead.
                if (!TextUtils.isEmpty(bean.getData().getCompany_name())) {
                    companyNameView.setText(bean.getData().getCompany_name());
                }
                if (!TextUtils.isEmpty(bean.getData().getShortname())) {
                    shortNameView.setText(bean.getData().getShortname());
                }
                if (!TextUtils.isEmpty(bean.getData().getCompany_address())) {
                    addressView.setText(bean.getData().getCompany_address());
                } else {
                    addressLayout.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(bean.getData().getCompany_description())) {
                    // The description is rendered as HTML, so markup from the server shows as
                    // formatting rather than as raw tags.
                    descriptionView.setText(Html.fromHtml(bean.getData().getCompany_description()));
                } else {
                    introduceLayout.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(bean.getData().getCompany_nature())) {
                    natureView.setText(bean.getData().getCompany_nature());
                } else {
                    featureLayout.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(bean.getData().getCompany_size())) {
                    sizeView.setText(bean.getData().getCompany_size());
                } else {
                    sizeLayout.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(bean.getData().getCompany_trade())) {
                    tradeView.setText(bean.getData().getCompany_trade());
                } else {
                    industryLayout.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(bean.getData().getCompany_website())) {
                    urlView.setText(bean.getData().getCompany_website());
                } else {
                    homepageLayout.setVisibility(View.GONE);
                }
                // A stored logo path is relative: it is prefixed with IMAGE_BASE_URL and shown as
                // a circle in place of the head text.
                if (!TextUtils.isEmpty(bean.getData().getCompany_logo())) {
                    headTextView.setVisibility(View.GONE);
                    logoView.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance(ChangeCompanyActivity.this).displayCircle(ApiUrls.IMAGE_BASE_URL + bean.getData().getCompany_logo(), logoView, 0, 0);
                }

            }

        });
    }

    //修改公司基本信息
    public void submitCompany() {

        getLoadingDialog();
        // Credentials come from AppPreferences. short_name is added only when non-empty, so an
        // empty field sends no short name at all.
        Map<String, String> params = new HashMap<>();
        params.put("userid", AppPreferences.getInstance().getUserId());
        params.put("token", AppPreferences.getInstance().getEncryptedToken());
        params.put("company_id", companyId);

        if (!TextUtils.isEmpty(shortName)) {
            params.put("short_name", shortName);
        }

        // Shared by both send paths. On success the caller gets RESULT_OK and this screen closes;
        // on failure the error message is shown and the screen stays open.
        ApiCallback callback = new ApiCallback() {

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                dismissProgressDialog();
                ToastUtils.show(errorMsg);
            }

            @Override
            public void onSuccess(Object t) {
                dismissProgressDialog();
                ToastUtils.show("修改成功");
                setResult(RESULT_OK);
                finish();
            }
        };

        // With a picked logo, the form and the file go through the multipart upload; otherwise a
        // plain post goes to the same UPDATE_COMPANY endpoint.
        if (imageList != null && imageList.size() > 0) {
            LogUtils.d("icon",imageList.get(0).getFilePath());
            HttpClient.getInstance().upload(ApiUrls.UPDATE_COMPANY, params, imageList, callback, this);
        } else {
            HttpClient.getInstance().post(ApiUrls.UPDATE_COMPANY, params, this, callback);
        }


    }

    //接收logo地址返回数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled, and data is read without a null check, so both child screens
        // are expected to return an Intent along with it.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1006:

                    // The short name editor returns its text under the csjn key. An empty value
                    // leaves the current name shown.
                    if (!TextUtils.isEmpty(data.getStringExtra("csjn"))) {
                        shortNameView.setText(data.getStringExtra("csjn"));
                    }

                    break;
                case 4:

                    // Each pick replaces the list, so at most one logo is sent. The item is tagged
                    // company_logo and keeps the chooser's file name and path.
                    imageList = new ArrayList<>();
                    ImageItem imageItem = new ImageItem();
                    imageItem.setName("company_logo");
                    imageItem.setFileName(data.getStringExtra("filename"));
                    imageItem.setFilePath(data.getStringExtra("filepath"));
                    LogUtils.d("image", imageItem.toString());
                    imageList.add(imageItem);
                    headTextView.setVisibility(View.GONE);
                    logoView.setVisibility(View.VISIBLE);

                    // Previews the local file at once; nothing is uploaded until submit.
                    ImageLoader.getInstance(this).displayFileCircle(data.getStringExtra("filepath"), logoView, 0, 0);

                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Opens the chooser (request 4) only when write storage access is already granted. Otherwise
     * it asks with request code 8, first showing an indefinite Snackbar with an OK action when the
     * system says a rationale should be shown.
     */
    public void selectLogo() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            IntentNavigator.openPicChoose(ChangeCompanyActivity.this, 4, true);
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Snackbar.make(rootLayout, R.string.permission_sd_user_hint1, Snackbar.LENGTH_INDEFINITE).setAction(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityCompat.requestPermissions(ChangeCompanyActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                8);
                    }
                }).show();
            } else {
                ActivityCompat.requestPermissions(ChangeCompanyActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        8);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Delegates to PermissionHelper, which reports back through permissionCallback.
        PermissionHelper.handleRequestResult(this, requestCode, permissions, grantResults, permissionCallback);
    }
}
