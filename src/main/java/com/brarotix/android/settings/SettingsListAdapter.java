/*
 * Binds each subscribed album to a row showing its caption and an alert switch, and sends a change
 * of that switch to the server for that album. It keeps the caller's list by reference, so
 * SettingsActivity fills the list and calls notifyDataSetChanged, while add appends and reports
 * only the inserted range.
 */
package com.brarotix.android.settings;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.brarotix.android.R;
import com.brarotix.android.global.GlobalFunctions;
import com.brarotix.android.services.ServerResponseInterface;
import com.brarotix.android.services.ServicesMethodsManager;
import com.brarotix.android.services.model.AlbumModel;
import com.brarotix.android.services.model.SetAlertDataModel;

import java.util.List;

public class SettingsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = "LatestListAdapter";
    private Context context;
    private List<AlbumModel> albumList;
    /**
     * Holds the most recently bound holder; it is overwritten on each bind and read only inside
     * onBindViewHolder.
     */
    private MyViewHolder holder;


    /**
     * Provide a reference to the type of views that you are using (custom ViewHolder)
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Caption text and per-album alert switch, looked up once per inflated row.
         */
        protected TextView album_name;
        protected Switch album_sw;
        private View view;

        public MyViewHolder(View view) {
            super(view);
            this.view = view;
            album_name = (TextView) view.findViewById(R.id.album_name);
            album_sw = (Switch) view.findViewById(R.id.album_sw);

        }
    }

    public SettingsListAdapter(Context mContext, List<AlbumModel> albumList) {
        this.context = mContext;
        this.albumList = albumList;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, so RecyclerView adds the row itself while the parent's
        // layout params still apply.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.settings_list_row_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder view_holder, final int position) {
        try {
            this.holder = (MyViewHolder) view_holder;
            // The listener captures this album object and position, so each toggle sends this
            // album's id.
            final AlbumModel obj = albumList.get(position);
            holder.album_name.setText(obj.getCaption());
            // Drop the listener of a recycled row so resetting the switch does not alter its old album
            holder.album_sw.setOnCheckedChangeListener(null);
            // The row shows the album's saved alert state. The new listener is attached only
            // afterwards, so this call does not send a request.
            holder.album_sw.setChecked(obj.is_notified());
            holder.album_sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    setAlert(context,obj.getAlbum_id(),isChecked,position);
                }
            });

        } catch (NullPointerException e) {
            // Reached when a view is missing from the row layout or the list holds a null entry;
            // the row is then left partly bound.
            Log.d(TAG, "NullPointerException");
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        // Reads the shared list directly, so the count follows changes the activity makes.
        return albumList.size();
    }

    /**
     * Appends the items and notifies only the new range. For example, with 4 rows and 3 new items,
     * positions 4 to 6 are inserted.
     */
    public void add(List<AlbumModel> items) {
        int previousDataSize = this.albumList.size();
        this.albumList.addAll(items);
        notifyItemRangeInserted(previousDataSize, items.size());
    }

    /**
     * A success saves the choice in the album's model. On failure or error the row is redrawn from
     * the model, so the switch goes back to the saved state.
     */
    private void setAlert(Context context, String album_id, final boolean alertEnabled, final int position) {
        Log.d(TAG, "FilterModel :");
        SetAlertDataModel setAlertDataModel = new SetAlertDataModel();
        setAlertDataModel.setSet_alert(alertEnabled);
        setAlertDataModel.setAlbum_id(album_id);
        // Token read from shared preferences under the TOKEN key on each request.
        setAlertDataModel.setApi_token(GlobalFunctions.getSharedPreferenceString(context, "TOKEN"));
        ServicesMethodsManager servicesMethodsManager = new ServicesMethodsManager();
        servicesMethodsManager.setAlert(context, setAlertDataModel, new ServerResponseInterface() {
            @Override
            public void OnSuccessFromServer(Object object) {
                Log.d(TAG, "onSuccess Response");
                // Stores the choice so that a later rebind of this row shows it.
                albumList.get(position).setIs_notified(alertEnabled);
            }

            @Override
            public void OnFailureFromServer(String responseString) {
                Log.d(TAG, "OnFailureFromServer################" + responseString);
                // Rebinding resets the switch from is_notified with its listener detached, so the
                // revert sends no new request.
                notifyItemChanged(position);
            }

            @Override
            public void OnError(String errorString) {
                Log.d(TAG, "#######OnError######" + errorString);
                notifyItemChanged(position);
            }
        }, "List Sales");
    }


}
