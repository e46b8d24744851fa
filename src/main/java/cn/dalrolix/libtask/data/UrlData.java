/*
 * Request record for one HTTP call, holding the url, parameters, headers, timeouts, method and
 * parse options. getParams joins paramStr with the URL-encoded map entries, and getMd5 hashes url
 * plus those parameters to give the request key.
 */
package cn.dalrolix.libtask.data;

import cn.dalrolix.libtask.interceptor.DataInterceptor;
import cn.dalrolix.libutils.string.UtilsString;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 
 * @ClassName: UrlData
 * @Description:云端请求数据包
 *
 */
public class UrlData extends BaseData {

	//请求地址
	public String url = null;

    //参数
	public HashMap<String, String> paramMap;
	//参数字符串
	public String paramStr = "";

	//请求头
	public HashMap<String, String> header;

	//请求次数
	public int times = 1;

	//https 校验
	public boolean httpsVerifier = true;
	//连接超时
	public int connectTimeOut = 30000;
	//读取超时
	public int readTimeout = 1000 * 60;

	//contentType
	public String contentType = "application/x-www-form-urlencoded;charset=utf-8";

    public boolean tokenIntercept = true;
    public DataInterceptor tokenInterceptor;
	public DataInterceptor parseInterceptor;

    //缓存有效时间
    public long expire = 0L;
	//保存post请求参数
	public boolean call = true;
    //是否post
	public boolean post = true;
    //收费类型解析格式
    public boolean customerParse = true;
    //返回数据StrObject
    public String resultData;
    //数据对象Type
	public Type resultType;

	/**
	 * 是否请求成功
	 * @return Boolean
	 */
	public boolean isSuccess() {
		// Stricter than isOk alone: it also fails when rootBean is null or reports failure.
		return isOk() && rootBean != null && rootBean.success();
	}


	//唯一标识 url+param
	public String getMd5() {
		String md5 ;
		// url must not be null. The joiner keeps the key shaped like a URL, so a?x=1 with params
		// b=2 gives a?x=1&b=2, while a gives a?b=2.
		if(url.contains("?")){
			md5 = url+"&"+getParams();
		}else {
			md5 = url+"?"+getParams();
		}
		return UtilsString.getStringMD5(md5);
	}

	@Override
	public String getParams() {
		String res =  paramStr;
		try{
			if(paramMap!=null&&!paramMap.isEmpty()) {

				Set setMap = paramMap.entrySet();
				if(setMap==null||setMap.isEmpty()){
					return res;
				}
				Iterator<?> iterator = setMap.iterator();
				while (iterator.hasNext()) {
					@SuppressWarnings("unchecked")
					Map.Entry<String, String> mapEntry = (Map.Entry<String, String>) iterator.next();
					Object key = mapEntry.getKey();
					String value = mapEntry.getValue();
					// Only a pair added to an empty result skips the & separator. For example,
					// paramStr a=1 with map entry b mapped to "x y" gives a=1&b=x+y.
					if (UtilsString.isNotBlank(res)) {
						res = res + "&" + key + "=" + URLEncoder.encode(value, "UTF-8");
					} else {
						res = res + key + "=" + URLEncoder.encode(value, "UTF-8");
					}
				}

			}
		}catch (Exception e){

		}
			return res;
	}

}
