/*
 * Runs the upgrade flow from the settings screen, through the download service, to the installer,
 * and the fallbacks when a download is broken or missing. runService builds the download service,
 * delivers one start command and polls until the service starts a screen, which it returns. The
 * first test takes the service intent that the confirm button queues and runs it by hand. The
 * second test builds Upgrade objects itself and points them at server files.
 */
package com.dorlaren.myclass.module.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.TextView;

import com.dorlaren.myclass.AppTest;
import com.dorlaren.myclass.R;
import com.dorlaren.myclass.module.mine.SettingActivity;
import com.pelvarel.basic.browser.WebViewX5Test;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cn.dalrolix.upgrade.Upgrade;
import cn.dalrolix.upgrade.UpgradeIntentService;

public class UpgradeTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Runs the service as Android does; returns the screen it hands the download to. */
    private Intent runService(Intent intent) {
        // create and then startCommand(0, 1) call onCreate and onStartCommand with no flags and
        // start id 1.
        Robolectric.buildService(UpgradeIntentService.class, intent).create().startCommand(0, 1);
        // A one-element array holds the result because the lambda cannot assign a local variable.
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void newVersionDownloadsWithProgressAndGoesToTheInstaller() {
        Robolectric.setupActivity(SettingActivity.class).findViewById(R.id.upgrade_lay).performClick();
        // Waits for the version check to show its dialog with a confirm button.
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.libui_dialog_confirm) != null);
        assertEquals("发现新版本 V1.1.0", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.libui_dialog_title)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.libui_dialog_confirm).performClick();
        // The dialog shown after confirming is kept to check that the finished download closes it.
        Dialog progress = ShadowDialog.getLatestDialog();
        // Confirming only queues the service intent, and runService is what actually runs it.
        Intent service = shadowOf(app).getNextStartedService();
        Intent install = runService(service);
        assertFalse(progress.isShowing());
        // The saved file must be 300 * 1024 = 307200 bytes long at the path the Upgrade extra
        // names.
        assertEquals(300 * 1024, new File(((Upgrade) service.getSerializableExtra("upgrade")).filePath).length());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets a content URI from the app's provider authority rather than a file
        // path.
        assertEquals(app.getPackageName() + ".provider", install.getData().getAuthority());
        Notification notice = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals("点击安装", shadowOf(notice).getContentText());
        // The notification with id 1 ends with the install text and a progress of 307200, the same
        // byte count as the file.
        assertEquals(300 * 1024, notice.extras.getInt(Notification.EXTRA_PROGRESS));
    }

    @Test
    public void brokenOrFailedDownloadTakesTheFallback() {
        Upgrade upgrade = new Upgrade();
        upgrade.packageName = app.getPackageName();
        upgrade.filePath = app.getFilesDir() + "/small.apk";
        // The download is pointed at a text file, which ends with an IO error toast.
        upgrade.downloadUrl = server.baseUrl() + "sys/common/static/handout.txt";
        Robolectric.buildService(UpgradeIntentService.class, new Intent().putExtra("upgrade", upgrade)).create().startCommand(0, 1);
        waitUntil(() -> "IO异常".equals(ShadowToast.getTextOfLatestToast()));
        // Neither the partial .tmp file nor the final file may be left behind, and no screen may
        // be started.
        assertFalse(new File(upgrade.filePath + ".tmp").exists() || new File(upgrade.filePath).exists());
        assertNull(shadowOf(app).getNextStartedActivity());

        // For a missing file the service hands the download URL to a view intent instead.
        upgrade.downloadUrl = server.baseUrl() + "sys/common/static/missing.zip";
        Intent browser = runService(new Intent().putExtra("upgrade", upgrade));
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(upgrade.downloadUrl, browser.getDataString());
    }
}
