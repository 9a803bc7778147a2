/*
 * Shows a grid of photo search results for a keyword passed in the launching intent, with
 * autocomplete suggestions fetched from the server as the user types. Results arrive page by page
 * through ServicesMethodsManager: a page-1 response clears the lists, and later pages, requested
 * by the endless scroll listener up to last_page, are appended. search_list mixes photos with
 * NativeExpressAdView entries placed by the FIRST_AD and ITEMS_PER_AD spacing, which is chosen
 * from the column count. photo_list keeps the photos alone. The adapter shares both lists, so
 * every change is followed by notifyDataSetChanged, and ads are loaded one at a time through a
 * chain of ad listeners.
 */
package com.brarotix.android.search;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.brarotix.android.R;
import com.brarotix.android.app.AppController;
import com.brarotix.android.endless.EndlessRecyclerOnScrollListener;
import com.brarotix.android.global.GlobalFunctions;
import com.brarotix.android.global.GlobalVariables;
import com.brarotix.android.root.RootActivity;
import com.brarotix.android.services.ServerResponseInterface;
import com.brarotix.android.services.ServicesMethodsManager;
import com.brarotix.android.services.model.LatestListModel;
import com.brarotix.android.services.model.PhotoModel;
import com.brarotix.android.services.model.SearchDataModel;
import com.brarotix.android.services.model.SearchListModel;
import com.brarotix.android.services.model.SearchQueryListModel;
import com.brarotix.android.services.model.SearchQueryModel;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends RootActivity {
    private Activity activity;
    public static final String TAG = SearchActivity.class.getSimpleName();
    private Context context;
    private RecyclerView recyclerView;
    private Toolbar toolbar;
    /**
     * Photos and ad views interleaved in display order; the adapter holds this same list, so view
     * types and span sizes follow its contents.
     */
    private ArrayList<Object> search_list = new ArrayList<>();
    /**
     * The same photos as search_list in the same order, but without ad entries.
     */
    private ArrayList<Object> photo_list = new ArrayList<>();
    /**
     * Suggestion strings, replaced in place on each suggestion response and shown by the
     * autocomplete adapter.
     */
    private ArrayList<String> search_queries = new ArrayList<>();
    private SearchListItemsAdapter adapter;
    private GridLayoutManager gridLayoutManager;
    private ProgressBar progressBar;
    private TextView no_sales;
    private RelativeLayout relativeLayout;
    private String no_items_found;
    private LatestListModel latestListModel;
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    private String type = "latest";
    private Handler handler = new Handler();
    /**
     * The highest page number reported by the server. onLoadMore fetches a page only while its
     * number is no larger than this, so the value 0 blocks all further pages.
     */
    private int last_page = 0;
    private SearchListModel searchListModel;
    private SearchQueryListModel searchQueryListModel;
    public static final String SEARCH_KEY = "Searchbundlekey";
    /**
     * The current keyword, taken from the intent and replaced when a suggestion is picked;
     * onLoadMore uses it for later pages.
     */
    private String search_query =null;
    private TextView searchViewResult;
    private SearchQueryAdapter search_adapter;
    /**
     * The index of the last ad inserted by addNativeExpressAds; the next page's ads start
     * ITEMS_PER_AD past it, and refreshView resets it to 0.
     */
    private int last_position = 0;
    private ImageView search_view;
    private ImageView go_back;

    /**
     * Builds the launch intent, carrying the keyword under SEARCH_KEY for onCreate to read back.
     */
    public static Intent newInstance(Context context, String search_key) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra(SEARCH_KEY, search_key);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;
        setContentView(R.layout.activity_search);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The custom search bar is added to the toolbar. Its searchViewResult view is later cast
        // to AutoCompleteTextView, so the layout must declare it as one.
        View v = LayoutInflater.from(this).inflate(R.layout.actionbar_search, null);
        toolbar.addView(v);
        searchViewResult = (TextView)v.findViewById(R.id.searchViewResult);
        // The extra can be absent; in that case search_query is null and doSearch issues no
        // request.
        search_query = getIntent().getStringExtra(SEARCH_KEY);
        searchViewResult.setText(search_query);
        // Registered after the first text is set, so only typing asks for suggestions; a picked
        // suggestion replaces the text without asking again.
        searchViewResult.addTextChangedListener(new TextChangedListener<AutoCompleteTextView>((AutoCompleteTextView) searchViewResult) {
            @Override
            public void onTextChanged(AutoCompleteTextView target, Editable s) {
                if (!target.isPerformingCompletion()) {
                    getSearchQueryList(context, s.toString().trim());
                }
            }
        });
        search_view = (ImageView)v.findViewById(R.id.search);
        go_back = (ImageView) v.findViewById(R.id.go_back);

        // The back arrow just closes the screen.
        go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null)
                    finish();

            }
        });


        // The search icon also closes the screen rather than running a new search.
        search_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null) {
                    finish();
                }
            }
        });


        relativeLayout = (RelativeLayout) findViewById(R.id.container);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        no_items_found = context.getResources().getString(R.string.no_photos_found);
        no_sales = (TextView) findViewById(R.id.no_sales);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        adapter = new SearchListItemsAdapter(context, search_list,"search",photo_list);

        // The column count is computed again wherever it is needed, so span sizes, ad spacing and
        // rotation all use the current screen width.
        gridLayoutManager = new GridLayoutManager(context, GlobalFunctions.calculateNoOfColumns(context));
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                // View type 0 fills one cell, and any other type spans the whole row; for example,
                // with 3 columns an ad entry takes all 3 cells.
                switch (adapter.getItemViewType(position)) {
                    case 0:
                        return 1;
                    default:
                        return GlobalFunctions.calculateNoOfColumns(context);
                }
            }
        });

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {

                Log.d(TAG,"############onLoadMore###############"+current_page+"last_page########"+last_page);
                // With last_page 3, for example, requests for pages 2 and 3 are sent and a request
                // for page 4 is ignored.
                if(current_page<=last_page){
                    getSearchList(context,search_query,current_page);
                }
            }
        };
        recyclerView.addOnScrollListener(endlessRecyclerOnScrollListener);
        // Runs the first search as soon as the list and scroll listener are ready.
        doSearch();
    }

    /**
     * Replaces the suggestion adapter each time. A threshold of 1 shows suggestions after one
     * typed character, and showDropDown opens the list immediately. Picking a suggestion starts a
     * fresh search from page 1, and the pages loaded after it are of that suggestion.
     */
    private void updateAdapter() {
        search_adapter = new SearchQueryAdapter(context,search_queries);
        AutoCompleteTextView actv= (AutoCompleteTextView)
                findViewById(R.id.searchViewResult);
        actv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            search_query = search_queries.get(position);
                                            // reset() sets last_page to 0, so no page of the old
                                            // keyword can be requested before the new page-1
                                            // response sets last_page again.
                                            reset();
                                            getSearchList(context, search_query,1);
                                        }
                                    }
        );
        actv.setThreshold(1);
        actv.setAdapter(search_adapter);
        actv.setTextColor(context.getResources().getColor(R.color.white));
        actv.showDropDown();
    }

    /**
     * When online with a non-empty starting keyword, this fetches page 1 using the field's current
     * trimmed text. When offline, it shows a snackbar whose Retry button fetches page 1 directly,
     * without checking the network or the keyword again.
     */
    public void doSearch(){
        if (GlobalFunctions.isNetworkAvailable(context)) {
            if(!TextUtils.isEmpty(search_query)) {
                getSearchList(context, searchViewResult.getText().toString().trim(),1);
            }
        } else {
            Snackbar.make(searchViewResult, "Please check your internet connection", Snackbar.LENGTH_LONG)
                    .setAction("Retry", new View.OnClickListener() {
                        @Override
                        @TargetApi(23)
                        public void onClick(View v) {
                            getSearchList(context, searchViewResult.getText().toString().trim(),1);
                        }
                    }).show();
        }
    }
    /**
     * Wraps the keyword in a SearchDataModel, shows the progress bar, and requests the given page.
     * On success, page 1 clears the old results before the new ones are appended, while later
     * pages are only appended. Failure and error both show the no-items text and clear the results
     * for any page number. The keyboard is closed in every case.
     */
    private void getSearchList(Context context, String keyword, final int page) {

        SearchDataModel searchDataModel = new SearchDataModel();
        searchDataModel.setKeyword(keyword);
        showProgressBar();
        Log.d(TAG, "GetItemLists filterModel :");
        ServicesMethodsManager servicesMethodsManager = new ServicesMethodsManager();
        servicesMethodsManager.getSearchList(context, searchDataModel, page, new ServerResponseInterface() {
            @Override
            public void OnSuccessFromServer(Object response) {
                Log.d(TAG, "onSuccess Response");
                searchListModel = (SearchListModel) response;
                GlobalFunctions.closeKeyboard(activity);
                if(page ==1) {
                    refreshView();
                }
                searchListModel.toString();
                no_sales.setVisibility(View.GONE);
                setItemListValues(searchListModel);
                hideProgressBar();

            }

            @Override
            public void OnFailureFromServer(String msg) {
                GlobalFunctions.closeKeyboard(activity);
                no_sales.setVisibility(View.VISIBLE);
                no_sales.setText(no_items_found);
                hideProgressBar();
                refreshView();
                Log.d(TAG, "OnFailureFromServer################" + msg);
            }

            @Override
            public void OnError(String msg) {
                GlobalFunctions.closeKeyboard(activity);
                Log.d(TAG, "#######OnError######" + msg);
                no_sales.setVisibility(View.VISIBLE);
                no_sales.setText(no_items_found);
                hideProgressBar();
                refreshView();
            }
        }, "Search List");

    }

    /**
     * Fetches suggestions for the typed text. Failures and errors are only logged, so the previous
     * suggestions stay in place.
     */
    private void getSearchQueryList(Context context, String keyword) {

        SearchQueryModel searchQueryModel = new SearchQueryModel();
        searchQueryModel.setKeyword(keyword);
        Log.d(TAG, "GetItemLists filterModel :");
        ServicesMethodsManager servicesMethodsManager = new ServicesMethodsManager();
        servicesMethodsManager.getSearchQueryList(context, searchQueryModel, new ServerResponseInterface() {
            @Override
            public void OnSuccessFromServer(Object response) {
                Log.d(TAG, "onSuccess Response");
                searchQueryListModel = (SearchQueryListModel) response;
                searchQueryListModel.toString();
                setQueryListValues(searchQueryListModel);
            }

            @Override
            public void OnFailureFromServer(String msg) {
                Log.d(TAG, "OnFailureFromServer################" + msg);
            }

            @Override
            public void OnError(String msg) {
                Log.d(TAG, "#######OnError######" + msg);
            }
        }, "Search List");

    }

    /**
     * Records last_page, appends the page's photos to both lists, picks the ad spacing for the
     * current column count, inserts ads, and posts one adapter refresh. A page with no photos
     * shows the no-items text but keeps any results already loaded.
     */
    private void setItemListValues(SearchListModel searchListModel) {
        if (searchListModel != null) {
            this.searchListModel = searchListModel;
            last_page = this.searchListModel.getLast_page();
            List<PhotoModel> photoModels = this.searchListModel.getSearch_list();

            if (photoModels != null) {
                System.out.println("#######itemListModel.getItem_list()#########"+this.searchListModel.getSearch_list().size());
                if (photoModels.size() > 0 && recyclerView != null && search_list != null && adapter != null) {
                    search_list.addAll(photoModels);
                    photo_list.addAll(photoModels);



                    // Each column count maps to a first-ad index and a spacing; any count not
                    // listed keeps the previous GlobalVariables values. For example, 3 columns
                    // gives a first ad at 12 and then one every 52 entries.
                    if(GlobalFunctions.calculateNoOfColumns(context)==2 || GlobalFunctions.calculateNoOfColumns(context)==5 || GlobalFunctions.calculateNoOfColumns(context)==10){
                        GlobalVariables.FIRST_AD = 10;
                        GlobalVariables.ITEMS_PER_AD = 51;


                    }
                    else if(GlobalFunctions.calculateNoOfColumns(context)==3){
                        GlobalVariables.FIRST_AD = 12;
                        GlobalVariables.ITEMS_PER_AD = 52;

                    }
                    else if(GlobalFunctions.calculateNoOfColumns(context)==4){
                        GlobalVariables.FIRST_AD = 12;
                        GlobalVariables.ITEMS_PER_AD = 53;

                    }
                    else if(GlobalFunctions.calculateNoOfColumns(context)==6){
                        GlobalVariables.FIRST_AD = 12;
                        GlobalVariables.ITEMS_PER_AD = 55;

                    }
                    else if(GlobalFunctions.calculateNoOfColumns(context)==7){
                        GlobalVariables.FIRST_AD = 14;
                        GlobalVariables.ITEMS_PER_AD = 57;

                    }
                    else if(GlobalFunctions.calculateNoOfColumns(context)==8){
                        GlobalVariables.FIRST_AD = 16;
                        GlobalVariables.ITEMS_PER_AD = 57;

                    }

                    else if(GlobalFunctions.calculateNoOfColumns(context)==9){
                        GlobalVariables.FIRST_AD = 18;
                        GlobalVariables.ITEMS_PER_AD = 55;

                    }

                    // The first ad is placed only on page 1, and only once at least FIRST_AD
                    // entries exist; with FIRST_AD 12 and 20 photos, it goes in at index 12.
                    if(this.searchListModel.getCurrent_page()==1 && search_list.size()>=GlobalVariables.FIRST_AD){
                        addFirstNativeExpressAds();
                    }
                    // Traced with 3 columns and 60 photos on page 1: the first ad makes the size
                    // 61, position is 0+52=52, one ad goes in at 52, the size becomes 62, and the
                    // loop stops at 104.
                    int position = last_position + GlobalVariables.ITEMS_PER_AD;
                    addNativeExpressAds(position);
                    setUpAndLoadNativeExpressAds(position);

                    // The refresh is posted through the handler, which was created with the
                    // activity, so it runs on that thread after all list changes for this page are
                    // done.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (adapter) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                    relativeLayout.setBackgroundColor(context.getResources().getColor(R.color.category_background));
                } else {
                    no_sales.setVisibility(View.VISIBLE);
                    no_sales.setText(no_items_found);
                }

            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The result background is reapplied on resume whenever results are present.
        if (!search_list.isEmpty())
            relativeLayout.setBackgroundColor(context.getResources().getColor(R.color.category_background));
        AppController.getInstance().trackScreenView(TAG);
    }


    /**
     * Replaces the suggestion list with the new response, then rebuilds and opens the dropdown
     * through a posted updateAdapter call.
     */
    private void setQueryListValues(SearchQueryListModel searchQueryListModel) {
        if (searchQueryListModel != null) {
            this.searchQueryListModel = searchQueryListModel;
            List<String> queries = this.searchQueryListModel.getSearchquerylist();

            if(!search_queries.isEmpty()){
                search_queries.clear();
            }
            search_queries.addAll(queries);
            handler.post(new Runnable() {
                @Override
                public void run() {

                    updateAdapter();
                }
            });

        }


    }

    /**
     * Rewinds the scroll listener and clears last_page before a new keyword's search.
     */
    public void reset(){
        endlessRecyclerOnScrollListener.reset(0, true);
        last_page = 0;
    }

    public void showProgressBar() {
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);

    }

    public void hideProgressBar() {
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
    }

    /**
     * Clears both lists and the ad position together, so no ad index refers to photos that have
     * been removed.
     */
    public void refreshView() {
        search_list.clear();
        photo_list.clear();
        last_position = 0;
        synchronized (adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Inserting at FIRST_AD shifts every later photo one place down. The ad gets a 320 by 320
     * size, and its loading chain starts at that same index.
     */
    private void addFirstNativeExpressAds() {
        // Place the first Native Express ad at the FIRST_AD position and start loading it.

            Log.d(TAG, "addNativeExpressAds############### :" + GlobalVariables.FIRST_AD);
            final NativeExpressAdView adView = new NativeExpressAdView(context);
            search_list.add(GlobalVariables.FIRST_AD, adView);

            NativeExpressAdView firstAdView = (NativeExpressAdView) search_list.get(GlobalVariables.FIRST_AD);
            AdSize adSize = new AdSize(320, 320);
            firstAdView.setAdSize(adSize);
            firstAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            loadNativeExpressAd(GlobalVariables.FIRST_AD);

    }

    /**
     * The loop bound is checked against the current size, which grows by one with each insert. The
     * <= comparison allows an ad to be appended right at the end of the list.
     */
    private void addNativeExpressAds(int i) {
        for (; i <= search_list.size(); i += GlobalVariables.ITEMS_PER_AD) {
            final NativeExpressAdView adView = new NativeExpressAdView(context);
            search_list.add(i, adView);
            last_position = i;
        }
    }

    /**
     * Walks the same indices that addNativeExpressAds filled and casts each entry to an ad view,
     * so both methods must use the same start and ITEMS_PER_AD. It then starts the loading chain
     * at the first of those indices.
     */
    private void setUpAndLoadNativeExpressAds(final int i) {
        // Use a Runnable to ensure that the RecyclerView has been laid out before setting the
        // ad size for the Native Express ads.

        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                for (int index = i; index <= search_list.size(); index += GlobalVariables.ITEMS_PER_AD) {
                    final NativeExpressAdView adView = (NativeExpressAdView) search_list.get(index);
                    AdSize adSize = new AdSize(320, 320);
                    // Set the ad size and ad unit ID for the Native Express ad.
                    adView.setAdSize(adSize);
                    adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                }
                loadNativeExpressAd(i);
            }
        });
    }

    /**
     * Loads the ad at index, and its listener then moves on to index + ITEMS_PER_AD. The chain
     * stops once the index reaches the list size or lands on a photo; for example, starting at
     * FIRST_AD 12 with spacing 52, it checks 64 next.
     */
    private void loadNativeExpressAd(final int index) {

        if (index < search_list.size()) {
            Object item = search_list.get(index);
            if (item instanceof NativeExpressAdView) {

                final NativeExpressAdView adView = (NativeExpressAdView) item;

                // Set an AdListener on the NativeExpressAdView to wait for the previous Native Express ad
                // to finish loading before loading the next ad in the items list.
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // The previous Native Express ad loaded successfully, call this method again to
                        // load the next ad in the items list.
                        loadNativeExpressAd(index + GlobalVariables.ITEMS_PER_AD);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // The previous Native Express ad failed to load. Call this method again to load
                        // the next ad in the items list.
                        Log.e("MainActivity", "The previous Native Express ad failed to load. Attempting to"
                                + " load the next Native Express ad in the items list.");
                        loadNativeExpressAd(index + GlobalVariables.ITEMS_PER_AD);
                    }
                });

                // Load the Native Express ad.
                adView.loadAd(new AdRequest.Builder()
                        .build());
            }
        }


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the span count is updated here; span sizes read the column count on each lookup,
        // and the new ad spacing applies from the next loaded page.
        gridLayoutManager.setSpanCount(GlobalFunctions.calculateNoOfColumns(context));
    }

    /**
     * Adapts TextWatcher so that each completed edit is passed to subclasses together with the
     * watched view; the before and during callbacks do nothing.
     */
    public abstract class TextChangedListener<T> implements TextWatcher {
        private T target;

        public TextChangedListener(T target) {
            this.target = target;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            this.onTextChanged(target, s);
        }

        public abstract void onTextChanged(T target, Editable s);
    }
}
