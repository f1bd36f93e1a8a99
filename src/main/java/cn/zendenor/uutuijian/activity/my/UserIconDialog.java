/*
 * Runs as a bottom-sheet style screen that lets the user pick a picture from the camera or the
 * gallery and returns it to the caller. A tap on a button starts the camera (request 1), the
 * gallery (request 2) or, for gallery picks when cropping is on, a 1:1 crop (request 3).
 * onActivityResult turns each result into one Intent carrying the extras "userIcon", "filename"
 * and "filepath", sets RESULT_OK and closes with a fade. The camera path shares the temp file name
 * through the static FileUtils.tempFileName, and the crop path shares its output through this
 * class's fileName, filePath and outputUri fields.
 */
package cn.zendenor.uutuijian.activity.my;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.Utils.DateUtils;
import cn.zendenor.uutuijian.Utils.FileUtils;
import cn.zendenor.uutuijian.Utils.LogUtils;
import cn.zendenor.uutuijian.activity.BaseActivity;

import java.io.File;

public class UserIconDialog extends BaseActivity implements View.OnClickListener {

    private Button photoButton;
    private Button cameraButton;
    private Button cancelButton;

    /**
     * The sliding panel with the three buttons and the full-screen background behind it, which
     * also closes the screen when tapped.
     */
    private View selectImageLayout;
    private View dimView;
    /**
     * Set only by cropImage and read back when the crop result (request 3) arrives.
     */
    private boolean isClip;
    private Uri outputUri;
    private String fileName;
    private String filePath;


    @Override
    public int getLayoutId() {
        return R.layout.pic_select_lay;
    }

    @Override
    public boolean isTitleBarEnabled() {
        return false;
    }

    @Override
    public void initData() {
        // Defaults to true, so gallery picks are cropped unless the caller passes "isclip" as
        // false.
        isClip = getIntent().getBooleanExtra("isclip",true);
    }

    @Override
    public void initViews() {
        photoButton = (Button) findViewById(R.id.select_pic_photo);
        cameraButton = (Button) findViewById(R.id.select_pic_camera);
        cancelButton = (Button) findViewById(R.id.select_pic_cancal);

        selectImageLayout = findView(R.id.select_image_layout);
        dimView = findView(R.id.root_view);

        dimView.setOnClickListener(this);
        photoButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Slides the panel up from 500 pixels below its place over 200 ms, once.
        TranslateAnimation a_image = new TranslateAnimation(0, 0, 500, 0);
        a_image.setDuration(200);
        a_image.setRepeatCount(0);
        selectImageLayout.startAnimation(a_image);


    }

    @Override
    public void initListeners() {

    }

    /**
     * 照相获取图片
     */
    public void takePhoto() {
        //用于保存调用相机拍照后所生成的文件
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The name lives in a static field so onActivityResult can rebuild the same path, e.g.
        // "1500000000000.jpg" under the external storage root.
        FileUtils.tempFileName = System.currentTimeMillis() + ".jpg";
        File file = new File(Environment.getExternalStorageDirectory(), FileUtils.tempFileName);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        //跳转到调用系统相机
        startActivityForResult(intent, 1);
    }

    /**
     * 从相册选择图片
     */
    public void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 2);
        // Only the gallery path hides the panel while the picker is open.
        selectImageLayout.setVisibility(View.GONE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request codes match the starts: 1 from takePhoto, 2 from pickPhoto, 3 from
        // cropImage.
        switch (requestCode) {
            case 1:
                switch (resultCode) {
                    case RESULT_OK:
                        File mTmpFile = new File(Environment.getExternalStorageDirectory() + "/" + FileUtils.tempFileName);
                        // If the camera wrote no file, the screen stays open with nothing
                        // returned.
                        if (!mTmpFile.exists()) {
                            break;
                        }
                        // The local filePath declared here shadows the field of the same name; it
                        // holds the cached copy's path, and an empty result only logs and leaves
                        // the screen open.
                        String filePath = FileUtils.saveToCache(mTmpFile);

                        if (!TextUtils.isEmpty(filePath)) {
                            Intent intent = new Intent();

                            // Keeps everything after the last '/'. For "/a/b.jpg" that gives
                            // "b.jpg".
                            String name = filePath.substring(filePath.lastIndexOf("/")+1,filePath.length());
                            // Here "userIcon" points at the cached copy, while the gallery branch
                            // below passes the picked content Uri instead.
                            intent.putExtra("userIcon", Uri.fromFile(new File(filePath)).toString());
                            intent.putExtra("filename", name);
                            intent.putExtra("filepath", filePath);

                            setResult(RESULT_OK, intent);
                            finish();
                            overridePendingTransition(0, R.anim.activity_alpha_out);
                        } else {
                            LogUtils.d("PicChooseActivity", "拍照失败");
                        }

                        break;

                    default:
                        break;
                }
                break;
            case 2:
                if (data != null) {
                    if (isClip){
                        cropImage(data.getData());
                    } else {
                        // With cropping off, the picked image is resolved to a file and copied to
                        // the cache just like a camera shot.
                        String filePath = FileUtils.saveToCache(FileUtils.getFileFromUri(this,data.getData()));


                        if (!TextUtils.isEmpty(filePath)) {
                            Intent intent = new Intent();
                            String name = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
                            intent.putExtra("userIcon", data.getData().toString());
                            intent.putExtra("filename", name);
                            intent.putExtra("filepath", filePath);

                            setResult(RESULT_OK, intent);
                            finish();
                            overridePendingTransition(0, R.anim.activity_alpha_out);
                        } else {
                            LogUtils.d("UserIconDialog", "照片选择失败");
                        }
                    }
                }
                break;

            case 3:
                // The result fields come from cropImage, which set them before starting the crop,
                // not from the returned Intent.
                if (data != null && outputUri != null) {
                        Intent intent = new Intent();
                        intent.putExtra("userIcon", outputUri.toString());
                        intent.putExtra("filename", fileName);
                        intent.putExtra("filepath",filePath);



                        setResult(RESULT_OK, intent);
                        finish();
                        overridePendingTransition(0, R.anim.activity_alpha_out);

                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, R.anim.activity_alpha_out);
    }

    private void cropImage(Uri uri) {
        // A fresh timestamped name on every crop, so each crop writes a new file in the external
        // storage root.
        fileName = DateUtils.now().getTime() + ".jpg";
        filePath = Environment.getExternalStorageDirectory() + "/" + fileName;
        outputUri = Uri.fromFile(new File(filePath));
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // Asks for a square crop scaled to 300 by 300, written to outputUri as well as returned in
        // the result data.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        startActivityForResult(intent, 3);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the dimmed background works like cancel.
            case R.id.root_view:
                finish();
                overridePendingTransition(0, R.anim.activity_alpha_out);
                break;
            case R.id.select_pic_camera:
                takePhoto();
                break;
            case R.id.select_pic_photo:
                pickPhoto();
                break;
            case R.id.select_pic_cancal:
                finish();
                overridePendingTransition(0, R.anim.activity_alpha_out);
                break;
        }
    }
}
