/*
 * Shows a two-column grid of boxes fetched as JSON from a web service in one request, with
 * pull-to-refresh and a tap-to-retry fail layout but no paging. onCreateView builds the views, one
 * listener and one webservice instance, and sends the first request right away; refresh and retry
 * resend the same fixed params through that instance. The listener parses rows into a new list and
 * posts the list and view updates through G.handler, and a parse failure goes down the same error
 * path as a network failure.
 */
package fragment;

import adapter.BoxAdapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;

import model.BoxModel;

import net.lanmetor.android.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import system.G;
import system.ModuleWebservice;

public class SpacialFragment extends Fragment {

    /**
     * Backing list held by the adapter; only the posted runnables change it.
     */
    ArrayList<BoxModel> boxes;
    BoxAdapter adapter;


    /**
     * Shown after an error while the grid is empty; tapping it retries.
     */
    LinearLayout failLayout;
    private int page = 1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootOfSpacial = inflater.inflate(R.layout.special_fragment, container, false);
        final RecyclerView liRec = rootOfSpacial.findViewById(R.id.spacial_rec);
        final LinearLayout loader = rootOfSpacial.findViewById(R.id.li_loader);

        failLayout = rootOfSpacial.findViewById(R.id.li_fail);

        final SwipeRefreshLayout refreshLayout = rootOfSpacial.findViewById(R.id.refresh_spacialfrg);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary,
                R.color.colorPrimaryDark,
                R.color.colorAccent);


        boxes = new ArrayList<>();
        adapter = new BoxAdapter(boxes);

        // One listener shared by the first request, refresh and retry.
        final ModuleWebservice.Listener listener = new ModuleWebservice.Listener() {
            @Override
            public void onResponse(String response) {

                try {
                    // Boxes are read into a list of their own here; the runnable below puts them in
                    // boxes on the UI thread, where the adapter reads boxes.
                    final ArrayList<BoxModel> received = new ArrayList<>();
                    JSONArray array = new JSONArray(response);
                    // An empty array leaves received empty; the UI step still hides the loader and
                    // stops the spinner.
                    if (array.length() >= 1) {
                        BoxModel boxModel;
                        for (int i = 0; i < array.length(); i++) {
                            boxModel = new BoxModel();
                            JSONObject object = array.getJSONObject(i);

                            // A missing key or a value of the wrong type throws JSONException and
                            // drops the whole response.
                            boxModel.setId(object.getInt("id"));
                            boxModel.setTitle(object.getString("title"));
                            boxModel.setSubTitle(object.getString("sub_title"));
                            boxModel.setPic(object.getString("pic"));
                            boxModel.setCounter(object.getString("counter"));
                            boxModel.setComments(object.getString("comments"));
                            boxModel.setTopic(object.getBoolean("topic"));
                            received.add(boxModel);


                        }
                    }

                    G.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Only a refresh or a retry, which both show the spinner, replaces the
                            // boxes; the first response is appended to the empty list.
                            if (refreshLayout.isRefreshing()) {
                                boxes.clear();
                            }
                            boxes.addAll(received);
                            // Giving the same adapter to swapAdapter marks all data as changed, so
                            // the grid redraws with the new boxes.
                            liRec.swapAdapter(adapter, false);
                            loader.setVisibility(View.GONE);

                            if (refreshLayout.isRefreshing()) {
                                refreshLayout.setRefreshing(false);
                            }

                            if (failLayout.getVisibility() == View.VISIBLE) {
                                failLayout.setVisibility(View.GONE);
                            }

                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse failures reach the error path with -1 as the code.
                    onError(-1);
                }

            }

            @Override
            public void onError(int error) {
                G.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(G.activity, "لطفا ارتباط اینترنت خود را بررسی نمایید", Toast.LENGTH_LONG).show();
                        // A failed refresh only stops the spinner and keeps what is shown;
                        // otherwise the fail layout appears only when there are no boxes.
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        } else {
                            if (boxes.size() == 0)
                                failLayout.setVisibility(View.VISIBLE);
                        }
                        loader.setVisibility(View.GONE);
                    }
                });
            }
        };


        final ModuleWebservice webservice = new ModuleWebservice();
        // One params list holding only the act value, built once and reused unchanged by refresh
        // and retry.
        final ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("act", "GETSPECIALPOST"));

        // Sent as soon as the view is made, whether or not the page is visible.
        webservice
                .setUrl("http://app-server.example/Android/index.php")
                .setParams(params)
                .setListener(listener)
                .setSync(false)
                .setConnectTimeout(10000)
                .setSocketTimeout(14000)
                .execute();


        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {


                webservice
                        .setUrl("http://app-server.example/Android/index.php")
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
                // setRefreshing(true) does not fire onRefresh, so the request is sent here; the
                // spinner then makes the response replace the boxes.
                refreshLayout.setRefreshing(true);
                webservice
                        .setUrl("http://app-server.example/Android/index.php")
                        .setParams(params)
                        .setListener(listener)
                        .setSync(false)
                        .setConnectTimeout(10000)
                        .setSocketTimeout(14000)
                        .execute();
            }
        });


        // Two boxes per row.
        GridLayoutManager layoutManager = new GridLayoutManager(G.activity, 2);
        liRec.setLayoutManager(layoutManager);
        liRec.setAdapter(adapter);


        return rootOfSpacial;
    }
}
