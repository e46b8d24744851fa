/*
 * Sends one multipart/form-data POST built from the task data's text fields and then each listed
 * file, reporting overall progress while the body is written, and on HTTP 200 reads the UTF-8
 * reply into resultData and lets parseBean pick the result status. mTaskData supplies the URL,
 * headers, timeouts, fields and file paths, and receives resultData, retStatus and status. mCancel
 * is checked before each file and after each 1 KB chunk is read. Request properties must all be
 * set before getOutputStream, and the whole body must be written before getResponseCode.
 */
package cn.dalrolix.libtask.task;

import cn.dalrolix.libtask.data.FileData;
import cn.dalrolix.libtask.data.ResStatus;
import cn.dalrolix.libutils.log.UtilsLog;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class UploadTask extends FileBaseTask<FileData>
{

    static final String TAG = "UploadTask";

    public UploadTask(FileData mTaskData)
    {
        super(mTaskData);
    }

    /**
     * Returns true only when the server answers 200. A cancel returns false with only a CANCEL
     * message, while a non-200 reply or any exception ends at the Error_Exception and FIAL step at
     * the bottom; the finally block disconnects in every case.
     */
    @Override
    public boolean process()
    {
        HttpURLConnection httpConn = null;
        try
        {
            URL url = new URL(mTaskData.url);
            // Upper-casing makes the scheme test case-insensitive, so "https" and "HTTPS" take the
            // same branch.
            if (url.getProtocol().toUpperCase().equals("HTTPS"))
            {
                httpConn = (HttpsURLConnection) url.openConnection();
            }
            else
            {
                httpConn = (HttpURLConnection) url.openConnection();
            }


            // Caller headers go in first; setRequestProperty replaces an existing value, so a
            // caller header named Connection, Charset, User-Agent or Content-Type is overwritten
            // by the fixed values set below.
            if (mTaskData.header != null && mTaskData.header.size() > 0)
            {
                for (Map.Entry<String, String> entry : mTaskData.header.entrySet())
                {
                    String k = entry.getKey();
                    String value = entry.getValue();
                    httpConn.setRequestProperty(k, value);
                }
            }

            // The connect timeout is twice the configured value, for example 15000 becomes 30000
            // ms, while the read timeout is used as given.
            httpConn.setConnectTimeout(mTaskData.connectTimeOut * 2);
            httpConn.setReadTimeout(mTaskData.readTimeout);

            httpConn.setDoInput(true);
            httpConn.setDoOutput(true);
            httpConn.setUseCaches(false);
            httpConn.setRequestMethod("POST");
            httpConn.setRequestProperty("Connection", "Keep-Alive");
            httpConn.setRequestProperty("Charset", "UTF-8");
            httpConn.setRequestProperty(
                    "User-Agent",
                    "Mozilla/5.0 (Windows; U; Windows NT 6.1; zh-CN; rv:1.9.2.6)");

            // The same boundary string appears in the Content-Type header, before every part and
            // in the closing marker, so all of them must change together.
            String BOUNDARY = "---------------------------123821742118716";
            httpConn.setRequestProperty("Content-Type",
                    "multipart/form-data; boundary=" + BOUNDARY);
            // From here on request properties can no longer be set, because opening the output
            // stream starts the request.
            DataOutputStream dos = new DataOutputStream(
                    httpConn.getOutputStream());

            // Each non-null value becomes one part opened by CRLF, "--", the boundary and CRLF;
            // null values are skipped, keys are written as they are, and values are URL-encoded as
            // UTF-8, so "a b" is sent as "a+b".
            if (mTaskData.paramMap != null)
            {
                StringBuffer strBuf = new StringBuffer();
                for (Map.Entry<String, String> entry : mTaskData.paramMap
                        .entrySet())
                {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (value == null)
                        continue;
                    strBuf.append("\r");
                    strBuf.append("\n").append("--").append(BOUNDARY);
                    strBuf.append("\r");
                    strBuf.append("\n").append(
                            "Content-Disposition: form-data; name=\"" + key
                                    + "\"\r\n\r\n");
                    strBuf.append(URLEncoder.encode(value, "UTF-8"));
                }
                dos.write(strBuf.toString().getBytes());
            }
            if (mTaskData.uploadFileList != null)
            {
                Iterator<String> iterator = mTaskData.uploadFileList.iterator();
                // Counts the files already sent, which sets the whole-file share of the progress
                // value.
                int majorI = 0;
                while (iterator.hasNext())
                {
                    String filePath = iterator.next();
                    // The name is cut after the last "//" only; with no "//" lastIndexOf gives -1
                    // and the whole path is kept. The file itself is opened by its full path.
                    String fileName = filePath
                            .substring(filePath.lastIndexOf("//") + 1);
                    File file = new File(filePath);
                    StringBuffer strBuf = new StringBuffer();
                    strBuf.append("\r\n").append("--").append(BOUNDARY)
                            .append("\r\n");
                    strBuf.append("Content-Disposition: form-data; name=\""
                            + mTaskData.uploadParamsName + "\"; " + "filename=\"" + fileName
                            + "\"\r\n");
                    strBuf.append("Content-Type:" + "multipart/from-data" + "\r\n\r\n");
                    dos.write(strBuf.toString().getBytes());
                    // Cancelling here leaves only a part header written; the file is never opened,
                    // and the finally block drops the connection.
                    if (mCancel)
                    {
                        sendMessage(TaskStatus.FileStatus.CANCEL, 0);
                        return false;
                    }
                    DataInputStream fis = new DataInputStream(new FileInputStream(file));
                    int bytes = 0;
                    // The bytes still readable at open time serve as the file's size. With 2
                    // files, one done and 1024 of 2048 bytes sent, progress is 1*100/2 +
                    // 1024*100/2048/2 = 50 + 25 = 75; the 100L keeps minorI*100 in long range for
                    // large files.
                    int availableSize = fis.available();
                    int minorI = 0;
                    byte[] bufferOut = new byte[1024];
                    while ((bytes = fis.read(bufferOut)) != -1)
                    {
                        if (mCancel)
                        {
                            sendMessage(TaskStatus.FileStatus.CANCEL, 0);
                            fis.close();
                            return false;
                        }
                        dos.write(bufferOut, 0, bytes);
                        minorI = minorI + bytes;
                        // overall percentage: finished files plus the share of the current file
                        sendMessage(TaskStatus.FileStatus.START, (int) (majorI * 100
                                / mTaskData.uploadFileList.size() + minorI * 100L
                                / availableSize / mTaskData.uploadFileList.size()));
                    }
                    fis.close();
                    majorI++;
                }
            }
            // The closing delimiter is the boundary with "--" on both sides, which ends the
            // multipart body.
            byte[] end_data = new StringBuilder().append("\r\n--")
                    .append(BOUNDARY).append("--\r\n").toString().getBytes();
            dos.write(end_data);
            dos.flush();
            dos.close();
            // COMPLETE at 100 is sent once the body is written, before the server's reply is
            // known.
            sendMessage(TaskStatus.FileStatus.COMPLETE, 100);
            // Blocks until the server answers or the read timeout expires; a timeout throws and is
            // caught below.
            int resultCode = httpConn.getResponseCode();
            UtilsLog.d(TAG, "------resultCode=" + resultCode);
            if (HttpURLConnection.HTTP_OK == resultCode)
            {
                StringBuffer sb = new StringBuffer();
                String readLine = new String();
                BufferedReader responseReader = new BufferedReader(
                        new InputStreamReader(httpConn.getInputStream(), "UTF-8"));
                while ((readLine = responseReader.readLine()) != null)
                {
                    // Every line, including the last one, gets a trailing "\n", because readLine
                    // strips line ends.
                    sb.append(readLine).append("\n");
                }
                mTaskData.resultData = sb.toString();
                responseReader.close();
                // retStatus Success or Error_Exception depends only on parseBean; the method still returns true for
                // any HTTP 200.
                if (parseBean())
                    mTaskData.retStatus = ResStatus.Success;
                else
                    mTaskData.retStatus = ResStatus.Error_Exception;
                UtilsLog.d(TAG, "------retStatus=" + mTaskData.retStatus + ";mResult=" + mTaskData.resultData);
                mTaskData.status = TaskStatus.FileStatus.DONE_RESULT;
                sendMessage(TaskStatus.FileStatus.DONE_RESULT, 100);
                return true;
            }

        }
        catch (Exception e)
        {
            // The exception is only printed; control then falls through to the failure status
            // below.
            e.printStackTrace();
        }
        finally
        {
            if (httpConn != null)
            {
                httpConn.disconnect();
            }
        }

        // Reached on any non-200 reply and after any caught exception.
        mTaskData.retStatus = ResStatus.Error_Exception;
        sendMessage(TaskStatus.FileStatus.FIAL, 0);

        return false;
    }

}
