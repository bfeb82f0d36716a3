/*
 * Checks the values of form fields built at runtime and returns a user-facing error message, or an
 * empty string when the field passes. Each public method casts the given object to one
 * field-description entity and applies that field's rules: required, minimum length, regular
 * expression, numeric bounds or non-empty selection. Most of them find the matching EditText in
 * the layout by using the field name, or the title for customer fields, as its view tag. The
 * number and decimal paths store the found EditText in a shared field that their private range
 * helpers and isInputNumeric read, so those helpers depend on the public method having set it
 * first. Messages are built from string resources followed by the field name.
 */
package com.raltetra.qa.utils;

import android.app.Activity;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.raltetra.qa.R;
import com.raltetra.qa.entities.CustomerEmail;
import com.raltetra.qa.entities.CustomerMobile;
import com.raltetra.qa.entities.DateEntity;
import com.raltetra.qa.entities.DateTimeEntity;
import com.raltetra.qa.entities.DecimalEntity;
import com.raltetra.qa.entities.MultiSelectEntity;
import com.raltetra.qa.entities.NumberEntity;
import com.raltetra.qa.entities.StringEntity;

public class ValidateDynamicFields {

    /**
     * Holds the EditText of the field checked most recently; each public call overwrites it, so
     * one instance must not validate two fields at the same time.
     */
    private EditText edtDynamic;

    public String dynamicString(Activity activity, Object o, LinearLayout llDynamic) {
        StringEntity model = (StringEntity) o;
        edtDynamic = (EditText) llDynamic.findViewWithTag(model.getFieldName());

        // A field counts as required only when getRequired is exactly Required or Primary. An
        // optional field that has text is still checked, while a blank optional field returns an
        // empty string.
        if ((model.getRequired().length() > 0 && ("Required".equals(model.getRequired()) || "Primary".equals(model.getRequired())))
                || edtDynamic.getText().toString().trim().length() > 0) { // In case data is not mandatory but it has been entered

            // Checks run in order and the first failure wins: empty, then too short, then regex
            // mismatch.
            if (edtDynamic.getText().toString().trim().length() == 0) {
                return activity.getResources().getString(R.string.lbl_please_enter_part1) + " " + model.getFieldName();

            } else if (((model.getMinLength().length() > 0) && edtDynamic.getText().toString().trim().length() < Integer.parseInt(model.getMinLength()))) {

                // Length is measured after trimming, so with minimum length 3 the input " ab " has
                // length 2 and fails. A minimum length that is not an integer makes
                // Integer.parseInt throw NumberFormatException to the caller.
                return activity.getResources().getString(R.string.lbl_minimum) + " " + Integer.parseInt(model.getMinLength()) + " " + activity.getResources().getString(R.string.lbl_chars_in) + " " + model.getFieldName();
            } else if ((model.getRegularExpression().length() > 0) && !UtilityManager.isInputValid(edtDynamic.getText().toString().trim(), model.getRegularExpression())) {
                // The regex is matched against the trimmed text through
                // UtilityManager.isInputValid; an empty pattern skips this check.
                return activity.getResources().getString(R.string.lbl_invalid_input_in) + " " + model.getFieldName();
            }
        }
        return "";
    }

    public String dynamicNumber(Activity activity, Object o, LinearLayout llDynamic) {

        NumberEntity model = (NumberEntity) o;
        edtDynamic = (EditText) llDynamic.findViewWithTag(model.getFieldName());

        // Returns early only when the field is optional and blank. Otherwise a blank required
        // field gets the please-enter message and filled text goes on to the bounds check.
        if (!(model.getRequired().length() > 0 && ("Required".equals(model.getRequired()) || "Primary".equals(model.getRequired()))) && !(edtDynamic.getText().toString().trim().length() > 0)) { // In case data is neither mandatory nor entered
            return "";
        } else {
            if (edtDynamic.getText().toString().trim().length() == 0) { // In case number is yet not added and mandatory to add
                return activity.getResources().getString(R.string.lbl_please_enter_part1) + " " + model.getFieldName();
            } else
                return dynamicNumber(model, activity);
        }
    }

