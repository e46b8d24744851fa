/*
 * Request record for uploading or downloading files. It extends the URL request with file lists, a
 * save path, and progress and status fields. getMd5 builds a key from url, each non-blank download
 * URL that differs from url, and each upload path, then hashes that string.
 */
package cn.dalrolix.libtask.data;

import cn.dalrolix.libutils.string.UtilsString;

import java.util.ArrayList;

public class FileData extends UrlData {
    //上传参数名
    public String uploadParamsName = "file";
    //上传文件路径
    public ArrayList<String> uploadFileList;
    //下载地址
    public ArrayList<String> downUrlList;
    //文件存储名
    public ArrayList<String> fileNameList;
    //文件存储地址
    public String filePath;
    //下载进度
    public int progress;
    //下载状态
    public int status;

    @Override
    public String getMd5() {
        StringBuilder md5 = new StringBuilder();
        if (UtilsString.isNotBlank(url)) {
            md5.append(url);
        }
        if (downUrlList != null) {
            for (String downUrl : downUrlList) {
                // Skipping entries equal to url keeps one address from being appended twice. For
                // example, url a with downloads a and b gives ab.
                if(UtilsString.isNotBlank(downUrl)&&!downUrl.equals(url)) {
                    md5.append(downUrl);
                }
            }
        }
        if (uploadFileList != null) {
            for (String file : uploadFileList) {
                md5.append(file);
            }
        }
        return UtilsString.getStringMD5(md5.toString());
    }
}
