/*
 * Lets the user take a photo or pick one from the gallery, then optionally crop it to a 300x300
 * square. It hands the result back through setResult with the extras "userIcon" (a URI string),
 * "filename" and "filepath". Request codes 1, 2 and 3 mark camera, album and crop results in
 * onActivityResult. The camera file name is kept in the static FileUtils.tempFileName from
 * openCamera until its result arrives. cropImage sets fileName, filePath and cropUri, which the
 * crop result (code 3) then returns.
 */
package cn.zendenor.uutuijian.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.Utils.DateUtils;
import cn.zendenor.uutuijian.Utils.FileUtils;
import cn.zendenor.uutuijian.Utils.LogUtils;
import cn.zendenor.uutuijian.activity.BaseActivity;

import java.io.File;

/**
 * 图片选择
 */
public class PicChooseActivity extends BaseActivity implements View.OnClickListener {
    private TextView takePhotoButton, albumButton;
    private Uri cropUri;
    private String fileName, filePath;
    /**
     * Starts true and is not changed here, so camera and album results both go through cropImage.
     */
    private boolean useCrop = true;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pic_choose;
    }

    @Override
    public void initViews() {
        takePhotoButton = (TextView) findViewById(R.id.take_pho);
        albumButton = (TextView) findViewById(R.id.take_form_album);
        showTitle("图片选择");
    }

    @Override
    public void initListeners() {
        takePhotoButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);
    }


    @Override
    public void initData() {
    }

    //打开照相机
    public void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The name is the current millisecond count plus ".jpg", for example 123456 gives
        // "123456.jpg".
        FileUtils.tempFileName = System.currentTimeMillis() + ".jpg";
        // The camera writes the full image to this file at the external storage root.
        // onActivityResult rebuilds the same path from tempFileName, so both must use the same
        // directory and name.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), FileUtils.tempFileName)));
        startActivityForResult(intent, 1);
    }

    //打开相册
    public void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1://拍照剪裁
                // Any result other than RESULT_OK, such as a cancel, does nothing and leaves this
                // screen open.
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        if (useCrop) {
                            File picture = new File(Environment.getExternalStorageDirectory() + "/" + FileUtils.tempFileName);
                            // The file is checked because an OK result does not by itself prove
                            // the camera wrote the image. A missing file is only logged.
                            if (picture.exists()) {
                                cropImage(Uri.fromFile(picture));
                            } else {
                                LogUtils.d("PicChooseActivity", "拍照失败");
                            }
                        } else {
                            File picture = new File(Environment.getExternalStorageDirectory() + "/" + FileUtils.tempFileName);
                            if (picture.exists()) {
                                // The non-crop path returns the photo as is, using tempFileName as
                                // the file name.
                                String filepath = FileUtils.getFilePath(picture);
                                if (!TextUtils.isEmpty(filepath)) {
                                    Intent albumIntent = new Intent();
                                    albumIntent.putExtra("userIcon", Uri.fromFile(new File(filepath)).toString());
                                    albumIntent.putExtra("filename", FileUtils.tempFileName);
                                    albumIntent.putExtra("filepath", filepath);
                                    PicChooseActivity.this.setResult(Activity.RESULT_OK, albumIntent);
                                    PicChooseActivity.this.finish();
                                    overridePendingTransition(0, R.anim.activity_alpha_out);
                                } else {
                                    LogUtils.d("PicChooseActivity", "拍照失败");
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 2://相册剪裁
                // data is null when the picker is cancelled, and then nothing happens.
                if (data != null) {
                    if (useCrop) {
                        cropImage(data.getData());
                    } else {
                        File picture = FileUtils.getFileFromUri(this, data.getData());
                        String filepath = FileUtils.getFilePath(picture);
                        if (!TextUtils.isEmpty(filepath)) {
                            Intent pictureIntent = new Intent();
                            // Keeps everything after the last "/", so "/sdcard/a.jpg" gives
                            // "a.jpg".
                            String filename = filepath.substring(filepath.lastIndexOf("/") + 1, filepath.length());//系统计算后的资料名称
                            pictureIntent.putExtra("userIcon", data.getData().toString());
                            pictureIntent.putExtra("filename", filename);
                            pictureIntent.putExtra("filepath", filepath);
                            PicChooseActivity.this.setResult(Activity.RESULT_OK, pictureIntent);
                            PicChooseActivity.this.finish();
                            overridePendingTransition(0, R.anim.activity_alpha_out);
                        } else {
                            LogUtils.d("PidChooseActivity", "照片选择失败");
                        }
                    }
                }
                break;
            case 3://裁剪完成
                // cropUri comes from cropImage, and the returned extras describe the file written
                // there rather than anything read from data.
                if (data != null && cropUri != null) {
                    Intent intent = new Intent();
                    intent.putExtra("userIcon", cropUri.toString());
                    intent.putExtra("filename", fileName);
                    intent.putExtra("filepath", filePath);
                    PicChooseActivity.this.setResult(Activity.RESULT_OK, intent);
                    PicChooseActivity.this.finish();
                    overridePendingTransition(0, R.anim.activity_alpha_out);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes with the same fade-out used by the result paths, and sets no result.
        this.finish();
        overridePendingTransition(0, R.anim.activity_alpha_out);
    }

    // 图片剪裁处理
    private void cropImage(Uri uri) {
        // Each crop gets a new timestamped name, so a new crop never overwrites an earlier output.
        fileName = DateUtils.now().getTime() + ".jpg";
        filePath = Environment.getExternalStorageDirectory() + "/" + fileName;
        cropUri = Uri.fromFile(new File(filePath));
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // A 1:1 frame with 300x300 output gives a square image.
        intent.putExtra("aspectX", 1);// 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);// 输出图片大小
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);// 直接输出剪切后的图片到Uri
        // The cropped result comes back as request code 3.
        startActivityForResult(intent, 3);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.take_pho://拍照
                openCamera();
                break;
            case R.id.take_form_album://相册选择
                openAlbum();
                break;
            default:
                break;
        }
    }
}
