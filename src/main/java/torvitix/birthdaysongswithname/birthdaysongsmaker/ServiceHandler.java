/*
 * Sends one GET or POST request through the Apache HTTP client and returns the whole response body
 * as a string. An I/O failure, such as an unreachable server, yields null instead of an exception.
 */
package torvitix.birthdaysongswithname.birthdaysongsmaker;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

/**
 * Makes one HTTP call and returns the response body, or null when the call fails.
 */
public class ServiceHandler {
    public static final int GET = 1;
    public static final int POST = 2;

    public String makeServiceCall(String url, int method) {
        HttpClient httpClient = new DefaultHttpClient();
        // Any method value other than POST, not only GET, sends a GET. The POST carries no body.
        HttpUriRequest request = method == POST ? new HttpPost(url) : new HttpGet(url);
        try {
            HttpResponse httpResponse = httpClient.execute(request);
            return EntityUtils.toString(httpResponse.getEntity());
        } catch (IOException e) {
            return null;
        }
    }
}
