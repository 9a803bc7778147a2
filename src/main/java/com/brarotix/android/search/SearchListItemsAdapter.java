/*
 * Shows search or latest photos as rows with native ads mixed in, which are picked by absolute
 * position. getItemViewType decides whether a position is an ad, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder casts the item at that position to match. So itemList must
 * already hold a NativeExpressAdView at every position getItemViewType marks as an ad. Tapping a
 * thumbnail either opens the album, when type is "latest", or opens the photo pager at the photo's
 * index with ads left out.
 */
package com.brarotix.android.search;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.NativeExpressAdView;
import com.brarotix.android.R;
import com.brarotix.android.album.PhotosListFragment;
import com.brarotix.android.global.GlobalVariables;
import com.brarotix.android.home.MainActivity;
import com.brarotix.android.photo.ViewPagerActivity;
import com.brarotix.android.services.model.PhotoModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Photo rows are interleaved with native express ads. itemList holds a PhotoModel at photo
 * positions and a NativeExpressAdView at the positions getItemViewType marks as ads.
 */
public class SearchListItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = "SearchListItemsAdapter";
    private Context context;
    /**
     * list is static, so each constructor call replaces the list the photo pager reads. Each
     * adapter binds its own itemList.
     */
    public List<Object> itemList;
    public static List<Object> list;
    private String type;
    private static final int PHOTO_ITEM_VIEW_TYPE = 0;
    private static final int NATIVE_EXPRESS_AD_VIEW_TYPE = 1;
    private int num_ads=0;


    public class MyViewHolder extends RecyclerView.ViewHolder {

        protected TextView photo_name;
        protected ImageView photo_thumbnail;

        public MyViewHolder(View view) {
            super(view);
            photo_name = (TextView) view.findViewById(R.id.photo_name);
            photo_thumbnail = (ImageView) view.findViewById(R.id.photo_thumbnail);
        }
    }

    public SearchListItemsAdapter(Context mContext, List<Object> itemList, String type, List<Object> originalList) {
        this.context = mContext;
        this.itemList = itemList;
        this.list = originalList;
        this.type= type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Only 0 and 1 come from getItemViewType, and any value other than 0 falls through to the
        // ad layout.
        switch (viewType) {
            case PHOTO_ITEM_VIEW_TYPE:
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.photo_list_row_item, parent, false);

                        holder =  new MyViewHolder(itemView);
                        break;
            case NATIVE_EXPRESS_AD_VIEW_TYPE:
            default:

                View nativeExpressLayoutView = LayoutInflater.from(
                        parent.getContext()).inflate(R.layout.native_express_ad_container,
                        parent, false);
                holder = new NativeExpressAdViewHolder(nativeExpressLayoutView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder view_holder, final int position) {
        int viewType = getItemViewType(position);

        switch (viewType) {
            case PHOTO_ITEM_VIEW_TYPE:
                try {
                    final MyViewHolder holder = (MyViewHolder) view_holder;
                    // At a photo position, an item that is not a PhotoModel throws
                    // ClassCastException here; only NullPointerException is caught below.
                    final PhotoModel obj = (PhotoModel) itemList.get(position);

                    holder.photo_name.setText(obj.getCaption());

                    // The listener is set on the thumbnail only, not the whole row, and it
                    // captures this row's obj and position.
                    holder.photo_thumbnail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(type.equalsIgnoreCase("latest")){
                            MainActivity.replaceFragment(PhotosListFragment.newInstance(obj.getAlbum_id(),obj.getAlbum_title(),"albumphotos"),"PhotosListFragment");
                            }else {
                                // i converts the adapter position into an index among photos
                                // alone. If ITEMS_PER_AD were 8 and FIRST_AD 3, position 10 gives
                                // 10 - 10/8 - 1 = 8, which skips the ads at 3 and 8.
                                int i;
                                // Before the first ad no ads come earlier, so the position is
                                // already the photo index.
                                if(position < GlobalVariables.FIRST_AD)
                                    i=position;
                                else{
                                    i=position-(position/GlobalVariables.ITEMS_PER_AD)-1;
                                }
                                Intent intent = ViewPagerActivity.newInstance(context, obj.getPhoto_id(), i, ViewPagerActivity.SEARCH_LIST);
                                context.startActivity(intent);
                            }

                        }
                    });

                    String item_image = obj.getImage_url();
                    // URLs without a scheme, such as "//host/a.jpg", get "https:" prefixed. A null
                    // URL is passed on as it is and shows the placeholder.
                    if (item_image != null && !item_image.startsWith("https://") && !item_image.startsWith("http://")) {
                        item_image = "https:" + item_image;
                    }

                    ImageLoader imageLoader = ImageLoader.getInstance();
                    // resetViewBeforeLoading clears a recycled thumbnail so it does not show the
                    // previous row's image while the new one loads; the placeholder covers empty,
                    // failed and pending loads.
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(true)
                            .showImageForEmptyUri(R.drawable.placeholder_background)
                            .showImageOnFail(R.drawable.placeholder_background)
                            .showImageOnLoading(R.drawable.placeholder_background)
                            .build();
                    imageLoader.displayImage(item_image, holder.photo_thumbnail, options);
                } catch (NullPointerException e) {
                    Log.d(TAG, "NullPointerException");
                    e.printStackTrace();
                }


                break;
            default:

                // Goes up on every ad bind, so an ad bound again after scrolling is counted again.
                num_ads++;
                NativeExpressAdViewHolder nativeExpressHolder =
                        (NativeExpressAdViewHolder) view_holder;
                // An ad view can be attached to only one parent, so it is moved into this holder
                // below.
                NativeExpressAdView adView =
                        (NativeExpressAdView) itemList.get(position);
                ViewGroup adCardView = (ViewGroup) nativeExpressHolder.itemView;
                // The NativeExpressAdViewHolder recycled by the RecyclerView may be a different
                // instance than the one used previously for this position. Clear the
                // NativeExpressAdViewHolder of any subviews in case it has a different
                // AdView associated with it, and make sure the AdView for this position doesn't
                // already have a parent of a different recycled NativeExpressAdViewHolder.
                if (adCardView.getChildCount() > 0) {
                    adCardView.removeAllViews();
                }
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }

                adCardView.addView(adView);
                break;

        }

    }

    @Override
    public int getItemCount() {
        // Counts photos and ads together, since both are entries in itemList.
        return itemList.size();
    }

    public void add(List<Object> items) {
        // Appended items keep their absolute positions, so the caller must place ad views where
        // getItemViewType expects them after the current end of the list.
        int previousDataSize = this.itemList.size();
        this.itemList.addAll(items);
        notifyItemRangeInserted(previousDataSize, items.size());
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always a photo. Otherwise a position is an ad when it is a multiple of
        // ITEMS_PER_AD or equals FIRST_AD.
        if ((position != 0) && ((position % GlobalVariables.ITEMS_PER_AD == 0) || (position == GlobalVariables.FIRST_AD))) {
            return NATIVE_EXPRESS_AD_VIEW_TYPE;
        }
        return PHOTO_ITEM_VIEW_TYPE;
    }


    public class NativeExpressAdViewHolder extends RecyclerView.ViewHolder {
        NativeExpressAdViewHolder(View view) {
            super(view);
        }
    }
}
