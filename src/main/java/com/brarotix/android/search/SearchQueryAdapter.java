package com.brarotix.android.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.brarotix.android.R;

import java.util.ArrayList;

/**
 * Supplies AutoCompleteTextView suggestions by a case-insensitive prefix match against the entries
 * given at construction.
 */
public class SearchQueryAdapter extends ArrayAdapter<String> {

    /**
     * myFilter | Whenever, there's a call from User to type in the Search box of
     * autocompleteTextView, this filter is instantiated and filters the operation performed.
     * It has two methods. performFiltering, which executes first and finds out the sequences of
     * characters in the given string and publishResults which is executed after performFiltering
     * and displays the list in the autocompleteTextView.
     */
    Filter myFilter = new Filter() {

        /**
         * convertResultToString| Converts the values of filtered result into a string
         * @param resultValue
         * @return Value in the form of a String
         */
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return (String) resultValue;
        }

        /**
         * performFiltering| Finds out and the sequence of characters that may contain the required result
         * @param constraint
         * @return Whereabouts of the the desired string and count of occurrence in the FilterResult object
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null constraint yields count 0, which publishResults ignores, so the current list
            // stays shown.
            if (constraint != null) {
                // Each call fills a new suggestions list and hands it to publishResults, so a later
                // pass can't change a list that is still being shown.
                suggestions = new ArrayList<>();
                for (String query : allQueries) {
                    // "ca" matches "Cats" and "car" but not "scar". An empty constraint matches
                    // every entry.
                    if (query.toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                        suggestions.add(query);
                    }
                }

                results.values = suggestions;
                results.count = suggestions.size();
            }
            return results;
        }

        /**
         * publishResults| Gets the filtered data from performFiltering method and displays the matching queries
         * in the list
         * @param constraint
         * @param results
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<String> matches = (ArrayList<String>) results.values;
            // When nothing matches, the previous suggestions remain instead of the list being
            // emptied.
            if (results != null && results.count > 0) {
                clear();
                // we have filtered results
                for (String query : matches) {
                    add(query);
                    notifyDataSetChanged();
                }
            }

        }
    };
    ArrayList<String> queries, allQueries, suggestions;

    public SearchQueryAdapter(Context context, ArrayList<String> objects) {
        super(context, android.R.layout.simple_list_item_1, objects);
        queries = objects;
        // ArrayAdapter's clear() and add() change the list it was given, so filtering runs against
        // this separate copy to keep the full set.
        allQueries = new ArrayList<>(objects);
        suggestions = new ArrayList(objects);
    }

    /**
     * getView| Presents the View of List to the AutoCompleteTextView
     *
     * @param position
     * @param convertView
     * @param parent
     * @return View of Queries List in R.layout.query_list_row_item
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String query = getItem(position);
        if (convertView == null) {
            // Rows use query_list_row_item rather than the simple_list_item_1 passed to super, so
            // the text view is looked up by query_name.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.query_list_row_item, parent, false);
        }
        TextView txtQuery = (TextView) convertView.findViewById(R.id.query_name);
        if (txtQuery != null) {
            txtQuery.setText(query);
        }

        return convertView;
    }

    /**
     * getFilter| Retrieves the data from the property myFilter
     * @return Filter instance Filter object
     */
    @Override
    public Filter getFilter() {
        return myFilter;
    }
}
