/*
 * Builds form rows at runtime inside a caller's LinearLayout from field entity objects. Each
 * create method adds a label TextView tagged "Tv" plus the field name, then an input view tagged
 * with the bare field name, so later code can find inputs with findViewWithTag. Date and date-time
 * boxes cannot be typed into; tapping one starts a picker activity with startActivityForResult and
 * passes the box's tag as "EditTextTag", and setDateAndTimeInEditText later writes text into a box
 * found by such a tag. For a multi-select field, a tap loads the matching entity into shared
 * fields and opens a checklist dialog whose adapter records pending toggles. OK commits those
 * toggles to the entity, the field list and the chips; Cancel drops them. The shared view and
 * selection fields are overwritten by every create call or tap, so they describe only the most
 * recent one.
 */
package com.raltetra.qa.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.raltetra.qa.R;
import com.raltetra.qa.activities.CustomDatePickerActivity;
import com.raltetra.qa.activities.CustomDateTimePickerActivity;
import com.raltetra.qa.adapters.MyArrayAdapter;
import com.raltetra.qa.controls.CustomFlowlayout;
import com.raltetra.qa.entities.CustomerEmail;
import com.raltetra.qa.entities.CustomerMobile;
import com.raltetra.qa.entities.DateEntity;
import com.raltetra.qa.entities.DateTimeEntity;
import com.raltetra.qa.entities.DecimalEntity;
import com.raltetra.qa.entities.DropDownEntity;
import com.raltetra.qa.entities.MultiSelectEntity;
import com.raltetra.qa.entities.NumberEntity;
import com.raltetra.qa.entities.PinFieldEntity;
import com.raltetra.qa.entities.StringEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
public class DynamicFieldsHandling {

    /**
     * Reused for every label; after a create call it holds only the label that call added.
     */
    TextView tvDynamic;
    private TextView tvDynamicCustMob;
    private TextView tvDynamicCustEmail;
    private Spinner spDynamic;
    /**
     * Keys and display labels of the multi-select field last tapped, both read from the same map;
     * the OK handler relies on position i in one matching position i in the other.
     */
    protected String[] multiSelectKey, multiSelectOptions = null;
    /**
     * The array returned by the tapped entity's getValueSelected, indexed like multiSelectOptions;
     * the OK handler updates it and stores it back on the entity.
     */
    protected boolean[] multiSelectSelections = null;
    /**
     * Keys of the chosen options for the multi-select field being edited, replaced on each
     * flow-layout tap with the entity's current key list.
     */
    List<String> selectedValues = new ArrayList<>();
    CustomFlowlayout flowlayout;
    /**
     * Replaced with a new object before each addView, so the label and the input never share one
     * LayoutParams instance, and the margins on the input do not reach the label.
     */
    LinearLayout.LayoutParams params;
    LayoutInflater inflater;
    /**
     * Holds the last input view created; the date click and focus handlers also reassign it to the
     * box that was tapped.
     */
    EditText edtDynamic;
    Button btnDynamic;
    /**
     * Five density-independent pixels converted to pixels once, used as the top and bottom margin
     * of every input; on a density of 2.0 it is 10.0, cast to 10 px.
     */
    float pxWidth;

    Dialog mDateSetDialog = null;
    /**
     * Set to true by the date and date-time focus handlers; nothing in this class sets them back
     * to false.
     */
    boolean dateFieldFocused = false, dateTimeFocused = false;


    /**
     * Entity of the multi-select field whose dialog is open; the flow-layout click handler sets
     * it, and createMultiSelectDialog and its OK handler read it.
     */
    MultiSelectEntity tempMultiSelect = null;

    /**
     * Pending checkbox toggles keyed by option label; cleared each time a dialog opens and shared
     * with that dialog's adapter, which fills it.
     */
    HashMap<String, Boolean> tempNewMultiSelectSelections = new HashMap<>();
    HashMap<String, Boolean> tempNewServiceSelections = new HashMap<>();

    private Activity context;

