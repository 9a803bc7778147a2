/*
 * Shows the user's alert settings: a switch for alerts on all albums and a list of subscribed
 * albums, each with its own switch handled by SettingsListAdapter. onCreate wires the views and
 * attaches the adapter to the shared list field, then fetches the subscriptions once. The reply
 * sets the master switch and fills the list. Toggling the master switch sends the new choice, and
 * on success the per-album list is hidden when all-album alerts are on and shown when they are
 * off. Each request shows the progress bar, and every callback hides it.
 */
package com.brarotix.android.settings;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import com.brarotix.android.R;
import com.brarotix.android.app.AppController;
import com.brarotix.android.global.GlobalFunctions;
import com.brarotix.android.root.RootActivity;
import com.brarotix.android.services.ServerResponseInterface;
import com.brarotix.android.services.ServicesMethodsManager;
import com.brarotix.android.services.model.AlbumModel;
import com.brarotix.android.services.model.SetAlertDataModel;
import com.brarotix.android.services.model.StatusModel;
import com.brarotix.android.services.model.SubscribedListModel;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends RootActivity {

    public static final String TAG = SettingsActivity.class.getSimpleName();
    private Toolbar toolbar;
    ProgressBar progressBar;
    private LinearLayout settings_cont, list_content, all_albums_content;
    Context context;

    private RecyclerView recyclerView;
    /**
     * Backing list shared with the adapter by reference; rows appear by filling this list and then
     * notifying the adapter.
     */
    private ArrayList<AlbumModel> list = new ArrayList<>();
    private SettingsListAdapter adapter;
    /**
     * Static reference set to this instance in onCreate; used to build the divider decoration.
     */
    private static Activity activity;
    /**
     * Created with the activity on its thread, so posted work runs on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Last reply from the subscription request, set in the success callback before
     * setItemListValues reads it.
     */
    private SubscribedListModel subscribedListModel;
    TextView no_sales;
    String no_items_found;
    Switch subscribe_for_all_album;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        context = this;
        activity = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        settings_cont = (LinearLayout) findViewById(R.id.settings_cont);
        list_content = (LinearLayout) findViewById(R.id.list_content);
        no_items_found = context.getResources().getString(R.string.no_sub_sribed_albums_found);
        no_sales = (TextView) findViewById(R.id.no_sales);
        all_albums_content = (LinearLayout) findViewById(R.id.all_albums_content);
        subscribe_for_all_album = (Switch) findViewById(R.id.subscribe_for_all_album);
        // Fires on every checked change, including setChecked in setItemListValues. When the
        // reply's value differs from the switch's current state, loading it also sends a
        // setAlertForAll request.
        subscribe_for_all_album.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                setAlert(isChecked);
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        adapter = new SettingsListAdapter(context, list);
        LinearLayoutManager linearLayoutManagerVertical = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        // Draws a divider under each row; see SimpleDividerItemDecoration.
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(activity));
        recyclerView.setLayoutManager(linearLayoutManagerVertical);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        setThisPage();
    }

    private void setThisPage() {
        // Loads only while nothing is shown yet, so a list that already holds albums is not
        // requested again and its rows are not doubled.
        if (list.isEmpty()) {
            getSubscribedList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen to the app-wide tracker on every resume, not only on creation.
        AppController.getInstance().trackScreenView(TAG);
    }

    private void getSubscribedList() {
        showProgressBar();
        Log.d(TAG, "GetItemLists filterModel :");
        ServicesMethodsManager servicesMethodsManager = new ServicesMethodsManager();
        // Every callback hides the progress bar first. Failures and errors are only logged and
        // leave the content views unchanged.
        servicesMethodsManager.getSubscribedList(context, new ServerResponseInterface() {
            @Override
            public void OnSuccessFromServer(Object object) {
                hideProgressBar();
                // The cast assumes the manager passes a SubscribedListModel to this callback.
                subscribedListModel = (SubscribedListModel) object;
                String responseString = subscribedListModel.toString();
                Log.d(TAG, "onSuccess Response :" + responseString);
                setItemListValues(subscribedListModel);

            }

            @Override
            public void OnFailureFromServer(String responseString) {
                hideProgressBar();

                Log.d(TAG, "OnFailureFromServer################" + responseString);
            }

            @Override
            public void OnError(String errorString) {
                hideProgressBar();
                Log.d(TAG, "#######OnError######" + errorString);
            }
        }, "Search List");
    }

    /**
     * Reveals the content, then sets the master switch and fills the list. The per-album list is
     * made visible only when all-album alerts are off, since the master switch covers every album
     * while it is on.
     */
    private void setItemListValues(SubscribedListModel model) {
        if (model != null) {
            all_albums_content.setVisibility(View.VISIBLE);
            settings_cont.setVisibility(View.VISIBLE);
            if(!subscribedListModel.is_all_albums_notification() ){
                list_content.setVisibility(View.VISIBLE);
            }

            this.subscribedListModel = model;
            subscribe_for_all_album.setChecked(subscribedListModel.is_all_albums_notification());
            List<AlbumModel> albumModels = subscribedListModel.getSubscribed_albums_List();
            System.out.println("#######itemListModel.getItem_list()#########" + (albumModels == null ? null : albumModels.size()));

            // A null album list adds nothing and an empty one shows the no-albums message.
            // Otherwise, for example, three albums are appended and the adapter then redraws three
            // rows.
            if (albumModels == null) {
            } else if (albumModels.size() <= 0 || recyclerView == null || list == null || adapter == null) {
                no_sales.setVisibility(View.VISIBLE);
                no_sales.setText(no_items_found);
            } else {
                // Appends rather than replaces; setThisPage requesting only into an empty list
                // keeps entries from repeating.
                list.addAll(albumModels);
                // The redraw is posted to the handler's thread and runs after the current callback
                // returns.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (adapter) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }

        }
    }

    /**
     * Sends the all-albums choice with the token saved under TOKEN. The per-album list changes
     * visibility only when the server reports success. On failure, on error or on a false status,
     * the switch keeps the user's new position and the list stays as it was.
     */
    private void setAlert(final boolean alertEnabled) {
        showProgressBar();
        Log.d(TAG, "FilterModel :");
        SetAlertDataModel setAlertDataModel = new SetAlertDataModel();
        setAlertDataModel.setSet_alert(alertEnabled);
        setAlertDataModel.setApi_token(GlobalFunctions.getSharedPreferenceString(context, "TOKEN"));
        ServicesMethodsManager servicesMethodsManager = new ServicesMethodsManager();
        servicesMethodsManager.setAlertForAll(context, setAlertDataModel, new ServerResponseInterface() {
            @Override
            public void OnSuccessFromServer(Object object) {
                hideProgressBar();
                Log.d(TAG, "onSuccess Response");
                StatusModel statusModel = (StatusModel) object;
                if(statusModel.isStatus()){
                    if(alertEnabled){
                        list_content.setVisibility(View.GONE);
                    }else{
                        list_content.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void OnFailureFromServer(String responseString) {
                hideProgressBar();
                Log.d(TAG, "OnFailureFromServer################" + responseString);
            }

            @Override
            public void OnError(String errorString) {
                hideProgressBar();
                Log.d(TAG, "#######OnError######" + errorString);
            }
        }, "List Sales");
    }

    /**
     * Both progress bar methods do nothing when the progress bar view was not found.
     */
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

    /**
     * Draws the divider across the list's padded width just below each visible child, after its
     * bottom margin. It reserves no space, so the divider overlays what lies beneath. For example,
     * a child with bottom 120, margin 0 and a 2 px drawable gets the divider from 120 to 122.
     */
    public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {
        private Drawable mDivider;

        public SimpleDividerItemDecoration(Context context) {
            mDivider = context.getResources().getDrawable(R.drawable.list_divider);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + mDivider.getIntrinsicHeight();

                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }
    }
}
