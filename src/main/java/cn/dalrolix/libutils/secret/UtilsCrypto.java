package cn.dalrolix.libutils.secret;

import com.pelvarel.basic.http.UtilsAESDefault;

/**
 * Keys of the H5 bridge requests.
 */
public class UtilsCrypto {

    //签名盐值，与HttpTools.getRequestParams相同：sign = MD5(params + "&" + key)
    public static String getSignKey() {
        return "SIGN_SALT_PLACEHOLDER";
    }

    //H5请求参数AES加密（由服务端解密）
    public static String encryptAES(String content) {
        // This delegates entirely to UtilsAESDefault, so changing its key or mode changes what the
        // server receives.
        return UtilsAESDefault.encrypt(content);
    }
}
