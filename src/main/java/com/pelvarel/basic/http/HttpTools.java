/*
 * Builds request descriptors for the task library. Each builder sets the full URL (host +
 * APP_PROJECT + path), writes the parameter map as JSON into paramStr when the map is non-empty,
 * attaches the headers from getHeader, and records the request code and the Gson type used to
 * parse the reply. Other helpers wrap parameters in a signed envelope that also carries token,
 * device and app details, optionally AES-encrypted for H5 pages, and append query parameters to a
 * URL. A shared static lock guards the JSON conversion of those envelopes.
 */
package com.pelvarel.basic.http;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import cn.dalrolix.libtask.data.FileData;
import cn.dalrolix.libtask.data.UrlData;
import cn.dalrolix.libtask.task.TaskStatus;
import cn.dalrolix.libutils.log.UtilsLog;
import cn.dalrolix.libutils.secret.UtilsCrypto;
import cn.dalrolix.libutils.string.UtilsGson;
import cn.dalrolix.libutils.string.UtilsString;
import cn.dalrolix.libutils.system.UtilsSystem;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelvarel.basic.BaseConfig;
import com.pelvarel.basic.constant.AppInfo;
import com.pelvarel.basic.constant.UserInfo;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class HttpTools {
    static final String TAG = "HttpTools";
    /**
     * Shared by getRequestParams and webViewParams, and held only around the envelope's mapToJson
     * call, so concurrent callers serialise one at a time.
     */
    static Lock mLock = new ReentrantLock();

    /**
     * Unlike getTaskData, paramMap has no null check here, so callers must pass a map, even an
     * empty one.
     */
    public static UrlData getMyClassTaskData(int requestCode, String url, String params, HashMap paramMap, Type type) {

        UrlData task = new UrlData();
        task.url = BaseConfig.host("https://m.portal-host.example:8443") + BaseConfig.APP_PROJECT + url;
        // An empty map leaves paramStr unassigned rather than setting it to an empty "{}" object.
        if (paramMap.size() > 0) {
            task.paramStr = UtilsGson.mapToJson(paramMap);
        }
        UtilsLog.d(TAG, "task.paramMap=" + UtilsGson.mapToJson(task.paramMap));
        task.contentType = "application/json;charset=UTF-8";
        task.header = getHeader();
        task.requestCode = requestCode;
        task.resultType = type;
        return task;
    }

    /**
     * A null paramMap is replaced by an empty map, so the size check below cannot throw and no
     * paramStr is set.
     */
    public static UrlData getTaskData(int requestCode, String url, HashMap paramMap, Type type) {
        UrlData task = new UrlData();
        if (paramMap == null)
            paramMap = new HashMap();
        task.url = BaseConfig.host("https://m.portal-host.example:8443") + BaseConfig.APP_PROJECT + url;
        if (paramMap.size() > 0) {
            task.paramStr = UtilsGson.mapToJson(paramMap);
        }
        task.header = getHeader();
        task.requestCode = requestCode;
        task.contentType = "application/json;charset=UTF-8";
        UtilsLog.d(TAG, "task.paramStr=" + task.paramStr);
        task.resultType = type;

        return task;
    }

    /**
     * Same steps as getTaskData, but builds a FileData marked TaskType.FileUP so the task library
     * handles it as an upload; parameters, headers and content type are set the same way.
     */
    public static FileData getFileTaskData(int requestCode, String url, HashMap paramMap, Type type) {
        FileData task = new FileData();
        if (paramMap == null)
            paramMap = new HashMap();
        task.url = BaseConfig.host("https://m.portal-host.example:8443") + BaseConfig.APP_PROJECT + url;
        if (paramMap.size() > 0) {
            task.paramStr = UtilsGson.mapToJson(paramMap);
        }
        task.taskType = TaskStatus.TaskType.FileUP;
        task.header = getHeader();
        task.requestCode = requestCode;
        task.contentType = "application/json;charset=UTF-8";
        UtilsLog.d(TAG, "task.paramStr=" + task.paramStr);
        task.resultType = type;
        return task;
    }

    /**
     * A new map is built on every call, so the token is read when the task is built. A task built
     * before login keeps whatever token value, possibly null, was current at that time.
     */
    public static HashMap getHeader() {
        HashMap header = new HashMap();
        header.put("X-Access-Token", UserInfo.getInstance().token);
        header.put("X-Source-Type", "APP");
        return header;
    }

    /**
     * The sign is the MD5 of the params JSON followed by "&" and a fixed salt string. It goes into
     * an envelope with the token, device, version and channel fields, and that envelope is
     * serialised into the single "data" entry of the returned map.
     */
    private static HashMap getRequestParams(Map params, String url) {
        HashMap map = new HashMap();
        String data = "";
        HashMap dataMap = new HashMap();

        String paramsData = UtilsGson.mapToJson(params);
        String signData = paramsData + "&SIGN_SALT_PLACEHOLDER";

        String sign = UtilsString.getStringMD5(signData);
        dataMap.put("sign", sign);//签名
        UtilsLog.d(TAG, "sign=" + sign);
        String token = UserInfo.getInstance().token;
        // The token key is added only when a token exists, so logged-out requests carry no "token"
        // field at all.
        if (!TextUtils.isEmpty(token))
            dataMap.put("token", token);

        dataMap.put("appType", 4);//SystemType	系统类型：1-Android，2-Ios
        dataMap.put("deviceName", "Band>" + UtilsSystem.getDeviceBrand() + ";Model>" + android.os.Build.MODEL + ";Android>" + Build.VERSION.RELEASE);//品牌;型号;系统版本

        dataMap.put("deviceType", 1);//设备类型：1-手机，2-平板，3-智能手表
        dataMap.put("version", "1.0.0");//接口版本号
        dataMap.put("versionCode", AppInfo.VersionCode);//	APP版本编号
        dataMap.put("versionName", AppInfo.VersionName);//APP版本名称
        dataMap.put("channel", AppInfo.Channel);//来源渠道
        // The map itself is stored rather than its JSON string, so it becomes a nested JSON object
        // inside data.
        dataMap.put("paramsData", params);//参数集合

        mLock.lock();
        try {
            // If serialisation throws, data stays "" and the returned map holds an empty "data"
            // entry.
            data = UtilsGson.mapToJson(dataMap);

        } catch (Exception e) {
            Log.e(TAG, "" + e);
        } finally {
            mLock.unlock();
        }
        UtilsLog.d(TAG, "参数加密前：" + data);
        map.put("data", data);

        return map;
    }

    /**
     * params must be a JSON object whose values read as strings, or Gson throws. The sign is
     * computed over the raw params text, not over the re-parsed map, so changing the input's
     * formatting changes the sign.
     */
    public static String webViewParams(String params, boolean all) {
        Gson gson = new Gson();
        Map paramDatas = gson.fromJson(params, new TypeToken<Map<String, String>>() {
        }.getType());
        HashMap dataMap = new HashMap();
        String data = "";
        String sign = UtilsString.getStringMD5(params + "&" + UtilsCrypto.getSignKey());
        dataMap.put("sign", sign);//签名

        String token = UserInfo.getInstance().token;
        if (!TextUtils.isEmpty(token))
            dataMap.put("token", token);

        dataMap.put("appType", 4);//SystemType	系统类型：1-Android，2-Ios
        dataMap.put("deviceName", UtilsSystem.getModel());//手机型号
        dataMap.put("deviceVersion", UtilsSystem.getSystemVersion());//手机系统版本
        dataMap.put("sdkVersion", UtilsSystem.getSystemSdkVersion()+"");//手机SDK版本
        dataMap.put("version", "1.0.0");//接口版本号
        dataMap.put("versionCode", AppInfo.VersionCode);//	APP版本编号
        dataMap.put("versionName", AppInfo.VersionName);//APP版本名称
        dataMap.put("channel", AppInfo.Channel);//来源渠道
        // The parsed map is nested here, so paramsData becomes a JSON object inside the envelope
        // and not a quoted string.
        dataMap.put("paramsData", paramDatas);//参数集合



        mLock.lock();
        try {
            data = UtilsGson.mapToJson(dataMap);

        } catch (Exception e) {
            UtilsLog.e(TAG, "" + e);
        } finally {
            mLock.unlock();
        }
        UtilsLog.d(TAG, "H5 参数加密前：" + data);

        // When all is false, the plain JSON envelope is returned. When it is true, the envelope is
        // replaced by UtilsCrypto.encryptAES output; if serialisation failed, that output is the
        // encryption of "".
        if (all) {
            data = UtilsCrypto.encryptAES(data);
            UtilsLog.d(TAG, "H5 参数加密后：" + data);
        }
        return data;
    }

    /**
     * Each entry is appended as key=value with no URL encoding. "?" is used unless the URL already
     * contains one, and "&" after that: "a" with {b:"2"} gives "a?b=2", and "a?x=1" gives
     * "a?x=1&b=2". Values are cast to String, so a non-string value throws ClassCastException.
     */
    public static String addUrlParams(String url, HashMap params) {
        if (params == null || params.size() == 0)
            return url;

        StringBuilder urlBuilder = new StringBuilder(url);
        Set<String> keySet = params.keySet();
        for (String key : keySet) {
            String value = (String) params.get(key);
            // Rebuilds and scans the whole string on each pass; after the first append it always
            // finds "?".
            if (urlBuilder.toString().contains("?")) {
                urlBuilder.append("&" + key + "=" + value);
            } else {
                urlBuilder.append("?" + key + "=" + value);
            }
        }
        return urlBuilder.toString();
    }


}
