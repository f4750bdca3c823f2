/*
 * Shows the saved playlists from PlayList.getAll in a one-column list, in the same layout as the
 * web-backed fragments but with refresh off and the loader hidden, so nothing is fetched.
 * ButterKnife fills the three annotated views from that layout in onCreateView.
 */
package fragment;

import adapter.LinearPlayListAdapter;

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

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import model.PlayList;

import net.lanmetor.android.R;

import system.G;

public class MyMusicFragment extends Fragment {

    /**
     * Filled by ButterKnife.bind through MyMusicFragment_ViewBinding; null before onCreateView.
     */
    @BindView(R.id.li_loader)
    LinearLayout liLoader;
    @BindView(R.id.spacial_rec)
    RecyclerView spacialRec;
    @BindView(R.id.refresh_spacialfrg)
    SwipeRefreshLayout refreshSpacialfrg;
    private LinearPlayListAdapter adapter;
    private ArrayList<PlayList> playLists;
    LinearLayoutManager layoutManager;


    /**
     * Only defers to the superclass; visibility starts no loading here.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootOfSpacial = inflater.inflate(R.layout.special_fragment, container, false);

        ButterKnife.bind(this, rootOfSpacial);
        // Pull-to-refresh is turned off, as nothing here reloads the list.
        refreshSpacialfrg.setEnabled(false);
        liLoader.setVisibility(View.GONE);
        // The adapter shares the list that getAll returns.
        playLists = PlayList.getAll();
        adapter = new LinearPlayListAdapter(playLists);
        layoutManager = new GridLayoutManager(G.activity, 1);
        spacialRec.setLayoutManager(layoutManager);
        spacialRec.setAdapter(adapter);

        return rootOfSpacial;
    }


}
