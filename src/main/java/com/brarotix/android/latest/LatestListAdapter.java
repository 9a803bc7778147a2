/*
 * Feeds a RecyclerView grid from one list that mixes photo models and ready-made Native Express ad
 * views. getItemViewType picks the row kind from the position alone, using the shared
 * GlobalVariables.FIRST_AD and ITEMS_PER_AD, so the list must hold an ad exactly where that rule
 * says and a photo everywhere else. onCreateViewHolder inflates the matching layout.
 * onBindViewHolder either fills a photo row and sends its click to an album screen or a photo
 * pager, or moves the ad view into the row's container.
 */
package com.brarotix.android.latest;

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
 * Shows photos and Native Express ads in one grid. Count, view types and binding all come from
 * itemList, which holds PhotoModel objects and NativeExpressAdView objects side by side.
 */
public class LatestListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = "LatestListAdapter";
    private Context context;
    /**
     * list is static, so the last adapter constructed decides what the photo pager reads. Each
     * adapter binds its own itemList.
     */
    public static List<Object> list;
    /**
     * The constructor keeps the caller's list reference, so items the caller adds show up once it
     * notifies the adapter.
     */
    public List<Object> itemList;
    /**
     * The fragment's span lookup matches these values as the literals 0 and 1, so a change here
     * must be made there too.
     */
    private static final int PHOTO_ITEM_VIEW_TYPE = 0;

    private static final int NATIVE_EXPRESS_AD_VIEW_TYPE = 1;
    private String type;
    /**
     * Counts ad binds, rebinds included; it is only logged.
     */
    private int num_ads = 0;

    /**
     * itemList is the mixed photo-and-ad list that drives count and binding; list is stored but
     * not read by this class.
     */
    public LatestListAdapter(Context mContext, List<Object> itemList, String type, List<Object> list) {
        this.context = mContext;
        this.itemList = itemList;
        this.list = list;
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The list Adapter has two different view types.
        // This viewType is either a PHOTO item view type or a Native Express ad
        // view type.
        RecyclerView.ViewHolder holder;
        View itemView;
        View nativeExpressLayoutView;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case PHOTO_ITEM_VIEW_TYPE:
                // Inflate the photo row layout.
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_list_row_item,
                        parent, false);
                holder = new MyViewHolder(itemView);
                break;
            case NATIVE_EXPRESS_AD_VIEW_TYPE:
            // Any view type other than the photo type gets an ad holder.
            default:
                nativeExpressLayoutView = inflater.inflate(R.layout.native_express_ad_container,
                        parent, false);
                holder = new NativeExpressAdViewHolder(nativeExpressLayoutView);
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder view_holder, final int position) {
        // The type comes from the position, not from the item's class, so a photo at an ad
        // position or an ad at a photo position fails the cast below.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case PHOTO_ITEM_VIEW_TYPE:
                try {
                    final MyViewHolder holder = (MyViewHolder) view_holder;
                    final PhotoModel obj = (PhotoModel) itemList.get(position);
                    // Bind the photo's data to the view.
                    holder.photo_name.setText(obj.getCaption());


                    holder.photo_thumbnail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // For "latest" a tap opens the photo's album. For other types it opens
                            // the pager at the photo's index with the ads taken out.
                            if(type.equalsIgnoreCase("latest")){
                                MainActivity.replaceFragment(PhotosListFragment.newInstance(obj.getAlbum_id(), obj.getAlbum_title(), "albumphotos"), "PhotosListFragment");

                            }else {
                                int i = 0;
                                if (position < GlobalVariables.FIRST_AD) {
                                    i = position;


                                } else {
                                    // Subtracts one for the first ad and one for each ad at a
                                    // multiple of ITEMS_PER_AD. With FIRST_AD 10 and ITEMS_PER_AD
                                    // 51, position 20 gives 20 - 0 - 1 = 19, and position 60 gives
                                    // 60 - 1 - 1 = 58.
                                    i = position - (position / GlobalVariables.ITEMS_PER_AD) - 1;
                                }
                                Log.d(TAG, "num_ads :########" + num_ads);
                                Log.d(TAG, "position :########" + position);
                                Log.d(TAG, "position-num_ads :########" + i);
                                Intent intent = ViewPagerActivity.newInstance(context, obj.getPhoto_id(), i, 101);
                                context.startActivity(intent);
                            }

                        }
                    });
                    ImageLoader imageLoader;
                    String item_image = obj.getImage_url();// getting image url
                    if (item_image != null && !item_image.startsWith("https://") && !item_image.startsWith("http://")) {
                        item_image = "https:" + item_image;
                    }
                    imageLoader = ImageLoader.getInstance(); // Get singleton instance
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .cacheOnDisc(true)
                            .resetViewBeforeLoading(true)
                            .showImageForEmptyUri(R.drawable.placeholder_background)
                            .showImageOnFail(R.drawable.placeholder_background)
                            .showImageOnLoading(R.drawable.placeholder_background).build();
                    imageLoader.displayImage(item_image, holder.photo_thumbnail, options);
                } catch (NullPointerException e) {
                    Log.d(TAG, "NullPointerException");
                    e.printStackTrace();

                }
                break;
            case NATIVE_EXPRESS_AD_VIEW_TYPE:
            default:
                Log.d(TAG, "position######### :" + position);
                num_ads++;
                NativeExpressAdViewHolder nativeExpressHolder = (NativeExpressAdViewHolder)
                        view_holder;


                NativeExpressAdView adView = (NativeExpressAdView) itemList.get(position);
                ViewGroup adCardView = (ViewGroup) nativeExpressHolder.itemView;
                // Clears whatever ad a recycled holder still holds, so the container holds only
                // one ad.
                if (adCardView.getChildCount() > 0) {
                    adCardView.removeAllViews();
                }
                // Each ad is a single View instance. It may still sit in another holder's
                // container, and adding a view that has a parent throws an exception, so it is
                // detached first.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }

                adCardView.addView(adView);
        }
    }

    // Holds a NativeExpressAdView.
    public class NativeExpressAdViewHolder extends RecyclerView.ViewHolder {
        NativeExpressAdViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public int getItemCount() {
        // The count includes the ad entries, not just the photos.
        return itemList.size();
    }


    /**
     * View holder to display each RecylerView item
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        protected TextView photo_name;
        protected ImageView photo_thumbnail;

        public MyViewHolder(View view) {
            super(view);
            photo_name = (TextView) view.findViewById(R.id.photo_name);
            photo_thumbnail = (ImageView) view.findViewById(R.id.photo_thumbnail);
        }
    }

    /**
     * Appends to the shared list and reports the new range starting at the old size. For example,
     * 30 items plus 20 new ones gives an insert at 30 with a count of 20. No ads are inserted
     * here.
     */
    public void add(List<Object> item) {
        int previousDataSize = itemList.size();
        itemList.addAll(item);

        notifyItemRangeInserted(previousDataSize, item.size());

    }

    // Ads sit at FIRST_AD and at every multiple of ITEMS_PER_AD.
    @Override
    public int getItemViewType(int position) {
        // Position 0 is never an ad. With FIRST_AD 10 and ITEMS_PER_AD 51, the ads sit at 10, 51,
        // 102 and so on.
        return (position != 0 && (position % GlobalVariables.ITEMS_PER_AD == 0 || position == GlobalVariables.FIRST_AD))
                ? NATIVE_EXPRESS_AD_VIEW_TYPE : PHOTO_ITEM_VIEW_TYPE;
    }
}
