/*
 * Sends the HTTP GET and POST requests that a Request describes and turns each outcome into a
 * String. That string is the response body, a small JSON error object from buildErrorResponse, or
 * null when any exception other than a socket timeout ends the call. The three send methods share
 * one flow: open a connection with 8-second timeouts, no caching and the request's headers, write
 * the body for POSTs, time getResponseCode and report it, then branch on the status. A 200 reads
 * the input stream, ErrorCode.LIMITING_ERROR reads the error stream, and any other status becomes
 * an API_SYSTEM_ERROR object. The encrypted variant passes the body through SE.DO_ENCRYPT and the
 * 200 response through SE.DO_DECRYPT, while readStreamToBytes and buildErrorResponse are shared
 * helpers with no state kept between calls.
 */
package com.torrevan.baselib.https.base;

import com.torrevan.baselib.encrypt.SE;
import com.torrevan.baselib.https.core.AppException;
import com.torrevan.baselib.https.core.Request;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.ErrorCode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：用于处理POST请求/GET请求
 */
public class HttpRequestHelper {


    /**
     * 打开连接，请求方法取自request
     */
    public static HttpURLConnection openGetConnection(Request request) throws IOException {
        // openConnection only creates the connection object, and nothing goes over the network
        // until getResponseCode or getOutputStream, so the settings below still apply.
        URL url = new URL(request.getUrl());
        HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
        httpConn.setUseCaches(false);
        // Connect and read timeouts are 8000 ms each, and when one expires it surfaces as
        // SocketTimeoutException, which the send methods turn into an HTTP_TIME_OUT_ERROR
        // response.
        httpConn.setConnectTimeout(8000);
        httpConn.setReadTimeout(8000);
        // The method name comes from the request's method enum, which is why sendEncryptedPost can
        // reuse this opener and then enable output itself.
        httpConn.setRequestMethod(request.getMethod().name());

        if (request.getHeaders() != null && request.getHeaders().size() != 0) {
            addRequestHeaders(httpConn, request.getHeaders());
        }

        return httpConn;
    }


    /**
     * 打开POST连接
     *
     * @param request 请求参数
     * @return 返回连接
     */
    public static HttpURLConnection openPostConnection(Request request) throws IOException {
        URL url = new URL(request.getUrl());
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setUseCaches(false);
        conn.setConnectTimeout(8000);
        conn.setReadTimeout(8000);
        // Unlike openGetConnection, the method here is fixed to POST whatever request.getMethod()
        // holds, and doOutput is set so getOutputStream can be called.
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        if (request.getHeaders() != null && request.getHeaders().size() != 0) {
            addRequestHeaders(conn, request.getHeaders());
        }
        return conn;
    }

