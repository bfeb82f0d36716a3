/*
 * Builds form fields at runtime inside a LinearLayout the caller passes in, taking each field
 * entity and a JSONObject of saved values keyed by field name. Each field gets a label TextView
 * and then an input: an EditText, a RadioGroup, or a chip-style CustomFlowlayout. Date and
 * date-time inputs start a picker activity with the caller's request code and send the input's tag
 * as the "EditTextTag" extra, so whoever handles the result can find the field. Multi-select
 * fields share instance state: a click on the chip area loads the options, keys, flags, key list
 * and tempMultiSelect from the matching entity in dynamicValues. createMultiSelectDialog then
 * shows a checklist whose pending toggles go into tempNewMultiSelectSelections, and OK writes them
 * back and redraws the chips through mMultiSelectOkBtn, so the click handler must fill those
 * fields before the dialog is built.
 */
package com.raltetra.qa.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.raltetra.qa.R;
import com.raltetra.qa.activities.CustomDatePickerActivity;
import com.raltetra.qa.activities.CustomDateTimePickerActivity;
import com.raltetra.qa.controls.CustomFlowlayout;
import com.raltetra.qa.entities.DateEntity;
import com.raltetra.qa.entities.DateTimeEntity;
import com.raltetra.qa.entities.DecimalEntity;
import com.raltetra.qa.entities.DropDownEntity;
import com.raltetra.qa.entities.MultiSelectEntity;
import com.raltetra.qa.entities.NumberEntity;
import com.raltetra.qa.entities.StringEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one Activity. The view fields below are overwritten by every create call, so
 * they always point at the field built most recently.
 */
public class DynamicFieldsHandlingUpdate {

	/** Class Variables **/
	private TextView mTvDynamic;
	/**
	 * Also reassigned inside the date and date-time listeners, so after a tap it points at the
	 * tapped input rather than the last one built.
	 */
	private EditText mEtDynamic;
	private RadioGroup mRgDynamicRadio;
	private Button mBtnDynamic;
	private Spinner mSpDyanmicSelect;
	/**
	 * A fresh LayoutParams is made before each addView, so margins set for the input never carry
	 * over to the label.
	 */
	LinearLayout.LayoutParams mParams;
	
	/**
	 * Chip container of the multi-select field built most recently; the click handlers use the
	 * clicked view instead.
	 */
	private CustomFlowlayout flowlayout;
	/**
	 * Never assigned or read by the methods shown here.
	 */
	Dialog mDateSetDialog =  null;
	/**
	 * Entity currently being edited in the multi-select dialog. It is set by the chip-area click
	 * handler and read by createMultiSelectDialog and its OK handler.
	 */
	MultiSelectEntity tempMultiSelect=null;
	
	/**
	 * Keys of the selected options of the field being edited. The prefill and each click replace
	 * it, and the click handler then points it at the entity's own key list.
	 */
	List<String> selectedValues=new ArrayList<String>();

	/**
	 * 5dp converted to pixels in the constructor; used as the top and bottom margin of every
	 * input. At density 2.0 it is 10.0, cast to 10 px.
	 */
	float px;
	Activity mContext;
	/**
	 * Display values, selection flags and keys are parallel arrays. They are all filled from one
	 * map, so the code relies on index i naming the same entry in each.
	 */
	protected String[] mMultiSelectOptions=null;
	protected boolean[] mMultiSelectSelections=null;
	protected String[] mMultiSelKey;
	/**
	 * Keys toggled through SelectedMultiSelectAdapter checkboxes; mMultiSelectOkButton stores this
	 * list into tempMultiSelectObj.
	 */
	List<String> selectedValList=new ArrayList<String>();
	MultiSelectEntity tempMultiSelectObj=null;
	/**
	 * Pending checkbox changes of the open dialog, keyed by display text rather than key. They are
	 * cleared each time a dialog opens and applied only on OK, so Cancel discards them.
	 */
	HashMap<String, Boolean> tempNewMultiSelectSelections=new HashMap<String,Boolean>();
	