    /**
     * The context must be an Activity because the date handlers call startActivityForResult on it.
     */
    public DynamicFieldsHandling(Activity context) {
        this.context = context;
        pxWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0f, context.getResources().getDisplayMetrics());
        inflater = LayoutInflater.from(this.context);

    }

    /**
     * The label goes through Html.fromHtml so markup in the field name renders, while the input's
     * tag keeps the raw name. A required value of "Primary" or "Required" adds a hint. An empty
     * max length means no limit, and a non-numeric one makes parseInt throw NumberFormatException;
     * "20" gives LengthFilter(20). setFilters replaces any filters the inflated layout had.
     */
    public void createStringEntity(Object objData, final LinearLayout llDynamicFieldInfo) {
        StringEntity stringEntityIn = (StringEntity) objData;
        tvDynamic = new TextView(context);
        tvDynamic.setTag("Tv"+stringEntityIn.getFieldName());
        tvDynamic.setText(Html.fromHtml(stringEntityIn.getFieldName()));
        tvDynamic.setTextColor(context.getResources().getColor(R.color.text_color));
        tvDynamic.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textsizeNormal));
        edtDynamic = (EditText) inflater.inflate(R.layout.edittext_style, null);
        edtDynamic.setTag(stringEntityIn.getFieldName());
        edtDynamic.setSingleLine(true);
        if("Primary".equals(stringEntityIn.getRequired()) || "Required".equals(stringEntityIn.getRequired())) {
            edtDynamic.setHint(" Required");
        }

        if (stringEntityIn.getMaxLength().length() > 0) {
            InputFilter[] fArray = new InputFilter[1];
            fArray[0] = new InputFilter.LengthFilter(Integer.parseInt(stringEntityIn.getMaxLength()));
            edtDynamic.setFilters(fArray);
        }
        // Label first with no margin, then the input with pxWidth above and below, so each field
        // occupies two consecutive children of the container.
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llDynamicFieldInfo.addView(tvDynamic, params);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, (int) pxWidth, 0, (int) pxWidth);
        llDynamicFieldInfo.addView(edtDynamic, params);
    }

    /**
     * Same as a string field, but the input type combines the text class with the password
     * variation so typed characters are masked.
     */
    public void createPinFieldEntity(Object objData, final LinearLayout llDynamicFieldInfo) {
        PinFieldEntity pinFieldObj = (PinFieldEntity) objData;
        tvDynamic = new TextView(context);
        tvDynamic.setTag("Tv"+pinFieldObj.getFieldName());
        tvDynamic.setText(Html.fromHtml(pinFieldObj.getFieldName()));
        tvDynamic.setTextColor(context.getResources().getColor(R.color.text_color));
        tvDynamic.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textsizeNormal));
        edtDynamic = (EditText) inflater.inflate(R.layout.edittext_style, null);
        edtDynamic.setTag(pinFieldObj.getFieldName());
        edtDynamic.setSingleLine(true);
        edtDynamic.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        if("Primary".equals(pinFieldObj.getRequired()) || "Required".equals(pinFieldObj.getRequired())) {
            edtDynamic.setHint(" Required");
        }
        if (pinFieldObj.getMaxLength().length() > 0) {
            InputFilter[] fArray = new InputFilter[1];
            fArray[0] = new InputFilter.LengthFilter(Integer.parseInt(pinFieldObj.getMaxLength()));
            edtDynamic.setFilters(fArray);
        }

        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llDynamicFieldInfo.addView(tvDynamic, params);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, (int) pxWidth, 0, (int) pxWidth);
        llDynamicFieldInfo.addView(edtDynamic, params);
    }

    public void createNumberEntity(Object objData, final LinearLayout llDynamicFieldInfo) {
        NumberEntity numberEntity = (NumberEntity) objData;
        tvDynamic = new TextView(context);
        tvDynamic.setTag("Tv"+numberEntity.getFieldName());
        tvDynamic.setText(Html.fromHtml(numberEntity.getFieldName()));
        tvDynamic.setTextColor(context.getResources().getColor(R.color.text_color));
        tvDynamic.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textsizeNormal));
        edtDynamic = (EditText) inflater.inflate(R.layout.edittext_style, null);
        edtDynamic.setTag(numberEntity.getFieldName());
        edtDynamic.setSingleLine(true);
        // Digits only; no sign or decimal point can be typed.
        edtDynamic.setInputType(InputType.TYPE_CLASS_NUMBER);
        if("Primary".equals(numberEntity.getRequired()) || "Required".equals(numberEntity.getRequired())) {
            edtDynamic.setHint(" Required");
        }
        // The length limit is the number of characters in max, not its value: max "500" allows 3
        // digits, so 999 can still be entered, and max "9999" allows 4 digits.
        if (numberEntity.getMax().length() > 0) {
            InputFilter[] fArray = new InputFilter[1];
            fArray[0] = new InputFilter.LengthFilter(numberEntity.getMax().length());
            edtDynamic.setFilters(fArray);
        }

        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llDynamicFieldInfo.addView(tvDynamic, params);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, (int) pxWidth, 0, (int) pxWidth);
        llDynamicFieldInfo.addView(edtDynamic, params);
    }

    /**
     * A decimal field. With a non-empty precision, input goes through a signed-decimal key
     * listener and a DecimalDigitsInputFilter built from the parsed precision; with an empty
     * precision, input falls back to plain digits. A precision that is not a number makes
     * parseDouble throw NumberFormatException.
     */
    public void createDecimalEntity(Object objData, final LinearLayout llDynamicFieldInfo) {
        DecimalEntity decimalEntityIn = (DecimalEntity) objData;
        tvDynamic = new TextView(context);
        tvDynamic.setTag("Tv"+decimalEntityIn.getFieldName());
        tvDynamic.setText(Html.fromHtml(decimalEntityIn.getFieldName()));
        tvDynamic.setTextColor(context.getResources().getColor(R.color.text_color));
        tvDynamic.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textsizeNormal));

        edtDynamic = (EditText) inflater.inflate(R.layout.edittext_style, null);
        edtDynamic.setTag(decimalEntityIn.getFieldName());
        edtDynamic.setSingleLine(true);
        edtDynamic.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
        if ("Primary".equals(decimalEntityIn.getRequired()) || "Required".equals(decimalEntityIn.getRequired())) {
            edtDynamic.setHint(" Required");
        }
        if (decimalEntityIn.getNumberPrecision().length() > 0) {
            String sNumberPrecision = decimalEntityIn.getNumberPrecision();
            Log.d("DEBUG", " ******  DigitAfter Decimal===>" + sNumberPrecision);

            // getInstance(true, true) accepts a leading sign and a decimal point in addition to
            // digits.
            edtDynamic.setKeyListener(DigitsKeyListener.getInstance(true, true));
            if (sNumberPrecision.length() > 0)
                edtDynamic.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(Double.parseDouble(sNumberPrecision))});
        } else {
            edtDynamic.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llDynamicFieldInfo.addView(tvDynamic, params);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, (int) pxWidth, 0, (int) pxWidth);
        llDynamicFieldInfo.addView(edtDynamic, params);
    }

    /**
     * A read-only date box. Removing the key listener and focusability keeps the keyboard from
     * editing it, so only the picker fills it. Taps start CustomDatePickerActivity with request
     * code 102 and pass the box's tag, which lets the result be routed back to this box by name.
     */
    public void createDateEntity(Object objData, final LinearLayout llDynamicFieldInfo) {
        DateEntity dateEntity = (DateEntity) objData;
        tvDynamic = new TextView(context);
        tvDynamic.setTag("Tv"+dateEntity.getFieldName());
        tvDynamic.setText(Html.fromHtml(dateEntity.getFieldName()));
        tvDynamic.setTextColor(context.getResources().getColor(R.color.text_color));
        tvDynamic.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textsizeNormal));
        edtDynamic = (EditText) inflater.inflate(R.layout.edittext_style, null);
        edtDynamic.setTag(dateEntity.getFieldName());
        edtDynamic.setSingleLine(true);
        edtDynamic.setKeyListener(null);
        edtDynamic.setFocusable(false);
        edtDynamic.setHint(context.getResources().getString(R.string.lbl_tap_select));
        edtDynamic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d("DEBUG", " ********* &&&&&&&&");
                // Looks the box up by tag inside the container instead of using v directly;
                // findViewWithTag returns the first match, so two fields with the same name both
                // resolve to the first box.
                edtDynamic = (EditText) llDynamicFieldInfo.findViewWithTag(v.getTag());
                Intent intent = new Intent(context, CustomDatePickerActivity.class);
                intent.putExtra("EditTextTag", edtDynamic.getTag().toString());
                context.startActivityForResult(intent, 102);
            }
        });
        // Starts the same picker as a tap does and also records that a date box took focus.
        edtDynamic.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Log.d("DEBUG", " *******************");
                    edtDynamic = (EditText) llDynamicFieldInfo.findViewWithTag(v.getTag());
                    Intent intent = new Intent(context, CustomDatePickerActivity.class);
                    intent.putExtra("EditTextTag", edtDynamic.getTag().toString());
                    context.startActivityForResult(intent, 102);
                    dateFieldFocused = true;
                }
            }
        });
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llDynamicFieldInfo.addView(tvDynamic, params);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, (int) pxWidth, 0, (int) pxWidth);
        llDynamicFieldInfo.addView(edtDynamic, params);
    }

    /**
     * Same as the date box, but starts CustomDateTimePickerActivity with request code 101, so a
     * result handler can tell date-time results apart from plain date results.
     */
    public void createDateAndTimeEntity(Object objData, final LinearLayout llDynamicFieldInfo) {
        DateTimeEntity dateTimeEntity = (DateTimeEntity) objData;
        tvDynamic = new TextView(context);
        tvDynamic.setTag("Tv"+dateTimeEntity.getFieldName());
        tvDynamic.setText(Html.fromHtml(dateTimeEntity.getFieldName()));
        tvDynamic.setTextColor(context.getResources().getColor(R.color.text_color));
        tvDynamic.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textsizeNormal));
        edtDynamic = (EditText) inflater.inflate(R.layout.edittext_style, null);
        edtDynamic.setTag(dateTimeEntity.getFieldName());
        edtDynamic.setSingleLine(true);
        edtDynamic.setKeyListener(null);
        edtDynamic.setFocusable(false);
        edtDynamic.setHint(context.getResources().getString(R.string.lbl_tap_select));
        edtDynamic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("DEBUG", " ******** &&&&&&&&");
                edtDynamic = (EditText) llDynamicFieldInfo.findViewWithTag(v.getTag());
                Intent intent = new Intent(context, CustomDateTimePickerActivity.class);
                intent.putExtra("EditTextTag", edtDynamic.getTag().toString());
                context.startActivityForResult(intent, 101);
            }
        });
        edtDynamic.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Log.d("DEBUG", " *******************");
                    dateTimeFocused = true;
                    edtDynamic = (EditText) llDynamicFieldInfo.findViewWithTag(v.getTag());
                    Intent intent = new Intent(context, CustomDateTimePickerActivity.class);
                    intent.putExtra("EditTextTag", edtDynamic.getTag().toString());
                    context.startActivityForResult(intent, 101);
                }
            }
        });
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llDynamicFieldInfo.addView(tvDynamic, params);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, (int) pxWidth, 0, (int) pxWidth);
        llDynamicFieldInfo.addView(edtDynamic, params);
    }

    /**
     * Same as createDateEntity except the request code comes from the caller, so the screen's
     * onActivityResult can match the code it chose.
     */
    public void createDateEntityForNewReseller(Object objData, final LinearLayout llDynamicFieldInfo, final int datePickerCall) {
        DateEntity dateEntity = (DateEntity) objData;
        tvDynamic = new TextView(context);
        tvDynamic.setTag("Tv"+dateEntity.getFieldName());
        tvDynamic.setText(Html.fromHtml(dateEntity.getFieldName()));
        tvDynamic.setTextColor(context.getResources().getColor(R.color.text_color));
        tvDynamic.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textsizeNormal));
        edtDynamic = (EditText) inflater.inflate(R.layout.edittext_style, null);
        edtDynamic.setTag(dateEntity.getFieldName());
        edtDynamic.setSingleLine(true);
        edtDynamic.setKeyListener(null);
        edtDynamic.setFocusable(false);
        edtDynamic.setHint(context.getResources().getString(R.string.lbl_tap_select));
        edtDynamic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d("DEBUG", " ********* &&&&&&&&");
                edtDynamic = (EditText) llDynamicFieldInfo.findViewWithTag(v.getTag());
                Intent intent = new Intent(context, CustomDatePickerActivity.class);
                intent.putExtra("EditTextTag", edtDynamic.getTag().toString());
                context.startActivityForResult(intent, datePickerCall);
            }
        });
        edtDynamic.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Log.d("DEBUG", " *******************");
                    edtDynamic = (EditText) llDynamicFieldInfo.findViewWithTag(v.getTag());
                    Intent intent = new Intent(context, CustomDatePickerActivity.class);
                    intent.putExtra("EditTextTag", edtDynamic.getTag().toString());
                    context.startActivityForResult(intent, datePickerCall);
                    dateFieldFocused = true;
                }
            }
        });
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llDynamicFieldInfo.addView(tvDynamic, params);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, (int) pxWidth, 0, (int) pxWidth);
        llDynamicFieldInfo.addView(edtDynamic, params);
    }

    /**
     * Date-time counterpart of createDateEntityForNewReseller, with the request code supplied by
     * the caller and printed to standard output.
     */
    public void createDateAndTimeEntityForNewReseller(Object objData, final LinearLayout llDynamicFieldInfo, final int dateTimePickerCall) {
        DateTimeEntity dateTimeEntity = (DateTimeEntity) objData;
        System.out.println("1111  ==>  " + dateTimePickerCall);
        tvDynamic = new TextView(context);
        tvDynamic.setTag("Tv"+dateTimeEntity.getFieldName());
        tvDynamic.setText(Html.fromHtml(dateTimeEntity.getFieldName()));
        tvDynamic.setTextColor(context.getResources().getColor(R.color.text_color));
        tvDynamic.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textsizeNormal));
        edtDynamic = (EditText) inflater.inflate(R.layout.edittext_style, null);
        edtDynamic.setTag(dateTimeEntity.getFieldName());
        edtDynamic.setSingleLine(true);
        edtDynamic.setKeyListener(null);
        edtDynamic.setFocusable(false);
        edtDynamic.setHint(context.getResources().getString(R.string.lbl_tap_select));
        edtDynamic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d("DEBUG", " ******** &&&&&&&&");
                edtDynamic = (EditText) llDynamicFieldInfo.findViewWithTag(v.getTag());
                Intent intent = new Intent(context, CustomDateTimePickerActivity.class);
                intent.putExtra("EditTextTag", edtDynamic.getTag().toString());
                context.startActivityForResult(intent, dateTimePickerCall);
            }
        });
        edtDynamic.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Log.d("DEBUG", " *******************");
                    dateTimeFocused = true;
                    edtDynamic = (EditText) llDynamicFieldInfo.findViewWithTag(v.getTag());
                    Intent intent = new Intent(context, CustomDateTimePickerActivity.class);
                    intent.putExtra("EditTextTag", edtDynamic.getTag().toString());
                    context.startActivityForResult(intent, dateTimePickerCall);
                }
            }
        });
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llDynamicFieldInfo.addView(tvDynamic, params);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, (int) pxWidth, 0, (int) pxWidth);
        llDynamicFieldInfo.addView(edtDynamic, params);
    }

    /**
     * Builds a spinner from the entity's value map. Only the map's values are put in the adapter,
     * in keySet iteration order; the keys are not stored on the spinner, so a chosen position maps
     * back to a key only through the same map's iteration order. An empty map gives an empty
     * spinner.
     */
    public void createDropDownEntity(Object objData, final LinearLayout llDynamicFieldInfo) {
        DropDownEntity dropDownEntity = (DropDownEntity) objData;
        tvDynamic = new TextView(context);
        tvDynamic.setTag("Tv"+dropDownEntity.getFieldName());
        tvDynamic.setText(Html.fromHtml(dropDownEntity.getFieldName()));
        tvDynamic.setTextColor(context.getResources().getColor(R.color.text_color));
        tvDynamic.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textsizeNormal));

        String sMsgArr[] = new String[dropDownEntity.getValues().size()];
        Map<String, String> currencyMapDropDown = dropDownEntity.getValues();

        Set<String> keys = currencyMapDropDown.keySet();
        String[] keySet = keys.toArray(new String[keys.size()]);
        // Copies the values in key order; with keys [a, b] mapping to [X, Y], the array becomes
        // [X, Y] and Y sits at position 1.
        for (int i = 0; i < keySet.length; i++) {
            sMsgArr[i] = currencyMapDropDown.get(keySet[i]);
        }
        spDynamic = (Spinner) inflater.inflate(R.layout.spinner_style, null);
        spDynamic.setTag(dropDownEntity.getFieldName());
        ArrayList<String> currencyList = new ArrayList<String>(Arrays.asList(sMsgArr));
        MyArrayAdapter currencyAdapter = new MyArrayAdapter(context, R.layout.simple_spinner_item, currencyList);
        spDynamic.setAdapter(currencyAdapter);

        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llDynamicFieldInfo.addView(tvDynamic, params);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, (int) pxWidth, 0, (int) pxWidth);
        llDynamicFieldInfo.addView(spDynamic, params);
    }

    /**
     * Adds a chips area for a multi-select field. It is tagged "fl" plus the name so it differs
     * from the label's "Tv" tag and from plain input tags, and it starts with a tap-to-select
     * placeholder. dynamicFieldList must hold this field's entity, because the click handler finds
     * its data by name there.
     */
    public void createMultiSelectEntity(Object objData, final LinearLayout llDynamicFieldInfo, final List<Object> dynamicFieldList) {
        MultiSelectEntity multiSelectEntity = (MultiSelectEntity) objData;
        tvDynamic = new TextView(context);
        tvDynamic.setTag("Tv"+multiSelectEntity.getFieldName());
        tvDynamic.setText(Html.fromHtml(multiSelectEntity.getFieldName()));
        tvDynamic.setTextColor(context.getResources().getColor(R.color.text_color));
        tvDynamic.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textsizeNormal));
        flowlayout = (CustomFlowlayout) inflater.inflate(R.layout.chips_view, null);
        flowlayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.edittext_custom));
        flowlayout.setTag("fl" + multiSelectEntity.getFieldName());
        // Ten dp of padding on the sides, with 5 px less above and below; at a density of 2.0 that
        // is 20 px on the sides and 15 px on top and bottom.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0f, context.getResources().getDisplayMetrics());
        flowlayout.setPadding(padding, padding - 5, padding, padding - 5);
        createEmptyView(flowlayout, context.getResources().getString(R.string.lbl_tap_select));
        flowlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Reset before the search; if a matching entity is found, this is replaced by that
                // entity's own list of selected keys.
                selectedValues = new ArrayList<>();
                Object objData;
                for (int i = 0; i < dynamicFieldList.size(); i++) {
                    objData = dynamicFieldList.get(i);
                    if (objData instanceof MultiSelectEntity) {
                        tempMultiSelect = (MultiSelectEntity) objData;
                        // the flow layout is tagged with the "fl" prefix
                        if (("fl" + tempMultiSelect.getFieldName()).equals(v.getTag().toString())) {
                            multiSelectOptions = new String[tempMultiSelect.getValues().size()];
                            multiSelectKey = new String[tempMultiSelect.getValues().size()];
                            multiSelectSelections = tempMultiSelect.getValueSelected();
                            selectedValues = tempMultiSelect.getGetKeysOfSelectedValues();
                            Map<String, String> currencyMapDropDown = tempMultiSelect.getValues();
                            Set<String> keys = currencyMapDropDown.keySet();
                            multiSelectKey = keys.toArray(new String[keys.size()]);

                            multiSelectOptions = currencyMapDropDown.values()
                                    .toArray(new String[currencyMapDropDown.values().size()]);
                            break;
                        }
                    }
                }
                // The dialog opens only when the matched field has at least one option, so a field
                // with an empty value map gets no dialog.
                if (multiSelectOptions.length > 0)
                    createMultiSelectDialog(dynamicFieldList, (CustomFlowlayout) v);
            }
        });
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llDynamicFieldInfo.addView(tvDynamic, params);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, (int) pxWidth, 0, (int) pxWidth);
        llDynamicFieldInfo.addView(flowlayout, params);
    }

    /**
     * Needs the fields loaded by the flow-layout click handler: tempMultiSelect, the key and label
     * arrays, the selection array and selectedValues. The pending map is cleared first so toggles
     * from a previously cancelled dialog do not carry over. The dialog cannot be dismissed by back
     * or an outside touch, so only OK or Cancel closes it.
     */
    @SuppressLint("InflateParams")
    private void createMultiSelectDialog(final List<Object> dynamicFieldList, final CustomFlowlayout flowLayout) {
        tempNewMultiSelectSelections.clear();
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        View mView = mLayoutInflater.inflate(R.layout.dynamic_multiselect_dialog, null);

        TextView tvHeader = (TextView) mView.findViewById(R.id.dialog_header);
        ImageButton btnOk = (ImageButton) mView.findViewById(R.id.btn_ok);
        ImageButton btnCancel = (ImageButton) mView.findViewById(R.id.btn_Cancel);
        ListView lvSelectServices = (ListView) mView.findViewById(R.id.lv_services);
        tvHeader.setText(context.getResources().getString(R.string.msg_sel) + tempMultiSelect.getFieldName());
        tvHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textsizeNormal));
        lvSelectServices.setAdapter(new SelectedMultiSelect(multiSelectOptions, multiSelectSelections, context,
                tempNewMultiSelectSelections));
        // Sets a transparent cache color hint for the list.
        lvSelectServices.setCacheColorHint(0);
        // Cancel button
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // OK button
        btnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Applies only the options that have a pending entry; untouched options keep their
                // state. Example: labels [A, B, C], keys [k1, k2, k3], selections [true, false,
                // false]; checking B and unchecking A gives pending {B: true, A: false}, then
                // selectedValues [k2] and selections [false, true, false]. The contains check
                // keeps a key from being added twice.
                for (int i = 0; i < multiSelectOptions.length; i++) {
                    if (tempNewMultiSelectSelections.containsKey(multiSelectOptions[i])) {
                        if (tempNewMultiSelectSelections.get(multiSelectOptions[i])) {
                            if (!selectedValues.contains(multiSelectKey[i]))
                                selectedValues.add(multiSelectKey[i]);
                            multiSelectSelections[i] = true;
                            Log.i("Select", multiSelectOptions[i] + "");
                        } else {
                            if (selectedValues.contains(multiSelectKey[i]))
                                selectedValues.remove(selectedValues.indexOf(multiSelectKey[i]));
                            multiSelectSelections[i] = false;
                            Log.i("Unselect", multiSelectOptions[i] + "");
                        }
                    }
                }
                // Writes the result back to the entity, then puts it in the field list at the
                // first position whose entity has the same field name.
                tempMultiSelect.setGetKeysOfSelectedValues(selectedValues);
                tempMultiSelect.setValueSelected(multiSelectSelections);
                for (int i = 0; i < dynamicFieldList.size(); i++) {
                    Object objData = dynamicFieldList.get(i);
                    if (objData instanceof MultiSelectEntity) {
                        MultiSelectEntity dynamicFieldEntity = (MultiSelectEntity) objData;
                        if (tempMultiSelect.getFieldName().equals(dynamicFieldEntity.getFieldName())) {
                            dynamicFieldList.set(i, tempMultiSelect);
                            break;
                        }
                    }
                }
                // Redraws the chips from the updated arrays before closing the dialog.
                mMultiSelectOkBtn(flowLayout, tempMultiSelect, multiSelectOptions,
                        multiSelectSelections, multiSelectKey, selectedValues);
                dialog.dismiss();
            }
        });
        dialog.setContentView(mView);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Counts the checked options. With none checked it clears the chips area and shows a "select"
     * placeholder that includes the field name; otherwise it hands off to the chip builder.
     * chkValue must be at least as long as selectValue.
     */
    private void mMultiSelectOkBtn(final CustomFlowlayout flowLayout, final MultiSelectEntity dynamicField,
                                   String[] selectValue, final boolean[] chkValue, final String[] selectKey, List<String> selectedID) {
        int chkTrueCount = 0;
        for (int i = 0; i < selectValue.length; i++) {
            if (chkValue[i])
                chkTrueCount++;
        }
        if (chkTrueCount > 0)
            mMultiSelectOkBtnSub(flowLayout, selectValue, chkValue, selectedID, selectKey, dynamicField);
        else {
            flowLayout.removeAllViews();
            createEmptyView(flowLayout, context.getResources().getString(R.string.lbl_select)
                    + " " + dynamicField.getFieldName());
        }
    }

    // Shows the selected values as chips in the flow layout
    private void mMultiSelectOkBtnSub(final CustomFlowlayout flowLayout, final String[] selectValue, final boolean[] chkValue, final List<String> selectedID,
                                      final String[] selectKey, final MultiSelectEntity dynamicField) {
        // Removing every child first clears the placeholder and old chips, so the result reflects
        // only the current selections.
        flowLayout.removeAllViews();
        for (int i = 0; i < selectValue.length; i++) {
            if (chkValue[i]) {
                // One LayoutParams object with 3 px side margins and center gravity is shared by
                // the chip container, its text and its cancel icon.
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                llp.setMargins(3, 0, 3, 0);
                llp.gravity = Gravity.CENTER;
                LinearLayout lln = new LinearLayout(context);
                // getChildCount is read before the chip is added, so the container, text and icon
                // all get the same id: the index the chip is about to take.
                lln.setId(flowLayout.getChildCount());
                // All three views carry the option label as their tag, which is how the cancel
                // handler knows which option to uncheck.
                lln.setTag(selectValue[i]);
                lln.setLayoutParams(llp);
                lln.setBackgroundResource(R.drawable.txt_rounded_corner);
                lln.setOrientation(LinearLayout.HORIZONTAL);
                lln.setPadding(5, 5, 5, 5);

                TextView example_text = new TextView(context);
                ImageView cancelchips = new ImageView(context);
                flowLayout.setVisibility(View.VISIBLE);
                cancelchips.setBackgroundResource(R.drawable.cancel1);
                cancelchips.setId(flowLayout.getChildCount());
                cancelchips.setTag(selectValue[i]);
                cancelchips.setLayoutParams(llp);
                example_text.setText(selectValue[i]);
                example_text.setTextColor(Color.WHITE);
                example_text.setId(flowLayout.getChildCount());
                example_text.setTag(selectValue[i]);
                example_text.setLayoutParams(llp);

                lln.addView(example_text);
                lln.addView(cancelchips);
                flowLayout.addView(lln, flowLayout.getChildCount());
                cancelchips.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickForImageCancel(flowLayout, selectValue, v, chkValue, selectedID, selectKey, dynamicField);
                    }
                });
            } else {
                // Removes any view tagged with an unchecked option's label; after removeAllViews
                // this matters only if an earlier iteration added a chip with the same label.
                View chkView = flowLayout.findViewWithTag(selectValue[i]);
                if (chkView != null)
                    flowLayout.removeView(chkView);
            }

            Log.i("MultiSelect Dynamic===>", chkValue[i] + "," + selectValue[i]);
        }
    }

    /**
     * Handles a tap on a chip's cancel icon. It removes the chip (the icon's parent), unchecks
     * every option whose label equals the icon's tag and removes that option's key. It counts the
     * options still checked, and if none remain it adds the placeholder. It changes the arrays and
     * list passed in when the chips were built; it does not touch dynamicFieldList.
     */
    private void onClickForImageCancel(final CustomFlowlayout flowLayout, String[] selectValue, View v, boolean[] selectedValue, List<String> selectedKey,
                                       String[] keyValue, MultiSelectEntity dynamicField) {
        flowLayout.removeView((View) v.getParent());
        String tag = (String) v.getTag();
        int chkTrueCount = 0;
        for (int i = 0; i < selectValue.length; i++) {
            if (selectValue[i].equals(tag)) {
                selectedValue[i] = false;
                if (selectedKey.contains(keyValue[i]))
                    selectedKey.remove(selectedKey.indexOf(keyValue[i]));
            }
            if (selectedValue[i])
                chkTrueCount++;
        }
        if (chkTrueCount == 0) {
            createEmptyView(flowLayout, context.getResources().getString(R.string.lbl_select)
                    + " " + dynamicField.getFieldName());
        }
    }

    /**
     * Adds a single-line placeholder in the hint color at 16 sp, left-aligned with a 7 px left
     * margin, filling the chips area.
     */
    private void createEmptyView(final CustomFlowlayout flowLayout, final String sValue) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(7, 0, 0, 0);

        TextView tvEmptyView = new TextView(context);
        tvEmptyView.setText(sValue);
        tvEmptyView.setTextSize(16);
        tvEmptyView.setTextColor(context.getResources().getColor(R.color.hint_color));
        tvEmptyView.setGravity(Gravity.LEFT);
        tvEmptyView.setSingleLine(true);
        tvEmptyView.setLayoutParams(params);
        flowLayout.addView(tvEmptyView, params);
    }

    /**
     * Uses the caller's EditText instead of inflating one. Only a required value of "Required"
     * triggers HTML rendering of the title and the hint ("Primary" does not); otherwise the title
     * is shown as plain text, so any markup appears literally. The max-length rules are the same
     * as for string fields: empty means no limit and a non-numeric value throws
     * NumberFormatException.
     */
    public void createCustomerMobileEntity(CustomerMobile customerMobileIn, LinearLayout llDynamicFieldInfo, EditText etMobile) {
        tvDynamicCustMob = new TextView(context);
        tvDynamicCustMob.setTag("Tv"+customerMobileIn.getTitle());
        if("Required".equals(customerMobileIn.getRequired())) {
            tvDynamicCustMob.setText(Html.fromHtml(customerMobileIn.getTitle()));
            etMobile.setHint(" Required");
        } else {
            tvDynamicCustMob.setText(customerMobileIn.getTitle());
        }
        tvDynamicCustMob.setTextColor(context.getResources().getColor(R.color.text_color));
        tvDynamicCustMob.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textsizeNormal));
        etMobile.setTag(customerMobileIn.getTitle());
        etMobile.setSingleLine(true);
        etMobile.setInputType(InputType.TYPE_CLASS_PHONE);

        if(customerMobileIn.getMaxLength().length()>0) {
            etMobile.setFilters(new InputFilter[] {
                    new InputFilter.LengthFilter(Integer.parseInt(customerMobileIn.getMaxLength())) });
        }

        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llDynamicFieldInfo.addView(tvDynamicCustMob, params);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, (int) pxWidth, 0, (int) pxWidth);
        llDynamicFieldInfo.addView(etMobile, params);
    }

    /**
     * Like the mobile field but sets no input type and no length filter, so the caller's EditText
     * keeps whatever it already has.
     */
    public void createCustomerEmailEntity(CustomerEmail customerEmailIn, LinearLayout llDynamicFieldInfo, EditText etEmail) {
        tvDynamicCustEmail = new TextView(context);
        tvDynamicCustEmail.setTag("Tv"+customerEmailIn.getTitle());
        if("Required".equals(customerEmailIn.getRequired())) {
            tvDynamicCustEmail.setText(Html.fromHtml(customerEmailIn.getTitle()));
            etEmail.setHint(" Required");
        } else {
            tvDynamicCustEmail.setText(customerEmailIn.getTitle());
        }
        tvDynamicCustEmail.setTextColor(context.getResources().getColor(R.color.text_color));
        tvDynamicCustEmail.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textsizeNormal));
        etEmail.setTag(customerEmailIn.getTitle());
        etEmail.setSingleLine(true);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llDynamicFieldInfo.addView(tvDynamicCustEmail, params);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, (int) pxWidth, 0, (int) pxWidth);
        llDynamicFieldInfo.addView(etEmail, params);
    }

    /**
     * The tag must be the name of a field added to this container; if no view has it,
     * findViewWithTag returns null and setText throws NullPointerException. It also reassigns the
     * shared edtDynamic.
     */
    public void setDateAndTimeInEditText(String sToEditText, String sTagId, LinearLayout llDynamicFieldInfo) {
        edtDynamic = (EditText) llDynamicFieldInfo.findViewWithTag(sTagId);
        edtDynamic.setText(sToEditText);
    }

    /**
     * List adapter for the multi-select dialog: one row per option label, each with a checkbox.
     */
    public class SelectedMultiSelect extends BaseAdapter {

        Context context;
        protected String[] options = null;
        protected boolean[] selections = null;
        /**
         * Replaced in the constructor by the map passed in; this initial instance is never read.
         */
        HashMap<String, Boolean> tempNewMultiSelectSelections = new HashMap<>();

        private LayoutInflater inflater;

        /**
         * The map passed in is the outer pending-edits map, and both objects share it. This
         * adapter writes toggles into it, keyed by option label, and shows a pending toggle when a
         * row is redrawn. It never changes selections; the OK handler in createMultiSelectDialog
         * applies the edits.
         */
        public SelectedMultiSelect(String[] options, boolean[] selections, Context context, HashMap<String, Boolean> tempNewMultiSelectSelections) {
            super();
            this.context = context;
            this.options = options;
            this.selections = selections;
            this.tempNewMultiSelectSelections = tempNewMultiSelectSelections;
            inflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            return options.length;
        }

        @Override
        public Object getItem(int position) {
            return options[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses rows through a ViewHolder stored as the row's tag. The checkbox id is set to the
         * row position so its listener can find the option label with buttonView.getId(). The
         * listener is attached after setChecked, so drawing a row never writes a pending entry.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.access_alert_view, null);

                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.cbSelect = (CheckBox) convertView.findViewById(R.id.cb_select);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                // A recycled row still has the listener bound to its old position; removing it
                // before setChecked keeps that call from recording a toggle for the wrong option.
                holder.cbSelect.setOnCheckedChangeListener(null);
            }

            holder.tvName.setText(options[position]);
            holder.cbSelect.setId(position);
            // The checkbox shows the pending toggle from the pending-edits map when there is one,
            // and otherwise the committed value from selections.
            Boolean pending = tempNewMultiSelectSelections.get(options[position]);
            if (pending != null) {
                holder.cbSelect.setChecked(pending);
            } else {
                holder.cbSelect.setChecked(selections[position]);
            }
            holder.cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        tempNewMultiSelectSelections.put(options[buttonView.getId()], true);
                    } else {
                        tempNewMultiSelectSelections.put(
                                options[buttonView.getId()], false);
                    }
                }
            });
            return convertView;
        }

        /**
         * Holds the row's label and checkbox so a recycled row does not repeat the findViewById
         * lookups.
         */
        class ViewHolder {
            TextView tvName;
            CheckBox cbSelect;
        }
    }
}
