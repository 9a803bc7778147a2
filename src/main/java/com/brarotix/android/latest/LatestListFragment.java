package com.brarotix.android.latest;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.brarotix.android.R;
import com.brarotix.android.app.AppController;
import com.brarotix.android.global.GlobalFunctions;
import com.brarotix.android.global.GlobalVariables;
import com.brarotix.android.services.ServerConstants;
import com.brarotix.android.services.ServerResponseInterface;
import com.brarotix.android.services.ServicesMethodsManager;
import com.brarotix.android.services.model.LatestListModel;
import com.brarotix.android.services.model.PhotoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads one photo feed, "latest" or "peep" by its type argument, and shows it in a grid with
 * Native Express ads inserted into the same list.
 */
public class LatestListFragment extends Fragment {
    public static final String TAG = LatestListFragment.class.getSimpleName();
    private Activity activity;
    private Context context;
    public static final String TYPE = "type";
    /**
     * Read for any type but "latest" and "peep": the album whose photos are shown, and its title.
     */
    public static final String ALBUM_ID = "album_id";
    public static final String TITLE = "title";

    private RecyclerView recyclerView;
    private LatestListModel latestListModel;
    public static final String LATEST_LIST_MODEL_BUNDLE_KEY = "LatestListModel";
    private GridLayoutManager gridLayoutManager;
    private ProgressBar progressBar;
    private LatestListAdapter adapter;
    private Toolbar toolbar;
    private String no_items_found;
    private LayoutInflater inflater = null;
    /**
     * list feeds the adapter and also holds the ad views. photo_list gets only photos.
     */
    private ArrayList<Object> list = new ArrayList<Object>();
    public RelativeLayout relativeLayout;
    private TextView no_sales;
    private ArrayList<Object> photo_list = new ArrayList<Object>();
    private String type = "latest";
    private Handler handler = new Handler();

    public LatestListFragment() {
    }

