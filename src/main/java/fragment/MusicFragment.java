/*
 * Shows a paged, one-column list of rows fetched as JSON from a web service, with pull-to-refresh,
 * load-more on scroll and a tap-to-retry fail layout. onCreateView reads topic, action and date
 * from the arguments, builds the views and one listener that every request shares;
 * setUserVisibleHint sends the first request only once the page is visible and that listener
 * exists. The listener parses rows into a new list and posts the list and view changes through
 * G.handler. The fields page and loading tie the scroll, response and error paths together:
 * scrolling raises page and sets loading, and a response or an error clears loading.
 */
package fragment;

import adapter.LinearAdapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.ArrayList;

import model.LinearModel;

import net.lanmetor.android.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import system.G;
import system.ModuleWebservice;

public class MusicFragment extends Fragment {
    /**
     * Backing list held by the adapter; it is changed only inside runnables posted through
     * G.handler.
     */
    ArrayList<LinearModel> items;
    LinearAdapter adapter;

    LinearLayout failLayout;
    /**
     * Set in onCreateView and null until then, which setUserVisibleHint uses to tell that the view
     * is not built yet.
     */
    ModuleWebservice.Listener webserviceListener;
    private String action;
    /**
     * True while a next-page request is out; it stops the scroll listener from sending another,
     * and onError uses it to know the page number must go back by one.
     */
    private boolean loading = false;
    /**
     * Number of the last page asked for, sent as the Page parameter; starts at 1.
     */
    private int page = 1;
    /**
     * Sent as the date parameter; replaced by the DATE argument when one is given.
     */
    private String date = "week";
    private int topicId;
    ModuleWebservice webservice;

