/*
 * Sends one form-encoded HTTP POST through Apache HttpClient and hands the response body text to a
 * Listener. Callers chain the setters to set url, params, timeouts, sync mode and listener, then
 * call execute. The setters only store values, so everything must be set before execute. The
 * request runs on a new thread unless sync is set, and the listener is called on whichever thread
 * ran the request.
 */
package system;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class ModuleWebservice {

    /**
     * Both timeouts are in milliseconds and default to 0, which HttpClient treats as no timeout.
     */
    private int connectTimeout;
    private int socketTimeout;
    private List<? extends NameValuePair> params;
    private Listener listener;
    private String url;
    private boolean sync;
    /**
     * onError receives -1 for a ClientProtocolException and -2 for any other IOException,
     * including a failure while reading the body.
     */
    public interface Listener{
        public void onResponse(String html);
        public void onError(int code);
    }

    public ModuleWebservice setParams(List<? extends NameValuePair> params) {
        this.params = params;
        return this;
    }

    public ModuleWebservice setUrl(String url) {
        this.url = url;
        return this;
    }

    public ModuleWebservice setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public ModuleWebservice setSync(boolean sync) {
        this.sync = sync;
        return this;
    }

    public ModuleWebservice setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public ModuleWebservice setSocketTimeout(int socketTimeout){
        this.socketTimeout = socketTimeout;
        return this;
    }

    // Posts the parameters on a background thread, or on the caller's thread when sync is set, and
    // reports the result to the listener
    public void execute(){
        // The Runnable runs either on a new thread or, when sync is set, directly on the caller's
        // thread through run().
        Thread request = new  Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BasicHttpParams httpParameters = new BasicHttpParams();
                    HttpConnectionParams.setConnectionTimeout(httpParameters, connectTimeout);
                    HttpConnectionParams.setSoTimeout(httpParameters, socketTimeout);
                    HttpClient client = new DefaultHttpClient(httpParameters);
                    HttpPost post = new HttpPost(url);
                    // The parameters are form-encoded as UTF-8.
                    post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                    HttpResponse response = client.execute(post);
                    // The status code is not checked, so a body from any status, including an
                    // error status, goes to onResponse.
                    String html = readStream(response.getEntity().getContent());
                    // With no listener set, the result and any error are dropped.
                    if (listener != null) {
                        listener.onResponse(html);
                    }
                } catch (ClientProtocolException e) {
                    if (listener != null) {
                        listener.onError(-1);
                    }
                } catch (IOException e) {
                    if (listener != null) {
                        listener.onError(-2);
                    }
                }

            }
        });
        if (sync) {
            // Calling run() instead of start() executes the request on the calling thread and
            // blocks it until the listener has been called.
            request.run();
        } else {
            request.start();
        }

    }

    /**
     * Reads an InputStream and converts it to a String.
     * @param stream
     * @return html string
     */
    private String readStream(InputStream stream) throws IOException {
        // The body is decoded with the platform default charset.
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(stream));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                // Every line, the last included, gets a "\n", so a body "a\r\nb" becomes "a\nb\n".
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            // A read error is passed on, so a cut-off body reaches onError and not onResponse.
            e.printStackTrace();
            throw e;
        } finally {
            // The stream is closed on both the success and error paths; a failure to close is only
            // logged.
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
}
