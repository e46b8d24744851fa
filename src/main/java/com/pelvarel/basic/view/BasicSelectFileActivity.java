/*
 * A three-item dialog leads to the camera or the album. The camera writes into a new file through
 * a FileProvider URI; for the album, the picked content is copied into a new file.
 * onActivityResult then either sends that file to a crop activity or passes its path straight to
 * upLoadImgData. mFile holds the current file across these steps and is replaced whenever a new
 * file is made, so after cropping the crop output is what gets uploaded. FileData results come
 * back through onResultCallBack.
 */
package com.pelvarel.basic.view;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import cn.dalrolix.libbasic.activity.BasicTitleActivity;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libtask.data.FileData;
import cn.dalrolix.libutils.file.UtilsPath;

import com.pelvarel.basic.constant.ConstantApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base of pages that take a photo or pick one from the gallery, optionally crop it, and upload it.
 * The chosen file's path goes to upLoadImgData; a finished upload (a FileData result) goes to
 * uploadComplete.
 */
public abstract class BasicSelectFileActivity extends BasicTitleActivity {
    /**
     * REQUEST_CAMERA is used both as the camera activity request code and as the camera permission
     * request code.
     */
    static final int REQUEST_CAMERA = 1001;
    static final int REQUEST_ALBUM = 1002;
    //选取后是否裁剪
    public boolean needCut = false;
    //是否圆形裁剪
    public boolean isCircleCrop = false;
    private File mFile;

    public abstract void upLoadImgData(String filePath);

    public abstract void uploadComplete(FileData data);

    public void showUploadWindow(View view) {
        new AlertDialog.Builder(this).setItems(new String[]{"拍照", "从相册选择", "取消"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    toCamera();
                } else if (which == 1) {
                    startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_ALBUM);
                }
            }
        }).show();
    }

    void toCamera() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Without the permission, the request is made and this call returns without taking a
            // photo.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            return;
        }
        // The file is created before launching, so its path is known when the result arrives; the
        // camera writes into it via the URI.
        mFile = newImageFile();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUri(mFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    File newImageFile() {
        return new File(UtilsPath.getImgPath(this) + "select-" + System.currentTimeMillis() + ".jpg");
    }

    Uri getUri(File file) {
        // The authority is the package name plus ".basic.file.provider", which has to match a
        // FileProvider declared for the app, or getUriForFile throws.
        return FileProvider.getUriForFile(this, getPackageName() + ".basic.file.provider", file);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results return here, before mFile is replaced, and upload nothing.
        if (resultCode != RESULT_OK) return;
        try {
            if (requestCode == REQUEST_ALBUM) {
                // The picked image is copied into the app's image folder so callers get a path.
                mFile = newImageFile();
                InputStream in = getContentResolver().openInputStream(data.getData());
                OutputStream out = new FileOutputStream(mFile);
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                in.close();
                out.close();
            }
            // With needCut, a camera or album result goes to cropping first. The crop's result
            // comes back with Request_Code_Clip_Image and then reaches the upload branch.
            if ((requestCode == REQUEST_ALBUM || requestCode == REQUEST_CAMERA) && needCut) {
                cutImage(getUri(mFile));
            } else if (requestCode == REQUEST_ALBUM || requestCode == REQUEST_CAMERA || requestCode == ConstantApp.Request_Code_Clip_Image) {
                // For a crop result, mFile is the crop output file made in cutImage.
                upLoadImgData(mFile.getPath());
            }
        } catch (Exception e) {
            // Any failure, such as an unreadable picked URI, is only logged, and no upload starts.
            e.printStackTrace();
        }
    }

    void cutImage(Uri uri) {
        // A fresh output file is made, so the crop does not overwrite its source.
        mFile = newImageFile();
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // Only circle crop sends a 1:1 aspect; otherwise no aspect extras are sent.
        if (isCircleCrop) {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("circleCrop", "true");
        }
        // return-data false asks for the result in the EXTRA_OUTPUT file rather than inside the
        // returned intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUri(mFile));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, ConstantApp.Request_Code_Clip_Image);
    }

    @Override
    public void onResultCallBack(BaseData data) {
        // Uploads keep the loading dialog open (closeLoading false) until they come back here.
        if (data instanceof FileData) {
            dismissLoadingDialog();
            // Other result types are left alone. uploadComplete needs both the transport result
            // and the server result to be OK.
            if (data.isOk() && data.isResultOk()) {
                uploadComplete((FileData) data);
            }
        }
    }
}
