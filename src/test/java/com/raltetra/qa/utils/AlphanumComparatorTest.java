/*
 * Checks that AlphanumComparator compares runs of digits inside strings by numeric value, so "Card
 * 5" sorts before "Card 20" and "Card 100", while the text in front still sorts alphabetically.
 */
package com.raltetra.qa.utils;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class AlphanumComparatorTest {

	@Test
	public void numbersInsideNamesSortByValueNotByCharacter() {
		List<String> names = Arrays.asList("Card 100", "Card 20", "Card 5", "Bill 3");
		Collections.sort(names, new AlphanumComparator());
		assertEquals(Arrays.asList("Bill 3", "Card 5", "Card 20", "Card 100"), names);
	}
}
