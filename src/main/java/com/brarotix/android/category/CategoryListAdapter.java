/*
 * Renders category or subcategory names in a RecyclerView and turns a tap into navigation, with
 * the constructor's type string deciding the target. For "category" in any letter case, a tap
 * opens SubCategoryListFragment with that item's id and name. For "subcategory" it opens
 * AlbumListFragment with an empty first argument, the id and the name, and any other type makes
 * taps do nothing. The whole row and its arrow image run the same navigation, and add appends more
 * items to the shared list.
 */
package com.brarotix.android.category;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarotix.android.R;
import com.brarotix.android.album.AlbumListFragment;
import com.brarotix.android.home.MainActivity;
import com.brarotix.android.services.model.CategoryModel;

import java.util.List;

/**
 * Provide rendering of rows in the RecyclerView.
 */
public class CategoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = "LatestListAdapter";
    private Context context;
    private List<CategoryModel> categoryList;

    /**
     * The constructor always overwrites this default; the value is compared case-insensitively
     * when a click happens, not when the row is bound.
     */
    private String type = "category";

    public CategoryListAdapter(Context mContext, List<CategoryModel> categoryList, String type) {
        context = mContext;
        this.categoryList = categoryList;
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_list_row_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder view_holder, final int position) {
        try {

            MyViewHolder holder = (MyViewHolder)view_holder;

            final CategoryModel obj = categoryList.get(position);

            // When clicked, the listener reads categoryList at the position captured at bind time
            // for the id, while the name comes from the model captured at bind.
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type.equalsIgnoreCase("category")) {
                        MainActivity.replaceFragment(SubCategoryListFragment.newInstance(categoryList.get(position).getCategory_id(),
                                obj.getName()), "SubCategoryListFragment");
                    } else if (type.equalsIgnoreCase("subcategory")) {
                        MainActivity.replaceFragment(AlbumListFragment.newInstance("", categoryList.get(position).getCategory_id(),
                                obj.getName()), "AlbumListFragment");
                    }
                }
            });

            // Runs the same navigation as the row click, so tapping the image and tapping anywhere
            // else on the row behave alike.
            holder.go_to.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type.equalsIgnoreCase("category")) {

                        MainActivity.replaceFragment(SubCategoryListFragment.newInstance(categoryList.get(position).getCategory_id(),
                                obj.getName()), "SubCategoryListFragment");
                    } else if (type.equalsIgnoreCase("subcategory")) {
                        Log.d(TAG, "TYPE_SUB_CATEGORY####### :" + obj.getName());

                        MainActivity.replaceFragment(AlbumListFragment.newInstance("", categoryList.get(position).getCategory_id(),
                                obj.getName()), "AlbumListFragment");
                    }
                }
            });

            holder.category_name.setText(obj.getName());

        } catch (NullPointerException e){
            Log.d(TAG, "NullPointerException");
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            Log.d(TAG, "ArrayIndexOutOfBoundsException");
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
         protected TextView category_name;
        private View view;
        protected ImageView go_to;


        public MyViewHolder(View view) {
            super(view);
            this.view = view;
            category_name = (TextView) view.findViewById(R.id.category_name);
            // go_to is bound to the view whose id is photo_thumbnail in the category row layout.
            go_to = (ImageView) view.findViewById(R.id.photo_thumbnail);
        }
    }

    public void add(List<CategoryModel> items) {
        // Notifies only the appended range: with 4 items and 3 new ones, positions 4 to 6 are
        // reported inserted.
        int previousDataSize = categoryList.size();
        categoryList.addAll(items);
        notifyItemRangeInserted(previousDataSize, items.size());
    }
}