    /**
     * onCreateView reads getArguments() without a null check, so create this fragment through
     * newInstance.
     */
    public static LatestListFragment newInstance(String type) {
        LatestListFragment fragment = new LatestListFragment();
        Bundle args = new Bundle();
        args.putString(TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.latest_list_item_fragment, container, false);
        context = this.getActivity();
        activity = this.getActivity();
        this.inflater = inflater;
        // The retained instance keeps list and photo_list across configuration changes.
        // setThisPage then sees a non-empty list and skips the fetch.
        setRetainInstance(true);
        type = getArguments().getString(TYPE);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        relativeLayout = (RelativeLayout) view.findViewById(R.id.container);
        no_items_found = context.getResources().getString(R.string.no_photos_found);
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        no_sales = (TextView) view.findViewById(R.id.no_sales);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // The adapter binds list, which holds photos and ads. It always gets "peep", so a
        // thumbnail tap opens the photo pager whatever this fragment's type is.
        adapter = new LatestListAdapter(context, list, "peep", photo_list);

        gridLayoutManager = new GridLayoutManager(context, GlobalFunctions.calculateNoOfColumns(context));

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override public int getSpanSize(int position) {
                // Photos take one column and anything else takes the whole row. The column count
                // is computed on each call, so it follows setSpanCount after a rotation.
                switch (adapter.getItemViewType(position)) {
                    case 0:
                        return 1;
                    case 1: return GlobalFunctions.calculateNoOfColumns(context); // The native express ad spans the full row.
                    default:
                        return GlobalFunctions.calculateNoOfColumns(context);
                }
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpacesItemDecoration(4));
        recyclerView.addOnScrollListener(new MyScrollListener(context) {
            @Override
            public void onMoved(int distance) {
                // Scrolling down slides the toolbar up out of sight, scrolling up brings it back.
                toolbar.setTranslationY(-distance);
            }
        });

        if (GlobalFunctions.isNetworkAvailable(context)) {
            // onCreateView already runs on the main thread, so runOnUiThread runs setThisPage
            // immediately.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setThisPage();
                }

            });
        } else {
            Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_LONG).show();
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle();
        // Retained data is already in place when the fragment returns, so the loaded background is
        // restored without a new fetch.
        if (!list.isEmpty()) {
            relativeLayout.setBackgroundColor(context.getResources().getColor(R.color.category_background));
        }
        AppController.getInstance().trackScreenView(TAG);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The toolbar is shared with MainActivity's other screens, so it is put back in place.
        toolbar.setTranslationY(0);
    }

    private void setTitle() {

        //set title
        String action_bar_title = "";

        // Any other type shows the album's title.
        if (type.equalsIgnoreCase("latest")) {
            action_bar_title = context.getResources().getString(R.string.latest_photos);
        } else if (type.equalsIgnoreCase("peep")) {
            action_bar_title = context.getResources().getString(R.string.peep);
        } else {
            action_bar_title = getArguments().getString(TITLE);
        }
        View v = LayoutInflater.from(activity).inflate(R.layout.actionbar_custom_title, null);
        ((TextView) v.findViewById(R.id.title)).setText(action_bar_title);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setCustomView(v);

    }

    // Loads the photo list for the current type if nothing is loaded yet.
    private void setThisPage() {
        // The list-empty check keeps a retained fragment from fetching again and appending the
        // same photos twice. Types other than "latest" and "peep" fetch the album's photos.
        if (type.equalsIgnoreCase("latest") && list.isEmpty()) {
            getLatest(context, ServerConstants.URL_latest);

        } else if (type.equalsIgnoreCase("peep") && list.isEmpty()) {

            getLatest(context, ServerConstants.URL_peep);

        } else if (list.isEmpty()) {
            getLatest(context, ServerConstants.URL_album_photos + "?album_id=" + Uri.encode(getArguments().getString(ALBUM_ID)));
        }

    }

    private void setItemListValues(LatestListModel latestListModel) {

        if (latestListModel != null) {

            this.latestListModel = latestListModel;
            List<PhotoModel> photoModels = latestListModel.getPhotoModelList();
            if (photoModels != null) {
                System.out.println("#######itemListModel.getItem_list()#########" + latestListModel.getPhotoModelList().size());

                // This branch runs only with at least one photo and the views built; otherwise the
                // empty text shows. A column count not matched below leaves FIRST_AD and
                // ITEMS_PER_AD at whatever the shared static GlobalVariables already hold.
                if (photoModels.size() > 0 && recyclerView != null && list != null && adapter != null) {
                    relativeLayout.setBackgroundColor(context.getResources().getColor(R.color.category_background));
                    // Photos go in before any ad, so the ad indices below count from a list of
                    // photos only.
                    list.addAll(photoModels);
                    photo_list.addAll(photoModels);
                    // Ad positions depend on the number of grid columns.
                    if(GlobalFunctions.calculateNoOfColumns(context) == 2 || GlobalFunctions.calculateNoOfColumns(context) == 5 || GlobalFunctions.calculateNoOfColumns(context) == 10) {
                        // FIRST_AD is a whole number of rows for each column count (10 is 5 rows
                        // of 2, 12 is 4 rows of 3), so the first ad opens a new row. ITEMS_PER_AD
                        // keeps the later ads at row starts too. With 3 columns, 39 photos (13
                        // rows) lie between the ads at 12 and 52, and 51 photos (17 rows) lie
                        // between each later pair.
                        GlobalVariables.FIRST_AD = 10;
                        GlobalVariables.ITEMS_PER_AD = 51;
                    }
                    else if(GlobalFunctions.calculateNoOfColumns(context) == 3) {
                        GlobalVariables.FIRST_AD = 12;
                        GlobalVariables.ITEMS_PER_AD = 52;
                    } else if(GlobalFunctions.calculateNoOfColumns(context) == 4) {
                        GlobalVariables.FIRST_AD = 12;
                        GlobalVariables.ITEMS_PER_AD = 53;
                    }
                    else if(GlobalFunctions.calculateNoOfColumns(context) == 6) {
                        GlobalVariables.FIRST_AD = 12;
                        GlobalVariables.ITEMS_PER_AD = 55;
                    }
                    else if(GlobalFunctions.calculateNoOfColumns(context) == 7) {
                        GlobalVariables.FIRST_AD = 14;
                        GlobalVariables.ITEMS_PER_AD = 57;
                    }else if(GlobalFunctions.calculateNoOfColumns(context) == 8) {
                        GlobalVariables.FIRST_AD = 16;
                        GlobalVariables.ITEMS_PER_AD = 57;
                    }
                    else if(GlobalFunctions.calculateNoOfColumns(context) == 9) {
                        GlobalVariables.FIRST_AD = 18;
                        GlobalVariables.ITEMS_PER_AD = 55;
                    }

                    // Only place the first ad when the list reaches its position.
                    if (list.size() >= GlobalVariables.FIRST_AD) {

                        // add accepts an index equal to the size, so with exactly FIRST_AD photos
                        // the ad goes at the end. The first ad must be in place before
                        // addNativeExpressAds, so that the later indices already count it.
                        addFirstNativeExpressAds();

                    }

                    // setUpAndLoadNativeExpressAds casts the same indices this fills, so the two
                    // loops must step alike.
                    addNativeExpressAds();
                    setUpAndLoadNativeExpressAds();
                    // Posted, so the refresh runs after this method returns and after the ad
                    // inserts are done.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (adapter) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                } else {
                    // Show the empty view when there are no photos.
                    no_sales.setVisibility(View.VISIBLE);
                    no_sales.setText(no_items_found);
                }
            }
        }
    }

    public void showProgress() {
        showProgressBar();
    }

    /**
     * Requests the photo list from the given url.
     */
    private void getLatest(Context context, final String url) {
        showProgressBar();
        Log.d(TAG, "FilterModel :");
        ServicesMethodsManager servicesMethodsManager = new ServicesMethodsManager();
        servicesMethodsManager.getLatest(context, url, new ServerResponseInterface() {
            @Override
            public void OnSuccessFromServer(Object response) {
                // Every callback hides the progress bar. Failure and error show the empty text,
                // while success hides it before binding.
                hideProgressBar();
                no_sales.setVisibility(View.GONE);
                Log.d(TAG, "onSuccess Response");

                // The response must be a LatestListModel. Its photos are appended to whatever the
                // lists already hold.
                latestListModel = (LatestListModel) response;
                latestListModel.toString();
                setItemListValues(latestListModel);

            }

            @Override
            public void OnFailureFromServer(String msg) {
                hideProgressBar();
                no_sales.setVisibility(View.VISIBLE);
                no_sales.setText(no_items_found);
                Log.d(TAG, "OnFailureFromServer################" + msg);

            }

            @Override
            public void OnError(String msg) {
                hideProgressBar();
                Log.d(TAG, "#######OnError######" + msg);
                no_sales.setVisibility(View.VISIBLE);
                no_sales.setText(no_items_found);
            }
        }, "List Sales");
    }


    public void showProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void addFirstNativeExpressAds() {

        // Place a Native Express ad at the FIRST_AD position of the items list.
        Log.d(TAG, "addNativeExpressAds############### :" + GlobalVariables.FIRST_AD);
        final NativeExpressAdView adView = new NativeExpressAdView(context);
        list.add(GlobalVariables.FIRST_AD, adView);

        // Set the ad size and ad unit ID for the first Native Express ad.
        final NativeExpressAdView listAdView = (NativeExpressAdView) list.get(GlobalVariables.FIRST_AD);
        // AdSize takes density-independent pixels, so every ad is 320 by 320 dp regardless of card
        // width.
        AdSize adSize = new AdSize(320, 320);
        listAdView.setAdSize(adSize);
        listAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        // This load chain steps by ITEMS_PER_AD from FIRST_AD. It ends at the first index that is
        // past the end or not an ad view.
        loadNativeExpressAd(GlobalVariables.FIRST_AD);
    }

    /**
     * Adds Native Express ads to the items list.
     */
    private void addNativeExpressAds() {

        // Loop through the items array and place a new Native Express ad in every ith position in
        // the items List.
        for (int i = GlobalVariables.ITEMS_PER_AD; i <= list.size(); i += GlobalVariables.ITEMS_PER_AD) {
            // Allowing i to equal the size lets an ad go at the very end. Each insert grows the
            // list by one, so the next index already counts this ad. With ITEMS_PER_AD 51 and 101
            // items, ads go at 51 and then at 102 (the end), and the loop stops at 153.
            final NativeExpressAdView adView = new NativeExpressAdView(context);
            list.add(i, adView);
        }
    }

    private void setUpAndLoadNativeExpressAds() {
        // Use a Runnable so the RecyclerView has been laid out before the ads are set up.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // Set the ad unit ID for each Native Express ad in the items list.
                for (int i = GlobalVariables.ITEMS_PER_AD; i <= list.size(); i += GlobalVariables.ITEMS_PER_AD) {
                    // This reads back exactly the indices addNativeExpressAds filled. Any other
                    // item at one of them makes this cast throw.
                    final NativeExpressAdView adView =
                            (NativeExpressAdView) list.get(i);
                    // Each ad gets a fixed 320x320 size.
                    AdSize adSize = new AdSize(320, 320);
                    adView.setAdSize(adSize);

                    adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                }

                // Load the first Native Express ad in the items list.
                loadNativeExpressAd(GlobalVariables.ITEMS_PER_AD);
            }
        });
    }

    // Ads are loaded one after another: each ad's listener starts loading the next one.
    private void loadNativeExpressAd(final int index) {

        // The chain ends once index passes the end or lands on a non-ad item. Both load outcomes
        // advance, so one failed ad does not stop the later ones.
        if (index < list.size()) {
            Object item = list.get(index);
            if (item instanceof NativeExpressAdView) {

                final NativeExpressAdView adView = (NativeExpressAdView) item;

                // Set an AdListener on the NativeExpressAdView to wait for the previous
                // Native Express ad to finish loading before loading the next ad in the items list.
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
                adView.loadAd(new AdRequest.Builder().build());
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the span count changes; FIRST_AD, ITEMS_PER_AD and the ad positions stay as set at
        // load. This is called only when the activity handles configuration changes itself.
        gridLayoutManager.setSpanCount(GlobalFunctions.calculateNoOfColumns(context));
    }

    //=============================For Scrollview space=============================
    private static class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private final int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            outRect.bottom = space * 2;

            // Add top margin only for the first two item to avoid double space between items
            int pos = parent.getChildAdapterPosition(view);
            outRect.left = space;
            outRect.right = space;
            if (pos < 2) {
                outRect.top = space * 2;
            }
        }
    }

    //=============================For Scroll down and Scroll up Toolbar


    public abstract class MyScrollListener extends RecyclerView.OnScrollListener {

        private int toolbarOffset = 0;
        private int toolbarHeight;

        public MyScrollListener(Context context) {
            int[] abAttr = new int[]{android.R.attr.actionBarSize};
            TypedArray ta = context.obtainStyledAttributes(abAttr);
            // actionBarSize resolves to pixels and 10 px are added on top. A theme without that
            // attribute gives a height of 10.
            this.toolbarHeight = (int) ta.getDimension(0, 0) + 10;
            ta.recycle();
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The offset is clamped and reported before this scroll's dy is added. onMoved
            // therefore gets the value from the previous call, and the stored offset can overshoot
            // by one dy. With height 66, offset 60 and dy 20, the offset becomes 80, and the next
            // call clamps it to 66 before reporting.
            this.clipToolbarOffset();
            this.onMoved(toolbarOffset);
            // Only downward scrolls below toolbarHeight or upward scrolls above 0 change the
            // offset.
            if ((this.toolbarOffset < this.toolbarHeight && dy > 0) || (this.toolbarOffset > 0 && dy < 0)) {
                this.toolbarOffset += dy;
            }
        }

        private void clipToolbarOffset() {
            if (this.toolbarOffset > this.toolbarHeight) {
                this.toolbarOffset = this.toolbarHeight;
            } else if (this.toolbarOffset < 0) {
                this.toolbarOffset = 0;
            }
        }

        public abstract void onMoved(final int distance);
    }

}
