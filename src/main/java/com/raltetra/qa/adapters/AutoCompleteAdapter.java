/*
 * Keeps two lists: allItems, a private copy of the names, and shownItems, the very list the
 * ArrayAdapter displays. The single ContainsFilter built by getFilter reads allItems in
 * performFiltering. Its publishResults clears shownItems and refills it with the matches, so the
 * filter's output is what the dropdown shows.
 */
package com.raltetra.qa.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Suggestions for the country search box: every name that contains the typed text anywhere,
 * ignoring case ("ind" finds "India" and "Indonesia", "stan" finds "Pakistan"), in the order of
 * the given list.
 */
public class AutoCompleteAdapter extends ArrayAdapter<String> {

    private final List<String> allItems;
    private final List<String> shownItems;
    private Filter filter;

    public AutoCompleteAdapter(Context context, int resource, int textViewResourceId, List<String> items) {
        // The fresh list goes both to super and to the shownItems field. A constructor can't store
        // it in a field before calling super(), so the private constructor receives it as a
        // parameter.
        this(context, resource, textViewResourceId, new ArrayList<String>(), items);
    }

    private AutoCompleteAdapter(Context context, int resource, int textViewResourceId,
                                List<String> shownItems, List<String> items) {
        super(context, resource, textViewResourceId, shownItems);
        this.shownItems = shownItems;
        this.allItems = new ArrayList<String>(items);
        this.shownItems.addAll(items);
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new ContainsFilter();
        }
        return filter;
    }

    private class ContainsFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<String> matches = new ArrayList<String>();
            // Null, empty or whitespace-only text such as "  " restores every item, null entries
            // included.
            if (constraint == null || constraint.toString().trim().length() == 0) {
                matches.addAll(allItems);
            } else {
                // Example: " IND " becomes "ind", which matches "India" lowered to "india".
                // Locale.US keeps lower-casing the same whatever the device locale is.
                String typed = constraint.toString().trim().toLowerCase(Locale.US);
                for (String item : allItems) {
                    // Null entries are skipped while matching but kept for an empty query.
                    if (item != null && item.toLowerCase(Locale.US).contains(typed)) {
                        matches.add(item);
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = matches;
            results.count = matches.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            shownItems.clear();
            if (results.values != null) {
                shownItems.addAll((List<String>) results.values);
            }
            // With no matches the list is emptied and reported invalidated instead of changed.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
