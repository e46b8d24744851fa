/*
 * Wraps Gson to turn maps and objects into JSON and JSON back into typed objects; each call builds
 * a new Gson with HTML escaping off, so characters such as < > & are written as they are.
 */
package cn.dalrolix.libutils.string;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 最好不要用，节约时间，小项目使用。
 */
public class UtilsGson {

    /**
     * Unlike parseBeanToJson, this writes map entries whose value is null.
     */
    public static String mapToJson(Map map) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        //输出null
        return gsonBuilder.serializeNulls().disableHtmlEscaping().create().toJson(map);
    }

    /**
     * @param jsonObject
     * @param clsType    例如：
     *                   new TypeToken<List<MessageBean>>() {
     *                   }.getType()
     * @param <T>
     * @return
     */
    public static <T> T parseJsonToBean(String jsonObject, Type clsType) {
        // Parse errors reach the caller; a null input string yields null.
        T bean = new GsonBuilder().disableHtmlEscaping().create().fromJson(jsonObject, clsType);
        return bean;
    }

    public static String parseBeanToJson(Object object) {
        //bean转json

        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String jsonStr = "";
        // Any serialization failure is swallowed and "" is returned.
        try {
            jsonStr = gson.toJson(object);
        } catch (Exception e) {

        }
        return jsonStr;

    }
}
