/*
 * Runs one HTTP request per task: for GET the parameter string is added to the URL's query, and
 * for POST it is sent as the body. The connection can skip the system proxy and, for HTTPS, use a
 * hostname verifier bound to the URL's host. On 200 the UTF-8 reply goes to resultData and
 * parseBean decides between Success and Error_Exception. Other status codes and exceptions are
 * mapped to ResStatus values. The httpConn field is shared with stopJob, which can disconnect it
 * during a request; process sets it to null on every exit.
 */
package cn.dalrolix.libtask.task;

import cn.dalrolix.libtask.data.ResStatus;
import cn.dalrolix.libtask.data.UrlData;
import cn.dalrolix.libutils.log.UtilsLog;
import cn.dalrolix.libutils.net.UtilsHostnameVerifier;
import cn.dalrolix.libutils.string.UtilsString;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class UrlTask extends NetBaseTask<UrlData>
{
    /**
     * Held as a field so stopJob can reach the live connection; it is null whenever no request is
     * running.
     */
    HttpURLConnection httpConn = null;

    boolean sleepFlag = true;

    public UrlTask(UrlData mTaskData)
    {
        super(mTaskData);
    }

    /**
     * Returns true only for a 200 reply, whatever parseBean decides; every other path sets
     * retStatus and returns false.
     */
    @Override
    public boolean process()
    {
        try
        {
            URL url = null;
            if (!mTaskData.post)
            {
                String urlString = mTaskData.url;
                if (UtilsString.isNotBlank(mTaskData.getParams()))
                {
                    if (mTaskData.url.contains("?"))
                        urlString = urlString + "&" + mTaskData.getParams();
                    else
                        urlString = urlString + "?" + mTaskData.getParams();
                }
                url = new URL(urlString);
            }
            else
                url = new URL(mTaskData.url);

            if (url.getProtocol().toUpperCase().equals("HTTPS"))
            {
                // Proxy.NO_PROXY makes the connection go direct even when a system proxy is
                // configured.
                if (mTaskData.noProxy)
                    httpConn = (HttpsURLConnection) url.openConnection(Proxy.NO_PROXY);
                else
                    httpConn = (HttpsURLConnection) url.openConnection();

                // Without httpsVerifier the connection keeps the default hostname verifier.
                if (mTaskData.httpsVerifier)
                    ((HttpsURLConnection) httpConn).setHostnameVerifier(new UtilsHostnameVerifier(url.getHost()));
            }
            else
            {
                if (mTaskData.noProxy)
                    httpConn = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
                else
                    httpConn = (HttpURLConnection) url.openConnection();
            }

            if (mTaskData.post)
            {
                httpConn.setDoOutput(true);
                httpConn.setDoInput(true);
                httpConn.setUseCaches(false);
                httpConn.setRequestMethod("POST");
                httpConn.setRequestProperty("Content-Type", mTaskData.contentType);
                httpConn.setRequestProperty("Charset", "UTF-8");
            }
            // Headers are applied after the POST properties, so a header named Content-Type or
            // Charset replaces the values set above.
            if (mTaskData.header != null && mTaskData.header.size() > 0)
            {
                for (Map.Entry<String, String> entry : mTaskData.header.entrySet())
                {
                    String k = entry.getKey();
                    String value = entry.getValue();
                    httpConn.setRequestProperty(k, value);
                }
            }

            httpConn.setConnectTimeout(mTaskData.connectTimeOut);
            httpConn.setReadTimeout(mTaskData.readTimeout);

            // Properties and timeouts must be set before this call; after connect they can no
            // longer be changed.
            httpConn.connect();

            if (mTaskData.post)
            {
                DataOutputStream dos = new DataOutputStream(
                        httpConn.getOutputStream());
                // The body is the raw parameter string, encoded with the platform's default
                // charset.
                dos.write(mTaskData.getParams().getBytes());
                dos.flush();
                dos.close();
            }

            int resultCode = httpConn.getResponseCode();
            if (HttpURLConnection.HTTP_OK == resultCode)
            {
                StringBuffer sb = new StringBuffer();
                String readLine = new String();
                BufferedReader responseReader = new BufferedReader(
                        new InputStreamReader(httpConn.getInputStream(), "UTF-8"));
                while ((readLine = responseReader.readLine()) != null)
                {
                    sb.append(readLine).append("\n");
                }
                responseReader.close();
                mTaskData.resultData = sb.toString();
                UtilsLog.d("NetWorkUtil", "------请求地址：" + mTaskData.url);
                UtilsLog.d("NetWorkUtil", "------返回结果：" + mTaskData.resultData);
                if (parseBean())
                    mTaskData.retStatus = ResStatus.Success;
                else
                    mTaskData.retStatus = ResStatus.Error_Exception;
                // Cleared before returning so a later stopJob does not touch a finished
                // connection.
                httpConn = null;
                return true;
            }
            else
            {
                UtilsLog.d("NetWorkUtil", "------请求地址_异常：" + mTaskData.url);
                UtilsLog.d("NetWorkUtil", "------返回结果_异常：resultCode=" + resultCode + httpConn.getResponseMessage());
                // Status codes 408, 502 and 504 are reported as SocketTimeoutException so callers
                // treat them like a timeout; any other non-200 code becomes Error_Exception.
                if (HttpURLConnection.HTTP_CLIENT_TIMEOUT == resultCode ||
                        HttpURLConnection.HTTP_BAD_GATEWAY == resultCode ||
                        HttpURLConnection.HTTP_GATEWAY_TIMEOUT == resultCode)
                {
                    mTaskData.retStatus = ResStatus.SocketTimeoutException;
                }
                else
                {
                    mTaskData.retStatus = ResStatus.Error_Exception;
                }
            }
        }
        catch (UnsupportedEncodingException e)
        {
            // UnsupportedEncodingException and SocketTimeoutException are subclasses of
            // IOException, so their handlers must stay above the IOException one or the code will
            // not compile.
            e.printStackTrace();
            mTaskData.retStatus = ResStatus.Error_Exception;
            UtilsLog.e(TAG, "------------UnsupportedEncodingException:" + e.getMessage());
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
            mTaskData.retStatus = ResStatus.Error_Exception;
            UtilsLog.e(TAG, "------------IllegalArgumentException:" + e.getMessage());
        }
        catch (SocketTimeoutException e)
        {
            e.printStackTrace();
            mTaskData.retStatus = ResStatus.SocketTimeoutException;
            UtilsLog.e(TAG, "-----------SocketTimeoutException:" + e.getMessage());
        }
        catch (IOException e)
        {
            e.printStackTrace();
            mTaskData.retStatus = ResStatus.Error_Exception;
            UtilsLog.e(TAG, "-----------IOException:" + e.getMessage());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            mTaskData.retStatus = ResStatus.Error_Exception;
            UtilsLog.e(TAG, "--------------Exception:" + e.getMessage());
        }
        // Reached after a non-200 reply or any caught exception.
        httpConn = null;
        return false;
    }

    /**
     * After the base stopJob, the connection is dropped only while a request is live, stopPost is
     * false and retStatus is still Process or CacheSuccess. This ends the connection process is
     * using, and any exception thrown there is caught inside process. Exceptions from disconnect
     * itself are only printed.
     */
    @Override
    public void stopJob()
    {
        super.stopJob();
        try
        {
            if (httpConn != null && !mTaskData.stopPost)
            {
                UtilsLog.d(TAG, "--------------stopJob------------httpConn is not null ");
                if (mTaskData.retStatus == ResStatus.Process ||
                        mTaskData.retStatus == ResStatus.CacheSuccess)
                {
                    UtilsLog.d(TAG, "--------------stopJob------------httpConn disconnect ");
                    httpConn.disconnect();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
