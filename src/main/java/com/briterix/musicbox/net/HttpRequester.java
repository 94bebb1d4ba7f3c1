/*
 * Performs blocking GET, POST and DELETE requests through Apache HttpClient and returns the
 * response body as a string. request rewrites the URL through MusicApiClient.serverUrl and builds
 * a new client for each call. It adds the system proxy for a "wap" network and encodes the
 * parameters as a query string or a UTF-8 form body. readResponse then reads and un-gzips the
 * body. requestAsync runs the same path on an HttpRequestThread, which hands the result to a
 * RequestCallback.
 */
package com.briterix.musicbox.net;

import com.briterix.musicbox.SoftApplication;
import com.cmsc.cmmusic.common.MusicApiClient;
import com.cmsc.cmmusic.common.RequestCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import unnamed.ToastUtil;

/**
 * Blocking HTTP helper built on Apache HttpClient. An instance holds one topic (name, topic id,
 * image URL and icon resource); the static methods never read these fields.
 */
public final class HttpRequester
{
    public String name;
    public int iconRes;
    public String url;
    public String topicId;

    /**
     * Joins the pairs as name=value with '&' and URL-encodes them with the platform default
     * charset; a null list gives "". Example: a=1 and b="x y" give "a=1&b=x+y".
     */
    private static String buildQueryString(NameValueList params){
        if (params == null)
            return "";
        StringBuilder sb = new StringBuilder();
        boolean isFirst = true;        
        for (int i = 0; i < params.size(); i++) {
            if (isFirst)
                isFirst = false;
            else
                sb.append("&");

            // The value is found by name but encoded by index; put and putInt keep names unique,
            // so both refer to the same entry.
            if (params.getValueByName(params.getNameAt(i)) != null)
                sb.append(URLEncoder.encode(params.getNameAt(i)) + "=" + URLEncoder.encode(params.getValueAt(i)));
        }

        return sb.toString();
    }
    
    public static String request(String url, String method, NameValueList params) throws IOException
    {
        url = MusicApiClient.serverUrl(SoftApplication.getAppContext(), url);
        HttpClient httpClient= createHttpClient();
        
        HttpRequestBase request = null;
        
        // The proxy is used only when ToastUtil reports network type 0 and the extra info contains
        // "wap"; in every other case the client connects directly.
        boolean isWap = false;
        // get network type
        if (ToastUtil.getNetworkType() == 0) {
            // get apn name
            if (ToastUtil.getNetworkExtraInfo() != null && ToastUtil.getNetworkExtraInfo().contains("wap"))
                isWap = true;
        }

        if (isWap) {
            // getDefaultProxy returns null when no system proxy host or port is set, and that
            // value is stored as the default proxy.
            httpClient.getParams().setParameter(org.apache.http.conn.params.ConnRoutePNames.DEFAULT_PROXY, 
            		NetStateManager.getDefaultProxy());
        }

        // Only the exact strings "GET", "POST" and "DELETE" build a request; for any other method,
        // request stays null.
        if (method.equals("GET")) {
            // Example: url "x" with a=1 becomes "x?a=1"; an empty, non-null list still appends a
            // bare "?".
            if (params != null)
                url = url + "?" + buildQueryString(params);
            request = new HttpGet(url);
        }
        else if (method.equals("POST")) {
            request = new HttpPost(url);            
            // POST reads params without a null check. A "content-type" entry is removed from the
            // caller's list and sent as the header, so it never appears in the body; otherwise the
            // body is a URL-encoded form.
            String contentType = params.getValueByName("content-type");
            ByteArrayOutputStream bodyStream = new ByteArrayOutputStream();
            if (contentType != null) {
                params.remove("content-type");
                request.setHeader("Content-Type", contentType);
            } else
                request.setHeader("Content-Type", "application/x-www-form-urlencoded");

            bodyStream.write(buildFormBody(params).getBytes("UTF-8"));
            byte[] body = bodyStream.toByteArray();
            bodyStream.close();
            ((HttpPost)request).setEntity(new ByteArrayEntity(body));
        } 
        else if (method.equals("DELETE"))
            request = new HttpDelete(url);
        
        // An IOException from execute goes to the caller; HttpRequestThread reports it as
        // onFailure("Exception").
        HttpResponse response = httpClient.execute(request); 
        // The body of a non-OK response is read once here before the final read below
        if(response.getStatusLine().getStatusCode()!= HttpStatus.SC_OK)
            readResponse(response);

        return readResponse(response);
    }
    