	/** Constructor **/
	public DynamicFieldsHandlingUpdate(Activity context) {
		this.mContext = context;
		px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, mContext
				.getResources().getDisplayMetrics());
	}
	/**
	 * Precondition: tempMultiSelect, mMultiSelectOptions, mMultiSelKey, mMultiSelectSelections and
	 * selectedValues must already describe the clicked field, as set by the chip-area click
	 * handler. button is the chip area that gets redrawn after OK.
	 */
	private void createMultiSelectDialog( final List<Object> dynamicValues, final CustomFlowlayout button)
			{
		// Clearing here keeps toggles from an earlier, cancelled dialog from being applied to this
		// one.
		tempNewMultiSelectSelections.clear();
		
		final Dialog mDialog = new Dialog(mContext);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		View mView = mInflater.inflate(R.layout.dynamic_multiselect_dialog,
				null);

		TextView mTvMultiVales = (TextView) mView
				.findViewById(R.id.dialog_header);
		
		ImageButton mBtnOk = (ImageButton) mView
				.findViewById(R.id.btn_ok);
		ImageButton mBtnCancel = (ImageButton) mView
				.findViewById(R.id.btn_Cancel);
		ListView mLvServices = (ListView) mView
				.findViewById(R.id.lv_services);

		// The header is the select prompt directly followed by the field name.
		mTvMultiVales.setText(mContext.getString(R.string.msg_sel) + tempMultiSelect.getFieldName());
		mTvMultiVales.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext
				.getResources()
				.getDimension((R.dimen.textsizeNormal)));

		// The adapter gets the shared arrays themselves and shows pending toggles over the stored
		// flags.
		mLvServices.setAdapter(new SelectedMultiSelect(mMultiSelectOptions,
				mMultiSelectSelections));
		mLvServices.setCacheColorHint(0);

		
		// Cancel changes nothing; the pending map just waits to be cleared when the next dialog
		// opens.
		mBtnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();

			}
		});
		

		mBtnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Only options the user touched are in the map; the rest keep their old flag.
				// Example: options [A,B,C], flags [t,f,f]. The user checks B and unchecks A, so
				// the map is {B:true, A:false}. Flags become [f,t,f], B's key is added and A's key
				// is removed, while C is untouched.
				for (int i = 0; i < mMultiSelectOptions.length; i++) {
					if(tempNewMultiSelectSelections.containsKey(mMultiSelectOptions[i])
							) {
						if(tempNewMultiSelectSelections.get(mMultiSelectOptions[i]))
						{
								// The contains check keeps a key from being listed twice when an
								// already-selected option is checked again.
								if(!selectedValues.contains(mMultiSelKey[i])){
									selectedValues.add(mMultiSelKey[i]);
								}
							
							mMultiSelectSelections[i] = true;
							Log.i("Select", "" +mMultiSelectOptions[i]);
						}
					
					else
					{
						
						// remove(indexOf(...)) removes by position, so only the first copy of the
						// key goes.
						if(selectedValues.contains(mMultiSelKey[i])){
							selectedValues.remove(selectedValues.indexOf(mMultiSelKey[i]));
						}
					
						mMultiSelectSelections[i] = false;
						Log.i("Unselect", "" +mMultiSelectOptions[i]);
						}
						}
					}
				
				// Stores the updated key list and flags on the entity before the list entry is
				// replaced and the chips are redrawn.
				tempMultiSelect.setGetKeysOfSelectedValues(selectedValues);
				tempMultiSelect.setValueSelected(mMultiSelectSelections);
			
				
				// Puts the edited entity back in place of the first list entry with the same field
				// name; later duplicates are left alone.
				for (int i = 0; i < dynamicValues.size(); i++) {
					Object obj = dynamicValues.get(i);
					if (obj instanceof MultiSelectEntity) {
						MultiSelectEntity mView1 = (MultiSelectEntity) obj;
						if (tempMultiSelect.getFieldName().equals(mView1.getFieldName())) {
							dynamicValues.set(i, tempMultiSelect);
							break;
						}
					}
				}

				
				// Redraws the chips from the now-updated shared arrays, and only then closes the
				// dialog.
				mMultiSelectOkBtn(button,tempMultiSelect, mMultiSelectOptions,mMultiSelectSelections,mMultiSelKey,selectedValues);
				mDialog.dismiss();

			}

		});

		mDialog.setContentView(mView);
		// Not cancelable, so the back key and outside touches do not close it; only OK or Cancel
		// do.
		mDialog.setCancelable(false);
		mDialog.show();

	}

	
	
	/**
	 * Stores selectedValList and the shared flags into tempMultiSelectObj, puts it back into
	 * dynamicValues by field name, and writes the selected display values into a plain Button's
	 * text.
	 */
	private void mMultiSelectOkButton(List<Object> dynamicValues,Button button) {
		tempMultiSelectObj.setGetKeysOfSelectedValues(selectedValList);
		tempMultiSelectObj.setValueSelected(mMultiSelectSelections);
		
		for (int i = 0; i < dynamicValues.size(); i++) {
			Object obj = dynamicValues.get(i);
			if (obj instanceof MultiSelectEntity) {
				MultiSelectEntity mView1 = (MultiSelectEntity) obj;
				if (tempMultiSelectObj.getFieldName().equals(mView1.getFieldName())) {
					dynamicValues.set(i, tempMultiSelectObj);
					break;
				}
			}
		}

		
		// Each selected value gets a trailing comma. Example: options [Red,Green,Blue] with flags
		// [t,f,t] give "Red,Blue,".
		StringBuilder strSelectedValue = new StringBuilder();
		for (int i = 0; i < mMultiSelectOptions.length; i++) {
			if (mMultiSelectSelections[i]) {
				strSelectedValue.append(mMultiSelectOptions[i] + ",");
			}

			Log.i("M==>", mMultiSelectOptions[i]+ "," + mMultiSelectSelections[i]);

		}

		
		
		// With nothing selected the button shows the select prompt followed by the field name
		// instead.
		if (strSelectedValue.toString().length() > 0) {
			button.setText(strSelectedValue.toString());
		} else {
			button.setText(strSelectedValue.append(mContext.getResources()
				.getString(R.string.msg_sel)+ tempMultiSelectObj.getFieldName()).toString());
		}
	}

	/** Dynamic Text Field creation **/
	public void mCreateDynamicString(Object obj, LinearLayout mLlResellerLayout,
			JSONObject mJLField) {

		// obj must be a StringEntity, or the cast throws ClassCastException; the other create
		// methods likewise need their own entity type.
		StringEntity mView = (StringEntity) obj;

		mTvDynamic = new TextView(mContext);
		// The label is tagged "Tv" plus the name and the input by the name alone. Lookups by tag
		// elsewhere assume field names are unique within the layout.
		mTvDynamic.setTag("Tv" + mView.getFieldName());
		mTvDynamic.setText(mView.getFieldName());
		mTvDynamic.setTextColor(mContext.getResources().getColor(R.color.text_color));
		mTvDynamic.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext
				.getResources()
				.getDimension((R.dimen.textsizeNormal)));

		mEtDynamic = (EditText) mContext
				.getLayoutInflater().inflate(R.layout.edittext_style, null);

		mEtDynamic.setTag(mView.getFieldName());
		mEtDynamic.setSingleLine(true);
		// Both "Primary" and "Required" count as mandatory for the hint; any other value, null
		// included, gets an empty hint.
		if ("Primary".equals(mView.getRequired())
				|| "Required".equals(mView.getRequired())) {
			mEtDynamic.setHint(" Required");
		} else {
			mEtDynamic.setHint("");
		}
		
		// An empty max length means no limit. Otherwise it must parse as an int, or
		// Integer.parseInt throws NumberFormatException. setFilters replaces any filters the
		// inflated style had.
		if(mView.getMaxLength().length()>0){
			InputFilter[] FilterArray = new InputFilter[1];
			FilterArray[0] = new InputFilter.LengthFilter(Integer.parseInt(mView.getMaxLength()));
			mEtDynamic.setFilters(FilterArray);
			
		}

		// The saved value is read only when its key exists; a JSONException is logged and the
		// field stays empty.
		if (mJLField.has(mView.getFieldName())) {
			try {
				mEtDynamic.setText(mJLField.getString(mView.getFieldName()));
			} catch (JSONException e) {
				Log.e("DEBUG", e.toString(), e);
			}
		}

		/** Add views to parent layout **/
		mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The order of addView sets the on-screen order, so the label sits directly above its
		// input.
		mLlResellerLayout.addView(mTvDynamic, mParams);

		mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Only the input gets the px margin above and below; the label has none.
		mParams.setMargins(0, (int) px, 0, (int) px);
		mLlResellerLayout.addView(mEtDynamic, mParams);

	}

	/** Number Field Creation **/
	public void mCreateDynamicNumber(Object obj, LinearLayout mLlResellerLayout,
			JSONObject mJLField) {

		NumberEntity mView = (NumberEntity) obj;

		mTvDynamic = new TextView(mContext);
		mTvDynamic.setTag("Tv" + mView.getFieldName());
		mTvDynamic.setTextColor(mContext.getResources().getColor(R.color.text_color));
		mTvDynamic.setText(mView.getFieldName());
		mTvDynamic.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext
				.getResources()
				.getDimension((R.dimen.textsizeNormal)));

		mEtDynamic = (EditText) mContext
				.getLayoutInflater().inflate(R.layout.edittext_style, null);

		mEtDynamic.setTag(mView.getFieldName());
		mEtDynamic.setSingleLine(true);
		// Plain integer keyboard: the signed and decimal flags are not set.
		mEtDynamic.setInputType(InputType.TYPE_CLASS_NUMBER);
		if ("Primary".equals(mView.getRequired())
				|| "Required".equals(mView.getRequired())) {
			mEtDynamic.setHint(" Required");
		} else {
			mEtDynamic.setHint("");
		}

		// The limit is the number of characters in the max string, not its numeric value. Example:
		// max "500" allows 3 characters, so 999 can be typed but 1000 cannot.
		if (mView.getMax().length() > 0) {
			InputFilter[] FilterArray = new InputFilter[1];
			FilterArray[0] = new InputFilter.LengthFilter(mView.getMax().length());
			mEtDynamic.setFilters(FilterArray);
		}

		if (mJLField.has(mView.getFieldName())) {
			try {
				mEtDynamic.setText(mJLField.getString(mView.getFieldName()));
			} catch (JSONException e) {
				Log.e("DEBUG", e.toString(), e);
			}
		}

		/** Add views to parent layout **/
		mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mLlResellerLayout.addView(mTvDynamic, mParams);

		mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mParams.setMargins(0, (int) px, 0, (int) px);
		mLlResellerLayout.addView(mEtDynamic, mParams);

	}

	/** Decimal Field Creation **/
	public void mCreateDynamicDecimal(Object obj, LinearLayout mLlResellerLayout,
			JSONObject mJLField) {

		DecimalEntity mView = (DecimalEntity) obj;

		mTvDynamic = new TextView(mContext);
		mTvDynamic.setTag("Tv" + mView.getFieldName());
		mTvDynamic.setTextColor(mContext.getResources().getColor(R.color.text_color));
		mTvDynamic.setText(mView.getFieldName());
		mTvDynamic.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext
				.getResources()
				.getDimension((R.dimen.textsizeNormal)));

		mEtDynamic = (EditText) mContext
				.getLayoutInflater().inflate(R.layout.edittext_style, null);
		mEtDynamic.setTag(mView.getFieldName());
		mEtDynamic.setSingleLine(true);

		// This decimal flag is set without a number class; the precision branch below then swaps
		// the key listener, and the else branch resets the input type.
		mEtDynamic.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);

		if ("Primary".equals(mView.getRequired())
				|| "Required".equals(mView.getRequired())) {
			mEtDynamic.setHint(" Required");
		} else {
			mEtDynamic.setHint("");
		}

		 // With a precision given, input goes through a digits listener plus
		 // DecimalDigitsInputFilter; without one, the field falls back to whole numbers.
		 if (mView.getNumberPrecision().length() > 0) {
				
				String mMax = mView.getNumberPrecision();
				Log.i("DEBUG", " ******  DigitAfter Decimal===>" +mMax);
						
				// getInstance(true, true) accepts digits, a sign and a decimal point.
				mEtDynamic.setKeyListener(DigitsKeyListener.getInstance(true, true));
				if (mMax.length() > 0)
				{
					// The precision text is parsed as a double for the filter, so non-numeric text
					// throws NumberFormatException.
					InputFilter[] FilterArray = {new DecimalDigitsInputFilter(
							Double.parseDouble(mMax))};
					mEtDynamic.setFilters(FilterArray);
				}
			} 
			else
			 {
					// Overwrites the decimal-only flag set above with the integer number class.
					mEtDynamic.setInputType(InputType.TYPE_CLASS_NUMBER);
			}
				 
		if (mJLField.has(mView.getFieldName())) {
			try {
				mEtDynamic.setText(mJLField.getString(mView.getFieldName()));
			} catch (JSONException e) {
				Log.e("DEBUG", e.toString(), e);
			}
		}

		/** Add views to parent layout **/
		mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mLlResellerLayout.addView(mTvDynamic, mParams);

		mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mParams.setMargins(0, (int) px, 0, (int) px);
		mLlResellerLayout.addView(mEtDynamic, mParams);

	}

	/** Date Field Creation **/
	public void mCreateDynamicDate(Object obj, final LinearLayout mLlResellerLayout,
			JSONObject mJLField, final int mDateValue) {

		DateEntity mView = (DateEntity) obj;

		mTvDynamic = new TextView(mContext);
		mTvDynamic.setTag("Tv" + mView.getFieldName());
		mTvDynamic.setTextColor(mContext.getResources().getColor(R.color.text_color));
		mTvDynamic.setText(mView.getFieldName());
		mTvDynamic.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext
				.getResources()
				.getDimension((R.dimen.textsizeNormal)));

		mEtDynamic = (EditText) mContext
				.getLayoutInflater().inflate(R.layout.edittext_style, null);
		mEtDynamic.setTag(mView.getFieldName());
		mEtDynamic.setSingleLine(true);
		// No key listener and not focusable, so the text can't be typed. It comes only from the
		// saved value or from the picker result handled by the Activity.
		mEtDynamic.setKeyListener(null);
		mEtDynamic.setFocusable(false);
		// The tap-to-select hint shows until a date is set.
		mEtDynamic.setHint(mContext.getResources().getString(
				R.string.lbl_tap_select));

		

		// A tap opens the date picker. The request code is the caller's mDateValue, and the
		// input's tag (its field name) travels as "EditTextTag" so onActivityResult can find the
		// field again.
		mEtDynamic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Log.i("DEBUG", " ********* &&&&&&&&");
				
				// Looks up the tapped view by its own tag inside the layout. If two fields shared
				// a name, the first match in the layout would be used.
				mEtDynamic = (EditText) mLlResellerLayout.findViewWithTag(v.getTag());
				Intent intent = new Intent(mContext, CustomDatePickerActivity.class);
				intent.putExtra("EditTextTag", mEtDynamic.getTag().toString());
				mContext.startActivityForResult(intent, mDateValue);
		
				
			}
		});
		
		if (mJLField.has(mView.getFieldName())) {
			try {
				mEtDynamic.setText(mJLField.getString(mView.getFieldName()));
			} catch (JSONException e) {
				Log.e("DEBUG", e.toString(), e);
			}
		}
		
		
		// Reacts only when focus is gained, opening the same picker the click opens.
		mEtDynamic.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					
					Log.i("DEBUG", " *******************");
					
					mEtDynamic = (EditText) mLlResellerLayout.findViewWithTag(v.getTag());
					Intent intent = new Intent(mContext, CustomDatePickerActivity.class);
					intent.putExtra("EditTextTag", mEtDynamic.getTag().toString());
					mContext.startActivityForResult(intent, mDateValue);
			
				}
			}
		});

		

		/** Add views to parent layout **/
		mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mLlResellerLayout.addView(mTvDynamic, mParams);

		mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mParams.setMargins(0, (int) px, 0, (int) px);
		mLlResellerLayout.addView(mEtDynamic, mParams);

	}

	/** Date and Time Field Creation **/
	public void mCreateDynamicDateAndTime(Object obj, final LinearLayout mLlResellerLayout,
			JSONObject mJLField, final int mDateTimeValue) {

		DateTimeEntity mView = (DateTimeEntity) obj;

		mTvDynamic = new TextView(mContext);
		mTvDynamic.setTag("Tv" + mView.getFieldName());
		mTvDynamic.setTextColor(mContext.getResources().getColor(R.color.text_color));
		mTvDynamic.setText(mView.getFieldName());
		mTvDynamic.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext
				.getResources()
				.getDimension((R.dimen.textsizeNormal)));

		mEtDynamic = (EditText) mContext
				.getLayoutInflater().inflate(R.layout.edittext_style, null);
		mEtDynamic.setTag(mView.getFieldName());
		mEtDynamic.setSingleLine(true);
		// Made read-only the same way as the date input, but no hint is set, so an empty field
		// shows blank.
		mEtDynamic.setKeyListener(null);
		mEtDynamic.setFocusable(false);
		// Same flow as the date field, but it opens CustomDateTimePickerActivity with request code
		// mDateTimeValue.
		mEtDynamic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("DEBUG", " ******** &&&&&&&&");
				
				mEtDynamic = (EditText) mLlResellerLayout.findViewWithTag(v.getTag());
				Intent intent = new Intent(mContext, CustomDateTimePickerActivity.class);
				intent.putExtra("EditTextTag", mEtDynamic.getTag().toString());
				mContext.startActivityForResult(intent, mDateTimeValue);
			
			}
		});
		
		// Focus gain opens the same date-time picker as a tap.
		mEtDynamic.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					
					Log.i("DEBUG", " *******************");
					
					mEtDynamic = (EditText) mLlResellerLayout.findViewWithTag(v.getTag());
					Intent intent = new Intent(mContext, CustomDateTimePickerActivity.class);
					intent.putExtra("EditTextTag", mEtDynamic.getTag().toString());
					mContext.startActivityForResult(intent, mDateTimeValue);
			
					
				}
			}
		});
	

		// Unlike the date field, the saved value is applied after the listeners are attached;
		// setText doesn't trigger either listener.
		if (mJLField.has(mView.getFieldName())) {
			try {
				mEtDynamic.setText(mJLField.getString(mView.getFieldName()));
			} catch (JSONException e) {
				Log.e("DEBUG", e.toString(), e);
			}
		}

		

		/** Add views to parent layout **/
		mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mLlResellerLayout.addView(mTvDynamic, mParams);

		mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mParams.setMargins(0, (int) px, 0, (int) px);
		mLlResellerLayout.addView(mEtDynamic, mParams);

	}

	/**
	 * Builds a vertical RadioGroup with one button per entry of the entity's value map, checking
	 * the one that matches the saved key.
	 */
	public void mCreateDynamicRadio(Object obj, final LinearLayout mLlResellerLayout,
			JSONObject mJLField) {
		DropDownEntity mView = (DropDownEntity) obj;

		mTvDynamic = new TextView(mContext);
		mTvDynamic.setTag("Tv" + mView.getFieldName());
		mTvDynamic.setTextColor(mContext.getResources().getColor(R.color.text_color));
		mTvDynamic.setText(mView.getFieldName());
		mTvDynamic.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext
				.getResources()
				.getDimension((R.dimen.textsizeNormal)));

		// The saved value is a key, turned here into its display text. Example: values
		// {"M":"Male"} with saved "M" give "Male". A key missing from the map leaves it empty, so
		// nothing is checked.
		String buttonText = "";

		try {
			if (mJLField.has(mView.getFieldName())) {

				if (mView.getValues().containsKey(
						mJLField.getString(mView.getFieldName())))
					buttonText = mView.getValues().get(
							mJLField.getString(mView.getFieldName()));
			}
		} catch (JSONException e) {

			Log.e("DEBUG", e.toString(), e);
		}

		// The group must exist before mCreateDynamicRadioSub runs, because that method adds its
		// buttons to this field.
		mRgDynamicRadio = new RadioGroup(mContext);
		mRgDynamicRadio.setOrientation(LinearLayout.VERTICAL);
		mRgDynamicRadio.setTag(mView.getFieldName());

		mCreateDynamicRadioSub(mView, buttonText);

		/** Add views to parent layout **/
		mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mLlResellerLayout.addView(mTvDynamic, mParams);

		// Reuses the label's params, so the group has no extra margin.
		mLlResellerLayout.addView(mRgDynamicRadio, mParams);

	}

	/**
	 * Each button is tagged with its key, shows the display value, and gets the id 0..n-1 in map
	 * iteration order, so a checked id is also the index into the key array.
	 */
	private void mCreateDynamicRadioSub(DropDownEntity mView, String selectedText) {
		int j = 0;
		final RadioButton[] rb = new RadioButton[mView.getValues().size()];
		Map<String, String> items = mView.getValues();
		Set<String> set = items.keySet();
		String[] mKey = set.toArray(new String[set.size()]);

		// An empty map gives no buttons; the group is still added, showing only its label.
		if (rb.length > 0) {

			for (int i = 0; i < mKey.length; i++) {

				rb[j] = new RadioButton(mContext);
				rb[j].setTag(mKey[i]);
				rb[j].setId(j);
				rb[j].setText(items.get(mKey[i]));

				// Matching is by display text, so every entry whose text equals the saved one is
				// checked.
				if (selectedText != null && selectedText.length() > 0
						&& selectedText.equals(items.get(mKey[i])))
					rb[j].setChecked(true);
				mRgDynamicRadio.addView(rb[j]);

				j++;

			}
		}
	}

	/**
	 * mViewPos must be this entity's index in dynamicValues, because the prefill replaces the
	 * entry at that index.
	 */
	public void mCreateDynamicMultiSelect(Object obj, final LinearLayout mLlResellerLayout,
			final List<Object> dynamicValues, JSONObject mJLField, final int mViewPos) {

		final MultiSelectEntity mView = (MultiSelectEntity) obj;

		mTvDynamic = new TextView(mContext);
		mTvDynamic.setTag("Tv" + mView.getFieldName());
		mTvDynamic.setText(mView.getFieldName());
		mTvDynamic.setTextColor(mContext.getResources().getColor(R.color.text_color));
		mTvDynamic.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext
				.getResources()
				.getDimension((R.dimen.textsizeNormal)));

		// The chip area is inflated and styled like an edit text; its tag is the field name, which
		// the click handler uses to find the entity.
		flowlayout=(CustomFlowlayout)
		mContext.getLayoutInflater().inflate(R.layout.chips_view, null);
		flowlayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.edittext_custom));
		flowlayout.setTag(mView.getFieldName());
		
		
		// 10dp of padding, less 5 px at top and bottom. Example: at density 2.0 that is 20 px on
		// the sides and 15 px at top and bottom.
		float padding = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 10, mContext.getResources()
						.getDisplayMetrics());

		flowlayout.setPadding((int) padding, (int) padding - 5, (int) padding,
				(int) padding - 5);
		// The placeholder is drawn first and replaced only when the prefill finds selected keys.
		createEmptyView(flowlayout, mContext.getResources().getString(R.string.lbl_tap_select), mContext);
		
	
		
		// The saved value must be a JSON array string of keys. Any parse error is caught below,
		// logged, and leaves the placeholder in place.
		try{ if (mJLField.has(mView.getFieldName())) {
			JSONArray jsonArray = new JSONArray(mJLField.getString(mView
					.getFieldName()));

		
			Map<String, String> items = mView.getValues();

			// A new list, so this field doesn't share the key list of the previous multi-select
			// field.
			selectedValues = new ArrayList<String>();
			StringBuffer serviceBuffer = new StringBuffer();

			int selectLen = items.size();
			boolean[] selections = new boolean[selectLen];
			Set<String> set = items.keySet();
			String[] mKey = set.toArray(new String[selectLen]);
			String[] mValues = items.values().toArray(new String[selectLen]);

			// Marks each map key that appears in the saved array. Example: keys [k1,k2,k3] with
			// saved ["k3","k1"] give selections [t,f,t] and selectedValues [k1,k3], in map order
			// rather than saved order.
			for (int i = 0; i < mKey.length; i++) {
				for (int j = 0; j < jsonArray.length(); j++) {
					if (mKey[i].equals(jsonArray.getString(j))) {
						selections[i] = true;
						
						serviceBuffer.append(mValues[i]+ ",");
						selectedValues.add(mKey[i]);
					}
				}
			}

			mView.setGetKeysOfSelectedValues(selectedValues);
			mView.setValueSelected(selections);
			// Puts the updated entity back at its position before the chips are drawn.
			dynamicValues.set(mViewPos, mView);

			// The chips are built from the display values, so each chip is tagged with display
			// text, not a key.
			mMultiSelectOkBtn(flowlayout,mView, mValues,selections,mKey,selectedValues);
		
			
			}
		
		
		}catch (Exception e) {
			Log.e("DEBUG", e.getMessage());
		}
		// On tap, finds the entity whose field name equals the view's tag and loads the shared
		// arrays from it. The flag array and key list are taken by reference from the entity, not
		// copied.
		flowlayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				// A new list; the matching entity's list replaces it below.
				selectedValues = new ArrayList<String>();
				for (int i = 0; i < dynamicValues.size(); i++) {
					Object obj = dynamicValues.get(i);
					if (obj instanceof MultiSelectEntity) {
						 tempMultiSelect = (MultiSelectEntity) obj;
						if (tempMultiSelect.getFieldName().equals(v.getTag().toString())) {
							
							
							mMultiSelectOptions = new String[tempMultiSelect.getValues().size()];
							mMultiSelKey = new String[tempMultiSelect.getValues().size()];
							mMultiSelectSelections=tempMultiSelect.getValueSelected();
							selectedValues=tempMultiSelect.getGetKeysOfSelectedValues();

							Map<String, String> items = tempMultiSelect.getValues();
							Set<String> set = items.keySet();
							mMultiSelKey = set.toArray(new String[set.size()]);

							mMultiSelectOptions = items.values().toArray(
									new String[items.values().size()]);
							break;
						}
					}
				}

			
				// The dialog opens only when the field has at least one option.
				if (mMultiSelectOptions.length > 0) {
					createMultiSelectDialog(dynamicValues,(CustomFlowlayout)v);
				}
			}
		});
		
		/** Add views to parent layout **/
		mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mLlResellerLayout.addView(mTvDynamic, mParams);

		mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mParams.setMargins(0, (int) px, 0, (int) px);
		// The chip area gets the same px margins as the text inputs.
		mLlResellerLayout.addView(flowlayout, mParams);

	}
	/**
	 * Adds a single-line, hint-coloured text of 16sp to the container, with a 7 px left margin and
	 * matching the parent's size. It is static, so it needs no instance.
	 */
	public static void createEmptyView(CustomFlowlayout flowlayout2, String string, Context mcontext2) {
		LinearLayout.LayoutParams layoutParams= new
				LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				float paddingLef = TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 16, mcontext2.getResources()
								.getDisplayMetrics());
				layoutParams.setMargins(7, 0, 0, 0);
		TextView tvEmpty=new TextView(mcontext2);
		tvEmpty.setText(string);
		tvEmpty.setTextSize(16);
		tvEmpty.setTextColor(mcontext2.getResources().getColor(R.color.hint_color));
		tvEmpty.setGravity(Gravity.LEFT);
		tvEmpty.setSingleLine(true);
		tvEmpty.setLayoutParams(layoutParams);
		flowlayout2.addView(tvEmpty, layoutParams);
		
	}
	
	
	/**
	 * Redraws the container from mselections. If any flag is set it clears the container and adds
	 * one chip per selected option; otherwise it shows the tap-to-select placeholder. Example:
	 * flags [f,t,t] give count 2, so two chips.
	 */
	private void mMultiSelectOkBtn(final CustomFlowlayout button,final MultiSelectEntity mView, final String[] mselectValues, final boolean[] mselections,
			final String  []mselectKey, final List<String>mselectedValList) {
		
		int count=0;
		for (int i = 0; i < mselectValues.length; i++) {
			if (mselections[i]) {
				count++;
			}
		}
		
		if(count>0)
		{
			// Clearing first also drops the placeholder, so it never sits beside chips.
			button.removeAllViews();
		for (int i = 0; i < mselectValues.length; i++) {
			if (mselections[i]) {
				
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(3, 0, 3, 0);
				layoutParams.gravity = Gravity.CENTER;
				
				LinearLayout layout=new LinearLayout(mContext);
				// The chip layout, its text and its image all get the container's child count
				// before insertion as id: 0 for the first chip, 1 for the next.
				layout.setId(button.getChildCount());
				// Tagged with the display value, so the else branch below can find it by tag.
				layout.setTag(mselectValues[i]);
				layout.setLayoutParams(layoutParams);
				layout.setBackgroundResource(R.drawable.txt_rounded_corner);
				layout.setOrientation(LinearLayout.HORIZONTAL);
				layout.setPadding(5, 5, 5, 5);
				
				TextView txtView = new TextView(mContext);
				ImageView imageView =new ImageView(mContext);
				button.setVisibility(View.VISIBLE);
				imageView.setBackgroundResource(R.drawable.cancel1);
				imageView.setId(button.getChildCount());
				imageView.setTag(mselectValues[i]);
				imageView.setLayoutParams(layoutParams);
				txtView.setText(mselectValues[i]);
				txtView.setTextColor(Color.WHITE);
				txtView.setId(button.getChildCount());
				txtView.setTag(mselectValues[i]);
				txtView.setLayoutParams(layoutParams);
				layout.addView(txtView);
				layout.addView(imageView);
				button.addView(layout, button.getChildCount());
				
				
				// Removing a chip removes the image's parent layout. It then clears the flag of
				// every option whose display text equals the tag and drops its key from the passed
				// list. When no flag remains set it adds the select prompt followed by the field
				// name.
				imageView.setOnClickListener(new OnClickListener() {
			
					
					@Override
					public void onClick(View v) {
						// The parent of the image is the chip layout made above, so the whole chip
						// goes.
						button.removeView((View)v.getParent());
						String positionStr=(String)v.getTag();
						int total=0;
						int n=mselectValues.length;
						for(int i=0;i<n;i++){
							if(mselectValues[i].equals(positionStr)){
								mselections[i] = false;
								if(mselectedValList.contains(mselectKey[i])){
									mselectedValList.remove(mselectedValList.indexOf(mselectKey[i]));
								}
							}
							
							if(mselections[i])
								total=total+1;
						}
						if(total==0)
						{
						createEmptyView(button, mContext.getResources()
								.getString(R.string.msg_sel) + " " + mView.getFieldName(), mContext);
						}
						
						
					}
				});
			
				}
		
		else
		{
			// For an option that is not selected, any view still tagged with its display value is
			// removed.
			View view_id = button.findViewWithTag(mselectValues[i]);
			if(view_id!= null)
				button.removeView(view_id);
		}
			
		
		Log.i("MultiSelect Dynamic===>", mselections[i] + "," + mselectValues[i]);
	}}
else
{
	// No selection: the container is emptied and shows only the tap-to-select placeholder.
	button.removeAllViews();

	createEmptyView(button, mContext.getResources().getString(R.string.lbl_tap_select), mContext);
	
	
}
		
	}

	/** Custom Adapter to show selected multi select values **/
	private class SelectedMultiSelect extends BaseAdapter {

		/**
		 * Dialog adapter: rows show display text and a checkbox. Toggles are recorded only in
		 * tempNewMultiSelectSelections, and _selections is only read here.
		 */
		private LayoutInflater inflater;
		protected boolean[] _selections;
		protected String[] _options;

		/**
		 * options and selections are the shared arrays themselves, so they must have equal length.
		 */
		public SelectedMultiSelect(String[] options, boolean[] selections) {
			this._options = options;
			this._selections = selections;
			inflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {

			return _options.length;
		}

		@Override
		public Object getItem(int position) {

			return _options[position];
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {

			ViewHolder holder;

			if (view == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.access_alert_view,
						null);
				holder.tv_Name = (TextView) view
						.findViewById(R.id.tv_name);
				holder.cb_Select = (CheckBox) view
						.findViewById(R.id.cb_select);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();

				// The listener is removed before the recycled row is re-checked, so the
				// programmatic setChecked below isn't recorded as a user toggle.
				holder.cb_Select.setOnCheckedChangeListener(null);

			}

			
			
			holder.tv_Name.setText(_options[position]);
			// The checkbox id is the row position; the listener uses it to find the option.
			holder.cb_Select.setId(position);
			// A pending toggle takes precedence over the stored flag, so a row scrolled back into
			// view shows what the user picked.
			if (tempNewMultiSelectSelections.containsKey(_options[position])) {
				holder.cb_Select.setChecked(tempNewMultiSelectSelections.get(_options[position]));
			} else if (_selections[position]) {
				holder.cb_Select.setChecked(_selections[position]);

			} else {
				holder.cb_Select.setChecked(_selections[position]);
			}
			holder.cb_Select.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// False is stored too, so an unchecked option is told apart from one never
					// touched when OK applies the map.
					if (isChecked)
						tempNewMultiSelectSelections.put(_options[buttonView.getId()], true);
						
					else
						tempNewMultiSelectSelections.put(_options[buttonView.getId()], false);
					
				}
			});

			return view;
		}

		class ViewHolder {
			TextView tv_Name;
			CheckBox cb_Select;

		}

	}

	/** Custom Adapter to show selected multi select values **/
	private class SelectedMultiSelectAdapter extends BaseAdapter {

		/**
		 * Unlike SelectedMultiSelect, this adapter applies each toggle at once. It writes
		 * mSelections and adds or removes keys in selectedValList, looked up by position in the
		 * shared mMultiSelKey.
		 */
		private LayoutInflater mInflater;
		protected boolean[] mSelections;
		protected String[] mOptions;

		public SelectedMultiSelectAdapter(String[] options, boolean[] selections) {
			this.mOptions = options;
			this.mSelections = selections;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {

			return mOptions.length;
		}

		@Override
		public Object getItem(int position) {

			return mOptions[position];
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {

			ViewHolder holder;

			if (view == null) {
				holder = new ViewHolder();
				view = mInflater.inflate(R.layout.access_alert_view,
						null);
				holder.tvName = (TextView) view
						.findViewById(R.id.tv_name);
				holder.cbSelect = (CheckBox) view
						.findViewById(R.id.cb_select);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();

				// Detached before rebinding so setChecked on a recycled row doesn't change the
				// selection state.
				holder.cbSelect.setOnCheckedChangeListener(null);

			}

			holder.tvName.setText(mOptions[position]);
			// Position as id links the checkbox to mOptions, mMultiSelKey and mSelections, which
			// must stay parallel.
			holder.cbSelect.setId(position);
			if (mSelections[position]) {
				holder.cbSelect.setChecked(mSelections[position]);

			} else {
				holder.cbSelect.setChecked(mSelections[position]);
			}
			holder.cbSelect.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// A check appends the key without testing for it; an uncheck removes one copy
					// if present.
					if (isChecked)
						selectedValList.add(mMultiSelKey[buttonView.getId()]);
					else {

						if (selectedValList
								.contains(mMultiSelKey[buttonView.getId()])) {
							selectedValList.remove(selectedValList
									.indexOf(mMultiSelKey[buttonView.getId()]));
						}
					}
					// The flag is written last, whatever the branch above did.
					mSelections[buttonView.getId()] = isChecked;
				}
			});

			return view;
		}

		class ViewHolder {
			TextView tvName;
			CheckBox cbSelect;

		}

	}
}
