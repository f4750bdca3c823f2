/*
 * Shows one server-provided page. The title comes from the launching intent, and the body is
 * fetched by key from a web service and rendered as HTML. A single ModuleWebservice and a single
 * listener serve three paths: the first load in onCreate, the swipe-to-refresh gesture and a tap
 * on the failure panel. All three end in the same onResponse or onError. Those callbacks post
 * their view changes through G.handler and reset the loader, the refresh spinner and the failure
 * panel.
 */
package activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.analytics.Tracker;

import customeview.SensTextView;

import java.util.ArrayList;

import net.lanmetor.android.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import system.ActivityEnhancment;
import system.G;
import system.ModuleWebservice;

public class PageActivity extends ActivityEnhancment {

    private ModuleWebservice webservice;
    private LinearLayout loaderLayout;
    private SwipeRefreshLayout refreshLayout;
    private ModuleWebservice.Listener webserviceListener;
    private LinearLayout failLayout;

    /**
     * Both come from the intent extras TITLE and KEY. Without extras they stay null, and the key
     * request parameter is built from null.
     */
    private String title , key ;
    private Tracker tracker ;
    private SensTextView titleText ;
    private SensTextView contentText ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_activity);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            title = extras.getString("TITLE");
            key   = extras.getString("KEY");

        }

        tracker = G.getTracker();

        // Only the "release" page names the screen on the shared analytics tracker, and any other
        // key leaves it untouched. Comparing from the literal side keeps a null key from throwing.
        if ("release".equals(key)) {
            tracker.setScreenName("وخش آثار شما");
        }

        webservice = new ModuleWebservice();

        ImageView img_close = findViewById(R.id.img_close);
        titleText = findViewById(R.id.txt_header_title);
        contentText = findViewById(R.id.txt_content);
        loaderLayout = findViewById(R.id.li_loader);
        failLayout = findViewById(R.id.li_fail);
        refreshLayout = findViewById(R.id.refresh_page);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, R.color.colorAccent);

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
        titleText.setText(title);

        // Created once and reused by the first load, refresh and retry below, so a change here
        // affects all three alike.
        webserviceListener = new ModuleWebservice.Listener() {
            @Override
            public void onResponse(String response) {
                try {
                    // The response must be a JSON array of page objects. Anything that does not
                    // parse falls to the catch and is reported as an error.
                    JSONArray jsonArray = new JSONArray(response);
                    // Each array element posts its own update, so with several elements the last
                    // one's content is what stays on screen. An empty array has no page and is
                    // handled as an error.
                    if (jsonArray.length() >= 1) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            final JSONObject pageContent = jsonArray.getJSONObject(i);
                            // View updates are posted to G.handler instead of being made here, so
                            // they run on that handler's thread rather than on whichever thread
                            // delivers the response.
                            G.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Renders the content field as HTML. If the field is
                                        // missing, the exception is printed, but the loader,
                                        // spinner and failure panel are still cleared below.
                                        contentText.setText(Html.fromHtml(pageContent.getString("content")));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    loaderLayout.setVisibility(View.GONE);
                                    if (refreshLayout.isRefreshing()) {
                                        refreshLayout.setRefreshing(false);
                                    }
                                    if (failLayout.getVisibility() == View.VISIBLE) {
                                        failLayout.setVisibility(View.GONE);
                                    }

                                }
                            });
                        }
                    } else {
                        // -1 marks an empty result. onError never reads the code, so an empty
                        // result behaves exactly like a network failure.
                        onError(-1);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    onError(-1);
                }
            }

            @Override
            public void onError(int errorCode) {
                // Every failure shows the same toast, stops the spinner and hides the loader. The
                // failure panel is revealed only under the empty-content check below.
                G.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(G.activity, "لطفا ارتباط اینترنت خود را بررسی نمایید", Toast.LENGTH_LONG).show();
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        if (contentText.getText().equals("")) {
                            failLayout.setVisibility(View.VISIBLE);
                        }
                        loaderLayout.setVisibility(View.GONE);
                    }
                });
            }
        };
        // The request shape is fixed: act GETPAGE plus the page key, asynchronous, with a 10000 ms
        // connect timeout and a 14000 ms socket timeout. The refresh and retry handlers repeat it,
        // so any edit here must be mirrored there.
        final ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("act", "GETPAGE"));
        params.add(new BasicNameValuePair("key", key));
        webservice
                .setUrl("http://webservice.example/Android/index.php")
                .setParams(params)
                .setListener(webserviceListener)
                .setSync(false)
                .setConnectTimeout(10000)
                .setSocketTimeout(14000)
                .execute();

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                final ArrayList<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("act", "GETPAGE"));
                params.add(new BasicNameValuePair("key", key));
                webservice
                        .setUrl("http://webservice.example/Android/index.php")
                        .setParams(params)
                        .setListener(webserviceListener)
                        .setSync(false)
                        .setConnectTimeout(10000)
                        .setSocketTimeout(14000)
                        .execute();
            }
        });

        failLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turns the spinner on by hand, because a tap does not start it the way a swipe
                // does. onResponse or onError switches it off again.
                refreshLayout.setRefreshing(true);
                final ArrayList<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("act", "GETPAGE"));
                params.add(new BasicNameValuePair("key", key));
                webservice
                        .setUrl("http://webservice.example/Android/index.php")
                        .setParams(params)
                        .setListener(webserviceListener)
                        .setSync(false)
                        .setConnectTimeout(10000)
                        .setSocketTimeout(14000)
                        .execute();
            }
        });
    }



}