    /**
     * Chooses a helper by which of min and max are non-empty strings. With neither set it returns
     * an empty string without checking that the text is numeric, so any non-blank text passes.
     */
    private String dynamicNumber(NumberEntity model, Activity activity) {

        if (model.getMin().length() > 0 && model.getMax().length() > 0) {

            return dynamicNumberMinMaxExist(activity, model);
        } else if (model.getMin().length() > 0 && model.getMax().length() == 0) {

            return dynamicNumberMinExist(activity, model);

        } else if (model.getMin().length() == 0 && model.getMax().length() > 0) {

            return dynamicNumberMaxExist(activity, model);

        }
        return "";
    }

    private String dynamicNumberMinMaxExist(Activity activity, NumberEntity model) {
        // The input is tested before any parsing so that non-numeric text gets the invalid-input
        // message rather than an exception. The bound strings from the model are parsed directly,
        // so a non-numeric bound throws NumberFormatException.
        if (!isInputNumeric()) return activity.getResources().getString(R.string.lbl_invalid_input_in) + " " + model.getFieldName();
        double min = Double.parseDouble(model.getMin());
        double max = Double.parseDouble(model.getMax());
        // Both bounds are inclusive. With min 1 and max 10, input 10 passes and 10.5 fails.
        // Non-numeric text gets the invalid-input message from the check above.
        if (!(Double.parseDouble(edtDynamic.getText().toString()) < min) && !(Double.parseDouble(edtDynamic.getText().toString()) > max)) {
            return "";
        } else {

            // The message shows both bounds after passing them through
            // UtilityManager.roundTwoDecimals.
            return activity.getResources().getString(R.string.lbl_please_enter_part2) + " " + model.getFieldName() + " " + activity.getResources().getString(R.string.lbl_btwn) + " " + UtilityManager.roundTwoDecimals(min) + " - " + UtilityManager.roundTwoDecimals(max);
        }
    }

    private String dynamicNumberMinExist(Activity activity, NumberEntity model) {
        if (!isInputNumeric()) return activity.getResources().getString(R.string.lbl_invalid_input_in) + " " + model.getFieldName();
        double min = Double.parseDouble(model.getMin());
        // The minimum is inclusive: with min 5, input 5 passes and 4.99 fails with the higher-than
        // message.
        if (Double.parseDouble(edtDynamic.getText().toString()) < min) {

            return activity.getResources().getString(R.string.lbl_please_enter_part2) + " " + model.getFieldName() + " " + activity.getResources().getString(R.string.lbl_higher_than) + " " + UtilityManager.roundTwoDecimals(min);
        } else {
            return "";
        }
    }

    private String dynamicNumberMaxExist(Activity activity, NumberEntity model) {
        if (!isInputNumeric()) return activity.getResources().getString(R.string.lbl_invalid_input_in) + " " + model.getFieldName();
        double max = Double.parseDouble(model.getMax());
        // The maximum is inclusive: with max 100, input 100 passes and 100.01 fails with the
        // smaller-than message.
        if (Double.parseDouble(edtDynamic.getText().toString()) > max) {

            return activity.getResources().getString(R.string.lbl_please_enter_part2) + " " + model.getFieldName() + " " + activity.getResources().getString(R.string.lbl_smaller_than) + " " + UtilityManager.roundTwoDecimals(max);
        } else {
            return "";
        }
    }

