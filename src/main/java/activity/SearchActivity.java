/*
 * Runs a text search against a web service and shows the results in a single-column list with
 * sticky headers. A search starts once from the key passed in the launching intent, then again on
 * swipe refresh, on the search icon, or on the keyboard search action. All four send the same key
 * and act parameters through one shared ModuleWebservice and one shared listener. The listener
 * parses each response into LinearModel rows and posts a runnable that fills the adapter's list,
 * or on error posts a toast and the fail view. Whether old rows are cleared depends on whether the
 * refresh spinner is showing when the result arrives.
 */
package activity;

import adapter.SearchAdapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;

import model.LinearModel;

import net.lanmetor.android.R;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import system.ActivityEnhancment;
import system.G;
import system.ModuleWebservice;

public class SearchActivity extends ActivityEnhancment
{
    /**
     * One instance reused for every request; each search call sets its url, params and listener
     * again before execute.
     */
    private ModuleWebservice webservice;
    private ModuleWebservice.Listener listener;
    private Tracker tracker;
    /**
     * Stays null unless the intent supplies SEARCH_KEY; later set from the edit text on every new
     * search.
     */
    private String searchKey = null;
    private LinearLayout failLayout;
    private LinearLayout loaderLayout;
    private ImageView searchButton;


    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Called after super so this animation replaces the default transition of the finishing
        // activity.
        this.overridePendingTransition(R.anim.stay_fade, R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);

        // Extras can be absent, in which case searchKey stays null; the first request then sends
        // the text null as its key, since null + "" gives "null".
        Bundle bundle = getIntent().getExtras();

        if (bundle != null)
        {
            searchKey = bundle.getString("SEARCH_KEY");
        }

