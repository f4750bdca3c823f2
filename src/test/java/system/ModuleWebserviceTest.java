/*
 * Sends a form POST through ModuleWebservice asynchronously and turns its listener callbacks into
 * one value: the body on success, or the error code on failure.
 */
package system;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.junit.Test;

public class ModuleWebserviceTest extends RobolectricHost {

    static Object post(String url) throws Exception {
        // Whichever callback fires completes the future, so the test thread can block until the
        // asynchronous request ends.
        CompletableFuture<Object> result = new CompletableFuture<>();
        new ModuleWebservice()
                .setUrl(url)
                .setParams(Arrays.asList(new BasicNameValuePair("act", "GETPAGE"), new BasicNameValuePair("key", "contact")))
                .setListener(new ModuleWebservice.Listener() {
                    public void onResponse(String html) {
                        result.complete(html);
                    }

                    public void onError(int code) {
                        result.complete(code);
                    }
                })
                .setSync(false)
                .setConnectTimeout(10000)
                .setSocketTimeout(14000)
                .execute();
        // get throws a TimeoutException if neither callback fires within twenty seconds.
        return result.get(20, TimeUnit.SECONDS);
    }

    @Test
    public void bodyGoesToOnResponseAndNoListenerToOnError() throws Exception {
        // The form reaches the service, and its body the listener.
        String body = (String) post("http://app-server.example/Android/index.php");
        assertEquals("<p>نشانی: <b>info@site.example</b></p>", new JSONArray(body).getJSONObject(0).getString("content"));
        // Nothing listens on port 9: an I/O error.
        assertEquals(-2, post("http://127.0.0.1:9/Android/index.php"));
    }
}
