/*
 * Drives the Products menu through Robolectric: adding a product with a new unit, category and
 * picture, editing it, changing a price, paging the product list and refusing bad input. Each test
 * opens ProductMain from a fresh sale screen and then follows started intents with next. It checks
 * results in three places: on screen, in the database through db(), and on the sale screen's quick
 * keys. The nested Pictures provider stands in for the media store, so the image browser has
 * exactly one picture to offer.
 */
package com.mellatix.mobile.posbakery;

import static com.mellatix.mobile.posbakery.DemoUser.answer;
import static com.mellatix.mobile.posbakery.ProductMenuSteps.db;
import static com.mellatix.mobile.posbakery.ProductMenuSteps.next;
import static com.mellatix.mobile.posbakery.ProductMenuSteps.open;
import static com.mellatix.mobile.posbakery.ProductMenuSteps.quickKeys;
import static com.mellatix.mobile.posbakery.ProductMenuSteps.sell;
import static com.mellatix.mobile.posbakery.ProductMenuSteps.sellOne;
import static com.mellatix.mobile.posbakery.ProductMenuSteps.text;
import static com.mellatix.mobile.posbakery.ProductMenuSteps.textOf;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mellatix.mobile.posbakery.model.Product;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Job 10: products listed, paged, added and edited from the Products menu; price changing. */
@RunWith(RobolectricTestRunner.class)
public class ProductsTest {

	@Before
	public void freshApp() throws Exception {
		ProductMenuSteps.freshApp();
	}

	@Test
	public void addedAndEditedProductShowOnQuickKeys() {
		// the device's media store offers one picture for the image choice
		Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);

