/*
 * Shows photos full size in a swipeable pager. onCreate picks one of two static lists owned by the
 * list adapters, chosen by the REQUEST_CODE extra, and opens the pager at the INDEX extra, so the
 * index must be a position in that same list. PhotoPagerAdapter inflates a page per position, sets
 * the caption, prefixes a scheme-less image URL and hands the image to the loader; destroyItem
 * removes the page again.
 */
package com.brarotix.android.photo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarotix.android.R;
import com.brarotix.android.app.AppController;
import com.brarotix.android.latest.LatestListAdapter;
import com.brarotix.android.root.RootActivity;
import com.brarotix.android.search.SearchListItemsAdapter;
import com.brarotix.android.services.model.PhotoModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Pages through the photos of the list the request code names, opening at the tapped one: 101 the
 * photo feeds' list (LatestListAdapter.list), 100 the search results' (SearchListItemsAdapter.list).
 */
public class ViewPagerActivity extends RootActivity {

    public static final String TAG = ViewPagerActivity.class.getSimpleName();
    public static final String PHOTO_ID = "photo_id";
    public static final String INDEX = "index";
    public static final String REQUEST_CODE = "request_code";
    public static final int SEARCH_LIST = 100;

    public static Intent newInstance(Context context, String photo_id, int index, int requestCode) {
        Intent intent = new Intent(context, ViewPagerActivity.class);
        intent.putExtra(PHOTO_ID, photo_id);
        intent.putExtra(INDEX, index);
        intent.putExtra(REQUEST_CODE, requestCode);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Any code other than SEARCH_LIST, including a missing extra read as 0, selects the photo
        // feeds' list. The pager reads that list object itself, so its positions match the
        // adapter's.
        List<Object> photos = getIntent().getIntExtra(REQUEST_CODE, 0) == SEARCH_LIST
                ? SearchListItemsAdapter.list : LatestListAdapter.list;
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new PhotoPagerAdapter(photos));
        // A missing index opens the first page.
        pager.setCurrentItem(getIntent().getIntExtra(INDEX, 0));
    }

    @Override
    public void onResume() {
        super.onResume();
        AppController.getInstance().trackScreenView(TAG);
    }

    private class PhotoPagerAdapter extends PagerAdapter {
        private final List<Object> photos;

        PhotoPagerAdapter(List<Object> photos) {
            this.photos = photos;
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view as its key, so key and view are the same
            // object.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each position paged to must hold a PhotoModel for this cast.
            PhotoModel photo = (PhotoModel) photos.get(position);
            View page = LayoutInflater.from(container.getContext()).inflate(R.layout.photo_page, container, false);
            ((TextView) page.findViewById(R.id.photo_name)).setText(photo.getCaption());
            String item_image = photo.getImage_url();
            if (!item_image.startsWith("https://") && !item_image.startsWith("http://")) {
                item_image = "https:" + item_image;
            }
            // The placeholder shows while loading, on failure and for an empty URI; loaded images
            // are cached in memory and on disc.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .showImageForEmptyUri(R.drawable.placeholder_background)
                    .showImageOnFail(R.drawable.placeholder_background)
                    .showImageOnLoading(R.drawable.placeholder_background).build();
            ImageLoader.getInstance().displayImage(item_image, (ImageView) page.findViewById(R.id.photo_thumbnail), options);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added and returned for this position.
            container.removeView((View) object);
        }
    }
}
