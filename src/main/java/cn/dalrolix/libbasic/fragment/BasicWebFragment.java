/*
 * A web-view fragment base that supplies a WebChromeClient for three jobs: it forwards page titles
 * to an optional WebViewCallBack, answers page file-upload requests, and shows fullscreen video. A
 * page upload request stores its callback; image types open a camera/gallery dialog, and other
 * types open the system picker. onActivityResult then returns the picked Uri or the camera file
 * Uri to that callback and clears it. Cancelling the dialog or denying camera permission sends
 * null instead. For video, showCustomView flips the orientation, lays a black holder over the
 * decor view and hides the status bar, and hideCustomView undoes each step. None of this works
 * until setWebChromeClient is called on the web view.
 */
package cn.dalrolix.libbasic.fragment;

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
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import cn.dalrolix.libutils.file.UtilsPath;

import java.io.File;

public abstract class BasicWebFragment extends BasicFragment {

    /**
     * Non-null only while a fullscreen video view is shown; both showCustomView and hideCustomView
     * use it as the fullscreen flag.
     */
    protected View customView;
    private FrameLayout fullscreenContainer;
    /**
     * These codes tell the camera permission request, the picker result and the camera result
     * apart.
     */
    private static final int REQUEST_PERMISSION = 1110;
    private static final int REQUEST_CODE_PHOTO = 1111;
    private static final int REQUEST_CODE_CAMERA = 1112;

    /**
     * Name of the last camera image. fileUri is passed to the camera and later returned as the
     * upload result.
     */
    String mFilename;
    public Uri fileUri;

    /**
     * Pending upload callbacks: the single-Uri form from openFileChooser and the array form from
     * onShowFileChooser. At most one of each is kept, and a new request answers the old one with
     * null first.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    private String mAcceptType;

    private WebViewCallBack webViewCallBack;

    public void setWebChromeClient(final WebView mWebView) {
        // Each call installs a new MyWebChromeClient; all of them share the fragment's upload and
        // fullscreen fields.
        mWebView.setWebChromeClient(new MyWebChromeClient());
    }

    /**
     * 设置通知Activity标题的回调
     * @param webViewCallBack
     */
    public void setWebViewCallBack(WebViewCallBack webViewCallBack) {
        this.webViewCallBack = webViewCallBack;
    }

