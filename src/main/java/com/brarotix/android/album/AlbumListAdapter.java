/*
 * Renders a mixed list of album rows and native express ad views in a RecyclerView, choosing each
 * row's kind purely from its position. getItemViewType decides the kind, and onCreateViewHolder
 * inflates the matching layout. onBindViewHolder then casts the list element at that position to
 * AlbumModel or NativeExpressAdView, so the list contents must line up with the position rule.
 * Tapping an album thumbnail opens its photos, while tapping the bell toggles the album's alert
 * through setAlert for a logged-in user and shows showLoginDialog otherwise. The holder field is
 * shared state: each album bind stores its row there, and the setAlert callback later changes the
 * icon through it.
 */
package com.brarotix.android.album;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.NativeExpressAdView;
import com.brarotix.android.R;
import com.brarotix.android.global.GlobalFunctions;
import com.brarotix.android.global.GlobalVariables;
import com.brarotix.android.home.MainActivity;
import com.brarotix.android.login.LoginActivity;
import com.brarotix.android.services.ServerResponseInterface;
import com.brarotix.android.services.ServicesMethodsManager;
import com.brarotix.android.services.model.AlbumModel;
import com.brarotix.android.services.model.SetAlertDataModel;
import com.brarotix.android.services.model.StatusModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Provide rendering of rows in the RecyclerView.
 */
