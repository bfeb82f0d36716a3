/*
 * Runs the bill pay dynamic-field helpers outside their screen, against one fixed FieldInfo reply.
 * The reply is parsed into entities, and DynamicFieldsHandling adds a label and an input per
 * entity to a vertical layout. ValidateDynamicFields then checks each input, and
 * RequestCreatorDynamicFields copies the values into a JSON request plus parallel key and value
 * lists. The @Before method builds a fresh bare activity and layout for each test. The tests reach
 * inputs through the tag holding each field's FieldName. A last test covers
 * DecimalDigitsInputFilter on an amount field.
 */
package com.raltetra.qa.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.raltetra.qa.entities.DropDownEntity;
import com.raltetra.qa.entities.DynamicFieldInfoBillpayResponseEntity;
import com.raltetra.qa.entities.NumberEntity;
import com.raltetra.qa.entities.StringEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.raltetra.qa.AppTestRunner;

/**
 * The bill pay screen's dynamic fields: a product's FieldInfo reply turned into input rows, the
 * rows checked before the sale, and the filled values put into the sale request.
 */
@RunWith(AppTestRunner.class)
public class DynamicFieldsTest {

	// FieldInfo of a bill pay product as the server sends it (keys are the display order)
	private static final String FIELD_INFO = "{"
			+ "\"1\":{\"FieldType\":\"String\",\"FieldName\":\"AccountNumber\",\"FieldLabel\":\"Account number\","
			+ "\"Validation\":{\"Required\":\"Required\",\"MinLength\":\"6\",\"MaxLength\":\"12\"}},"
			+ "\"2\":{\"FieldType\":\"Number\",\"FieldName\":\"CustomerNumber\",\"FieldLabel\":\"Customer number\","
			+ "\"Validation\":{\"Required\":\"Required\",\"Min\":\"1000\",\"Max\":\"99999999\"}},"
			+ "\"3\":{\"FieldType\":\"Dropdown\",\"FieldName\":\"ShopType\",\"FieldLabel\":\"Shop type\","
			+ "\"Values\":{\"1\":\"Grocery\",\"2\":\"Pharmacy\"},\"Validation\":{\"Required\":\"Optional\"}}}";

	private Activity activity;
	private LinearLayout linear;
	/**
	 * Entities parsed from FIELD_INFO in key order, a StringEntity, a NumberEntity and a
	 * DropDownEntity, which the tests index 0 to 2.
	 */
	private List<Object> fields;

	/** Builds the rows the way BillpayActivity.addFieldDynamicInView does. */
	@Before
	public void buildFieldsLikeTheBillPayScreen() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		linear = new LinearLayout(activity);
		linear.setOrientation(LinearLayout.VERTICAL);
		activity.setContentView(linear);
		fields = DynamicFieldInfoBillpayResponseEntity.parse(FIELD_INFO).getObjects();

