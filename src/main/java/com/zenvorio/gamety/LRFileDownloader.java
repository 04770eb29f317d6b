/*
 * Downloads one URL into a temporary file on a shared thread pool, verifies it, and lets the
 * caller move it into place. The caller runs start, polls getIsDone and the progress getters from
 * its own thread, reads getError, where an empty string means every check passed, and then calls
 * flush to replace the destination with the temp file. run does the transfer and checks byte
 * count, file length and an optional MD5 digest. dispose ends the read loop at its next iteration.
 */
package com.zenvorio.gamety;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LRFileDownloader implements Runnable
{
    String mUrl;
    String mFilePath;
    /**
     * Expected byte count; zero turns off both size checks in run.
     */
    int mFileSize;
    boolean mCheckMD5;
    String mMD5;

    /**
     * Empty means no error; each later check in run happens only while it is still empty, so the
     * first failure recorded is kept.
     */
    String mError;
    // Written by the pool thread and read by the caller's thread.
    volatile boolean mIsDone;
    /**
     * Set by start to the destination path plus ".temp"; run writes here and flush renames it.
     */
    String mTempFilePath;
    int mDownloadedSize;
    /**
     * Taken from the response's content length, which is -1 when the server sends none.
     */
    int mTotalBytesToReceive;
    /**
     * Never reset after start sets it, so each instance downloads at most once.
     */
    boolean mIsStarted;
    volatile boolean mIsDisposed;

    /**
     * Shared by all instances and created on the first start.
     */
    static ThreadPoolExecutor mThreadPool;

    public LRFileDownloader(String url,
                            String filePath,
                            int fileSize,
                            boolean isCheckMD5,
                            String md5)
    {
        mUrl = url;
        mFilePath = filePath;
        mFileSize = fileSize;
        mCheckMD5 = isCheckMD5;
        mMD5 = md5;

        mError = "";
        mIsDone = false;
        mTempFilePath = "";
        mDownloadedSize = 0;
        mIsStarted = false;
        mIsDisposed = false;
    }

    public String getError()
    {
        return mError;
    }

    public int getDownloadedSize()
    {
        return mDownloadedSize;
    }

    public int getTotalBytesToReceive()
    {
        return mTotalBytesToReceive;
    }

    public boolean getIsDone()
    {
        return mIsDone;
    }

    /**
     * Deletes a leftover temp file, or otherwise makes sure the parent directory exists; if the
     * file existed its directory exists too, so returning early is enough. A path with no parent
     * makes getParentFile return null, and the resulting exception is recorded in mError with a
     * false result.
     */
    boolean createTempFile()
    {
        try
        {
            File tempFile = new File(mTempFilePath);
            File fileDir = tempFile.getParentFile();
            if (tempFile.exists())
            {
                tempFile.delete();
                return true;
            }

            if (!fileDir.exists())
            {
                fileDir.mkdirs();
            }

            return true;
        }
        catch (Exception e)
        {
            mError = "LRFileDownloader createTempFile error " + mFilePath + " " + e.getMessage();
            return false;
        }
    }

    void Clear(FileOutputStream output,
               InputStream input,
               BufferedInputStream bufferedInput,
               HttpURLConnection conn)
    {
        SafeCloseStream(output);
        SafeCloseStream(input);
        SafeCloseStream(bufferedInput);

        if (conn != null)
        {
            conn.disconnect();
        }
    }

    void SafeCloseStream(Closeable stream)
    {
        if (stream == null)
        {
            return;
        }

        try
        {
            stream.close();
        }
        catch (Exception e)
        {
            Utils.log("LRFileDownloader SafeCloseStream error " + e.getMessage());
        }
    }

    /**
     * Uses the same timeout for connecting and reading and follows a single 301 or 302 redirect
     * through its Location header; a second redirect is returned as is and then fails the HTTP_OK
     * check in run. Any exception is recorded in mError and yields null.
     */
    HttpURLConnection openConnection(String urlStr, int connectTimeout)
    {
        try
        {
            URL url = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(connectTimeout);
            conn.connect();

            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_MOVED_PERM
                    || responseCode == HttpURLConnection.HTTP_MOVED_TEMP)
            {
                String location = conn.getHeaderField("Location");
                conn.disconnect();

                url = new URL(location);
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(connectTimeout);
                conn.setReadTimeout(connectTimeout);
                conn.connect();
            }

            return conn;
        } catch (Exception e)
        {
            mError = "LRFileDownloader openConnection error url " + urlStr + " " + e.getMessage();
            return null;
        }
    }

    /**
     * Acts only on a started, finished, undisposed download. The old destination is deleted before
     * the rename so the temp file takes its place; mError is not consulted here, so whether the
     * content passed the checks is read from getError.
     */
    public void flush()
    {
        if (!mIsStarted)
        {
            return;
        }

        if (!mIsDone)
        {
            return;
        }

        if (mIsDisposed)
        {
            return;
        }

        try
        {
            File outFile = new File(mFilePath);
            File tempFile = new File(mTempFilePath);

            if (outFile.exists())
            {
                outFile.delete();
            }

            if (tempFile.exists())
            {
                tempFile.renameTo(outFile);
            }
        } catch (Exception e)
        {
            Utils.log("LRFileDownloader flush error " + mFilePath + " " + e.getMessage());
        }
    }

    @Override
    public void run()
    {
        // Every early exit still sets mIsDone so a polling caller sees the download end.
        if (mIsDisposed)
        {
            mError = "LRFileDownloader is disposed " + mFilePath;
            mIsDone = true;
            return;
        }

        // 没有启动或正在下载
        if (!mIsStarted || mIsDone)
        {
            mError = "LRFileDownloader is not start or is working " + mFilePath;
            mIsDone = true;
            return;
        }

        boolean createTempResult = createTempFile();
        if (!createTempResult)
        {
            mIsDone = true;
            return;
        }

        File tempFile = new File(mTempFilePath);

        HttpURLConnection conn = null;
        InputStream inStream = null;
        BufferedInputStream bufins = null;
        FileOutputStream output = null;

        try
        {
            // 20 000 ms, used by openConnection for both connect and read.
            final int timeout = 20 * 1000;
            final int buffer_size = 4096;
            conn = openConnection(mUrl, timeout);
            if (conn == null)
            {
                mIsDone = true;
                return;
            }

            int responseCode = conn.getResponseCode();
            int totalSize = conn.getContentLength();
            if (responseCode != HttpURLConnection.HTTP_OK)
            {
                mError = "LRFileDownloader response code error responseCode " + responseCode + " contentLength " + totalSize + " url " + mUrl;
                mIsDone = true;
                return;
            }

            mTotalBytesToReceive = totalSize;
            output = new FileOutputStream(tempFile);
            inStream = conn.getInputStream();
            bufins = new BufferedInputStream(inStream);

            byte[] buffer = new byte[buffer_size];
            int length = 0;
            MessageDigest md5 = null;
            if (mCheckMD5)
            {
                md5 = MessageDigest.getInstance("MD5");
            }

            // read runs before the disposed check, so after dispose one more buffer may be read
            // and is then dropped without being written.
            while ((length = bufins.read(buffer)) != -1 && !mIsDisposed)
            {
                mDownloadedSize += length;
                output.write(buffer, 0, length);
                if (mCheckMD5)
                {
                    md5.update(buffer, 0, length);
                }
            }

            // 验证下载
            if (mIsDisposed)
            {
                mError = "LRFileDownloader is disposed " + mFilePath + " url " + mUrl;
            }

            // With mFileSize 1000 and 998 bytes counted, this records a size error and the later
            // checks are skipped.
            if (mFileSize != 0 && mDownloadedSize != mFileSize && mError.equals(""))
            {
                mError = "LRFileDownloader downloadFile size error " + mFilePath + " mFileSize " + mFileSize + " mDownloadedSize " + mDownloadedSize + " url " + mUrl;
            }

            if (mFileSize != 0 && mError.equals(""))
            {
                File f = new File(mTempFilePath);
                long fileSize = f.length();
                // The length of the written temp file must also equal mFileSize; the long length
                // is cast to int for the comparison.
                if (mFileSize != (int) fileSize)
                {
                    mError = "LRFileDownloader downloadFile size error " + mFilePath + " mFileSize " + mFileSize
                            + " mDownloadedSize " + mDownloadedSize
                            + " fileSize " + fileSize
                            + " url " + mUrl;
                }
            }

            if (mCheckMD5 && mError.equals(""))
            {
                // The string from Utils.getMD5Str is compared with mMD5 by equals, so both must
                // use the same letter case.
                String digest = Utils.getMD5Str(md5);
                if (!digest.equals(mMD5))
                {
                    mError = "LRFileDownloader downloadFile md5 error " + mFilePath + " mMD5 " + mMD5 + " getMD5Str " + digest + " url " + mUrl;
                }
            }

            mIsDone = true;
        } catch (Exception e)
        {
            mError = "LRFileDownloader downloadFile error " + mFilePath + " " + e.getMessage() + " url " + mUrl;
            mIsDone = true;
        } finally
        {
            // Runs on every exit from the try block, including the early returns on a failed
            // connection or response; null handles are skipped.
            Clear(output, inStream, bufins, conn);
        }
    }

    public void dispose()
    {
        mIsDisposed = true;
    }

    /**
     * Ignored when already started, disposed, or missing the URL or path; otherwise resets
     * progress and the error before queueing.
     */
    public void start()
    {
        if (mIsStarted)
        {
            return;
        }

        if (mIsDisposed)
        {
            return;
        }

        // 参数检查
        if (mUrl == null || mFilePath == null)
        {
            return;
        }

        mError = "";
        mIsDone = false;
        mTempFilePath = mFilePath + ".temp";
        mDownloadedSize = 0;
        mIsStarted = true;

        if (mThreadPool == null)
        {
            // Core and maximum size are both 20 and the queue is unbounded, so at most 20
            // downloads run at once and the rest wait; AbortPolicy applies only if the pool stops
            // accepting tasks.
            mThreadPool = new ThreadPoolExecutor(20, 20,
                    30000, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<>(),
                    Executors.defaultThreadFactory(),
                    new ThreadPoolExecutor.AbortPolicy());
        }
        mThreadPool.execute(this);
    }
}
