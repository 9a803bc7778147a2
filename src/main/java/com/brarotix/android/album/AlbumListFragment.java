/*
 * Shows a category's albums in a vertical list, fetching them once per fragment instance and
 * inserting ad views among them. onCreateView builds an adapter over the shared list and, only
 * while that list is empty, asks the server for the category's albums. On success the albums go in
 * first, then addNativeExpressAds inserts the ads, and only then is the adapter told the data
 * changed. A failure or error hides the spinner and shows the server's text in the no_sales view,
 * while onResume sets the title from the NAME argument and reports the screen view.
 */
package com.brarotix.android.album;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.brarotix.android.R;
import com.brarotix.android.app.AppController;
import com.brarotix.android.global.GlobalFunctions;
import com.brarotix.android.global.GlobalVariables;
import com.brarotix.android.services.ServerResponseInterface;
import com.brarotix.android.services.ServicesMethodsManager;
import com.brarotix.android.services.model.AlbumListModel;

import java.util.ArrayList;

/**
 * Lists a category's albums with Native Express ads in the slots AlbumListAdapter expects.
 */
public class AlbumListFragment extends Fragment {

    public static final String TAG = AlbumListFragment.class.getSimpleName();
    public static final String CATEGORY_ID = "category_id";
    public static final String NAME = "name";

    /**
     * Albums and ads in display order, kept with the fragment so coming back needs no new fetch.
     */
    private ArrayList<Object> list = new ArrayList<>();

    /**
     * The first argument is not used; the category's albums are listed whatever it holds.
     */
    public static AlbumListFragment newInstance(String type, String category_id, String name) {
        AlbumListFragment fragment = new AlbumListFragment();
        Bundle args = new Bundle();
        args.putString(CATEGORY_ID, category_id);
        args.putString(NAME, name);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.latest_list_item_fragment, container, false);
        final Context context = getActivity();
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        final TextView no_sales = (TextView) view.findViewById(R.id.no_sales);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // The adapter holds this same list object, so items the callback adds appear once
        // notifyDataSetChanged runs.
        final AlbumListAdapter adapter = new AlbumListAdapter(context, list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // A failed fetch, or one that returns no albums, leaves the list empty, so the next view
        // created for this fragment fetches again.
        if (list.isEmpty()) {
            progressBar.setVisibility(View.VISIBLE);
            new ServicesMethodsManager().getAlbums(context, getArguments().getString(CATEGORY_ID), new ServerResponseInterface() {
                @Override
                public void OnSuccessFromServer(Object response) {
                    progressBar.setVisibility(View.GONE);
                    // Albums must be in place before the ads, because ad positions are counted
                    // over the list as it stands after the albums are added.
                    list.addAll(((AlbumListModel) response).getAlbumList());
                    addNativeExpressAds(context);
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void OnFailureFromServer(String statusMsg) {
                    progressBar.setVisibility(View.GONE);
                    no_sales.setVisibility(View.VISIBLE);
                    no_sales.setText(statusMsg);
                }

                @Override
                public void OnError(String error) {
                    // Errors take the same path as a failure reported by the server, so the error
                    // text lands in no_sales.
                    OnFailureFromServer(error);
                }
            }, TAG);
        }
        return view;
    }

    /**
     * Puts an ad at FIRST_AD and at each multiple of ITEMS_PER_AD that the list reaches, as the
     * photo feed does, and loads it.
     */
    private void addNativeExpressAds(Context context) {
        // The bound is read on every pass, so each inserted ad lengthens the walk; with 25 albums,
        // FIRST_AD 10 and ITEMS_PER_AD 51, one ad goes in at index 10, the list grows to 26, and
        // no index reaches 51. An index equal to the current size appends at the end.
        for (int i = 1; i <= list.size(); i++) {
            if (i == GlobalVariables.FIRST_AD || i % GlobalVariables.ITEMS_PER_AD == 0) {
                NativeExpressAdView adView = new NativeExpressAdView(context);
                adView.setAdSize(new AdSize(320, 320));
                adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                adView.loadAd(new AdRequest.Builder().build());
                list.add(i, adView);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, not only on creation, because all screens share the action bar's
        // custom title, and it must be restored when back returns here.
        GlobalFunctions.setTitle(getActivity(), getArguments().getString(NAME));
        AppController.getInstance().trackScreenView(TAG);
    }
}
