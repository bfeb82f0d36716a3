/*
 * Drives the logged-in home screen through its product search and its favourites panel, and checks
 * what each screen shows and which sale screen it starts. The tests share the home activity from
 * LoggedInToHome and the private steps at the end. openSearch and type reach the search screen.
 * openPanel, closePanel and page reach the panel's pages. star, laidOut, bound and texts read list
 * rows in two ways: bound builds a fresh row from the adapter to read its text, while laidOut lays
 * out the real list so that a click on a row's child reaches the list's own views.
 */
package com.raltetra.qa.search;

import static com.raltetra.qa.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.fragment.app.Fragment;

import com.raltetra.qa.AppTestRunner;
import com.raltetra.qa.HomeSteps;
import com.raltetra.qa.LoggedInToHome;
import com.raltetra.qa.R;
import com.raltetra.qa.TestSupport;
import com.raltetra.qa.activities.InternationalTopupActivity;
import com.raltetra.qa.activities.ManageAgentActivity;
import com.raltetra.qa.activities.SearchActivity;
import com.raltetra.qa.activities.SearchResellerListActivity;
import com.raltetra.qa.activities.TabResellerActvity;
import com.raltetra.qa.activities.TopupActivity;
import com.raltetra.qa.activities.VoucherActivity;
import com.raltetra.qa.entities.Products;
import com.raltetra.qa.entities.SearchResellerEntity;
import com.raltetra.qa.entities.VoucherProducts;
import com.raltetra.qa.fragments.FavoriteMainFragment;
import com.raltetra.qa.fragments.FavoriteResellerFragment;
import com.raltetra.qa.fragments.FavoriteTopupFragment;
import com.raltetra.qa.fragments.FavoriteWirelesspinFragment;
import com.raltetra.qa.fragments.TopupFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The home screen's product search (its suggestions, the products of the chosen one, the search
 * history) and the favourites panel under the product tabs (products starred in the lists,
 * resellers marked on their details).
 */
@RunWith(AppTestRunner.class)
public class SearchAndFavouritesTest extends LoggedInToHome {

	@Test
	public void aProductFoundByItsNameOpensItsSaleScreenAndTheSearchIsKeptInTheHistory() throws Exception {
		// The search screen opens with an empty query. Typing narrows the suggestions to matching
		// products, one row each, with the product's category in parentheses.
		SearchActivity search = openSearch();
		type(search, "AT&T");
		ListView suggestions = (ListView) search.findViewById(R.id.suggetionsList);
		assertEquals("[AT&T Pinless (Pinless) ]", texts(suggestions, R.id.tvSearchResult).toString());

		// Choosing a suggestion switches the screen to that product's category, named in
		// tvSearchModuleName, and lists the category's products in lvSearchOperatorList.
		shadowOf(suggestions).performItemClick(0);
		assertEquals(search.getString(R.string.lbl_pinless), text(search, R.id.tvSearchModuleName));
		ListView products = (ListView) search.findViewById(R.id.lvSearchOperatorList);
		assertTrue(products.isShown());
		assertEquals("[AT&T Pinless]", texts(products, R.id.tvOperatorName).toString());
		shadowOf(products).performItemClick(0);
		// The sale screen gets the chosen product as a JSON string in the productJson extra, and
		// its productCode shows which product was passed.
		TopupActivity sale = TestSupport.waitForStarted(search, TopupActivity.class);
		assertEquals("ATT-PL", new JSONObject(sale.getIntent().getStringExtra("productJson")).getString("productCode"));

		// The back control finishes this search screen, so the next openSearch starts a new one
		// and what it lists can only come from the kept history.
		search.findViewById(R.id.llback).performClick();
		assertTrue(search.isFinishing());
		ListView history = (ListView) openSearch().findViewById(R.id.suggetionsList);
		assertEquals("[AT&T Pinless (Pinless) ]", texts(history, R.id.tvSearchResult).toString());
		// a past search can be deleted, a fresh suggestion cannot
		assertEquals(View.VISIBLE, bound(history, 0).findViewById(deleteButton(0)).getVisibility());
	}

	@Test
	public void aSearchRepeatedIsKeptOnceAndADeletedOneIsGone() throws Exception {
		// The same search and choice are made twice, each on a new search screen closed by the
		// back key, so the history is offered the same entry twice.
		for (int i = 0; i < 2; i++) {
			SearchActivity search = openSearch();
			type(search, "T-Mobile");
			shadowOf((ListView) search.findViewById(R.id.suggetionsList)).performItemClick(0);
			search.onBackPressed();
		}
		SearchActivity search = openSearch();
		ListView history = (ListView) search.findViewById(R.id.suggetionsList);
		// A single row after two identical searches shows that a repeated search is kept once.
		assertEquals("[T-Mobile Pinless (Pinless) ]", texts(history, R.id.tvSearchResult).toString());

		// The delete button is clicked on the laid-out row, the list's own child, and not on a row
		// built by bound.
		View row = laidOut(history, 0);
		row.findViewById(deleteButton(0)).performClick();
		// The list empties at once. The check on a freshly opened screen then shows that the
		// deletion was kept.
		assertEquals(0, history.getAdapter().getCount());
		search.onBackPressed();
		assertEquals(0, ((ListView) openSearch().findViewById(R.id.suggetionsList)).getAdapter().getCount());
	}