		DynamicFieldsHandling handling = new DynamicFieldsHandling(activity);
		// With this reply, each of the three entities adds two children, a label and then its
		// input.
		for (Object obj : fields) {
			if (obj instanceof StringEntity) {
				handling.createStringEntity(obj, linear);
			} else if (obj instanceof NumberEntity) {
				handling.createNumberEntity(obj, linear);
			} else if (obj instanceof DropDownEntity) {
				handling.createDropDownEntity(obj, linear);
			}
		}
	}

	@Test
	public void eachFieldOfTheReplyGetsALabelAndAnInput() {
		assertEquals(3, fields.size());
		// Three fields of two rows each give six children, with labels at even positions and
		// inputs at odd ones.
		assertEquals(6, linear.getChildCount());
		// The label shows the FieldName, not the reply's FieldLabel text.
		assertEquals("AccountNumber", ((TextView) linear.getChildAt(0)).getText().toString());
		assertEquals("CustomerNumber", ((TextView) linear.getChildAt(2)).getText().toString());
		assertEquals("ShopType", ((TextView) linear.getChildAt(4)).getText().toString());

		EditText account = (EditText) linear.getChildAt(1);
		assertEquals("AccountNumber", account.getTag());
		// The hint is the Required value with a leading space.
		assertEquals(" Required", account.getHint().toString());
		// 13 digits against a MaxLength of 12.
		account.setText("1234567890123");
		assertEquals("the max length cuts the input", "123456789012", account.getText().toString());

		EditText number = (EditText) linear.getChildAt(3);
		// Digits only, with no decimal or sign flags.
		assertEquals(InputType.TYPE_CLASS_NUMBER, number.getInputType());

		Spinner shopType = (Spinner) linear.getChildAt(5);
		assertEquals("ShopType", shopType.getTag());
		assertEquals(2, shopType.getAdapter().getCount());
		assertEquals("Grocery", shopType.getAdapter().getItem(0));
		assertEquals("Pharmacy", shopType.getAdapter().getItem(1));
	}

	@Test
	public void mandatoryFieldsAreRejectedUntilFilledWithinTheirLimits() {
		ValidateDynamicFields validate = new ValidateDynamicFields();
		// An empty mandatory input fails with the field's name in the message; a passing check
		// returns an empty string.
		assertEquals("Please enter AccountNumber", validate.dynamicString(activity, fields.get(0), linear));
		assertEquals("Please enter CustomerNumber", validate.dynamicNumber(activity, fields.get(1), linear));

		field("AccountNumber").setText("123");
		field("CustomerNumber").setText("500");
		// 3 characters is below MinLength 6, and the message repeats the reply's limit.
		assertEquals("Minimum 6 characters required in AccountNumber",
				validate.dynamicString(activity, fields.get(0), linear));
		// 500 is below Min 1000; the message shows both limits with two decimals.
		assertEquals("Please enter CustomerNumber between 1000.00 - 99999999.00",
				validate.dynamicNumber(activity, fields.get(1), linear));

		field("AccountNumber").setText("12345678");
		field("CustomerNumber").setText("5000");
		assertEquals("", validate.dynamicString(activity, fields.get(0), linear));
		assertEquals("", validate.dynamicNumber(activity, fields.get(1), linear));
	}

	@Test
	public void filledValuesGoIntoTheRequestUnderTheirFieldNames() throws Exception {
		// The surrounding spaces are trimmed before the value is stored, as the first assertion
		// below shows.
		field("AccountNumber").setText(" 12345678 ");
		field("CustomerNumber").setText("5000");
		((Spinner) linear.findViewWithTag("ShopType")).setSelection(1);

		// as BillpayActivity.getDetailsFromDynamicFields hands them in
		RequestCreatorDynamicFields creator = new RequestCreatorDynamicFields();
		JSONObject request = new JSONObject();
		List<String> keys = new ArrayList<String>();
		List<String> values = new ArrayList<String>();
		// The same keys and values lists collect entries across calls, in call order.
		creator.dynamicString(fields.get(0), linear, request, keys, values);
		creator.dynamicNumber(fields.get(1), linear, request, keys, values);
		creator.dynamicDropDown(fields.get(2), linear, request, keys, values);

		assertEquals("12345678", request.getString("AccountNumber"));
		// The number is stored as a JSON number, not as a string.
		assertEquals(5000.0, request.getDouble("CustomerNumber"), 0.0);
		assertEquals("the dropdown sends the key of the shown text", "2", request.getString("ShopType"));
		assertEquals(3, request.length());
		assertEquals(Arrays.asList("AccountNumber", "CustomerNumber", "ShopType"), keys);
		// Unlike the request, the values list holds the dropdown's shown text.
		assertEquals(Arrays.asList("12345678", "5000", "Pharmacy"), values);

		// an input left empty is not put into the request
		field("AccountNumber").setText("");
		// A new request but the same lists, so only the request is checked afterwards.
		JSONObject second = new JSONObject();
		creator.dynamicString(fields.get(0), linear, second, keys, values);
		assertFalse(second.has("AccountNumber"));
	}

	@Test
	public void amountFieldTakesTwoDecimalsButNotAThird() {
		// the amount field as TopupActivity sets it up for minor currency
		EditText amount = new EditText(activity);
		amount.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
		amount.setKeyListener(DigitsKeyListener.getInstance(true, true));
		// 2.0 is the number of digits accepted after the separator, as the appends below show.
		amount.setFilters(new InputFilter[] {new DecimalDigitsInputFilter(2.0)});

		// Each append passes through the filter as one edit, as typing would.
		amount.getText().append("12.3");
		amount.getText().append("4");
		assertEquals("12.34", amount.getText().toString());
		amount.getText().append("5");
		amount.getText().append(".");
		// A third decimal digit and a second separator are both dropped.
		assertEquals("12.34", amount.getText().toString());

		// digits in front of the separator are still accepted
		amount.getText().insert(0, "9");
		assertEquals("912.34", amount.getText().toString());
	}

	/**
	 * Finds an input by the FieldName tag it was given when the rows were built.
	 */
	private EditText field(String fieldName) {
		return (EditText) linear.findViewWithTag(fieldName);
	}
}
