/*
 * Collects a feedback text and up to three picked images and sends them to the feedback URL.
 * Picking an image needs write-storage permission. A grid tap either requests it (request code 8,
 * after a Snackbar when the system asks for an explanation) or, once granted, opens the user icon
 * dialog with request code 0. onActivityResult appends the returned file to the images list. The
 * inner grid adapter draws that list plus a trailing add cell until three images exist. Submitting
 * uses the client's upload call when images exist and a plain post otherwise; both finish the
 * screen on success.
 */
package cn.zendenor.uutuijian.activity.my;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.Utils.LogUtils;
import cn.zendenor.uutuijian.Utils.PermissionHelper;
import cn.zendenor.uutuijian.Utils.ToastUtils;
import cn.zendenor.uutuijian.api.ApiCallback;
import cn.zendenor.uutuijian.api.ApiUrls;
import cn.zendenor.uutuijian.api.HttpClient;
import cn.zendenor.uutuijian.api.ImageItem;
import cn.zendenor.uutuijian.activity.BaseActivity;
import cn.zendenor.uutuijian.dialog.ButtonDialog;
import cn.zendenor.uutuijian.dispatch.AppPreferences;
import cn.zendenor.uutuijian.dispatch.IntentNavigator;
import cn.zendenor.uutuijian.image.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * feedback view
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private EditText feedbackEdit;

    private GridView imagesGrid;

    private TextView submitButton;

    private ImageGridAdapter imageAdapter;

    /**
     * Picked images in display order. The grid adapter reads this list directly, and
     * submitFeedback names each image's upload parameter from its index.
     */
    private List<ImageItem> images;

    private View rootLayout;

    /**
     * Handles only request code 8 and just logs the grant. The user taps the add cell again to
     * pick an image.
     */
    private PermissionHelper.PermissionCallback permissionCallback = new PermissionHelper.PermissionCallback() {
        @Override
        public void onPermissionGranted(int requestCode) {
            switch (requestCode) {
                case 8:
                    LogUtils.d(tag, "Result Permission Grant CODE_WRITE_EXTERNAL_STORAGE");
                    break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_feed_back;
    }

    @Override
    public void initViews() {
        showTitle(getResources().getString(R.string.feedback));

        feedbackEdit = (EditText) findView(R.id.edit_feedback);
        imagesGrid = (GridView) findView(R.id.images_gridview);
        submitButton = (TextView) findView(R.id.submit_feedback);

        rootLayout = findViewById(R.id.ll_root);

    }

    @Override
    public void initListeners() {
        submitButton.setOnClickListener(this);
        imagesGrid.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        images = new ArrayList<>();

        imageAdapter = new ImageGridAdapter();
        imagesGrid.setAdapter(imageAdapter);
    }

    @Override
    public void onClick(View view) {
        submitFeedback();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // With permission granted, only a tap on the trailing add cell (position equal to
        // images.size()) does anything. Image cells are deleted through their own delete icon
        // instead.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            if (i == images.size()) {
                // Limits the list to three images; at three, the grid adapter no longer shows an
                // add cell.
                if (images.size() < 3) {
                    IntentNavigator.openUserIconDialog(this, 0, false);
                } else {
                    ToastUtils.show("最多选择三张图片");
                }
            }
        } else {
            // The Snackbar stays until the user taps OK, which requests the permission again with
            // code 8.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Snackbar.make(rootLayout, R.string.permission_sd_user_hint1,
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ActivityCompat.requestPermissions(FeedbackActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        8);
                            }
                        }).show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        8);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 0 matches the one passed when opening the icon dialog. The result carries
        // the "filename" and "filepath" extras.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            ImageItem item = new ImageItem();
            item.setFileName(data.getStringExtra("filename"));
            item.setFilePath(data.getStringExtra("filepath"));
            images.add(item);
            imageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        PermissionHelper.handleRequestResult(this, requestCode, permissions, grantResults, permissionCallback);
    }

    public void submitFeedback() {
        String feedBackInfo = feedbackEdit.getText().toString();
        if (TextUtils.isEmpty(feedBackInfo)) {
            ToastUtils.show("请填写您的问题和意见");
        } else {
            // Request fields: user id, encrypted token and the feedback text.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("userid", AppPreferences.getInstance().getUserId());
            map.put("token", AppPreferences.getInstance().getEncryptedToken());
            map.put("feedback_info", feedBackInfo);

            // Names images pic1, pic2, pic3 by their current position. For example, after deleting
            // the first of two images, the remaining one is sent as pic1.
            for (int i = 0; i < images.size(); i++) {
                images.get(i).setParamName("pic" + (i + 1));
            }

            getLoadingDialog();

            // With images, the fields and images go through upload; otherwise the same fields are
            // posted alone.
            if (images != null && images.size() > 0) {
                HttpClient.getInstance().upload(ApiUrls.feedbackUrl, map, images, new ApiCallback() {
                    @Override
                    public void onFailure(int code, String msg) {
                        dismissProgressDialog();
                        ToastUtils.show(msg);
                    }

                    @Override
                    public void onSuccess(Object data) {
                        dismissProgressDialog();
                        ToastUtils.show("提交成功");
                        finish();
                    }
                }, this);
            } else {
                HttpClient.getInstance().post(ApiUrls.feedbackUrl, map, this, new ApiCallback() {
                    @Override
                    public void onFailure(int code, String msg) {
                        dismissProgressDialog();
                        ToastUtils.show(msg);
                    }

                    @Override
                    public void onSuccess(Object data) {
                        dismissProgressDialog();
                        ToastUtils.show("提交成功");
                        finish();
                    }
                });
            }
        }
    }

    class ImageGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Shows one extra add cell until three images exist. Example: 0 images give 1 cell, 2
            // images give 3 cells (two images plus add), and 3 images give 3 cells with no add
            // cell.
            return images == null ? 0 : (images.size() == 3 ? 3 : images.size() + 1);
        }

        @Override
        public Object getItem(int i) {
            // The cell at index images.size() is the add cell and has no item.
            return i == images.size() ? null : images.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            // Inflates a new cell on every call, so listeners and backgrounds set for one position
            // are not reused for another.
            View view = LayoutInflater.from(FeedbackActivity.this).inflate(R.layout.item_image, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.image);
            ImageView deleteImage = (ImageView) view.findViewById(R.id.delete_image);

            // The add cell hides its delete icon and shows the add image as its background.
            if (position == images.size()) {
                deleteImage.setVisibility(View.GONE);
                imageView.setBackgroundResource(R.drawable.add_image);
            } else {
                ImageLoader.getInstance(FeedbackActivity.this).displayFile(images.get(position).getFilePath(), imageView);
                deleteImage.setVisibility(View.VISIBLE);
                deleteImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is captured per cell. Each list change rebuilds the grid,
                        // so the index stays in step with images.
                        showDeleteImageDialog(position);
                    }
                });
            }

            return view;
        }
    }

    /**
     * Builds a centred 18sp black prompt as the dialog content. Delete removes the image at the
     * given position, refreshes the grid and dismisses; cancel only dismisses.
     */
    public void showDeleteImageDialog(final int position) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        final ButtonDialog dialog = new ButtonDialog(FeedbackActivity.this);
        TextView textview = new TextView(this);
        textview.setText("是否删除该图片？");
        textview.setTextColor(getResources().getColor(R.color.pure_black));
        textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textview.setLayoutParams(lp);
        dialog.setContentView(textview);
        dialog.setDeleteButton("删除图片", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                images.remove(position);
                imageAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
