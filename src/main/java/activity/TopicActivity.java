/*
 * Shows a two-column grid of boxes for one topic and loads them page by page from a web service,
 * using the topic id and title passed in the intent extras. onCreate sets up the views and creates
 * one ModuleWebservice.Listener that four request paths share: the first load, a next-page request
 * when scrolling reaches the end, pull-to-refresh, and a tap on the fail panel. The listener
 * parses the JSON array into a fresh list, then updates the list and the views through G.handler.
 * The state these paths share is boxes, which the adapter also reads, together with page and
 * loading. A response counts as a refresh when the refresh spinner is still showing, and only then
 * is the list cleared and page reset to 1.
 */
package activity;

import adapter.BoxAdapter;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.analytics.Tracker;

import customeview.SensTextView;

import java.util.ArrayList;
import java.util.List;

import model.BoxModel;

import net.lanmetor.android.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import system.ActivityEnhancment;
import system.G;
import system.ModuleWebservice;

public class TopicActivity extends ActivityEnhancment {

    private Tracker tracker;
    private ModuleWebservice webservice;
    /**
     * This is the same list instance that is handed to BoxAdapter, so adding to it or clearing it
     * changes what the grid shows after the next rebind.
     */
    private ArrayList<BoxModel> boxes;
    private BoxAdapter adapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Stays 0 when the intent carries no extras, and that 0 is still sent as topic_id.
     */
    private int topicId;
    private String title;
    private SensTextView titleView;
    private ProgressBar progressBar;
    /**
     * One instance serves every request, so responses from the first load, paging, refresh and
     * retry all go through the same parsing and view updates.
     */
    private ModuleWebservice.Listener listener;
    /**
     * Set while a next-page request is in flight so further scrolling sends no duplicate request.
     * The listener clears it on success and on error.
     */
    private boolean loading = false;
    /**
     * The page last requested: raised by one before each next-page request, lowered again if that
     * request fails, and set back to 1 by a refreshed response or a fail-panel tap.
     */
    private int page = 1;
    private LinearLayout loaderLayout;
    private LinearLayout failLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.topic_activity);

        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            title = bundle.getString("TITLE");
            topicId = bundle.getInt("topic_id");
        }

        tracker = G.getTracker();
        tracker.setScreenName("نمایش صفحه موضوعات");

        webservice = new ModuleWebservice();

        ImageView imgClose = findViewById(R.id.img_close);
        titleView = findViewById(R.id.txt_header_title);
        recyclerView = findViewById(R.id.rcyc_news);
        refreshLayout = findViewById(R.id.refresh_topic);
        loaderLayout = findViewById(R.id.li_loader);
        failLayout = findViewById(R.id.li_fail);
        progressBar = findViewById(R.id.prg_linear);

        titleView.setText(title);

        refreshLayout.setColorSchemeResources(R.color.colorPrimary,
                R.color.colorPrimaryDark, R.color.colorAccent);

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        boxes = new ArrayList<>();
        adapter = new BoxAdapter(boxes);
        // Two columns, so getChildCount and findFirstVisibleItemPosition in the scroll check count
        // cells across both columns.
        final GridLayoutManager layoutManager = new GridLayoutManager(G.activity, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        listener = new ModuleWebservice.Listener() {
            @Override
            public void onResponse(String response) {

                try {
                    // Boxes are read into a list of their own here; the runnable below puts them in
                    // boxes on the UI thread, where the adapter reads boxes.
                    final ArrayList<BoxModel> received = new ArrayList<>();

                    // Malformed JSON or a missing key throws JSONException, which is handled as an
                    // error.
                    JSONArray jsonArray = new JSONArray(response);
                    // An empty array leaves received empty, but the runnable still runs, so a
                    // refresh that returns nothing clears the grid and hides the loaders.
                    if (jsonArray.length() >= 1) {
                        for (int i = 0; i < jsonArray.length(); i++) {

                            BoxModel boxModel = new BoxModel();
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            boxModel.setId(jsonObject.getInt("id"));
                            boxModel.setTitle(jsonObject.getString("title"));
                            boxModel.setSubTitle(jsonObject.getString("sub_title"));
                            boxModel.setPic(jsonObject.getString("pic"));
                            boxModel.setCounter(jsonObject.getString("counter"));
                            boxModel.setComments(jsonObject.getString("comments"));
                            boxModel.setTopic(jsonObject.getBoolean("topic"));
                            received.add(boxModel);
                        }
                    }

                    // View changes go through G.handler.
                    G.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A refresh is told apart from a next-page response by the spinner
                            // state. Example: the user swipes while on page 3, the response clears
                            // boxes and sets page to 1, so the next scroll to the end asks for
                            // page 2.
                            if (refreshLayout.isRefreshing()) {
                                boxes.clear();
                                page=1;
                            }
                            boxes.addAll(received);
                            // Swapping in the same adapter makes the RecyclerView bind its items
                            // again from boxes, which picks up the new entries.
                            recyclerView.swapAdapter(adapter, false);
                            loaderLayout.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            if (refreshLayout.isRefreshing())
                                refreshLayout.setRefreshing(false);
                            if (failLayout.getVisibility() == View.VISIBLE)
                                failLayout.setVisibility(View.GONE);
                            // Clearing the flag lets the scroll listener ask for the next page
                            // again.
                            loading = false;
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse failures take the same path as network failures, showing the toast and
                    // rolling back page.
                    onError(-1);
                }
            }

            @Override
            public void onError(final int errorCode) {

                // On error the loaded list is kept. The fail panel shows only when nothing has
                // loaded yet. A failed next page gives its page number back.
                G.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(G.activity, "لطفا ارتباط اینترنت خود را بررسی نمایید", Toast.LENGTH_LONG).show();
                        if (refreshLayout.isRefreshing())
                            refreshLayout.setRefreshing(false);
                        if (boxes.size() == 0)
                            failLayout.setVisibility(View.VISIBLE);
                        loaderLayout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        // Only a next-page request sets loading, so only that case gives its page
                        // back. Example: page 2 fails, page returns to 1, and the next scroll to
                        // the end asks for page 2 again.
                        if (loading) {
                            page -= 1;
                            loading = false;
                        }
                    }
                });
            }
        };

        // The first load always asks for page 1, because page starts at 1.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("act", "LASTPOST"));
        params.add(new BasicNameValuePair("topic_id", topicId + ""));
        params.add(new BasicNameValuePair("Page", page + ""));

        webservice
                .setUrl("http://site.example/Android/index.php")
                .setParams(params)
                .setListener(listener)
                .setSync(false)
                .setConnectTimeout(10000)
                .setSocketTimeout(14000)
                .execute();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Only downward scrolls with no request in flight are checked.
                if (dy > 0 && !loading) {
                    // Load the next page once the end of the list is reached
                    if (layoutManager.getChildCount() + layoutManager.findFirstVisibleItemPosition() >= layoutManager.getItemCount()) {

                        // The flag is set before the request goes out, so scroll events that
                        // arrive before the response do not send the same page again.
                        loading = true;
                        progressBar.setVisibility(View.VISIBLE);
                        page += 1;

                        List<NameValuePair> params = new ArrayList<>();
                        params.add(new BasicNameValuePair("act", "LASTPOST"));
                        params.add(new BasicNameValuePair("topic_id", topicId + ""));
                        params.add(new BasicNameValuePair("Page", page + ""));

                        webservice
                                .setUrl("http://site.example/Android/index.php")
                                .setParams(params)
                                .setListener(listener)
                                .setSync(false)
                                .setConnectTimeout(10000)
                                .setSocketTimeout(14000)
                                .execute();
                    }
                }
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Page 1 is sent as a literal here, while the page field keeps its old value until
                // the response arrives and the runnable resets it.
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("act", "LASTPOST"));
                params.add(new BasicNameValuePair("topic_id", topicId + ""));
                params.add(new BasicNameValuePair("Page", "1"));

                webservice
                        .setUrl("http://site.example/Android/index.php")
                        .setParams(params)
                        .setListener(listener)
                        .setSync(false)
                        .setConnectTimeout(10000)
                        .setSocketTimeout(14000)
                        .execute();
            }
        });

        failLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning the spinner on marks the coming response as a refresh, so the runnable
                // clears any old boxes before it adds the new ones.
                refreshLayout.setRefreshing(true);
                page =1;


                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("act", "LASTPOST"));
                params.add(new BasicNameValuePair("topic_id", topicId + ""));
                params.add(new BasicNameValuePair("Page", page + ""));

                webservice
                        .setUrl("http://site.example/Android/index.php")
                        .setParams(params)
                        .setListener(listener)
                        .setSync(false)
                        .setConnectTimeout(10000)
                        .setSocketTimeout(14000)
                        .execute();
            }
        });


    }
}
