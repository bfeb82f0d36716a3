package com.raltetra.qa.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * This class implements a InputFilter for custom processing of the decimals symbol.
 * It accepts either '.' or ',' as the decimal separator and limits the number
 * of digits after it.
 */
public class DecimalDigitsInputFilter implements InputFilter 
{

	/**
	 * Maximum digits allowed after the separator. Compared with a count that includes the
	 * separator itself.
	 */
	private final double decimalDigits;

	/**
	 * This class setups the decimal digits required by the field.
	 * To be used only on decimal fields
	 * 
	 * @param decimalDigits
	 */
	
	public DecimalDigitsInputFilter(double decimalDigits) 
	{
		this.decimalDigits = decimalDigits;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) 
	{
		// Stays -1 when dest has no separator yet, so any input is accepted.
		int dotPosition = -1;
		int length = dest.length();

		for (int i = 0; i < length; i++) 
		{
			char c = dest.charAt(i);
			if (c == '.' || c == ',') 
			{
				// Only the first '.' or ',' counts. The scan stops here.
				dotPosition = i;
				break;
			}
		}
		if (dotPosition >= 0) 
		{
			// protects against many dots 
			if (".".equals(source) || ",".equals(source)) 
			{
				return ""; 
			}
			// If the cursor position is in the integer part of the existing 
			// string, then accept the change
			if (dend <= dotPosition) 
			{ 
				// Returning null keeps the proposed text unchanged. Returning "" drops it.
				return null;
			}
			// if the existing string has no room left for decimal digits; reject the change
			if (length - dotPosition > decimalDigits)
			{
				// The count includes the separator. With decimalDigits 2, "12.3" gives 4-2=2 and
				// is accepted, while "12.34" gives 5-2=3 and rejects the next digit.
				return ""; 
			}
		}
		return null;
	}

}