    public String dynamicDecimal(Activity activity, Object o, LinearLayout llDynamic) {

        DecimalEntity model = (DecimalEntity) o;
        edtDynamic = (EditText) llDynamic.findViewWithTag(model.getFieldName());


        // Same optional, required and bounds flow as dynamicNumber, applied to a DecimalEntity.
        if (!(model.getRequired().length() > 0 && ("Required".equals(model.getRequired()) || "Primary".equals(model.getRequired()))) && !(edtDynamic.getText().toString().trim().length() > 0)) { // In case data is neither mandatory nor entered
            return "";
        } else {
            if (edtDynamic.getText().toString().trim().length() == 0) { // In case number is yet not added and mandatory to add
                return activity.getResources().getString(R.string.lbl_please_enter_part1) + " " + model.getFieldName();
            } else {
                return dynamicDecimal(model, activity);
            }
        }
    }

    /**
     * Selects a helper the same way as the number version; with no bounds, any non-blank text
     * passes.
     */
    private String dynamicDecimal(DecimalEntity model, Activity activity) {
        if (model.getMin().length() > 0 && model.getMax().length() > 0) {

            return dynamicDecimalMinMaxExist(activity, model);
        } else if (model.getMin().length() > 0 && model.getMax().length() == 0) {

            return dynamicDecimalMinExist(activity, model);
        } else if (model.getMin().length() == 0 && model.getMax().length() > 0) {

            return dynamicDecimalMaxExist(activity, model);
        }
        return "";
    }

    private String dynamicDecimalMinMaxExist(Activity activity, DecimalEntity model) {
        if (!isInputNumeric()) return activity.getResources().getString(R.string.lbl_invalid_input_in) + " " + model.getFieldName();
        double min = Double.parseDouble(model.getMin());
        double max = Double.parseDouble(model.getMax());
        // Same inclusive test as the number version: with min 0.5 and max 2.5, input 2.5 passes
        // and 2.51 fails.
        if (!(Double.parseDouble(edtDynamic.getText().toString()) < min) && !(Double.parseDouble(edtDynamic.getText().toString()) > max)) {
            return "";
        } else {

            return activity.getResources().getString(R.string.lbl_please_enter_part2) + " " + model.getFieldName() + " " + activity.getResources().getString(R.string.lbl_btwn) + " " + UtilityManager.roundTwoDecimals(min) + " - " + UtilityManager.roundTwoDecimals(max);
        }
    }

    private String dynamicDecimalMinExist(Activity activity, DecimalEntity model) {
        if (!isInputNumeric()) return activity.getResources().getString(R.string.lbl_invalid_input_in) + " " + model.getFieldName();
        double min = Double.parseDouble(model.getMin());

        if (Double.parseDouble(edtDynamic.getText().toString()) < min) { // out of Range input

            return activity.getResources().getString(R.string.lbl_please_enter_part2) + " " + model.getFieldName() + " " + activity.getResources().getString(R.string.lbl_higher_than) + " " + UtilityManager.roundTwoDecimals(min);
        } else {

            return "";
        }
    }

    private String dynamicDecimalMaxExist(Activity activity, DecimalEntity model) {
        if (!isInputNumeric()) return activity.getResources().getString(R.string.lbl_invalid_input_in) + " " + model.getFieldName();
        double max = Double.parseDouble(model.getMax());
        if (Double.parseDouble(edtDynamic.getText().toString()) > max) { // out of Range input

            return activity.getResources().getString(R.string.lbl_please_enter_part2) + " " + model.getFieldName() + " " + activity.getResources().getString(R.string.lbl_smaller_than) + " " + UtilityManager.roundTwoDecimals(max);
        } else {
            return "";
        }
    }

    private boolean isInputNumeric() {
        // Tests the raw text without trimming, while the emptiness checks use the trimmed text;
        // the range helpers then parse the same raw text.
        return UtilityManager.isParsableAmount(edtDynamic.getText().toString());
    }

    public String dynamicDate(Activity activity, Object o, LinearLayout llDynamic) {

        DateEntity model = (DateEntity) o;
        edtDynamic = (EditText) llDynamic.findViewWithTag(model.getFieldName());

        // Date fields are only checked for presence when required; the text is not parsed or
        // checked against any format.
        if ((model.getRequired().length() > 0 && ("Required".equals(model.getRequired()) || "Primary".equals(model.getRequired()))) && edtDynamic.getText().toString().trim().length() == 0) {
            return activity.getResources().getString(R.string.lbl_please_enter_part1) + " " + model.getFieldName();

        }
        return "";
    }

