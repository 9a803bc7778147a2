/*
 * Shows one level of the category tree in a vertical list, fetched once per fragment instance. The
 * CATEGORY_ID argument picks the request, an empty id asking the server for the top categories,
 * and also sets the adapter's mode string to "category" or "subcategory". While the shared list is
 * empty, onCreateView starts the fetch; success hands the categories to the adapter, and failure
 * or error hides the spinner and shows the message in no_sales. onResume restores the title from
 * NAME and reports the screen view.
 */
package com.brarotix.android.category;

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

import com.brarotix.android.R;
import com.brarotix.android.app.AppController;
import com.brarotix.android.global.GlobalFunctions;
import com.brarotix.android.services.ServerResponseInterface;
import com.brarotix.android.services.ServicesMethodsManager;
import com.brarotix.android.services.model.CategoryListModel;
import com.brarotix.android.services.model.CategoryModel;

import java.util.ArrayList;

/**
 * Lists a category's subcategories, whose taps open their albums; with an empty category_id it
 * lists the top categories, whose taps open their subcategories.
 */
public class SubCategoryListFragment extends Fragment {

    public static final String TAG = SubCategoryListFragment.class.getSimpleName();
    public static final String CATEGORY_ID = "category_id";
    public static final String NAME = "name";

    /**
     * Kept with the fragment, so coming back shows the list without a new fetch.
     */
    private ArrayList<CategoryModel> list = new ArrayList<>();

    public static SubCategoryListFragment newInstance(String category_id, String name) {
        SubCategoryListFragment fragment = new SubCategoryListFragment();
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
        // Must not be null, since isEmpty is called on it; the home menu passes "" for the top
        // level.
        String category_id = getArguments().getString(CATEGORY_ID);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        final TextView no_sales = (TextView) view.findViewById(R.id.no_sales);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // The mode is fixed when the view is made, from the same id the request uses.
        final CategoryListAdapter adapter = new CategoryListAdapter(getActivity(), list,
                category_id.isEmpty() ? "category" : "subcategory");
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // A fetch that failed leaves the list empty, so the next view retries it.
        if (list.isEmpty()) {
            progressBar.setVisibility(View.VISIBLE);
            new ServicesMethodsManager().getCategories(getActivity(), category_id, new ServerResponseInterface() {
                @Override
                public void OnSuccessFromServer(Object response) {
                    progressBar.setVisibility(View.GONE);
                    adapter.add(((CategoryListModel) response).getCategoryList());
                }

                @Override
                public void OnFailureFromServer(String statusMsg) {
                    progressBar.setVisibility(View.GONE);
                    no_sales.setVisibility(View.VISIBLE);
                    no_sales.setText(statusMsg);
                }

                @Override
                public void OnError(String error) {
                    // Errors are shown the same way as a failure reported by the server.
                    OnFailureFromServer(error);
                }
            }, TAG);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume so the title comes back when this screen returns from the back
        // stack.
        GlobalFunctions.setTitle(getActivity(), getArguments().getString(NAME));
        AppController.getInstance().trackScreenView(TAG);
    }
}
