/*
 * Reports device and OS facts from Build, copies text to the clipboard, and builds a device
 * identifier. getdeviceIdentifier tries the telephony device id, then the Android ID, then a
 * random UUID. Each later source is used only when the earlier ones gave nothing.
 */
package cn.dalrolix.libutils.system;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

public class UtilsSystem {


    /**
     * 得到手机品牌
     *
     * @return String
     */

    public static String getDeviceBrand() {

        try {

            String brand = Build.BRAND;

            return brand;

        } catch (Exception e) {

            e.printStackTrace();

            return "";

        }

    }

    /**
     * 返回手机机型型号
     *
     * @return String
     */

    public static String getModel() {

        try {

            String model = Build.MODEL;

            return model;

        } catch (Exception e) {

            e.printStackTrace();

            return "";

        }

    }

    /**
     * 得到系统版本
     *
     * @param
     */
    public static String getSystemVersion() {
        try {
            // Puts a fixed label with a full-width colon before the release name.
            String systemVersion = "Android：" + android.os.Build.VERSION.RELEASE;
            return systemVersion;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 获取设备SDK版本
     *
     * @return
     */
    public static int getSystemSdkVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }

    /**
     * 获取手机IMEI(手机唯一的标识)
     */
    public static String getDeviceId(Context context) {
        String Imei = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception, such as a SecurityException when phone-state permission is missing,
            // is swallowed and null is returned.
            if (telephonyManager.getDeviceId() != null) {
                Imei = telephonyManager.getDeviceId();
            }
        } catch (Exception e) {

        }
        return Imei;
    }


    /**
     * 拷贝到剪贴板
     *
     * @param context
     * @param data
     */
    public static void clipboard(Context context, String data) {

        // Stores the text as a plain-text clip labeled "text", replacing the current primary clip.
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容设置到剪贴板
        clipboardManager.setPrimaryClip(ClipData.newPlainText("text", data));
    }

    /**
     * android唯一标识 
     * 获取Android Id
     *
     * @param context 上下文
     * @return 唯一标识
     */
    public static String getAndroidId(Context context) {
        // Reads Settings.Secure.ANDROID_ID through the application context's content resolver.
        return Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }



    /**
     * 获取设备唯一标识
     *
     * @param context 上下文
     * @return 唯一标识
     */
    public static String getdeviceIdentifier(Context context) {

        String deviceId = null;

        try {
            // Each helper is called again to fetch the value after its emptiness check.
            if (!TextUtils.isEmpty(UtilsSystem.getDeviceId(context))) {
                deviceId = UtilsSystem.getDeviceId(context);
            } else if (!TextUtils.isEmpty(UtilsSystem.getAndroidId(context))) {
                deviceId = UtilsSystem.getAndroidId(context);
            }
        } catch (Exception e) {


        }
        // When neither source gave a value, a new random UUID is made; nothing here keeps it, so
        // repeated calls in that case return different identifiers.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
        }

        return deviceId;
    }


}