    /**
     * Reads the whole entity in 512-byte chunks and wraps it in GZIPInputStream when
     * Content-Encoding contains "gzip" in any case. The bytes are decoded with the platform
     * default charset. IllegalStateException or IOException gives "", which HttpRequestThread
     * treats as failure.
     */
    private static String readResponse(HttpResponse httpResponse) {
        final HttpEntity entity = httpResponse.getEntity();
        String s;
        try {
            final InputStream inputStream = entity.getContent();
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            final Header contentEncoding = httpResponse.getFirstHeader("Content-Encoding");
            InputStream stream = inputStream;    
            if (contentEncoding != null && contentEncoding.getValue().toLowerCase(Locale.ENGLISH).indexOf("gzip") >= 0 )
                stream = new GZIPInputStream(inputStream);

            byte[] buffer = new byte[512];

            // i starts at 0, so the first pass writes nothing and the first read happens in the
            // update clause; -1 marks the end of the stream.
            for (int i = 0; ; i = stream.read(buffer))
            {
                if (i == -1) {
                    s = new String(outputStream.toByteArray());
                    break;
                }

                outputStream.write(buffer, 0, i);
            }

        } catch (IllegalStateException e) {
            s = "";
        } catch (IOException e) {
            s = "";
        }
        return s;
    }
    
    /**
     * Builds a thread-safe HTTP/1.1 client with UTF-8 content charset, http on port 80 and https
     * on port 443. The timeouts are set twice on the same params, so the later 5000 ms connect and
     * 20000 ms socket values apply. If setup throws, a plain DefaultHttpClient is returned.
     */
    private static HttpClient createHttpClient()
    {
        HttpClient httpClient;
        try
        {
            SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
            
            HttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
            HttpConnectionParams.setSoTimeout(httpParams, 10000);
            
  
            HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(httpParams, "UTF-8");
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));
            ClientConnectionManager connectionManager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
            HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
            HttpConnectionParams.setSoTimeout(httpParams, 20000);
            httpClient = new DefaultHttpClient(connectionManager, httpParams);
        }
        catch (Exception e)
        {
        	httpClient = new DefaultHttpClient();
        } 

        return httpClient;
    }
    
    /**
     * reqType becomes the request id passed back through reqCallback.onResponse.
     */
    public static void requestAsync(String reqUrl, NameValueList reqParams, String reqMethod, int reqType, 
    		RequestCallback reqCallback) {
        // Returns at once; the callback runs on the new thread.
        new HttpRequestThread(reqUrl, reqMethod, reqParams, reqCallback, reqType).start();
    }
    
    /**
     * Same layout as buildQueryString, but encodes in UTF-8 and looks values up by name. Example:
     * q="a&b" gives "q=a%26b". A null or empty list gives "".
     */
    private static String buildFormBody(NameValueList params) {
        if ((params == null) || (params.size() == 0))
            return "";

        StringBuilder builder = new StringBuilder();
        boolean isFirst = true; 

        for (int i = 0; i < params.size(); i++) {
            String name = params.getNameAt(i);
            if (isFirst)
            	isFirst = false;
            else
                builder.append("&");

            try
            {
                // As in buildQueryString, a pair whose value is null is left out.
                if (params.getValueByName(name) != null)
                    builder.append(URLEncoder.encode(name, "UTF-8")).append("=").append(URLEncoder.encode(params.getValueByName(name), "UTF-8"));
            }
            catch (UnsupportedEncodingException e)
            {
                // UTF-8 is always supported
            }
        }

        return builder.toString();
    }
}