        tracker = G.getTracker();
        tracker.setScreenName("جست و حو");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        final EditText searchEdit = findViewById(R.id.edt_search_value);
        failLayout = findViewById(R.id.li_fail);
        loaderLayout = findViewById(R.id.li_loader);
        searchButton = findViewById(R.id.img_search);
        final SwipeRefreshLayout refreshLayout = findViewById(R.id.refresh);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, R.color.colorAccent);

        final Typeface font = Typeface.createFromAsset(G.context.getAssets(), "fonts/IRANSansMobile.ttf");
        searchEdit.setTypeface(font);
        searchEdit.setText(searchKey);

        final RecyclerView recyclerView = findViewById(R.id.search_li);
        // linearArray and header are handed to the adapter once and then only changed in place;
        // the adapter is never replaced, so every update must mutate these same lists.
        final ArrayList<LinearModel> linearArray = new ArrayList<>();
        final ArrayList<Object> header = new ArrayList<>();
        final SearchAdapter searchAdapter = new SearchAdapter(linearArray, header);
        // A grid with span count 1 lays the rows out as a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(G.activity, 1));
        recyclerView.setAdapter(searchAdapter);
        // The decoration reads its headers from the same adapter, so headers follow every list
        // change.
        recyclerView.addItemDecoration(new StickyRecyclerHeadersDecoration(searchAdapter));

        final ImageView closeImage = findViewById(R.id.img_close);
        closeImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
                overridePendingTransition(R.anim.stay_fade, R.anim.fade_out);
            }
        });

        listener = new ModuleWebservice.Listener()
        {
            @Override
            public void onResponse(String response)
            {
                // The event is sent for every response before parsing, so a response that then
                // fails to parse is still counted; its label is whatever searchKey holds when the
                // response arrives.
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("جست و جو")
                        .setAction("Search")
                        .setLabel(searchKey)
                        .setValue(1)
                        .build());

                JSONArray mainArray;
                try
                {
                    // Rows are read into a list of their own here; the runnable below puts them in
                    // linearArray on the UI thread, where the adapter reads linearArray.
                    final ArrayList<LinearModel> received = new ArrayList<>();
                    mainArray = new JSONArray(response);

                    // An empty top-level array adds nothing, but the runnable below still runs.
                    if(mainArray.length() >= 1)
                    {
                        // Groups are read in array order, and inside each group the four arrays in
                        // the fixed order below. Keys map to row types as "10" to 0, "100" to 1,
                        // "12" to 3 and "11" to 2. So a response with two groups lists all four
                        // kinds of group one before any row of group two.
                        for (int i = 0; i < mainArray.length(); i++)
                        {
                            JSONObject object = mainArray.getJSONObject(i);
                            // Each group object must hold all four arrays. getJSONArray throws on
                            // a missing key, which is handled as an error; nothing is added.
                            JSONArray singlesArray = object.getJSONArray("10");
                            JSONArray albumsArray = object.getJSONArray("100");
                            JSONArray fullAlbumsArray = object.getJSONArray("12");
                            JSONArray musicVideosArray = object.getJSONArray("11");

                            //singles
                            for (int j = 0; j < singlesArray.length(); j++)
                            {
                                JSONObject single = singlesArray.getJSONObject(j);
                                LinearModel linearModel = new LinearModel();

                                // Every item needs all seven keys; a missing key, or a value that
                                // cannot be read as the requested type, throws JSONException and
                                // drops the whole response, not just that row.
                                linearModel.setId(single.getInt("id"));
                                linearModel.setTitle(single.getString("title"));
                                linearModel.setSubTitle(single.getString("sub_title"));
                                linearModel.setPic(single.getString("pic"));
                                linearModel.setCounter(single.getString("counter"));
                                linearModel.setComments(single.getString("comments"));
                                linearModel.setTopic(single.getBoolean("topic"));
                                linearModel.setType(0);

                                received.add(linearModel);
                            }
                            //albums
                            for (int j = 0; j < albumsArray.length(); j++)
                            {
                                JSONObject album = albumsArray.getJSONObject(j);
                                LinearModel linearModel = new LinearModel();

                                linearModel.setId(album.getInt("id"));
                                linearModel.setTitle(album.getString("title"));
                                linearModel.setSubTitle(album.getString("sub_title"));
                                linearModel.setPic(album.getString("pic"));
                                linearModel.setCounter(album.getString("counter"));
                                linearModel.setComments(album.getString("comments"));
                                linearModel.setTopic(album.getBoolean("topic"));
                                linearModel.setType(1);

                                received.add(linearModel);
                            }
                            //thread
                            for (int j = 0; j < fullAlbumsArray.length(); j++)
                            {
                                JSONObject fullAlbum = fullAlbumsArray.getJSONObject(j);
                                LinearModel linearModel = new LinearModel();

                                linearModel.setId(fullAlbum.getInt("id"));
                                linearModel.setTitle(fullAlbum.getString("title"));
                                linearModel.setSubTitle(fullAlbum.getString("sub_title"));
                                linearModel.setPic(fullAlbum.getString("pic"));
                                linearModel.setCounter(fullAlbum.getString("counter"));
                                linearModel.setComments(fullAlbum.getString("comments"));
                                linearModel.setTopic(fullAlbum.getBoolean("topic"));
                                linearModel.setType(3);

                                received.add(linearModel);
                            }
                            //music videos
                            for (int j = 0; j < musicVideosArray.length(); j++)
                            {
                                JSONObject musicVideo = musicVideosArray.getJSONObject(j);
                                LinearModel linearModel = new LinearModel();

                                linearModel.setId(musicVideo.getInt("id"));
                                linearModel.setTitle(musicVideo.getString("title"));
                                linearModel.setSubTitle(musicVideo.getString("sub_title"));
                                linearModel.setPic(musicVideo.getString("pic"));
                                linearModel.setCounter(musicVideo.getString("counter"));
                                linearModel.setComments(musicVideo.getString("comments"));
                                linearModel.setTopic(musicVideo.getBoolean("topic"));
                                linearModel.setType(2);

                                received.add(linearModel);
                            }
                        }
                    }

                    // This is posted once, after every group's items are read. Swapping in the
                    // same adapter rebinds every row.
                    G.handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // This check decides replace versus append. A swipe, the icon and the
                            // keyboard action all leave the spinner on, so old rows are cleared;
                            // the first request from onCreate runs without it, so its rows are
                            // appended to the still empty list.
                            if (refreshLayout.isRefreshing())
                            {
                                linearArray.clear();
                            }
                            linearArray.addAll(received);
                            recyclerView.swapAdapter(searchAdapter, false);
                            loaderLayout.setVisibility(View.GONE);
                            if (refreshLayout.isRefreshing())
                            {
                                refreshLayout.setRefreshing(false);
                            }
                            // Hidden on any parsed response, even one with zero rows, so an empty
                            // result shows an empty list rather than the fail view.
                            failLayout.setVisibility(View.GONE);
                        }
                    });

                }
                catch (JSONException e)
                {
                    // A parse failure is handled as an error.
                    e.printStackTrace();
                    onError(-1);
                }
            }

            @Override
            public void onError(int code)
            {
                // Reached both from the webservice and from the parse catch above; both paths show
                // the same toast.
                G.handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Toast.makeText(G.activity, "لطفا ارتباط اینترنت خود را بررسی نمایید", Toast.LENGTH_LONG).show();
                        if (refreshLayout.isRefreshing())
                        {
                            refreshLayout.setRefreshing(false);
                        }
                        // The fail view appears only when nothing is listed, so a failed swipe
                        // refresh keeps the earlier results on screen. After a search icon press
                        // the list was already cleared, so a failure there always shows the fail
                        // view.
                        if (linearArray.size() == 0)
                        {
                            failLayout.setVisibility(View.VISIBLE);
                        }

                        loaderLayout.setVisibility(View.GONE);
                    }
                });
            }
        };
        //Search by intent
        webservice = new ModuleWebservice();
        ArrayList<BasicNameValuePair> valuePairs = new ArrayList<>();
        valuePairs.add(new BasicNameValuePair("key", searchKey + ""));
        valuePairs.add(new BasicNameValuePair("act", "SEARCH"));
        // The same url, listener and timeout values are repeated at all four request sites, so a
        // change to one must be made at each.
        webservice
                .setUrl("http://audio-portal.example/Android/index.php")
                .setParams(valuePairs)
                .setListener(listener)
                .setSync(false)
                .setConnectTimeout(10000)
                .setSocketTimeout(14000)
                .execute();

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Unlike the icon and keyboard paths, a swipe does not clear the list first; the
                // old rows stay until the response runnable clears them, because the spinner is
                // still on when it runs.
                searchKey = searchEdit.getText().toString();
                ArrayList<BasicNameValuePair> valuePairs = new ArrayList<>();
                valuePairs.add(new BasicNameValuePair("key", searchKey + ""));
                valuePairs.add(new BasicNameValuePair("act", "SEARCH"));
                webservice
                        .setUrl("http://audio-portal.example/Android/index.php")
                        .setParams(valuePairs)
                        .setListener(listener)
                        .setSync(false)
                        .setConnectTimeout(10000)
                        .setSocketTimeout(14000)
                        .execute();
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clearing and swapping here shows an empty list at once. Setting refreshing
                // afterwards makes the response runnable clear again before adding, and lets
                // onError show the fail view, since the list is now empty.
                linearArray.clear();
                recyclerView.swapAdapter(searchAdapter, false);

                refreshLayout.setRefreshing(true);
                searchKey = searchEdit.getText().toString();
                ArrayList<BasicNameValuePair> valuePairs = new ArrayList<>();
                valuePairs.add(new BasicNameValuePair("key", searchKey + ""));
                valuePairs.add(new BasicNameValuePair("act", "SEARCH"));
                webservice
                        .setUrl("http://audio-portal.example/Android/index.php")
                        .setParams(valuePairs)
                        .setListener(listener)
                        .setSync(false)
                        .setConnectTimeout(10000)
                        .setSocketTimeout(14000)
                        .execute();
                // The keyboard is hidden once the request is sent.
                InputMethodManager inputMethodManager=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(),0);
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Only the search action is consumed; returning false for any other action leaves
                // it to the edit text's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    linearArray.clear();
                    recyclerView.swapAdapter(searchAdapter, false);

                    refreshLayout.setRefreshing(true);
                    searchKey = searchEdit.getText().toString();
                    ArrayList<BasicNameValuePair> valuePairs = new ArrayList<>();
                    valuePairs.add(new BasicNameValuePair("key", searchKey + ""));
                    valuePairs.add(new BasicNameValuePair("act", "SEARCH"));
                    webservice
                            .setUrl("http://audio-portal.example/Android/index.php")
                            .setParams(valuePairs)
                            .setListener(listener)
                            .setSync(false)
                            .setConnectTimeout(10000)
                            .setSocketTimeout(14000)
                            .execute();
                    InputMethodManager inputMethodManager=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    // This path toggles the soft input instead of hiding it as the icon path does.
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);
                    return true;
                }
                return false;
            }
        });
    }
}