public class AlbumListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = "AlbumListAdapter";
    private Context context;
    /**
     * Elements are AlbumModel at album positions and NativeExpressAdView at ad positions; the
     * casts in onBindViewHolder and setAlert throw ClassCastException if an element does not match
     * the type getItemViewType gives its position.
     */
    private List<Object> albumList;
    /**
     * Overwritten on every album bind, so it refers to the most recently bound album row, which is
     * the row whose icon the setAlert success callback changes.
     */
    private MyViewHolder holder;
    public String item_address;

    // An album item view type.
    private static final int ALBUM_ITEM_VIEW_TYPE = 0;

    // The Native Express ad view type.
    private static final int NATIVE_EXPRESS_AD_VIEW_TYPE = 1;

    public AlbumListAdapter(Context mContext, List<Object> albumList) {
        context = mContext;
        this.albumList = albumList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // The ad type and any unknown view type share the ad container layout; only the album type
        // gets the album row layout.
        switch (viewType){
            case NATIVE_EXPRESS_AD_VIEW_TYPE:
            default:
                View nativeExpressLayoutView = LayoutInflater.from(parent.getContext())
                       .inflate(R.layout.native_express_ad_container, parent, false);
                holder = new NativeExpressAdViewHolder(nativeExpressLayoutView);
                break;
            case ALBUM_ITEM_VIEW_TYPE:
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.album_list_row_item, parent, false);
                holder = new MyViewHolder(itemView);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder view_holder, final int position) {

        // Get the current item type
        final int viewType = getItemViewType(position);

        switch (viewType) {
            case ALBUM_ITEM_VIEW_TYPE:
                try {

                    holder = (MyViewHolder) view_holder;

                    // The position rule in getItemViewType said album here, so the element is
                    // expected to be an AlbumModel.
                    final AlbumModel obj = (AlbumModel) albumList.get(position);

                    holder.photo_thumbnail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Log.d(TAG, "#############onClick#############");

                            MainActivity.replaceFragment(PhotosListFragment.newInstance(obj.getAlbum_id(),
                                    obj.getCaption(), "albumphotos"), "PhotosListFragment");
                        }
                    });

                    holder.photo_name.setText(obj.getCaption());

                    holder.notify.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Requests the opposite of the current state: an album that is
                            // notified sends false to turn alerts off, any other album sends true.
                            if(GlobalFunctions.is_loggedIn(context)) {
                                if (obj.is_notified()) {
                                    setAlert(context, position, obj.getAlbum_id(), false);
                                } else {
                                    setAlert(context, position, obj.getAlbum_id(), true);
                                }
                            } else {
                                showLoginDialog();
                            }

                        }
                    });

                    // The icon follows the model on each bind, so a recycled row shows this
                    // album's bell state rather than that of the album it showed before.
                    if(obj.is_notified())
                        holder.notify.setImageResource(R.drawable.notification_on);
                    else
                        holder.notify.setImageResource(R.drawable.notification_off);


                    String item_image = obj.getImage_url();
                    if (!(item_image.startsWith("https://") || item_image.startsWith("http://"))) {
                        item_image = "https:" + item_image;
                    }

                    ImageLoader imageLoader = ImageLoader.getInstance();
                    // The placeholder shows while loading, for an empty URI and on failure;
                    // resetViewBeforeLoading clears the image a recycled view still holds before
                    // the new one arrives.
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .cacheOnDisc(true)
                            .resetViewBeforeLoading(true)
                            .showImageForEmptyUri(R.drawable.placeholder_background)
                            .showImageOnFail(R.drawable.placeholder_background)
                            .showImageOnLoading(R.drawable.placeholder_background)
                            .build();
                    imageLoader.displayImage(item_image, holder.photo_thumbnail, options);

                } catch (NullPointerException e){
                    Log.d(TAG, "NullPointerException");
                    e.printStackTrace();
                }

                break;
            case NATIVE_EXPRESS_AD_VIEW_TYPE:
            default:
                NativeExpressAdViewHolder nativeExpressHolder = (NativeExpressAdViewHolder) view_holder;
                // The element at an ad position is expected to be an already created
                // NativeExpressAdView.
                NativeExpressAdView adView = (NativeExpressAdView) albumList.get(position);

                ViewGroup adCardView = (ViewGroup) nativeExpressHolder.itemView;
                // A recycled card may still hold a previously bound ad, so it is emptied before
                // this one is added.
                if (adCardView.getChildCount() > 0) {
                    adCardView.removeAllViews();
                }
                // An Android View can have only one parent; without detaching it from its previous
                // card, addView below would throw IllegalStateException.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }

                adCardView.addView(adView);
        }
    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }

    public void add(List<AlbumModel> items) {
        // Notifies only the appended range: with 10 elements and 5 new items, positions 10 to 14
        // are reported inserted and existing rows are not rebound.
        int previousDataSize = albumList.size();
        albumList.addAll(items);
        notifyItemRangeInserted(previousDataSize, items.size());
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        protected View view;
        protected TextView photo_name;
        protected ImageView photo_thumbnail;
        protected ImageView notify;

        public MyViewHolder(View view) {
            super(view);
            this.view = view;
            photo_name = (TextView) view.findViewById(R.id.photo_name);
            photo_thumbnail = (ImageView) view.findViewById(R.id.photo_thumbnail);
            notify = (ImageView)view.findViewById(R.id.notify);
        }
    }

    public class NativeExpressAdViewHolder extends RecyclerView.ViewHolder {

        NativeExpressAdViewHolder(View view) {
            super(view);
        }
    }

    /**
     * alertEnabled true turns the album alert on and false turns it off. The token comes from the
     * "TOKEN" shared preference.
     */
    private void setAlert(final Context context, final int position, String album_id, final boolean alertEnabled){
        Log.d(TAG, "FilterModel :");
        // The request carries the desired state, the album id and the saved token;
        // ServicesMethodsManager sends it and reports back through the three callbacks below.
        SetAlertDataModel setAlertDataModel = new SetAlertDataModel();
        setAlertDataModel.setSet_alert(alertEnabled);
        setAlertDataModel.setAlbum_id(album_id);
        setAlertDataModel.setApi_token(GlobalFunctions.getSharedPreferenceString(context, "TOKEN"));
        ServicesMethodsManager servicesMethodsManager=new ServicesMethodsManager();
        servicesMethodsManager.setAlert(context, setAlertDataModel, new ServerResponseInterface() {
            @Override
            public void OnSuccessFromServer(Object object) {
                Log.d(TAG, "onSuccess Response");
                StatusModel statusModel = (StatusModel) object;

                // Only a true status changes anything: the stored model flag is set to the
                // requested state so later binds show it, then the item is rebound. Failures and
                // errors are only logged, leaving model and icon as they were.
                if(statusModel.isStatus()) {
                    if (alertEnabled) {
                        ((AlbumModel) albumList.get(position)).setIs_notified(true);
                        holder.notify.setImageResource(R.drawable.notification_on);
                    } else {
                        ((AlbumModel) albumList.get(position)).setIs_notified(false);
                        holder.notify.setImageResource(R.drawable.notification_off);
                    }
                    notifyItemChanged(position);
                    notifyDataSetChanged();
                }
            }
            @Override
            public void OnFailureFromServer(String errorString) {
                Log.d(TAG, "OnFailureFromServer################" + errorString);
            }

            @Override
            public void OnError(String errorString) {
                Log.d(TAG, "#######OnError######" + errorString);
            }

        }, "List Sales");
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always an album row; a later position is an ad when it is a multiple of
        // ITEMS_PER_AD or equals FIRST_AD. If ITEMS_PER_AD were 5 and FIRST_AD 2, positions 2, 5
        // and 10 would be ads and 0, 1 and 3 would be albums.
        return (position != 0 && (position % GlobalVariables.ITEMS_PER_AD == 0 || position == GlobalVariables.FIRST_AD))
                ? NATIVE_EXPRESS_AD_VIEW_TYPE : ALBUM_ITEM_VIEW_TYPE;
    }

    public void showLoginDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the back key and outside taps do nothing; only the close icon and the
        // two buttons dismiss it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.alert_dialog);

        TextView text = (TextView) dialog.findViewById(R.id.dia_title);
        text.setText(context.getResources().getString(R.string.dialog_title_album_update));

        ImageView close = (ImageView) dialog.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button dialogBtn_cancel = (Button) dialog.findViewById(R.id.btn_no);
        dialogBtn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button dialogBtn_okay = (Button) dialog.findViewById(R.id.btn_yes);
        dialogBtn_okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first so the dialog does not remain showing after the login screen is
                // started.
                dialog.dismiss();
                context.startActivity(new Intent(context, LoginActivity.class));
            }
        });
        dialog.show();
    }
}
