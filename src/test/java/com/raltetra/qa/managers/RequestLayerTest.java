/*
 * Checks the parsing layer without a network: a top-up product reply is parsed, stored through
 * DatabaseManager and queried back, and a balance reply is parsed by request type for a success
 * and for an error code. The tests work on the application's database instance, so the rows read
 * back are what insertForTopUp wrote.
 */
package com.raltetra.qa.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.raltetra.qa.activities.MyApplication;
import com.raltetra.qa.activities.ParseManager;
import com.raltetra.qa.entities.GetBalanceResponseEntity;
import com.raltetra.qa.entities.ProductResponseEntity;
import com.raltetra.qa.entities.Products;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.managers.network.RequestType;
import com.raltetra.qa.managers.product.ProductParseManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.raltetra.qa.AppTestRunner;

@RunWith(AppTestRunner.class)
public class RequestLayerTest {

	/**
	 * The reply uses parallel arrays: index 0 holds product 7 and index 1 product 8 in every
	 * field, so all arrays need the same length and order. Product 7 has a surcharge of 150,
	 * product 8 of 0.
	 */
	private static final String TOPUP_REPLY = "{\"ResponseCode\":\"000\",\"ResponseDescription\":\"Success\","
			+ "\"SystemServiceID\":[\"1\",\"1\"],\"SystemServiceName\":[\"Pinless\",\"Pinless\"],"
			+ "\"ProductID\":[\"7\",\"8\"],\"ProductCode\":[\"A-10\",\"B-5\"],\"ProductName\":[\"Alpha\",\"Beta\"],"
			+ "\"ProductDescription\":[\"Alpha 10\",\"Beta 5\"],\"ProductType\":[\"1\",\"1\"],\"Country\":[\"USA\",\"USA\"],"
			+ "\"BatchID\":[\"1\",\"1\"],\"MinimumValue\":[\"1000\",\"500\"],\"MaximumValue\":[\"1000\",\"500\"],"
			+ "\"ImageURL\":[\"https://products.example/a.png\",\"\"],\"SurchargeType\":[\"Fixed\",\"Fixed\"],"
			+ "\"SurchargeValue\":[\"150\",\"0\"],\"FieldInfo\":[\"{}\",\"{}\"],\"NotificationInfo\":[\"{}\",\"{}\"],"
			+ "\"AllowMinorCurrency\":[\"1\",\"1\"]}";

	@Test
	public void topupProductsFromTheServerReplyAreStoredAndReadBack() {
		ProductResponseEntity reply = ProductParseManager.parseTopupDetails(TOPUP_REPLY);
		DatabaseManager db = MyApplication.getDatabaseManagerInstance();
		// Each parsed product is inserted one by one; the queries below read from the database,
		// not from the parsed list.
		for (Products product : reply.getProducts()) {
			db.insertForTopUp(product);
		}

		// The query for keys 1 and 1 with no text filter returns both rows, as both products carry
		// 1 in SystemServiceID, ProductType and BatchID.
		List<Products> stored = db.getTopupProducts("1", "1", null, false, null, false);

		assertEquals(2, stored.size());
		// Row order is not relied on; the product with id 7 is picked from whichever row holds it.
		Products alpha = stored.get(0).getProductID().equals("7") ? stored.get(0) : stored.get(1);
		assertEquals("Alpha 10", alpha.getProductDescription());
		// MinimumValue keeps the reply's 1000 as text, unlike the surcharge converted below.
		assertEquals("1000", alpha.getMinValue());
		// the reply gives the surcharge in cents; the stored product holds dollars
		assertEquals("1.5", alpha.getSurchargeValue());
		// With the text Be and the flag set only product 8 matches, since none of product 7's
		// fields contain Be.
		assertEquals(1, db.getTopupProducts("1", "1", null, false, "Be", true).size());
		// A first key of 9 matches no stored product, and the result is an empty list rather than
		// null.
		assertTrue(db.getTopupProducts("9", "1", null, false, null, false).isEmpty());
	}

	@Test
	public void parseManagerTurnsAReplyIntoItsEntityForSuccessAndError() throws Exception {
		// parse picks the entity class from the request type, so the cast holds for GET_BALANCE.
		GetBalanceResponseEntity ok = (GetBalanceResponseEntity) ParseManager.parse(RequestType.GET_BALANCE,
				"{\"ResponseCode\":\"000\",\"ResponseDescription\":\"Success\",\"Balance\":\"250000\"}");
		assertEquals("000", ok.getResponseCode());
		assertEquals("250000", ok.getBalance());

		GetBalanceResponseEntity error = (GetBalanceResponseEntity) ParseManager.parse(RequestType.GET_BALANCE,
				"{\"ResponseCode\":\"544\",\"ResponseDescription\":\"Session expired\"}");
		assertEquals("544", error.getResponseCode());
		assertEquals("Session expired", error.getResponseDescription());
		// A reply without a Balance field leaves the balance as an empty string, not null.
		assertEquals("", error.getBalance());
	}
}