    /**
     * 发送GET请求
     *
     * @param request 请求参数
     * @return 返回响应报文
     */
    public static String sendGet(Request request) {
        StringBuilder result = new StringBuilder();
        InputStream inputStream = null;
        try {
            // The URL is parsed separately from the connection so that url.getPath() can be passed
            // to the response-time report.
            URL url = new URL(request.getUrl());
            HttpURLConnection openConnection = openGetConnection(request);
            // The connection has not been opened yet, so the measured time covers connecting,
            // sending and waiting for the status line.
            long start = System.currentTimeMillis();
            int responseCode = openConnection.getResponseCode();
            LogUtils.i("EDF_SDK", "GET status：" + responseCode);
            long time = System.currentTimeMillis() - start;

            LogUtils.reportApiResponseTime(request.getTag(), time,url.getPath(),responseCode);
            // A 200 returns the body as-is, and LIMITING_ERROR returns the raw error-stream body
            // unchanged, whereas the POST methods rewrap it. Any other status, 500 for example,
            // returns {"code": API_SYSTEM_ERROR, "msg": "http status 500"}.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = openConnection.getInputStream();
                result.append(new String(readStreamToBytes(inputStream)));
                inputStream.close();
                LogUtils.i("EDF_SDK", "GET HttpResult：" + result.toString());
            } else if (responseCode == ErrorCode.LIMITING_ERROR) {
                // The body for this status is read through getErrorStream rather than
                // getInputStream.
                inputStream = openConnection.getErrorStream();
                result.append(new String(readStreamToBytes(inputStream)));
                inputStream.close();
            } else {
                return buildErrorResponse(ErrorCode.API_SYSTEM_ERROR, "http status " + responseCode);
            }
            return result.toString();
        } catch (SocketTimeoutException e) {
            return buildErrorResponse(ErrorCode.HTTP_TIME_OUT_ERROR, "Time Out");
        } catch (ProtocolException e) {
            LogUtils.e(e, "EDF", "test log " + "ProtocolException ");
        } catch (MalformedURLException e) {
            LogUtils.e(e, "EDF", "test log " + "MalformedURLException ");
        } catch (IOException e) {
            LogUtils.e(e, "EDF", "test log " + "IOException ");
        } catch (Exception e) {
            LogUtils.e(e, "EDF", "test log ");
        } finally {
            // This close covers the path where an exception was thrown after the stream was
            // obtained but before the close in the try block.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    LogUtils.e(e, "EDF", "test log " + "");
                }
            }
        }
        return null;
    }

    /**
     * 发送加密的请求，响应解密后返回
     *
     * @param request 请求参数
     * @return 返回响应报文
     */
    public static String sendEncryptedPost(Request request) {
        OutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            String result;//返回结果，可能为请求结果，也可能为异常错误信息
            URL url = new URL(request.getUrl());
            LogUtils.d("URL == " + request.getUrl() + " Body====" + request.getBody());
            // Because openGetConnection is used, the HTTP method is whatever the request
            // specifies, and output is enabled on the next line so the encrypted body can be
            // written.
            HttpURLConnection conn = openGetConnection(request);
            conn.setDoOutput(true);
            conn.addRequestProperty("Content-Type", "application/json; charset=utf-8");
            // getOutputStream opens the connection, so every header, Content-Type included, must
            // be added before this line.
            outputStream = conn.getOutputStream();
            LogUtils.aliYunSls_request(request.getTag(), url.getPath(), request.getBody());
            // The bytes sent are SE.DO_ENCRYPT's output rather than the JSON text, even though
            // Content-Type declares JSON, and the body logged just before is the plaintext.
            outputStream.write(SE.DO_ENCRYPT(request.getBody()));
            request.onBodyWritten();
            outputStream.flush();
            outputStream.close();
            // Timing starts after the body has been sent, so the reported time covers only the
            // wait for the response status.
            long start = System.currentTimeMillis();
            int responseCode = conn.getResponseCode();
            // This log computes its own elapsed time, separate from time on the next line, so the
            // two values can differ slightly.
            LogUtils.i("responese  =" + (System.currentTimeMillis() - start) + " api = " + url.getPath() + " code= " + responseCode);
            long time = System.currentTimeMillis() - start;
            LogUtils.reportApiResponseTime(request.getTag(), time,url.getPath(),responseCode);
            // The error body is read as plain text without SE.DO_DECRYPT, parsed as JSON, and its
            // "code" and "message" are re-emitted under "code" and "msg". For example
            // {"code":1,"message":"busy"} becomes {"code":1,"msg":"busy"}, and optInt and
            // optString give 0 and "" for a missing key.
            if (responseCode == ErrorCode.LIMITING_ERROR) {
                inputStream = conn.getErrorStream();
                result = new String(readStreamToBytes(inputStream));
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.optInt("code");
                String message = jsonObject.optString("message");
                inputStream.close();
                LogUtils.aliYunSls_response(request.getTag(), url.getPath(), result);
                return buildErrorResponse(code, message);
            } else {
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    inputStream = conn.getInputStream();
                    // Only a 200 body is decrypted, and the plaintext from SE.DO_DECRYPT is what
                    // the caller receives.
                    result = SE.DO_DECRYPT(readStreamToBytes(inputStream));
                    inputStream.close();
                    LogUtils.i("EDF_SDK", "POST HttpResult：" + result);
                    LogUtils.aliYunSls_response(request.getTag(), url.getPath(), result);
                    return result;
                } else {
                    return buildErrorResponse(ErrorCode.API_SYSTEM_ERROR, "http status " + responseCode);
                }
            }
        } catch (SocketTimeoutException e) {
            LogUtils.e("EDF","timeout=="+e.getMessage());
            return buildErrorResponse(ErrorCode.HTTP_TIME_OUT_ERROR, "Time Out");
        } catch (ProtocolException e) {
            LogUtils.e(e, "EDF", "test log " + "ProtocolException ");
        } catch (MalformedURLException e) {
            LogUtils.e(e, "EDF", "test log " + "MalformedURLException ");
        } catch (IOException e) {
            LogUtils.e(e, "EDF", "test log " + "IOException ");
        } catch (AppException app) {
            LogUtils.e(app, "EDF", "test log " + "AppException ");
        } catch (Exception e) {
            LogUtils.e(e, "EDF", "test log " + "Exception ");
        } finally {
            // Both closes share one try, so if closing the input stream throws, the output stream
            // close is skipped, although that stream is normally already closed after the write.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception e) {
                LogUtils.e(e, "EDF", "test log " + "");
            }
        }

        return null;
    }

    /**
     * 发送POST请求
     *
     * @param request 请求参数
     * @return 返回响应报文
     */
    public static String sendPlainPost(Request request) {
        OutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            String result;//返回结果，可能为请求结果，也可能为异常错误信息
            URL url = new URL(request.getUrl());
            LogUtils.d("URL == " + request.getUrl() + " Body====" + request.getBody());
            // openPostConnection forces POST and enables output, so no separate setDoOutput call
            // is needed here.
            HttpURLConnection conn = openPostConnection(request);
            conn.addRequestProperty("Content-Type", "application/json; charset=utf-8");
            outputStream = conn.getOutputStream();
            LogUtils.aliYunSls_request(request.getTag(), url.getPath(), request.getBody());
            // The body goes out unencrypted, as the getBytes() of the request body string.
            outputStream.write(request.getBody().getBytes());
            request.onBodyWritten();
            outputStream.flush();
            outputStream.close();
            long start = System.currentTimeMillis();
            int responseCode = conn.getResponseCode();

            long time = System.currentTimeMillis() - start;
            LogUtils.reportApiResponseTime(request.getTag(), time,url.getPath(),responseCode);
            // The LIMITING_ERROR handling matches sendEncryptedPost, except that here the response
            // is logged before the stream is closed.
            if (responseCode == ErrorCode.LIMITING_ERROR) {
                inputStream = conn.getErrorStream();
                result = new String(readStreamToBytes(inputStream));
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.optInt("code");
                String message = jsonObject.optString("message");
                LogUtils.aliYunSls_response(request.getTag(), url.getPath(), result);
                inputStream.close();
                return buildErrorResponse(code, message);
            } else {
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    inputStream = conn.getInputStream();
                    // The 200 body is returned as text with no decryption.
                    result = new String(readStreamToBytes(inputStream));
                    inputStream.close();
                    LogUtils.i("EDF_SDK", "POST HttpResult：" + result);
                    LogUtils.aliYunSls_response(request.getTag(), url.getPath(), result);
                    return result;
                } else {
                    return buildErrorResponse(ErrorCode.API_SYSTEM_ERROR, "http status " + responseCode);
                }
            }
        } catch (SocketTimeoutException e) {
            return buildErrorResponse(ErrorCode.HTTP_TIME_OUT_ERROR, "Time Out");
        } catch (ProtocolException e) {
            LogUtils.e(e, "EDF", "test log " + "ProtocolException ");
        } catch (MalformedURLException e) {
            LogUtils.e(e, "EDF", "test log " + "MalformedURLException ");
        } catch (IOException e) {
            LogUtils.e(e, "EDF", "test log " + "IOException ");
        } catch (AppException app) {
            LogUtils.e(app, "EDF", "test log " + "AppException ");
        } catch (Exception e) {
            LogUtils.e(e, "EDF", "test log ");
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception e) {
                LogUtils.e(e, "EDF", "test log ");
            }

        }
        return null;
    }


    /**
     * 给Request添加httpHeader的工具类
     *
     * @param connection add Connection Header
     * @param headers    request Headers
     */
    private static void addRequestHeaders(HttpURLConnection connection, Map<String, String> headers) {
        // An empty or null map adds nothing, so this check repeats the guard in the openers.
        if (headers == null || headers.size() == 0) {
            return;
        }


        for (Map.Entry<String, String> header : headers.entrySet()) {
            // addRequestProperty adds a value without replacing an existing one for the same key.
            connection.addRequestProperty(header.getKey(), header.getValue());
        }
    }

    /**
     * 这个方法是用于读取InputStream的内容，并且返回一个byte数组，这个数组位InPutStream的副本
     */
    public static final byte[] readStreamToBytes(InputStream is) {
        // The stream is read in 100-byte chunks until read returns zero or less. A 250-byte body,
        // for example, takes reads of 100, 100 and 50, then -1 ends the loop.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] result = null, buffer = new byte[100];
        int count = -1;
        try {
            while ((count = is.read(buffer, 0, 100)) > 0) {
                out.write(buffer, 0, count);
            }
            result = out.toByteArray();
        } catch (IOException e) {
            LogUtils.e(e, "EDF", "test log " + "IOException");
            return null;
        } finally {
            try {
                out.close();
            } catch (Exception e) {
                LogUtils.e(e, "EDF", "test log " + "");
            }
        }
        return result;
    }

    /**
     * 用于组装错误的返回
     */
    private static String buildErrorResponse(int code, String error) {
        // The result is {"code":code,"msg":error}, with the key "msg" while the limiting-error
        // bodies parsed above use "message". A JSONException is only logged, so the returned
        // string holds whatever was put before it.
        JSONObject errorInfo = new JSONObject();
        try {
            errorInfo.put("code", code);
            errorInfo.put("msg", error);
        } catch (JSONException e) {
            LogUtils.e(e, "EDF", "test log " + "");
        }
        return errorInfo.toString();
    }

}
