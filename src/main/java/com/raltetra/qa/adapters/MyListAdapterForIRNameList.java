/*
 * Binds IRProduct entries to rows of the list_item_for_remit layout, showing each entry's remit
 * name and an icon picked from its remit type, while reusing recycled rows through a ViewHolder
 * kept in the row's tag.
 */
package com.raltetra.qa.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltetra.qa.R;
import com.raltetra.qa.entities.IRProduct;

import java.util.List;

public class MyListAdapterForIRNameList extends ArrayAdapter<IRProduct> {

	/**
	 * Keeps the row's child views found at inflation time, so a recycled row skips the
	 * findViewById calls.
	 */
	private static class ViewHolder {
		private TextView tvOperatorName;
		private ImageView ivOperatorIcon;
		private ImageView ivAddToFavourite;
	}

	LayoutInflater vi;
	List<IRProduct> iRProducts;
	IRProduct p;

	public MyListAdapterForIRNameList(Context context,List<IRProduct> iRProducts) {
		super(context, R.layout.list_item_for_remit, iRProducts);
		this.iRProducts = iRProducts;
		vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(final int position, View vi, ViewGroup parent) {
		ViewHolder holder;
		if (vi == null) {
			holder = new ViewHolder();
			vi = this.vi.inflate(R.layout.list_item_for_remit, null);
			holder.tvOperatorName = (TextView) vi
					.findViewById(R.id.tvOperatorName);
			holder.ivOperatorIcon = (ImageView) vi
					.findViewById(R.id.ivOperatorIcon);
			holder.ivAddToFavourite = (ImageView) vi
					.findViewById(R.id.ivAddToFavourite);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}
		// p is overwritten on every bind, so it only ever refers to the last row drawn.
		p = iRProducts.get(position);
		Log.d("DEBUG", "Remit name:"+iRProducts.get(position).getRemitName());
		holder.tvOperatorName.setText(iRProducts.get(position).getRemitName());
		// Only a remit type of exactly "0" gets the remittin icon; any other value, null included,
		// gets remittout, since equals is called on the literal.
		if("0".equals(iRProducts.get(position).getRemitType())){
			holder.ivOperatorIcon.setImageResource(R.drawable.remittin);
		}else{		
			holder.ivOperatorIcon.setImageResource(R.drawable.remittout);
		}
		// The favourite icon from the shared layout is hidden on every row of this list.
		holder.ivAddToFavourite.setVisibility(View.GONE);
		return vi;
	}

}
