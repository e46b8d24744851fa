/*
 * Turns the raw JSON text of a UrlData reply into a RootBean stored on the task. It reads code,
 * success and message, and parses the "result" field into the task's resultType with Gson. It
 * returns false only when the reply cannot be read as the expected JSON; other tasks get an empty
 * RootBean and true. TokenInterceptor later casts task.rootBean to RootBean.
 */
package com.pelvarel.basic.interceptor;

import android.content.Context;

import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libtask.data.UrlData;
import cn.dalrolix.libtask.interceptor.DataInterceptor;
import cn.dalrolix.libutils.string.UtilsString;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pelvarel.basic.bean.RootBean;

import org.json.JSONObject;

public class ParseInterceptor implements DataInterceptor{
    private static final String TAG = "ParseInterceptor";
    Gson mGson=new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    @Override
    public boolean intercept(BaseData task, Context context) {
        // Assigned before parsing, so later interceptors always find a RootBean, holding only
        // default values if parsing fails.
        RootBean rootBean=new RootBean();
        task.rootBean=rootBean;
        if(task instanceof UrlData){

            UrlData urlTask=(UrlData)task;
            JSONObject json;
            try {
                json = new JSONObject(urlTask.resultData);
                // getString gives the text of the field, which is the JSON text for an object. A
                // missing, JSON-null or blank result becomes null, and Gson's fromJson returns
                // null for a null string, so data ends up null.
                String result=json.isNull("result") ? null:json.getString("result");
                if(UtilsString.isBlank(result))
                    result=null;
                // "code" is required: if it is missing, getString throws, the outer catch runs and
                // the method returns false. A missing "success" counts as false, and a missing
                // "message" becomes "".
                rootBean.setCode(json.getString("code"));
                rootBean.success=json.isNull("success") ? false:json.getBoolean("success");
                rootBean.setMsg(json.isNull("message") ? "":json.getString("message"));
                // With no resultType, data is left unset and only code, success and msg are
                // filled.
                if(urlTask.resultType!=null)
                {
                        try {
                            boolean needUnescape=task.needUnescape;
                            rootBean.setData(this.mGson.fromJson(result,urlTask.resultType));
                        } catch (Exception e) {
                            rootBean.setData(this.mGson.fromJson(result,urlTask.resultType));
                        }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }
}
