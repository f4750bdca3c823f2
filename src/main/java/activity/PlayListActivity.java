/*
 * Lists the locally stored playlist rows in a single-column RecyclerView, reusing the topic
 * screen's layout with a fixed header title. The rows come from PlayList.getAll, read once in
 * onCreate, so the loader panel is hidden right away and no network step takes part.
 */
package activity;

import adapter.LinearPlayListAdapter;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import customeview.SensTextView;

import java.util.ArrayList;

import model.PlayList;

import net.lanmetor.android.R;

import system.ActivityEnhancment;
import system.G;

public class PlayListActivity extends ActivityEnhancment {

    LinearLayoutManager layoutManager;


    private ArrayList<PlayList> playLists ;
    private LinearPlayListAdapter adapter ;
    private SensTextView titleText ;
    private RecyclerView recyclerView ;
    private SwipeRefreshLayout refreshLayout ;
    private LinearLayout loaderLayout;
    private LinearLayout failLayout;
    private ProgressBar progressBar ;
    private boolean loading = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_activity);
        ImageView imgClose = findViewById(R.id.img_close);
        titleText = findViewById(R.id.txt_header_title);
        recyclerView  = findViewById(R.id.rcyc_news);
        refreshLayout = findViewById(R.id.refresh_topic);
        loaderLayout = findViewById(R.id.li_loader);
        failLayout   = findViewById(R.id.li_fail);
        progressBar  = findViewById(R.id.prg_linear);
        titleText.setText("پلی لیست شما");
        refreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, R.color.colorAccent);

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Nothing is fetched here, so the loader is hidden immediately. Swipe refresh is disabled,
        // which keeps a pull gesture from triggering the listener below.
        loaderLayout.setVisibility(View.GONE);
        refreshLayout.setEnabled(false);

        playLists = PlayList.getAll();

        adapter = new LinearPlayListAdapter(playLists);

        // A grid with a span count of 1 lays the rows out one per line, like a vertical list.
        layoutManager = new GridLayoutManager(G.activity, 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);


        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                playLists = PlayList.getAll();
                adapter = new LinearPlayListAdapter(playLists);

            }
        });

    }
    





}
