/*
 * Base web fragment for the X5 WebView that answers a page's file-upload requests with a gallery
 * or camera pick, and shows page videos fullscreen. An upload request waits in one of two
 * callbacks: one for the single-URI openFileChooser forms and one for the array-based
 * onShowFileChooser. Image accept types open a camera/gallery dialog, and other types go straight
 * to the system picker. The result comes back through onActivityResult, which gives the URI to
 * whichever callback is waiting and clears it. Fullscreen video puts the page's view in a black
 * holder on the window's decor view, flips orientation and hides the status bar, and hiding undoes
 * all three.
 */
package com.pelvarel.basic.browser;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.content.FileProvider;

import cn.dalrolix.libbasic.fragment.BasicFragment;
import cn.dalrolix.libbasic.fragment.WebViewCallBack;
import cn.dalrolix.libutils.file.UtilsPath;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.io.File;

public abstract class BasicWebFragmentX5 extends BasicFragment {
    /**
     * Waiting callback for the single-URI openFileChooser forms; non-null means a page still
     * expects an answer.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Waiting callback from onShowFileChooser; it is held until onActivityResult, a dialog cancel
     * or a permission refusal answers it.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    private static final int REQUEST_PERMISSION = 1110;
    private static final int REQUEST_CODE_PHOTO = 1111;
    /**
     * Camera requests carry this code, so onActivityResult answers them with fileUri instead of
     * data from the returned intent.
     */
    private static final int REQUEST_CODE_CAMERA = 1112;
    String mFilename;
    /**
     * Where the camera is told to write its photo; it is kept here because onActivityResult
     * delivers this URI.
     */
    public Uri fileUri;
    private String mAcceptType;
    /**
     * Non-null exactly while a page video is shown fullscreen; showCustomView and hideCustomView
     * test it to decide whether to act.
     */
    protected View customView;//视频播放的View
    private FrameLayout fullscreenContainer;//全屏容器
    private WebViewCallBack webViewCallBack;

    /**
     * Must be called on the page's WebView, or none of the upload or fullscreen handling below
     * runs.
     */
    public void setWebChromeClient(WebView webView) {
        webView.setWebChromeClient(new MyWebChromeClient());
    }

