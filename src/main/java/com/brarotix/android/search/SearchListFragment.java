/*
 * Offers keyword suggestions as the user types. Each change to the search field, and the field's
 * text when the view is created, goes through getSearchQueryList, which posts the trimmed text to
 * the server. A successful answer replaces the list shown by the adapter, but only if the field
 * still holds that text; failures and errors are logged and leave the current suggestions in
 * place. onResume sets the screen title and reports the screen view.
 */
package com.brarotix.android.search;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brarotix.android.R;
import com.brarotix.android.app.AppController;
import com.brarotix.android.global.GlobalFunctions;
import com.brarotix.android.services.ServerResponseInterface;
import com.brarotix.android.services.ServicesMethodsManager;
import com.brarotix.android.services.model.SearchQueryListModel;
import com.brarotix.android.services.model.SearchQueryModel;

import java.util.ArrayList;

/**
 * A search field over the server's keywords that start with its text; a tapped keyword opens
 * its results in SearchActivity.
 */
public class SearchListFragment extends Fragment {

    public static final String TAG = SearchListFragment.class.getSimpleName();
    private Context context;
    /**
     * Shared with the adapter, so clearing it here empties what the adapter shows.
     */
    private ArrayList<String> list = new ArrayList<>();
    private SearchListAdapter adapter;
    private EditText search_field;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_list_fragment, container, false);
        context = getActivity();
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        adapter = new SearchListAdapter(context, list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        search_field = (EditText) view.findViewById(R.id.search_field);
        search_field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit sends its own request with no delay or cancelling, so ordering is
                // handled when the answer arrives.
                getSearchQueryList(s.toString().trim());
            }
        });
        // Fills the list for whatever the field holds when the view is made, before any typing.
        getSearchQueryList(search_field.getText().toString().trim());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        GlobalFunctions.setTitle(getActivity(), getString(R.string.search));
        AppController.getInstance().trackScreenView(TAG);
    }

    /**
     * Answers for text the field no longer holds are dropped, so a slow answer can't replace a
     * newer one.
     */
    private void getSearchQueryList(final String keyword) {
        SearchQueryModel searchQueryModel = new SearchQueryModel();
        searchQueryModel.setKeyword(keyword);
        new ServicesMethodsManager().getSearchQueryList(context, searchQueryModel, new ServerResponseInterface() {
            @Override
            public void OnSuccessFromServer(Object response) {
                // Typing "ca" then "cat" sends two requests; if the "ca" answer arrives after the
                // field reads "cat", it stops here.
                if (!keyword.equals(search_field.getText().toString().trim())) {
                    return;
                }
                list.clear();
                // Clearing and notifying first means the new results replace the old ones rather
                // than following them.
                adapter.notifyDataSetChanged();
                adapter.add(((SearchQueryListModel) response).getSearchquerylist());
            }

            @Override
            public void OnFailureFromServer(String statusMsg) {
                // Nothing is cleared, so the last good suggestions stay on screen.
                Log.d(TAG, "OnFailureFromServer################" + statusMsg);
            }

            @Override
            public void OnError(String error) {
                Log.d(TAG, "#######OnError######" + error);
            }
        }, TAG);
    }
}
