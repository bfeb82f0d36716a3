/*
 * Binds one row layout for both the closed spinner and its dropdown, since getView and
 * getDropDownView both go through bindRow. That method inflates the layout only when no recycled
 * row is given and keeps the found views in a ViewHolder tag. It sets the name from names and
 * shows or hides the star from the matching product. The row count comes from names, the list
 * handed to ArrayAdapter, so names can be longer than products, and positions past the product
 * list get no star.
 */
package com.raltetra.qa.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltetra.qa.R;
import com.raltetra.qa.entities.Products;

import java.util.List;

/**
 * Operator spinner that marks favourite products with the favourite star. Entry 0 is the
 * "select" placeholder and entry n is products.get(n - 1); the placeholder, and any entry without
 * a product behind it, has no star.
 */
public class CustomSpinnerFavAdapter extends ArrayAdapter<String> {

    private int resource;
    private List<String> names;
    private List<Products> products;
    private LayoutInflater inflater;

    public CustomSpinnerFavAdapter(Context context, int resource, List<String> names, List<Products> products) {
        super(context, resource, names);
        this.resource = resource;
        this.names = names;
        this.products = products;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindRow(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindRow(position, convertView, parent);
    }

    private View bindRow(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with parent for layout params but not attached, since the spinner attaches
            // the returned row itself.
            convertView = inflater.inflate(resource, parent, false);
            holder = new ViewHolder();
            holder.txtName = (TextView) convertView.findViewById(R.id.txtSpinnerItem);
            holder.ivFavourite = (ImageView) convertView.findViewById(R.id.ivAddToFavourite);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.txtName.setText(names.get(position));

        // Both branches set the visibility, because a recycled row may still show a star.
        if (position > 0 && position - 1 < products.size()
                && "1".equals(products.get(position - 1).getIsFavourite())) {
            // Only the exact string "1" marks a favourite; "0", any other text or null fall to the
            // else. Example: position 3 checks products.get(2).
            holder.ivFavourite.setImageResource(R.drawable.favourite_marked);
            holder.ivFavourite.setVisibility(View.VISIBLE);
        } else {
            holder.ivFavourite.setVisibility(View.GONE);
        }
        return convertView;
    }

    private static class ViewHolder {
        private TextView txtName;
        private ImageView ivFavourite;
    }
}