    public class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            // An earlier request that is still waiting is answered with null first, so that page
            // stops waiting before the new callback replaces it.
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
            }
            mUploadMessage = valueCallback;
            toFileChooser();
        }

        public void openFileChooser(ValueCallback valueCallback, String acceptType) {
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
            }
            mUploadMessage = valueCallback;
            mAcceptType = acceptType;
            if (mAcceptType.contains("image")) {
                showOptions();
            } else {
                toFileChooser();
            }
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
            }
            mUploadMessage = valueCallback;
            mAcceptType = acceptType;
            if (mAcceptType.contains("image")) {
                showOptions();
            } else {
                toFileChooser();
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
            // As with the single-URI forms, an array callback that is still waiting is cancelled
            // with null before it is replaced.
            if (mUploadCallbackAboveL != null) {
                mUploadCallbackAboveL.onReceiveValue(null);
            }
            mUploadCallbackAboveL = valueCallback;
            //判断acceptType
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                boolean isImage = false;
                if (acceptTypes != null) {
                    // One matching entry is enough: the accept types application/pdf and image/png
                    // together still show the camera/gallery choice.
                    for (String type : acceptTypes) {
                        if (type.contains("image")) {
                            isImage = true;
                            break;
                        }
                    }
                }
                if (isImage) {
                    showOptions();
                    return true;
                }
            }
            // Returning true tells the WebView this fragment now owns the callback, so it must
            // later be answered by onActivityResult, the cancel listener or the permission
            // handler.
            toFileChooser();
            return true;
        }

        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
            showCustomView(view, callback);
            super.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            hideCustomView();
            super.onHideCustomView();
        }
    }

    /**
     * Answers both waiting callbacks with null when the options dialog is dismissed without a
     * choice, so the next upload starts with nothing waiting.
     */
    private class ReOnCancelListener implements DialogInterface.OnCancelListener {

        @Override
        public void onCancel(DialogInterface dialog) {
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
            if (mUploadCallbackAboveL != null) {
                mUploadCallbackAboveL.onReceiveValue(null);
                mUploadCallbackAboveL = null;
            }
        }
    }

    /**
     * Black backdrop for fullscreen video; returning true from onTouchEvent consumes any touch
     * that reaches it, so the touch does not fall through to the page beneath.
     */
    static class FullscreenHolder extends FrameLayout {
        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }

    /**
     * Item 0 is the camera and item 1 the gallery; a dismissed dialog goes to ReOnCancelListener
     * rather than leaving callbacks waiting.
     */
    public void showOptions() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setOnCancelListener(new ReOnCancelListener());
        builder.setTitle("选择");
        builder.setItems(new CharSequence[]{"相机", "相册"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    //相机
                    toCamera();
                } else {
                    //相册
                    toFileChooser();
                }
            }
        });
        builder.create().show();
    }

    /**
     * Opens the system picker for openable content filtered by mAcceptType; the pick comes back
     * under REQUEST_CODE_PHOTO.
     */
    void toFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(TextUtils.isEmpty(mAcceptType) ? "*/*" : mAcceptType);
        startActivityForResult(Intent.createChooser(intent, "File Chooser"), REQUEST_CODE_PHOTO);
    }

    void toCamera() {
        // Without camera permission it only asks for it and returns; onRequestPermissionsResult
        // calls this method again once permission is granted.
        if (androidx.core.content.ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            //动态申请相机权限
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION);
        } else {
            // The current time in milliseconds gives each capture its own file name.
            mFilename = "webview-camera-" + System.currentTimeMillis() + ".jpg";
            File file = new File(UtilsPath.getImgPath(mContext));
            // mkdir creates only the last directory level, so the parent of the image directory
            // must already exist.
            if (!file.exists()) {
                file.mkdir();
            }
            // The directory and the name are joined by plain concatenation, so the image path
            // string has to end with a separator for the file to land inside that directory.
            String fileName = UtilsPath.getImgPath(mContext) + mFilename;
            File imageFile = new File(fileName);
            Intent intent = new Intent();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From Android N a content URI is needed; the authority built from the package
                // name must match a FileProvider declared in the manifest, or getUriForFile
                // throws.
                fileUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".basic.file.provider", imageFile);
            } else {
                fileUri = Uri.fromFile(imageFile);
            }
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            // With EXTRA_OUTPUT the camera writes to fileUri, which is why the camera branch of
            // onActivityResult reads fileUri rather than the result intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            startActivityForResult(intent, REQUEST_CODE_CAMERA);
        }
    }

    private void setStatusBarVisibility(boolean visible) {
        // setFlags changes only the bits in the mask, so passing 0 clears FLAG_FULLSCREEN and
        // passing the flag sets it.
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        mBaseActivity.getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /*
     * 全屏设置，需要在androidManifesr.xml中设置android:configChanges字段
     * */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //横竖屏切换扩展
        /*
         *切换到横屏时，隐藏状态栏
         *切换到竖屏时，显示状态栏
         * */
        switch (newConfig.orientation) {
            // Each case clears the opposite flag before adding its own, so only one of the two
            // flags is set at a time.
            case Configuration.ORIENTATION_PORTRAIT:
                mBaseActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                mBaseActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                mBaseActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                mBaseActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
        }
    }

    /**
     * 全屏容器界面，用于网页视频全屏播放
     */
    private void showCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        // A second video that arrives while one is already shown is refused at once by telling its
        // callback it was hidden.
        if (customView != null) {
            callback.onCustomViewHidden();
        } else {
            fullScreen();
            FrameLayout decor = (FrameLayout) mBaseActivity.getWindow().getDecorView();
            fullscreenContainer = new FullscreenHolder(mBaseActivity);
            fullscreenContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            decor.addView(fullscreenContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Recording the view marks fullscreen as active; hideCustomView relies on it to know
            // there is something to remove.
            customView = view;
            setStatusBarVisibility(false);
        }
    }

    /**
     * 播放结束、退出后移除视频页面
     */
    protected void hideCustomView() {
        if (customView == null) {
            return;
        }
        // fullScreen toggles orientation, so calling it again here reverses the rotation made in
        // showCustomView.
        fullScreen();
        setStatusBarVisibility(true);
        FrameLayout decor = (FrameLayout) mBaseActivity.getWindow().getDecorView();
        decor.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
    }

    /**
     * 横竖屏转换
     */
    private void fullScreen() {
        // Flips the requested orientation: portrait becomes landscape and anything else becomes
        // portrait, so showing and hiding each call it once to go there and back.
        if (getResources().getConfiguration().orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {//切成横屏
            mBaseActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {//竖屏
            mBaseActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION) {
            // The permission is checked again directly instead of reading grantResults, and on
            // success the capture starts without asking the user again.
            if (androidx.core.content.ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                toCamera();
            } else {
                //未获得权限，取消上传回调
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }
                if (mUploadCallbackAboveL != null) {
                    mUploadCallbackAboveL.onReceiveValue(null);
                    mUploadCallbackAboveL = null;
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Gallery or picker result: on success the URI from the intent goes to each callback that
        // is waiting, the array form first, and each is cleared after use.
        if (requestCode == REQUEST_CODE_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                if (mUploadCallbackAboveL != null) {
                    Uri[] results = new Uri[]{intent.getData()};
                    mUploadCallbackAboveL.onReceiveValue(results);
                    mUploadCallbackAboveL = null;
                }
                if (mUploadMessage != null) {
                    Uri result = intent.getData();
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
            } else {
                // For a result that is not OK, parseResult yields null, so the array callback is
                // answered with null; below Lollipop it is only cleared.
                if (mUploadCallbackAboveL != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, intent);
                        mUploadCallbackAboveL.onReceiveValue(results);
                    }
                    mUploadCallbackAboveL = null;
                } else {
                    if (mUploadMessage != null) {
                        // The single-URI callback gets null here, so the page sees the upload as
                        // cancelled.
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;
                    }
                }
            }
        } else if (requestCode == REQUEST_CODE_CAMERA) {
            // Camera result: success delivers fileUri to the array callback if it is waiting, else
            // to the single-URI one; if neither is waiting, a toast reports that no data could be
            // obtained.
            if (resultCode == Activity.RESULT_OK) {
                if (mUploadCallbackAboveL != null) {
                    Uri[] results = new Uri[]{fileUri};
                    mUploadCallbackAboveL.onReceiveValue(results);
                    mUploadCallbackAboveL = null;
                } else {
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(fileUri);
                        mUploadMessage = null;
                    } else {
                        showToast("无法获取数据");
                    }
                }
            } else {
                // A cancelled capture is answered the same way as a cancelled pick.
                if (mUploadCallbackAboveL != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, intent);
                        mUploadCallbackAboveL.onReceiveValue(results);
                    }
                    mUploadCallbackAboveL = null;
                } else {
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;
                    }
                }
            }
        }
    }

    public void setWebViewCallBack(WebViewCallBack webViewCallBack) {
        this.webViewCallBack = webViewCallBack;
    }
}