		ProductMain main = open(sell(), "Product Settings", ProductMain.class);
		main.findViewById(R.id.btnaddprdmain).performClick();
		ProductSetting add = next(main, ProductSetting.class);
		text(add, R.id.edtshortname, "Croissant");
		text(add, R.id.edtlongname, "Butter Croissant");
		text(add, R.id.edtprice, "25");
		text(add, R.id.edtbase, "1");
		text(add, R.id.edttaxrate, "5");
		add.findViewById(R.id.btnaddbaseunit).performClick();
		// The unit typed into the prompt becomes the spinner's selection, so the saved product
		// carries it.
		answer("Piece");
		assertEquals("Piece", ((Spinner) add.findViewById(R.id.spinbaseunit)).getSelectedItem());
		add.findViewById(R.id.btnaddcategory).performClick();
		answer("Pastries");
		assertEquals("Pastries", ((Spinner) add.findViewById(R.id.spincategory)).getSelectedItem());
		add.findViewById(R.id.btnbrowseimage).performClick();
		// The browse dialog's grid is filled from the media store. Pictures.query returns one row,
		// so the grid has one entry.
		GridView pictures = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.sdcardgrid);
		assertEquals(1, pictures.getAdapter().getCount());
		// Clicking position 0 copies that picture's DATA column, PATH, into the image field.
		pictures.performItemClick(null, 0, 0);
		assertEquals(Pictures.PATH, ((EditText) add.findViewById(R.id.edtuploadimage)).getText().toString());
		add.findViewById(R.id.btnsave).performClick();
		assertEquals("Product Successfully Saved.", ShadowToast.getTextOfLatestToast());

		// Saving the product starts ProductMain again. The new product is the fifth after the four
		// existing ones, so it sits at position 4 and has id 5.
		main = next(add, ProductMain.class);
		ListView list = (ListView) main.findViewById(R.id.lvprddisplist);
		assertEquals(5, list.getAdapter().getCount());
		View row = list.getAdapter().getView(4, null, list);
		assertEquals("Croissant", textOf(row, R.id.textprddispshortname));
		assertEquals("Pastries", textOf(row, R.id.textprddispcategory));
		assertEquals("Piece", textOf(row, R.id.textprddispbaseunit));
		// The list shows the price with a currency prefix and two decimals: 25 becomes "Rs.25.00".
		assertEquals("Rs.25.00", textOf(row, R.id.textprddispprice));
		Product saved = db().queryById(5L, Product.class);
		assertEquals(5.0, saved.getPrdTaxRate(), 0);
		assertEquals(Pictures.PATH, saved.getPrdImage());
		// Pastries is a category created by this test, so its only quick key is the new product.
		assertEquals(List.of("Croissant"), quickKeys(sell(), "Pastries"));

		// Editing happens in a dialog on the list screen, not on a newly started screen.
		row.findViewById(R.id.buttonprddispedit).performClick();
		Dialog edit = ShadowDialog.getLatestDialog();
		assertEquals("Croissant", ((EditText) edit.findViewById(R.id.edtshortname)).getText().toString());
		((EditText) edit.findViewById(R.id.edtshortname)).setText("Croissant XL");
		((EditText) edit.findViewById(R.id.edtprice)).setText("30");
		edit.findViewById(R.id.btnsave).performClick();
		assertEquals("Product Successful Edited.", ShadowToast.getTextOfLatestToast());
		// The edited price is written to the stored product with id 5, not just shown on screen.
		assertEquals(30.0, db().queryById(5L, Product.class).getPrdRetailPrice(), 0);
		assertEquals(List.of("Croissant XL"), quickKeys(sell(), "Pastries"));
	}

	@Test
	public void changedPriceIsUsedByTheNextSale() {
		ProductMain main = open(sell(), "Product Settings", ProductMain.class);
		main.findViewById(R.id.btnchangeprice).performClick();
		ProductMainPriceChanging prices = next(main, ProductMainPriceChanging.class);
		ListView list = (ListView) prices.findViewById(R.id.lvprddisplist);
		// Row 2 of the price list is White Bread, which the sale below uses.
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("White Bread", textOf(row, R.id.textprddispshortname));
		row.findViewById(R.id.buttonprddispedit).performClick();
		answer("45");
		assertEquals("45.00", textOf(list.getAdapter().getView(2, null, list), R.id.textprddispprice));

		// A new sale screen sells one White Bread, and the receipt's subtotal of 45.00 shows the
		// sale used the changed price.
		Dialog receipt = sellOne(sell(), "Breads", "White Bread");
		assertEquals("45.00", ((TextView) receipt.findViewById(R.id.billsubtotal)).getText().toString());
	}

	@Test
	public void productListPagesTenAtATime() {
		ProductMain main = open(sell(), "Product Settings", ProductMain.class);
		// Seven new products plus the four existing ones make 11, which a page size of ten splits
		// into 10 and 1.
		for (int i = 1; i <= 7; i++) {
			Product p = new Product();
			p.setPrdShortName("Cookie " + i);
			p.setPrdLongName("Cookie " + i);
			p.setPrdRetailPrice(5.0);
			p.setPrdTaxRate(0.0);
			p.setBase("1");
			p.setPrdImage("");
			p.setPrdPriceEdit("no");
			p.setWeightAuto("0");
			db().create(p, Product.class);
		}
		// ProductMain is built again so that its list is loaded after the inserts.
		main = Robolectric.buildActivity(ProductMain.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.lvprddisplist);
		TextView page = (TextView) main.findViewById(R.id.textviewpage);
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("1/2", page.getText().toString());
		main.findViewById(R.id.btnnextpage).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("2/2", page.getText().toString());
		// Going past the last page keeps page 2 and shows a toast with the page position instead.
		main.findViewById(R.id.btnnextpage).performClick();
		assertEquals("Page- 2 / 2", ShadowToast.getTextOfLatestToast());
		// Going back from page 2 shows the first ten products again.
		main.findViewById(R.id.btnprevpage).performClick();
		assertEquals("1/2", page.getText().toString());
		assertEquals(10, list.getAdapter().getCount());
	}

	@Test
	public void blankNameAndZeroOrBlankPriceAreRefused() {
		ProductMain main = open(sell(), "Product Settings", ProductMain.class);
		main.findViewById(R.id.btnaddprdmain).performClick();
		ProductSetting add = next(main, ProductSetting.class);
		// Only a price is filled in, so the blank short name is what the save refuses.
		text(add, R.id.edtprice, "25");
		add.findViewById(R.id.btnsave).performClick();
		AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Invalid name!!!\nSort Name should not be blank!!!", shadowOf(error).getMessage().toString());
		// The refusal saves nothing: the record count stays at the four existing products.
		assertEquals(4L, db().getRecordCount(Product.class));

		main = Robolectric.buildActivity(ProductMain.class).setup().get();
		main.findViewById(R.id.btnchangeprice).performClick();
		ProductMainPriceChanging prices = next(main, ProductMainPriceChanging.class);
		ListView list = (ListView) prices.findViewById(R.id.lvprddisplist);
		// Each pair is an input price and the toast it should produce.
		for (String[] c : new String[][] { { "0", "Price can not be 0." }, { "", "Price can not be blank." } }) {
			list.getAdapter().getView(3, null, list).findViewById(R.id.buttonprddispedit).performClick();
			answer(c[0]);
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
		}
		// Neither refused price reaches the database, so product 4 keeps its price of 10.0.
		assertEquals(10.0, db().queryById(4L, Product.class).getPrdRetailPrice(), 0);
	}

	/** The device's media store, with one picture. */
	public static class Pictures extends ContentProvider {
		/**
		 * Every row's DATA column returns this path, and the test expects it both in the image
		 * field and on the saved product.
		 */
		static final String PATH = "/sdcard/DCIM/croissant.png";

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor takes the caller's projection and holds one row. The DATA column gets
			// PATH and every other column gets "1", so each column the browser reads has a value.
			MatrixCursor c = new MatrixCursor(projection);
			Object[] row = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				row[i] = MediaStore.Images.Media.DATA.equals(projection[i]) ? PATH : "1";
			}
			c.addRow(row);
			return c;
		}

		@Override
		public String getType(Uri uri) {
			// The image choice needs no other provider operation, so these return nothing and
			// change no data.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