	@Test
	public void anInternationalProductIsSuggestedWithItsCountryAndOpensItsOwnSaleScreen() throws Exception {
		SearchActivity search = openSearch();
		type(search, "Telcel");
		ListView suggestions = (ListView) search.findViewById(R.id.suggetionsList);
		// An international product is suggested with its operator, its country and the
		// International Topup category.
		assertEquals("[Telcel Mexico - Mexico (International Topup) ]", texts(suggestions, R.id.tvSearchResult).toString());
		shadowOf(suggestions).performItemClick(0);
		ListView products = (ListView) search.findViewById(R.id.lvSearchOperatorList);
		shadowOf(products).performItemClick(0);
		// International products open InternationalTopupActivity rather than TopupActivity, and
		// their product JSON also carries the country code.
		InternationalTopupActivity sale = TestSupport.waitForStarted(search, InternationalTopupActivity.class);
		JSONObject product = new JSONObject(sale.getIntent().getStringExtra("productJson"));
		assertEquals("TELCEL-MX", product.getString("productCode"));
		assertEquals("MEX", product.getString("country"));
	}

	@Test
	public void twoProductsStarredInThePinlessListAreOnTheFavouritesPanelAndUnstarringOneRemovesIt() throws Exception {
		// The stars are tapped in the pinless tab's own list, which is found through its
		// fragment's class-name tag, so starring from the product lists is what is covered.
		HomeSteps.openTab(home, home.getString(R.string.lbl_pinless));
		ListView pinless = (ListView) home.getSupportFragmentManager().findFragmentByTag(TopupFragment.class.getName())
				.getView().findViewById(R.id.lvOperatorList);
		star(pinless, "AT&T Pinless").performClick();
		star(pinless, "T-Mobile Pinless").performClick();

		FavoriteMainFragment panel = openPanel();
		ListView favourites = (ListView) page(panel, FavoriteTopupFragment.class).findViewById(R.id.lvOperatorList);
		assertEquals("[AT&T Pinless, T-Mobile Pinless]", texts(favourites, R.id.tvOperatorName).toString());
		// The panel is closed before the pinless list is used again, because openPanel taps the
		// same handle and would otherwise toggle it shut.
		closePanel();

		// A second tap on the same star unstars the product, and the reopened panel lists only the
		// other one.
		star(pinless, "AT&T Pinless").performClick();
		favourites = (ListView) page(openPanel(), FavoriteTopupFragment.class).findViewById(R.id.lvOperatorList);
		assertEquals("[T-Mobile Pinless]", texts(favourites, R.id.tvOperatorName).toString());
	}

	@Test
	public void theEmptyPanelSaysSoAndAStarredPinOpensItsSaleScreenFromThePanel() throws Exception {
		FavoriteMainFragment empty = openPanel();
		// With nothing starred, the panel's ViewSwitcher shows the no-products message in place of
		// a list.
		ViewSwitcher switcher = (ViewSwitcher) empty.getView().findViewById(R.id.ViewSwitcher);
		assertEquals(home.getString(R.string.msg_no_pro_available), ((TextView) switcher.getCurrentView()).getText().toString());
		closePanel();

		HomeSteps.openTab(home, home.getString(R.string.lbl_wireless_pin));
		// A wireless PIN product's star carries a VoucherProducts tag, and the product lands on
		// the panel's wireless PIN page rather than its top-up page.
		star((ListView) home.findViewById(R.id.lvVoucherOperatorList), "Boost Mobile $10 PIN").performClick();
		ListView favourites = (ListView) page(openPanel(), FavoriteWirelesspinFragment.class).findViewById(R.id.lvOperatorList);
		assertEquals("[Boost Mobile $10 PIN]", texts(favourites, R.id.tvOperatorName).toString());
		shadowOf(favourites).performItemClick(0);
		// A favourite opens its sale screen straight from the panel, with the same productJson
		// extra that the product lists pass.
		VoucherActivity sale = TestSupport.waitForStarted(home, VoucherActivity.class);
		assertEquals("BOOST-10", new JSONObject(sale.getIntent().getStringExtra("productJson")).getString("productCode"));
	}

