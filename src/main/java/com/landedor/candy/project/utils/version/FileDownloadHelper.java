/*
 * Downloads a URL into storagePath/fileName on a new background thread and reports the outcome
 * through three abstract callbacks, all invoked on that thread. Each callback runs on that thread.
 * The setters only change fields that the thread reads when it starts, so they must be called
 * before startDownLoadFile. After a non-200 response or an exception, the finally block deletes
 * the partial file, because cancelDownload is still false then. After a normal end of stream the
 * file is kept.
 */
package com.landedor.candy.project.utils.version;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

public abstract class FileDownloadHelper {
    private String fileName;
    private String downUrl;
    private String storagePath;
    private Context context;
    /**
     * Stops the read loop when true; the loop sets it itself at end of stream, and the finally
     * block uses it to tell a finished download from a failed one.
     */
    private boolean cancelDownload = false;
    private DownloadFileThread downloadFileThread;
    private String method = GET;
    /**
     * Timeouts are in milliseconds: 10 seconds to connect and 300 seconds between reads.
     */
    private int connectTimeOut = 10 * 1000;
    private int readTimeOut = 300 * 1000;
    /**
     * Only written to the request body when the method is POST.
     */
    private String params = "";

    public FileDownloadHelper(String downUrl, String fileName, String storagePath, Context context) {
        this.fileName = fileName;
        this.downUrl = downUrl;
        this.storagePath = storagePath;
        this.context = context;
    }

    public static final String GET = "GET";

    public static final String POST = "POST";

    /**
     * 设置请求方式，默认为GET
     */
    public void setRequestMethod(String method) {
        this.method = method;
    }

    /**
     * Takes effect at most one chunk later, when the read loop next checks the flag.
     */
    public void cancelDownloadFile(boolean cancel) {
        this.cancelDownload = cancel;
    }

    // 线程开始执行下载文件工作
    private class DownloadFileThread extends Thread {

        @Override
        public void run() {
            HttpURLConnection urlConn = null;
            try {
                // 1,获取连接对象
                urlConn = (HttpURLConnection) new URL(downUrl).openConnection();
                // 2,设置Connection参数设置
                urlConn.setRequestProperty("Authorization","Basic <BASIC_AUTH_CREDENTIALS>");
                // The same headers are sent for GET and POST.
                urlConn.setRequestProperty("Content-type","application/json; charset=UTF-8");
                urlConn.setConnectTimeout(connectTimeOut);
                urlConn.setReadTimeout(readTimeOut);
                urlConn.setRequestMethod(method);
                // 3，判断请求方式
                if (method.equals(POST)) {
                    // POST needs setDoOutput before getOutputStream, and writing the body sends
                    // the request, so connect() is only needed for GET.
                    urlConn.setDoOutput(true);
                    urlConn.setUseCaches(false);
                    OutputStream os = urlConn.getOutputStream();
                    byte[] bytes = params.getBytes("utf-8");
                    os.write(bytes);
                    os.flush();
                    os.close();
                } else {
                    urlConn.connect();
                }
                // Only HTTP 200 is accepted; any other status is passed to downloadFail as the
                // code with an empty message.
                if (urlConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    downloadFail(urlConn.getResponseCode(), "");
                    return;
                } else {
                    // Returns -1 when the size is unknown, and subclasses get it unchanged as
                    // TotalLength.
                    int length = urlConn.getContentLength();
                    // 判断文件路径是否存在,不存在就创建一个路径
                    File file = new File(storagePath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    File downloadFile = new File(storagePath, fileName);
                    // An existing file with the same name is replaced rather than appended to.
                    if (downloadFile.exists()) {
                        downloadFile.delete();
                    }
                    downloadFile.createNewFile();

                    // 写入流
                    FileOutputStream fos = new FileOutputStream(downloadFile);
                    // 获得下载的数据流
                    InputStream is = urlConn.getInputStream();
                    // 1k的数据缓冲
                    byte[] bs = new byte[1024];
                    // 读取到的数据长度
                    int len;
                    // 已下载的长度
                    int currentLength = 0;
                    // Reads up to 1024 bytes per pass and reports progress after each write, so a
                    // 1 MB file gives about 1024 callbacks.
                    do {
                        len = is.read(bs);
                        // On the final read len is -1, so the sum drops by one, but that value is
                        // never reported.
                        currentLength = currentLength + len;
                        if (len != -1) {
                            fos.write(bs, 0, len);
                            downloadProgress(context, currentLength, length);
                        } else {
                            // Setting the flag ends the loop and also keeps the finally block from
                            // deleting the finished file.
                            cancelDownload = true;
                            downloadComplete(fileName, storagePath, context);
                        }
                    } while (!cancelDownload);

                    // 下载完成关闭流

                    fos.flush();
                    // Closing only happens on the normal path; an exception thrown in the loop
                    // skips these lines.
                    fos.close();
                    is.close();
                }
            } catch (MalformedURLException e) {
                // The specific exceptions must come before IOException, their superclass, or they
                // would never be caught; each maps to one of the codes listed on downloadFail.
                downloadFail(4, "存储文件错误");
            } catch (SocketTimeoutException e) {
                downloadFail(2, "请求超时");
            } catch (ConnectException e) {
                downloadFail(3, "网络错误");
            } catch (IOException e) {
                downloadFail(5, "未知异常");
            } finally {
                // A download that did not reach its end leaves no partial file to offer for install.
                if (!cancelDownload) {
                    // Runs on the non-200 return as well, since finally executes after return.
                    new File(storagePath, fileName).delete();
                }
                if (null != urlConn) {
                    urlConn.disconnect();
                }
            }
        }
    }

    /**
     * 配置参数为POST时的参数
     */
    public void addParams(String param) {
        // Concatenates with no separator, so a caller must add any delimiters to param itself.
        this.params += param;
    }

    /**
     * 设置参数
     */
    public void setParams(String params) {
        this.params = params;
    }

    /**
     * 设置连接超时,默认为10s
     */
    public void setConnectTimeout(int timeout) {
        this.connectTimeOut = timeout;
    }

    /**
     * 设置读取超时,默认为300s
     */
    public void setReadTimeout(int timeout) {
        this.readTimeOut = timeout;
    }

    /**
     * 开始执行下载任务
     */
    public void startDownLoadFile() {
        // A fresh thread is started on every call, so calling it twice runs two downloads to the
        // same file at once.
        downloadFileThread = new DownloadFileThread();
        downloadFileThread.start();
    }

    /**
     * 下载进度
     *
     * @param context       上下文
     * @param currentLength 当前下载长度
     * @param TotalLength   下载总长度
     */
    public abstract void downloadProgress(Context context, long currentLength, long TotalLength);

    /**
     * 下载完成
     */
    public abstract void downloadComplete(String fileName, String apkNamePath, Context context);

    /**
     * 下载失败
     *
     * @param code     错误码 2 请求超时 ；3 网络错误 ；4 存储文件错误 ；5 未知异常 ；其他为HTTP响应码
     */
    public abstract void downloadFail(int code, String errorMsg);
}