    /**
     * Set once the first request has gone out, so later visibility changes do not load again.
     */
    boolean initialized = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Skips when hidden, when already loaded, or when called before onCreateView has made the
        // listener.
        if (!isVisibleToUser || initialized || webserviceListener == null)
            return;
        requestData();
        initialized = true;
    }

    /**
     * Sends the current page with the date, action and topic on the shared webservice instance,
     * and the reply reaches webserviceListener; it needs onCreateView to have run, since both are
     * made there.
     */
    public void requestData() {
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("date", date));
        params.add(new BasicNameValuePair("act", action));
        // topicId + "" turns the int into text, so 12 is sent as "12".
        params.add(new BasicNameValuePair("topic_id", topicId + ""));
        params.add(new BasicNameValuePair("Page", page + ""));

        // The same instance is reconfigured for every request, so its params and listener are
        // whatever the latest call set.
        webservice
                .setUrl("http://app-server.example/Android/index.php")
                .setParams(params)
                .setListener(webserviceListener)
                .setSync(false)
                .setConnectTimeout(10000)
                .setSocketTimeout(14000)
                .execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Without arguments topicId stays 0, action stays null and date stays week; a missing DATE
        // alone also keeps week.
        if (getArguments() != null) {
            topicId = getArguments().getInt("TOPIC_ID");
            action = getArguments().getString("ACTION");
            if (getArguments().getString("DATE") != null) {
                date = getArguments().getString("DATE");
            }

        }

        webservice = new ModuleWebservice();
        View rootOfSpacial = inflater.inflate(R.layout.special_fragment, container, false);
        final RecyclerView liRec = rootOfSpacial.findViewById(R.id.spacial_rec);
        final LinearLayout loader = rootOfSpacial.findViewById(R.id.li_loader);
        failLayout = rootOfSpacial.findViewById(R.id.li_fail);
        final SwipeRefreshLayout refreshLayout = rootOfSpacial.findViewById(R.id.refresh_spacialfrg);
        final ProgressBar progressBar = rootOfSpacial.findViewById(R.id.prg_linear);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary,
                R.color.colorPrimaryDark,
                R.color.colorAccent);

        // items and adapter are made anew with each view, so a recreated view starts from an empty
        // list.
        items = new ArrayList<>();
        adapter = new LinearAdapter(items);

        webserviceListener = new ModuleWebservice.Listener() {
            @Override
            public void onResponse(String response) {

                try {
                    // Rows are read into a list of their own here; the runnable below puts them in
                    // items on the UI thread, where the adapter reads items.
                    final ArrayList<LinearModel> received = new ArrayList<>();

                    JSONArray array = new JSONArray(response);
                    // An empty array adds nothing, but the UI step below still runs, so the loader
                    // and spinners stop.
                    if (array.length() >= 1) {
                        LinearModel linearModel;
                        for (int i = 0; i < array.length(); i++) {
                            linearModel = new LinearModel();
                            JSONObject object = array.getJSONObject(i);

                            // A missing key or a value of the wrong type throws JSONException,
                            // which drops the whole response, so none of its rows are shown.
                            linearModel.setId(object.getInt("id"));
                            linearModel.setTitle(object.getString("title"));
                            linearModel.setSubTitle(object.getString("sub_title"));
                            linearModel.setPic(object.getString("pic"));
                            linearModel.setCounter(object.getString("counter"));
                            linearModel.setComments(object.getString("comments"));
                            linearModel.setTopic(object.getBoolean("topic"));
                            received.add(linearModel);


                        }
                    }

                    G.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A refresh replaces the list: old items are cleared and page goes
                            // back to 1 before the new rows are added.
                            if (refreshLayout.isRefreshing()) {
                                items.clear();
                                page = 1;
                            }
                            items.addAll(received);
                            // Handing the same adapter to swapAdapter marks the data as completely
                            // changed, which is how the added rows get drawn, since no notify call
                            // is made.
                            liRec.swapAdapter(adapter, false);
                            loader.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);

                            if (refreshLayout.isRefreshing()) {
                                refreshLayout.setRefreshing(false);
                            }

                            if (failLayout.getVisibility() == View.VISIBLE) {
                                failLayout.setVisibility(View.GONE);
                            }
                            // loading is cleared here and in onError, which reopens scroll paging.
                            loading = false;
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse failures take the network-error path, with -1 as the code.
                    onError(-1);
                }

            }

            @Override
            public void onError(int error) {
                // During a refresh only the spinner stops. Otherwise the fail layout shows only
                // while the list is empty, so a failed later page keeps the items already shown.
                // A failed next page gives its page number back and reopens scroll paging.
                G.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The same long toast shows for any error code.
                        Toast.makeText(G.activity, "لطفا ارتباط اینترنت خود را بررسی نمایید", Toast.LENGTH_LONG).show();
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        } else {
                            if (items.size() == 0)
                                failLayout.setVisibility(View.VISIBLE);
                        }
                        loader.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        // Example: a failed scroll load of page 3 sets page back to 2, so the next
                        // scroll to the end asks for page 3 again.
                        if (loading) {
                            page -= 1;
                            loading = false;
                        }
                    }
                });
            }
        };

        // A one-column GridLayoutManager, held as a LinearLayoutManager for the position queries
        // in the scroll listener.
        final LinearLayoutManager manager = new GridLayoutManager(G.activity, 1);
        liRec.setLayoutManager(manager);
        liRec.setAdapter(adapter);

        liRec.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Only downward scrolls can start a load.
                if (dy > 0) {
                    int visibleItemCount = manager.getChildCount(),
                            childItemCount = manager.getItemCount(),
                            firstItemPosition = manager.findFirstVisibleItemPosition();

                    if (!loading) {
                        // the end of the list is reached: load the next page
                        if ((visibleItemCount + firstItemPosition) >= childItemCount) {
                            // Set before the request so further scroll events do nothing until a
                            // response or an error clears it.
                            loading = true;
                            progressBar.setVisibility(View.VISIBLE);
                            page += 1;

                            ArrayList<NameValuePair> params = new ArrayList<>();
                            params.add(new BasicNameValuePair("act", action));
                            params.add(new BasicNameValuePair("date", date));
                            params.add(new BasicNameValuePair("topic_id", topicId + ""));
                            params.add(new BasicNameValuePair("Page", page + ""));

                            webservice
                                    .setUrl("http://app-server.example/Android/index.php")
                                    .setParams(params)
                                    .setListener(webserviceListener)
                                    .setSync(false)
                                    .setConnectTimeout(10000)
                                    .setSocketTimeout(14000)
                                    .execute();


                        }

                    }

                }
            }
        });


        // Asks for page 1 without touching page; the response handler resets page because the
        // spinner is still showing then.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                ArrayList<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("act", action));
                params.add(new BasicNameValuePair("date", date));
                params.add(new BasicNameValuePair("topic_id", topicId + ""));
                params.add(new BasicNameValuePair("Page", 1 + ""));
                webservice
                        .setUrl("http://app-server.example/Android/index.php")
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
                // setRefreshing(true) does not call onRefresh, so the request below is sent here;
                // the visible spinner makes the response clear items and then stop it.
                refreshLayout.setRefreshing(true);
                page = 1;
                ArrayList<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("act", action));
                params.add(new BasicNameValuePair("date", date));
                params.add(new BasicNameValuePair("topic_id", topicId + ""));
                params.add(new BasicNameValuePair("Page", page + ""));
                webservice
                        .setUrl("http://app-server.example/Android/index.php")
                        .setParams(params)
                        .setListener(webserviceListener)
                        .setSync(false)
                        .setConnectTimeout(10000)
                        .setSocketTimeout(14000)
                        .execute();
            }
        });


        // A page made visible before its view existed loads now.
        setUserVisibleHint(getUserVisibleHint());
        return rootOfSpacial;
    }
}