    public String dynamicDateAndTime(Activity activity, Object o, LinearLayout llDynamic) {

        DateTimeEntity model = (DateTimeEntity) o;
        edtDynamic = (EditText) llDynamic.findViewWithTag(model.getFieldName());

        // Same presence-only check as dynamicDate, applied to date-time fields.
        if ((model.getRequired().length() > 0 && ("Required".equals(model.getRequired()) || "Primary".equals(model.getRequired()))) && edtDynamic.getText().toString().trim().length() == 0) {
            return activity.getResources().getString(R.string.lbl_please_enter_part1) + " " + model.getFieldName();

        }
        return "";
    }

    public String dynamicMultiSelect(Activity activity, Object o, LinearLayout llDynamic) {

        MultiSelectEntity model = (MultiSelectEntity) o;

        // No view is read; the check uses the entity's list of selected keys, so an empty list on
        // a required field gives the select-at-least-one message. That list must be non-null for
        // isEmpty to be called.
        if ((model.getRequired().length() > 0 && ("Required".equals(model.getRequired()) || "Primary".equals(model.getRequired()))) && model.getGetKeysOfSelectedValues().isEmpty()) {
            return activity.getResources().getString(R.string.lbl_please_select_atleast_one) + " " + model.getFieldName();

        }
        return "";
    }

    public String dynamicCustomerEmail(Activity activity, Object o, LinearLayout mainll, EditText edt) {

        CustomerEmail model = (CustomerEmail) o;
        // Customer fields are looked up by title rather than by field name, and only the value
        // Required makes them mandatory; Primary is not accepted here.
        EditText edtCustomer = (EditText) mainll.findViewWithTag(model.getTitle());
        if ("Required".equals(model.getRequired()) && edtCustomer.getText().toString().trim().length() == 0) {

            return activity.getResources().getString(R.string.lbl_please_enter_part1) + " " + model.getTitle();

        } else if (edtCustomer.getText().toString().trim().length() > 0 && !UtilityManager.emailValidation(edtCustomer.getText().toString().trim())) {
            // Non-empty text is checked with UtilityManager.emailValidation even when the field is
            // optional.
            return activity.getResources().getString(R.string.lbl_invalid_input_in) + " " + model.getTitle();
        } else {
            return "";
        }

    }

    public String dynamicCustomerMobile(Activity activity, Object o, LinearLayout mainll, EditText edt) {

        CustomerMobile model = (CustomerMobile) o;
        EditText edtCustomer = (EditText) mainll.findViewWithTag(model.getTitle());
        if ("Required".equals(model.getRequired()) && edtCustomer.getText().toString().trim().length() == 0) {
            return activity.getResources().getString(R.string.lbl_please_enter_part1) + " " + model.getTitle();
        } else if (edtCustomer.getText().toString().trim().length() > 0 && (model.getMinLength().length() > 0) && (edtCustomer.getText().toString().trim().length() < Integer.parseInt(model.getMinLength()))) {
            // Length and pattern checks apply only to non-empty text. With minimum length 10, a
            // trimmed entry of 9 digits fails here before the pattern is tried.
            return activity.getResources().getString(R.string.lbl_minimum) + " " + Integer.parseInt(model.getMinLength()) + " " + activity.getResources().getString(R.string.lbl_chars_in) + " " + model.getTitle();
        } else if (edtCustomer.getText().toString().trim().length() > 0 && (model.getPattern().length() > 0) && !UtilityManager.isInputValid(edtCustomer.getText().toString().trim(), model.getPattern())) {
            // The pattern check runs last, against the trimmed text, and is skipped when the
            // pattern is empty.
            return activity.getResources().getString(R.string.lbl_invalid_input_in) + " " + model.getTitle();

        } else {
            return "";
        }

    }
}
