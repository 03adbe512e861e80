/*
 * Checks under Robolectric that the first open of the app database through DatabaseHelper creates
 * its tables with seed rows, then takes one customer record through create, lookup by id, lookup
 * by example, update and delete. Every step is checked by reading back through the same helper, so
 * each write must be visible to the next query at once.
 */
package com.mellatix.mobile.posbakery.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mellatix.mobile.posbakery.model.AppSetting;
import com.mellatix.mobile.posbakery.model.BaseUnit;
import com.mellatix.mobile.posbakery.model.Customer;
import com.mellatix.mobile.posbakery.model.PrintSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

	@Test
	public void firstOpenCreatesTablesAndDefaultsThenCrudWorks() throws Exception {
		DatabaseHelper db = DatabaseHelper.getHelper(RuntimeEnvironment.getApplication());

		// A fresh database must already hold seven base units and the settings rows with id 1, so
		// these checks fail if the seed data is not inserted on first open.
		assertEquals(7, db.getRecordCount(BaseUnit.class));
		assertEquals("Sample Bakery Store", db.queryById(1L, AppSetting.class).getStoreName());
		assertEquals("ESC/POS - Epson", db.queryById(1L, PrintSettings.class).getPrintMethod());

		Customer c = new Customer();
		c.setCustNamenew("Asha");
		c.setCustMobilenew("9876543210");
		long id = db.create(c, Customer.class);
		assertEquals("Asha", db.queryById(id, Customer.class).getCustNamenew());

		Customer probe = new Customer();
		probe.setCustMobilenew("9876543210");
		// The probe sets only the mobile number of the customer created above, and exactly one
		// match is expected. A fresh database must therefore hold no other customer with that
		// number.
		List<?> found = db.find(probe, Customer.class, 0, 10);
		assertEquals(1, found.size());

		c.setCustNamenew("Asha K");
		// The same object that was passed to create is updated, and the new name is read back
		// under the id that create returned.
		db.update(c, Customer.class);
		assertEquals("Asha K", db.queryById(id, Customer.class).getCustNamenew());

		db.deleteById(id, Customer.class);
		// After deletion, queryById is expected to return null rather than throw.
		assertNull(db.queryById(id, Customer.class));
	}
}
