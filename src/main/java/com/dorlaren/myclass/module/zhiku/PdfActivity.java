/*
 * Opens a PDF in a PDFView, from the local "pdfFile" path when one is given, otherwise from
 * "pdfUrl". For a URL, a path saved in preferences under that URL is shown directly. Without one,
 * the file is downloaded into the app's file folder, and onResultCallBack records the URL-to-path
 * mapping so later opens skip the download. When saveOffline is set, the download is added to an
 * offline list instead of being displayed.
 */
package com.dorlaren.myclass.module.zhiku;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.pelvarel.basic.constant.AppRouter;

import android.os.Bundle;

import cn.dalrolix.libbasic.activity.BasicTitleActivity;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libtask.data.FileData;
import cn.dalrolix.libtask.data.ResStatus;
import cn.dalrolix.libtask.task.TaskStatus;
import cn.dalrolix.libutils.file.UtilsPath;
import cn.dalrolix.libutils.log.UtilsLog;
import cn.dalrolix.libutils.prefer.UtilsPreferKey;
import cn.dalrolix.libutils.prefer.UtilsPreferences;
import cn.dalrolix.libutils.string.UtilsString;
import cn.dalrolix.libutils.system.UtilsActivityBar;

import com.github.barteksc.pdfviewer.PDFView;
import com.dorlaren.myclass.R;
import com.pelvarel.basic.constant.PreferKey;

import java.io.File;

// pdf显示
@Route(path = AppRouter.PdfActivity)
public class PdfActivity extends BasicTitleActivity {

    PDFView pdfView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdf_activity);
        UtilsActivityBar.setImmersionBar(this, true, false, 0);
        initTitle();
        pdfView = findViewById(R.id.pdfView);
        pdfTitle = getIntent().getStringExtra("title");
        mTitleBar.setViewAppearance("ID_LEFT_TEXT", 0, pdfTitle);
        pdfUrl = getIntent().getStringExtra("pdfUrl");
        pdfFilePath = getIntent().getStringExtra("pdfFile");
        // A non-blank local path wins over the URL; the URL branch passes an empty extension, so
        // the suffix is taken from the URL.
        if (UtilsString.isNotBlank(pdfFilePath)) {
            File pdfFile = new File(pdfFilePath);
            pdfView.fromFile(pdfFile).enableSwipe(true).load();
        } else {
            loadPdfFromUrl(pdfUrl, "");
        }
    }
    String pdfUrl;
    String pdfFilePath;
    String pdfTitle;
    boolean saveOffline;
    public void loadPdfFromUrl(String fileUrl, String fileExtension) {
        if (UtilsString.isBlank(fileUrl)) {
            return;
        }

        FileData data = new FileData();
        data.url = fileUrl;
        // The preference key is the URL itself and its value is the saved file path; a stored path
        // is loaded without another download.
        String savedPdfPath = UtilsPreferences.getString(this, UtilsPreferKey.PreferUser, fileUrl, "", false);
        if (UtilsString.isNotBlank(savedPdfPath)) {
            File pdfFile = new File(savedPdfPath);
            pdfView.fromFile(pdfFile).enableSwipe(true).load();
            return;
        }

        data.taskType = TaskStatus.TaskType.FileDown;
        String suffix = fileExtension;
        // Suffix is the text after the last dot of the file name; e.g. "x/doc.pdf" gives "pdf".
        // No dot in the file name, or a trailing dot, falls back to "tmp".
        String fileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
        if (UtilsString.isBlank(fileExtension) && fileName.contains(".")) {
            suffix = fileName.substring(fileName.lastIndexOf(".") + 1);
        }
        if (UtilsString.isBlank(suffix)) {
            suffix = "tmp";
        }
        // Naming the file by the MD5 of the URL gives the same URL the same file each time; a URL
        // ending in "b.pdf" becomes the hash followed by ".pdf".
        data.filePath = UtilsPath.getFilePath(this) + UtilsString.getStringMD5(fileUrl) + "." + suffix;
        UtilsLog.d("PdfActivity", "url=" + data.url);
        UtilsLog.d("PdfActivity", "filePath=" + data.filePath);
        data.prio = TaskStatus.TaskPrio.PRIO_FILE;
        data.loadingType = TaskStatus.LoadingType.LOAD_DIALOG;
        // The loading dialog is dismissed explicitly in onResultCallBack when the download
        // succeeds.
        data.closeLoading = false;
        // Request code 11 routes the finished download to onResultCallBack.
        data.requestCode = 11;
        addTask(data);
    }

    @Override
    public void onResultCallBack(BaseData baseData) {
        if (baseData.requestCode == 11) {
            UtilsLog.d("PdfActivity", "onResultCallBack resStatus=" + baseData.retStatus);
            if (baseData.retStatus == ResStatus.Success) {
                dismissLoadingDialog();
                FileData data = (FileData)baseData;
                UtilsLog.d("PdfActivity", " onResultCallBack filePath=" + data.filePath);
                // Records the URL-to-path mapping so loadPdfFromUrl finds the file next time.
                UtilsPreferences.saveString(this, UtilsPreferKey.PreferUser, data.url, data.filePath, false);
                if (saveOffline) {
                    showToast("下载完成，已保存到离线文件");
                    String allFile = UtilsPreferences.getString(this, UtilsPreferKey.PreferUser, PreferKey.OfflineCache, "", false);
                    // Offline entries are "title__path" strings joined by "##", newest first:
                    // adding title B at /p/b.pdf to "A__/p/a.pdf" stores
                    // "B__/p/b.pdf##A__/p/a.pdf".
                    String addValue = pdfTitle + "__" + data.filePath;
                    if (UtilsString.isNotBlank(allFile)) {
                        // A path already in the list leaves the list unchanged, after the toast
                        // has been shown.
                        if (allFile.contains(data.filePath)) {
                            return;
                        }
                        addValue = addValue + "##" + allFile;
                    }
                    UtilsPreferences.saveString(this, UtilsPreferKey.PreferUser, PreferKey.OfflineCache, addValue, false);
                    UtilsLog.d("PdfActivity", "allFile=" + addValue);
                } else {
                    pdfView.fromFile(new File(data.filePath)).enableSwipe(true).load();
                }
            }
        }

    }
}