    public class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The title callback is optional; without one, titles are dropped.
            if (webViewCallBack != null) {
                webViewCallBack.onReceivedTitle(view, title);
            }

        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            // The earlier array callback is answered with null so that request is closed before it
            // is replaced.
            if (mUploadCallbackAboveL != null) {
                mUploadCallbackAboveL.onReceiveValue(null);
            }
            mUploadCallbackAboveL = filePathCallback;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                String[] acceptType = fileChooserParams.getAcceptTypes();
                if (acceptType != null) {
                    for (String oneType : acceptType) {
                        if (oneType.contains("image")) {
                            showOptions();
                            return true;
                        }
                    }
                }
            }
            toFileChooser();
            return true;
        }

        /**
         * acceptType must be non-null, since contains is called on it directly.
         */
        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
            }
            mUploadMessage = uploadMsg;
            mAcceptType = acceptType;
            if (mAcceptType.contains("image")) {
                showOptions();
            } else {
                toFileChooser();
            }
        }

        /**
         * Same flow as the two-argument overload; capture is not read.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
            }
            mUploadMessage = uploadMsg;
            mAcceptType = acceptType;
            if (mAcceptType.contains("image")) {
                showOptions();
            } else {
                toFileChooser();
            }
        }

        /**
         * This overload keeps the previous mAcceptType, so the picker may still filter by an older
         * type.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
            }
            mUploadMessage = uploadMsg;
            toFileChooser();
        }

        //全屏播放视频
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // The fragment's own fullscreen handling runs before the default behaviour.
            showCustomView(view, callback);
            super.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            hideCustomView();
            super.onHideCustomView();
        }
    }

    // 弹出选择框
    public void showOptions() {
        // Cancelling the dialog answers both callbacks with null through ReOnCancelListener. Item
        // 0 opens the camera, and any other item opens the picker.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setOnCancelListener(new ReOnCancelListener());
        builder.setTitle("选择");
        builder.setItems(new CharSequence[]{"相机", "相册"}, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    toCamera();
                } else {
                    toFileChooser();
                }
            }
        });

        builder.create().show();
    }

    // 点击相册按钮
    void toFileChooser() {
        // The chooser returns through onActivityResult with REQUEST_CODE_PHOTO; with no type
        // stored, every MIME type is allowed.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(TextUtils.isEmpty(mAcceptType) ? "*/*" : mAcceptType);
        startActivityForResult(Intent.createChooser(intent, "File Chooser"), REQUEST_CODE_PHOTO);
    }

    //点击拍照按钮
    void toCamera() {
        // Without CAMERA permission this only asks for it and returns; onRequestPermissionsResult
        // calls toCamera again once it is granted.
        int checkPermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA);
        if (checkPermission != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION);
            return;
        }
        // The millisecond timestamp gives each capture its own file name.
        mFilename = "webview-camera-" + System.currentTimeMillis() + ".jpg";
        File image = new File(UtilsPath.getImgPath(mContext));
        if (!image.exists()) {
            // mkdir creates only the last directory level, so its parent must already exist.
            image.mkdir();
        }
        String filePath = UtilsPath.getImgPath(mContext) + mFilename;
        File file = new File(filePath);
        Intent intent = new Intent();
        // From N on, a content Uri from FileProvider is required, because file Uris cannot be
        // shared with other apps. The authority, package name plus ".basic.file.provider", must
        // match a declared provider.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".basic.file.provider", file);
        } else {
            fileUri = Uri.fromFile(file);
        }
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes to fileUri, which is why the camera result returns
        // fileUri rather than the intent's data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    private void setStatusBarVisibility(boolean visible) {
        // FLAG_FULLSCREEN is the mask, so false sets the flag and hides the status bar, while true
        // writes 0 and clears it.
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        mBaseActivity.getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This runs only when the activity handles orientation changes itself. Landscape forces
        // fullscreen and portrait forces non-fullscreen; other orientations change nothing.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                mBaseActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                mBaseActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                mBaseActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                mBaseActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
        }
    }

    //全屏容器界面
    static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            // Every touch that reaches the holder is consumed here, so none fall through to the
            // page beneath.
            return true;
        }
    }

    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        //如果已经是全屏状态，就return
        if (customView != null) {
            // A second request while one video is already fullscreen is refused at once through
            // its callback.
            callback.onCustomViewHidden();
            return;
        }
        // fullScreen toggles the requested orientation; it is called on both show and hide, so
        // hiding flips it back.
        fullScreen();
        FrameLayout decor = (FrameLayout) mBaseActivity.getWindow().getDecorView();
        fullscreenContainer = new BasicWebFragment.FullscreenHolder(mBaseActivity);

        // Add the custom view to its container.
        fullscreenContainer.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Adding the holder to the decor view at full size covers the whole activity, not only
        // this fragment.
        decor.addView(fullscreenContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        customView = view;
        setStatusBarVisibility(false);
    }

    protected void hideCustomView() {
        // Hiding when nothing is shown does nothing, including no orientation change.
        if (customView == null) {
            return;
        }
        fullScreen();
        setStatusBarVisibility(true);
        FrameLayout decor = (FrameLayout) mBaseActivity.getWindow().getDecorView();
        decor.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
    }

    private void fullScreen() {
        // The decision rests on the current orientation. For example, a video started in landscape
        // requests portrait, and hiding it then requests landscape.
        int currentOrientation = getResources().getConfiguration().orientation;
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            mBaseActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            mBaseActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 在调用click事件后，因为要用到相机或相册，而这两个都需要动态申请权限，所以当用户申请成功后，
     * 点击成功或失败的回调都在onRequestPermissionsResult方法内。
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Permission is read again with checkSelfPermission instead of from grantResults. If it is
        // still denied, both pending callbacks get null so the page stops waiting.
        if (requestCode == REQUEST_PERMISSION) {
            //已获得相机权限就打开相机
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                toCamera();
            } else {
                // 用户拒绝权限后，需要给ValueCallback回传空值，否则它会一直处于等待状态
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_PHOTO:
                // On RESULT_OK, data must not be null. Its single Uri goes to whichever callback
                // is pending, and both are cleared.
                if (resultCode == Activity.RESULT_OK) {
                    if (mUploadCallbackAboveL != null) {
                        Uri[] results = new Uri[]{data.getData()};
                        mUploadCallbackAboveL.onReceiveValue(results);
                        mUploadCallbackAboveL = null;
                    }
                    if (mUploadMessage != null) {
                        Uri result = data.getData();
                        mUploadMessage.onReceiveValue(result);
                        mUploadMessage = null;
                    }
                } else {
                    // Only one callback is answered on failure. Below LOLLIPOP the array callback
                    // is just cleared without a value.
                    if (mUploadCallbackAboveL != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
                            mUploadCallbackAboveL.onReceiveValue(results);
                        }
                        mUploadCallbackAboveL = null;
                    } else if (mUploadMessage != null) {
                        // The old-style callback gets null here, as no file was picked.
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;
                    }
                }
                break;
            case REQUEST_CODE_CAMERA:
                // When neither callback is pending, the photo is still taken but only a toast is
                // shown.
                if (resultCode == Activity.RESULT_OK) {
                    if (mUploadCallbackAboveL != null) {
                        Uri[] results = new Uri[]{fileUri};
                        mUploadCallbackAboveL.onReceiveValue(results);
                        mUploadCallbackAboveL = null;
                    } else if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(fileUri);
                        mUploadMessage = null;
                    } else {
                        showToast("无法获取数据");
                    }
                } else {
                    // A cancelled capture takes the same path as a cancelled pick.
                    if (mUploadCallbackAboveL != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
                            mUploadCallbackAboveL.onReceiveValue(results);
                        }
                        mUploadCallbackAboveL = null;
                    } else if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * This runs when the dialog is dismissed without a choice. Both callbacks get null and are
     * cleared so the next upload can start.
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
}
