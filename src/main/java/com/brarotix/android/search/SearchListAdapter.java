/*
 * Shows a list of query strings, one row per string, and starts a SearchActivity for the tapped
 * query. The adapter holds the list it is given as it is, so add() changes the caller's list and
 * then tells the RecyclerView which rows are new.
 */
package com.brarotix.android.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarotix.android.R;

import java.util.List;

public class SearchListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = "LatestListAdapter";
    private String type = "category";
    private Context context;
    private List<String> queryList;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private View view;
        protected TextView query_name;
        protected ImageView go_to;

        public MyViewHolder(View view) {
            super(view);

            this.view = view;
            query_name = (TextView) view.findViewById(R.id.query_name);
            go_to = (ImageView) view.findViewById(R.id.photo_thumbnail);
        }
    }

    /**
     * queryList is kept by reference and not copied, so changes the caller makes later appear on
     * the next bind or count.
     */
    public SearchListAdapter(Context mContext, List<String> queryList) {
        this.context = mContext;
        this.queryList = queryList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.query_list_row_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder view_holder, final int position) {
        try {
            final MyViewHolder holder = (MyViewHolder) view_holder;
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured when the row is bound, so the query opened is the one
                    // at that index in queryList at the time of the tap.
                    context.startActivity(SearchActivity.newInstance(context,queryList.get(position)));
                }
            });
            holder.query_name.setText(queryList.get(position));
        } catch (NullPointerException e) {
            // A null reached while binding is logged and the row is left as it was, so one bad
            // entry does not crash the list.
            Log.d(TAG, "NullPointerException");
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return queryList.size();
    }

    public void add(List<String> items) {
        // The new rows start at the old size, so if 10 queries are shown and 5 are added, rows 10
        // to 14 are reported as inserted.
        int previousDataSize = this.queryList.size();
        this.queryList.addAll(items);
        notifyItemRangeInserted(previousDataSize, items.size());
    }

}