	@Test
	public void aResellerMarkedAsFavouriteIsOnThePanelAndOpensItsScreen() throws Exception {
		ManageAgentActivity manage = HomeSteps.openFromDrawer(home, R.string.lbl_nav_reseller, R.string.lbl_manage_reseller,
				ManageAgentActivity.class);
		((EditText) manage.findViewById(R.id.etSearchAgent)).setText("2125550111");
		// Searching by phone number opens the results list, and its first row opens that
		// reseller's tab screen.
		manage.findViewById(R.id.btnSearchAgent).performClick();
		SearchResellerListActivity found = TestSupport.waitForStarted(manage, SearchResellerListActivity.class);
		((ListView) found.findViewById(R.id.list_Agent)).performItemClick(null, 0, 0);
		TabResellerActvity reseller = TestSupport.waitForStarted(found, TabResellerActvity.class);
		// The wait lets the reseller screen's first fragment get its view before its
		// add-to-favourites box is tapped.
		TestSupport.idleFor(100);
		reseller.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.checkBoxAddToFav).performClick();
		// The reseller screen is finished so that the panel is opened from the home screen again.
		reseller.finish();

		ListView favourites = (ListView) page(openPanel(), FavoriteResellerFragment.class).findViewById(R.id.lv_fav);
		assertEquals("[Luis]", texts(favourites, R.id.tvOperatorName).toString());
		shadowOf(favourites).performItemClick(0);
		TabResellerActvity opened = TestSupport.waitForStarted(home, TabResellerActvity.class);
		// The panel opens the reseller's screen with the reseller entity in the AgentInfo extra,
		// and its phone matches the number searched.
		assertEquals("2125550111", ((SearchResellerEntity) opened.getIntent().getSerializableExtra("AgentInfo")).getPhone());
	}

	// ------------------------------------------------------------------ steps

	/** Taps the home screen's search icon and returns the search screen it opens. */
	private SearchActivity openSearch() throws Exception {
		home.getSupportActionBar().getCustomView().findViewById(R.id.ivSearch).performClick();
		return TestSupport.waitForStarted(home, SearchActivity.class);
	}

	private static void type(SearchActivity search, String text) {
		((EditText) search.findViewById(R.id.editTextSearch)).setText(text);
		// The 100 ms idle lets the screen act on the new text, so the suggestion list is current
		// before the caller reads it.
		TestSupport.idleFor(100);
	}

	/** Taps the bar under the product tabs, which opens the favourites panel. */
	private FavoriteMainFragment openPanel() {
		home.findViewById(R.id.tvFavouriteHandle).performClick();
		// 600 ms lets the panel finish opening. The isShown check then fails the test if the tap
		// did not open it.
		TestSupport.idleFor(600);
		assertTrue(home.findViewById(R.id.fav_frame).isShown());
		// The panel is the fragment in fav_frame, and its pages are that fragment's child
		// fragments.
		return (FavoriteMainFragment) home.getSupportFragmentManager().findFragmentById(R.id.fav_frame);
	}

	private void closePanel() {
		// Tapping the handle again closes the open panel.
		home.findViewById(R.id.tvFavouriteHandle).performClick();
		TestSupport.idleFor(100);
	}

	/** The panel's page of this kind. */
	private static View page(FavoriteMainFragment panel, Class<? extends Fragment> kind) {
		// The first child fragment of the requested class is returned. If there is none, an
		// AssertionError names the missing kind.
		for (Fragment page : panel.getChildFragmentManager().getFragments()) {
			if (kind.isInstance(page)) {
				return page.getView();
			}
		}
		throw new AssertionError("no " + kind.getSimpleName() + " page on the panel");
	}

	/** The favourite star of the product's row, as the list has laid it out. */
	private static View star(ListView list, String description) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			ViewGroup row = (ViewGroup) laidOut(list, i);
			for (int k = 0; k < row.getChildCount(); k++) {
				// A star is recognised by its view tag, which holds the row's product: Products in
				// the top-up lists, VoucherProducts in the wireless PIN list.
				Object product = row.getChildAt(k).getTag();
				if (product instanceof Products && description.equals(((Products) product).getProductDescription())
						|| product instanceof VoucherProducts && description.equals(((VoucherProducts) product).getProductDescription())) {
					return row.getChildAt(k);
				}
			}
		}
		throw new AssertionError("no star for " + description);
	}

	/** The list's row as laid out on screen (as the next frame would lay it out). */
	private static View laidOut(ListView list, int position) {
		// Measuring and laying out the list at a fixed 480 by 800 pixels makes it create child
		// views for the rows that fit, as a drawn frame would.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		// Children are counted from the first visible position: with position 2 first visible,
		// position 5 is child 3. A position outside the laid-out rows gives null and fails the
		// assertion, which ends star's search as well.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		assertNotNull(row);
		return row;
	}

	/** The id the suggestion list gives the delete button of the row at this position: the position. */
	private static int deleteButton(int row) {
		return row;
	}

	private static View bound(ListView list, int row) {
		// Passing no view to reuse makes the adapter build a new row for the current data, one
		// that is not a child of the list.
		return list.getAdapter().getView(row, null, list);
	}

	private static List<String> texts(ListView list, int id) {
		// Collects one view's text per adapter row in adapter order, so a list compares as a
		// string such as "[AT&T Pinless, T-Mobile Pinless]", and an empty adapter gives "[]".
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts.add(((TextView) bound(list, i).findViewById(id)).getText().toString());
		}
		return texts;
	}

}
