/*
 * Gives the app one ORMLite-managed SQLite database, with a table for each entity class in its
 * list. On first creation it seeds default settings, units, categories and products. It also
 * offers generic create, read, update, delete, count and search calls keyed by entity class. Every
 * data call goes through getDaoEx, which builds a DAO per class once and caches it until close
 * clears the caches. The searches read a filled-in example entity by reflection and turn its set
 * fields into LIKE conditions joined with AND, paged by offset and limit. Most methods rethrow
 * ORMLite's checked SQLException as Android's unchecked SQLException, keeping only the message.
 */
package com.mellatix.mobile.posbakery.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.mellatix.mobile.posbakery.ExtraParams;
import com.mellatix.mobile.posbakery.model.AppSetting;
import com.mellatix.mobile.posbakery.model.BaseEntity;
import com.mellatix.mobile.posbakery.model.BaseUnit;
import com.mellatix.mobile.posbakery.model.Category;
import com.mellatix.mobile.posbakery.model.Customer;
import com.mellatix.mobile.posbakery.model.Ladger;
import com.mellatix.mobile.posbakery.model.OpenStock;
import com.mellatix.mobile.posbakery.model.PrintSettings;
import com.mellatix.mobile.posbakery.model.Product;
import com.mellatix.mobile.posbakery.model.Purchase;
import com.mellatix.mobile.posbakery.model.PurchaseProduct;
import com.mellatix.mobile.posbakery.model.Sale;
import com.mellatix.mobile.posbakery.model.SaleProduct;
import com.mellatix.mobile.posbakery.model.TakeOrder;
import com.mellatix.mobile.posbakery.model.TakeOrderProduct;
import com.mellatix.mobile.posbakery.model.Vendor;
import com.mellatix.mobile.posbakery.model.WeightscaleSettings;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.db.SqliteAndroidDatabaseType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Only getHelper creates an instance, so the whole app shares one helper and one database
 * connection source.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	private static final String TAG = "DatabaseHelper";
	private static final String DATABASE_NAME = "BakeryPOS.db";
	/**
	 * Raising this number makes the open helper call onUpgrade, which drops every table and its
	 * data before recreating and reseeding.
	 */
	private static final int DATABASE_VERSION = 1;
	/**
	 * Maps each entity's simple class name, such as "Product", to its class, so a type can be
	 * looked up by name; being static, it is shared by every instance.
	 */
	public static final Map<String, Class<? extends BaseEntity>> classesMap = new HashMap<String, Class<? extends BaseEntity>>();
	private static DatabaseHelper helper = null;

	/**
	 * createTables and deleteTables walk this array in order, so an entity gets a table only if it
	 * is listed here.
	 */
	private final Class<? extends BaseEntity>[] classes = new Class[] {
			Product.class, 
			Category.class,
			BaseUnit.class,
			Sale.class,
			SaleProduct.class,
			AppSetting.class,
			PrintSettings.class,
			WeightscaleSettings.class,
			Customer.class,
			Vendor.class,
			Purchase.class,
			PurchaseProduct.class,
			OpenStock.class,
			Ladger.class,
			TakeOrder.class,
			TakeOrderProduct.class};

	/**
	 * DAO cache filled lazily by getDaoEx, one entry per entity class, and emptied by close.
	 */
	private final Map<Class<? extends BaseEntity>, Dao<? extends BaseEntity, Long>> daos = new HashMap<Class<? extends BaseEntity>, Dao<? extends BaseEntity, Long>>();

	/**
	 * Table configuration cache filled by getTableConfig and emptied by close.
	 */
	private final Map<Class<? extends BaseEntity>, DatabaseTableConfig<? extends BaseEntity>> tableConfigs = new HashMap<Class<? extends BaseEntity>, DatabaseTableConfig<? extends BaseEntity>>();

	private Context myContext;

	/**
	 * Private so that instances come only from getHelper.
	 */
	private DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		myContext = context;

		// Two entity classes with the same simple name would overwrite each other's entry, the
		// later one winning.
		for (int i = 0; i < classes.length; i++) {
			Log.i(TAG, "name-0;" + classes[i].getSimpleName());
			classesMap.put(classes[i].getSimpleName(), classes[i]);
		}
	}

	/**
	 * Synchronized so two threads calling at the same moment cannot build two helpers; later calls
	 * return the first instance and ignore the context passed.
	 */
	public static synchronized DatabaseHelper getHelper(Context context) {
		if (helper == null) {
			helper = new DatabaseHelper(context);
		}

		return helper;
	}

	/**
	 * Runs when the database file does not exist yet; the tables must exist before dumpDefaultData
	 * inserts into them.
	 */
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		createTables(db, connectionSource);
		dumpDefaultData();
	}

	/**
	 * Discards all stored data on a version change instead of migrating it.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db,
			ConnectionSource connectionSource, int oldVersion, int newVersion) {
		deleteTables(db, connectionSource);
		createTables(db, connectionSource);
		dumpDefaultData();
	}

	/**
	 * Emptying the caches after closing makes the next getDaoEx or getTableConfig call build fresh
	 * objects.
	 */
	@Override
	public void close() {
		super.close();
		daos.clear();
		tableConfigs.clear();
	}

	/**
	 * Returns the cached DAO, or asks ORMLite's getDao and caches the result; a failure there
	 * becomes the unchecked Android SQLException carrying only the message.
	 */
	@SuppressWarnings("unchecked")
	public <T extends BaseEntity> Dao<T, Long> getDaoEx(Class<T> clazz) {
		Dao<T, Long> result;
		if (daos.containsKey(clazz)) {
			result = (Dao<T, Long>) daos.get(clazz);
		} else {
			try {
				result = getDao(clazz);
			} catch (SQLException e) {
				throw new android.database.SQLException(e.getMessage());
			}
			daos.put(clazz, result);
		}

		return result;
	}

	/**
	 * Builds the configuration from the class's annotations on first use and caches it per class,
	 * as getDaoEx does for DAOs.
	 */
	@SuppressWarnings("unchecked")
	public <T extends BaseEntity> DatabaseTableConfig<T> getTableConfig(
			Class<T> clazz) {
		DatabaseTableConfig<T> result;
		if (tableConfigs.containsKey(clazz)) {
			result = (DatabaseTableConfig<T>) tableConfigs.get(clazz);
		} else {
			try {
				result = DatabaseTableConfig
						.fromClass(getConnectionSource(), clazz);
			} catch (SQLException e) {
				throw new android.database.SQLException(e.getMessage());
			}
			tableConfigs.put(clazz, result);
		}

		return result;
	}

	/**
	 * Reads the name from the cached configuration, so repeated calls do not rebuild it.
	 */
	public <T extends BaseEntity> String getTableName(Class<T> clazz) {
		DatabaseTableConfig<? extends BaseEntity> cfg = getTableConfig(clazz);

		return cfg.getTableName();
	}

	/**
	 * Returns column names in the configuration's field order; with foreignOnly true only
	 * foreign-field columns are kept, and a class with none gives an empty array.
	 */
	public <T extends BaseEntity> String[] getColumnNames(Class<T> clazz,
			boolean foreignOnly) {
		List<String> columnNames = new ArrayList<String>();

		try {
			DatabaseTableConfig<? extends BaseEntity> cfg = getTableConfig(clazz);
			SqliteAndroidDatabaseType dbType = new SqliteAndroidDatabaseType();
			for (FieldType fieldType : cfg.getFieldTypes(dbType)) {
				if (!foreignOnly || fieldType.isForeign()) {
					columnNames.add(fieldType.getColumnName());
				}
			}
		} catch (SQLException e) {
			throw new android.database.SQLException(e.getMessage());
		}

		return columnNames.toArray(new String[0]);
	}

	public <T extends BaseEntity> T queryById(long id, Class<T> clazz) {
		T entity;
		try {
			entity = getDaoEx(clazz).queryForId(id);
		} catch (SQLException e) {
			throw new android.database.SQLException(e.getMessage());
		}

		return entity;
	}

	/**
	 * Returns the entity's id read back after the insert, or -1 when the insert reports a row
	 * count other than one; clazz.cast throws ClassCastException if the entity is not of that
	 * class.
	 */
	public <T extends BaseEntity> long create(BaseEntity entity,
			Class<T> clazz) {
		long id = -1;

		try {
			int rows = getDaoEx(clazz).create(clazz.cast(entity));
			if (rows == 1) {
				id = entity.getId();
			}
		} catch (SQLException e) {
			throw new android.database.SQLException(e.getMessage());
		}

		return id;
	}

	/**
	 * Unlike the other writers, this passes checked exceptions to the caller; the row count is
	 * only asserted, which has effect only when assertions are enabled.
	 */
	public <T extends BaseEntity> void update(BaseEntity entity,
			Class<T> clazz) throws IllegalArgumentException,
			IllegalAccessException, SQLException {
		int rows = getDaoEx(clazz).update(clazz.cast(entity));
		assert (rows == 1);
	}

	/**
	 * An id with no row deletes nothing; the count is only asserted, so no error is raised.
	 */
	public <T extends BaseEntity> void deleteById(long id, Class<T> clazz) {
		try {
			int rows = getDaoEx(clazz).deleteById(id);
			assert (rows == 1);
		} catch (SQLException e) {
			throw new android.database.SQLException(e.getMessage());
		}
	}

	/**
	 * Deletes all the given ids in one call; as with deleteById, a zero count is only asserted.
	 */
	public <T extends BaseEntity> void deleteIds(Collection<Long> ids,
			Class<T> clazz) {
		try {
			int rows = getDaoEx(clazz).deleteIds(ids);
			assert (rows > 0);
		} catch (SQLException e) {
			throw new android.database.SQLException(e.getMessage());
		}
	}

	/**
	 * Pages through rows of clazz that match the example searchEntity. For example, an entity with
	 * only a name field set to "Bun" and its numbers left at 0 gives one condition, name-column
	 * LIKE 'Bun', with OFFSET startRow and LIMIT maxRows. Values are passed as given, without
	 * added % wildcards, so callers wanting partial matches must include them.
	 */
	@SuppressWarnings("unchecked")
	public <T extends BaseEntity> List<? extends BaseEntity> find(
			BaseEntity searchEntity, Class<T> clazz, long startRow, long maxRows) {
		try {

			// Offset and limit are set on the builder before where(), so they apply whatever
			// conditions follow.
			Where<T, Long> where = getDaoEx(clazz).queryBuilder()
					.offset(startRow).limit(maxRows).where();
			try {

				// getDeclaredFields reads only fields declared on the search entity's own class;
				// inherited fields are never turned into conditions.
				Field[] fieldArr = searchEntity.getClass().getDeclaredFields();
				boolean moreThanOneParameter = false;

				// Every non-empty, non-zero annotated field of the search entity becomes a LIKE condition
				for (Field outerField : fieldArr) {

					Annotation annot = outerField
							.getAnnotation(DatabaseField.class);
					if (annot instanceof DatabaseField) {

						String key = outerField.getName();

						outerField.setAccessible(true);
						Object value = outerField.get(searchEntity);

						// Zero and blank values mean "not set", so a field cannot be searched for
						// 0, 0.0 or an empty string; a false boolean still counts as set.
						if (value != null && value != null
								&& !value.equals("")
								&& !value.toString().equalsIgnoreCase("0")
								&& !value.toString().equalsIgnoreCase("0.0")) {

							// The column comes from the annotation on the field of clazz with the
							// same name, matched ignoring case, so the search entity only needs
							// matching field names.
							Field[] flds = clazz.getDeclaredFields();

							for (Field f : flds) {
								if (f.getName().equalsIgnoreCase(key)) {
									Annotation innerAnot = f
											.getAnnotation(DatabaseField.class);
									if (innerAnot instanceof DatabaseField) {
										DatabaseField innerOpen = (DatabaseField) innerAnot;
										// and() is placed only between conditions, never before
										// the first one.
										if (moreThanOneParameter)
											where = where.and();

										where = where.like(
												innerOpen.columnName(), value);

										moreThanOneParameter = true;
									}
								}

							}
						}

					}
				}
			} catch (Exception e) {
				// A reflection failure is printed and swallowed; the query still runs with the
				// conditions added before it.
				e.printStackTrace();
			}

			// No condition was added: match every row
			if (where.toString().equals("")
					|| where.toString().toLowerCase().indexOf("empty") >= 0) {
				where = where.gt("id", "-1");
			}

			PreparedQuery<T> preparedQuery = where.prepare();

			Log.d(TAG, "query find:" + preparedQuery.getStatement());

			return getDaoEx(clazz).query(preparedQuery);
		} catch (SQLException e) {
			throw new android.database.SQLException(e.getMessage());
		}
	}

	/**
	 * Same search as find, but rows come back in ascending seqid order, so clazz must have a
	 * column named seqid.
	 */
	@SuppressWarnings("unchecked")
	public <T extends BaseEntity> List<? extends BaseEntity> findsequence(
			BaseEntity searchEntity, Class<T> clazz, long startRow, long maxRows) {
		try {

			Where<T, Long> where = getDaoEx(clazz).queryBuilder()
					.offset(startRow).limit(maxRows).orderBy("seqid", true)
					.where();
			try {

				Field[] fieldArr = searchEntity.getClass().getDeclaredFields();
				boolean moreThanOneParameter = false;

				for (Field outerField : fieldArr) {

					Annotation annot = outerField
							.getAnnotation(DatabaseField.class);
					if (annot instanceof DatabaseField) {

						String key = outerField.getName();

						outerField.setAccessible(true);
						Object value = outerField.get(searchEntity);

						if (value != null && value != null
								&& !value.equals("")
								&& !value.toString().equalsIgnoreCase("0")
								&& !value.toString().equalsIgnoreCase("0.0")) {

							Field[] flds = clazz.getDeclaredFields();

							for (Field f : flds) {
								if (f.getName().equalsIgnoreCase(key)) {
									Annotation innerAnot = f
											.getAnnotation(DatabaseField.class);
									if (innerAnot instanceof DatabaseField) {
										DatabaseField innerOpen = (DatabaseField) innerAnot;
										if (moreThanOneParameter)
											where = where.and();

										where = where.like(
												innerOpen.columnName(), value);

										moreThanOneParameter = true;
									}
								}

							}
						}

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// As in find, a clause with no condition becomes id > -1, so the page covers every
			// row.
			if (where.toString().equals("")
					|| where.toString().toLowerCase().indexOf("empty") >= 0) {
				where = where.gt("id", "-1");
			}

			PreparedQuery<T> preparedQuery = where.prepare();

			Log.d(TAG, "query find:" + preparedQuery.getStatement());

			return getDaoEx(clazz).query(preparedQuery);
		} catch (SQLException e) {
			throw new android.database.SQLException(e.getMessage());
		}
	}

	/**
	 * Loads every row with no paging, so memory use grows with the table.
	 */
	public <T extends BaseEntity> List<? extends BaseEntity> getAll(
			Class<T> clazz) {
		List<? extends BaseEntity> entities;

		try {
			entities = getDaoEx(clazz).queryForAll();
		} catch (SQLException e) {
			throw new android.database.SQLException(e.getMessage());
		}

		return entities;
	}

	/**
	 * Counts rows with a count query instead of loading them.
	 */
	public <T extends BaseEntity> long getRecordCount(Class<T> clazz) {
		long count;

		try {
			count = getDaoEx(clazz).countOf();
		} catch (SQLException e) {
			throw new android.database.SQLException(e.getMessage());
		}

		return count;
	}

	/**
	 * Tables are created in array order, and the first failure stops the loop with an unchecked
	 * exception, leaving later tables uncreated.
	 */
	private void createTables(SQLiteDatabase db,
			ConnectionSource connectionSource) {
		for (Class<? extends BaseEntity> clazz : classes) {
			createTable(clazz, connectionSource);
		}
	}

	/**
	 * ignoreErrors is false, so the first table that cannot be dropped stops the loop and later
	 * tables stay in place.
	 */
	private void deleteTables(SQLiteDatabase db,
			ConnectionSource connectionSource) {
		for (Class<? extends BaseEntity> clazz : classes) {
			dropTable(clazz, connectionSource);
		}
	}

	private void createTable(Class<? extends BaseEntity> clazz,
			ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, clazz);
		} catch (SQLException e) {
			throw new android.database.SQLException(e.getMessage());
		}
	}

	private void dropTable(Class<? extends BaseEntity> clazz,
			ConnectionSource connectionSource) {
		try {
			TableUtils.dropTable(connectionSource, clazz, false);
		} catch (SQLException e) {
			throw new android.database.SQLException(e.getMessage());
		}
	}

	/**
	 * Loses all of one table's rows by dropping and recreating it; because the drop does not
	 * ignore errors, the table must exist.
	 */
	public void resetTables(Class<? extends BaseEntity> classes)
			throws SQLException {
		dropTable(classes, connectionSource);
		createTable(classes, connectionSource);
	}

	/**
	 * Deletes every row but keeps the table; unlike resetTables, ORMLite's checked exception
	 * reaches the caller unchanged.
	 */
	public void clearTables(Class<? extends BaseEntity> classes)
			throws SQLException {
		TableUtils.clearTable(connectionSource, classes);
	}

	/**
	 * Same search as find, except that each set Date field becomes an inclusive BETWEEN on extra's
	 * start and end dates. The date held in the search entity only switches the range on; its own
	 * value is ignored. For example, a search entity with its date set and extra spanning one day
	 * returns that day's rows in the requested page.
	 */
	@SuppressWarnings("unchecked")
	public <T extends BaseEntity> List<? extends BaseEntity> salebydate(
			BaseEntity searchEntity, Class<T> clazz, long startRow,
			long maxRows, ExtraParams extra) {
		try {

			Where<T, Long> where = getDaoEx(clazz).queryBuilder()
					.offset(startRow).limit(maxRows).where();
			try {

				Field[] fieldArr = searchEntity.getClass().getDeclaredFields();
				boolean moreThanOneParameter = false;

				for (Field outerField : fieldArr) {

					Annotation annot = outerField
							.getAnnotation(DatabaseField.class);
					if (annot instanceof DatabaseField) {

						String key = outerField.getName();

						outerField.setAccessible(true);
						Object value = outerField.get(searchEntity);

						if (value != null && value != null
								&& !value.equals("")
								&& !value.toString().equalsIgnoreCase("0")
								&& !value.toString().equalsIgnoreCase("0.0")) {

							Field[] flds = clazz.getDeclaredFields();

							for (Field f : flds) {
								if (f.getName().equalsIgnoreCase(key)) {
									Annotation innerAnot = f
											.getAnnotation(DatabaseField.class);
									if (innerAnot instanceof DatabaseField) {
										DatabaseField innerOpen = (DatabaseField) innerAnot;
										if (moreThanOneParameter)
											where = where.and();

										// Date fields are matched by the range given in extra
										if (f.getType() == java.util.Date.class) {
											// extra must be non-null whenever a Date field is set;
											// otherwise the exception is caught and printed like
											// any reflection failure.
											Date low = extra.getStdt();
											Date high = extra.getEddt();

											System.out.println("low=" + low
													+ " & high=" + high);

											where = where.between(
													innerOpen.columnName(), low,
													high);
										} else {
											where = where
													.like(innerOpen.columnName(),
															value);
										}

										moreThanOneParameter = true;
									}
								}

							}
						}

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (where.toString().equals("")
					|| where.toString().toLowerCase().indexOf("empty") >= 0) {
				where = where.gt("id", "-1");
			}

			PreparedQuery<T> preparedQuery = where.prepare();

			Log.d(TAG, "query status salebydate:" + preparedQuery.getStatement());

			return getDaoEx(clazz).query(preparedQuery);
		} catch (SQLException e) {
			throw new android.database.SQLException(e.getMessage());
		}
	}

	/**
	 * Inserts one seed product whose short and long names are the same, with an empty image, price
	 * editing "no" and base "1"; the category and unit passed must already be created.
	 */
	private void dumpProduct(int seq, String name, Category category, BaseUnit unit,
			double price, double taxRate, String weightAuto) throws SQLException {
		Product p = new Product();
		p.setPrdseq(seq);
		p.setPrdShortName(name);
		p.setPrdLongName(name);
		p.setPrdImage("");
		p.setPrdPriceEdit("no");
		p.setWeightAuto(weightAuto);
		p.setPrdRetailPrice(price);
		p.setPrdTaxRate(taxRate);
		p.setBase("1");
		p.setBaseUnitType(unit);
		p.setCategoryType(category);
		getDaoEx(Product.class).create(p);
	}

	/**
	 * Seeds one print-settings row, one weight-scale row, seven units, one store setting, two
	 * categories and four products, creating the units and categories before the products that use
	 * them. An SQLException is printed and logged but not rethrown, so database creation still
	 * completes and rows inserted before the failure stay.
	 */
	private void dumpDefaultData() {
		try {
			Log.i(TAG, "Dumping started....");
			PrintSettings ps=new PrintSettings();
			ps.setPrinterIpAdress("192.168.1.111");
			ps.setPrintMethod("ESC/POS - Epson");
			getDaoEx(PrintSettings.class).create(ps);
			
			WeightscaleSettings wps=new WeightscaleSettings();
			wps.setWeightip("192.168.1.117");
			wps.setWeightport("20109");
			wps.setReadingcount(5);
			wps.setReadingdigit(6);
			wps.setReadingformat(0);
			getDaoEx(WeightscaleSettings.class).create(wps);

			BaseUnit u = new BaseUnit();
			u.setBaseUnitName("Qty");
			getDaoEx(BaseUnit.class).create(u);
			
			BaseUnit u1 = new BaseUnit();
			u1.setBaseUnitName("gm");
			getDaoEx(BaseUnit.class).create(u1);
			
			BaseUnit u2 = new BaseUnit();
			u2.setBaseUnitName("Kg");
			getDaoEx(BaseUnit.class).create(u2);
			
			BaseUnit u3 = new BaseUnit();
			u3.setBaseUnitName("Ltr");
			getDaoEx(BaseUnit.class).create(u3);
			
			BaseUnit u31 = new BaseUnit();
			u31.setBaseUnitName("Small");
			getDaoEx(BaseUnit.class).create(u31);
			
			BaseUnit u32 = new BaseUnit();
			u32.setBaseUnitName("Med");
			getDaoEx(BaseUnit.class).create(u32);
			
			BaseUnit u33 = new BaseUnit();
			u33.setBaseUnitName("Large");
			getDaoEx(BaseUnit.class).create(u33);
			
			AppSetting as = new AppSetting();
			as.setStoreName("Sample Bakery Store");
			// "Rs." and "India" match entries in Constants.currency and Constants.COUNTRIES.
			as.setCurrency("Rs.");
			as.setContactName("Store Owner");
			as.setPhone("0000000000");
			as.setStreet1("street1");
			as.setStreet2("street2");
			as.setSuburb("suburb");
			as.setPostcode("123456");
			as.setCity("city");
			as.setState("state");
			as.setCountry("India");
			getDaoEx(AppSetting.class).create(as);

			// the demo's categories and products, for the sale screen's quick keys
			Category cakes = new Category();
			cakes.setCategoryName("Cakes");
			getDaoEx(Category.class).create(cakes);
			Category breads = new Category();
			breads.setCategoryName("Breads");
			getDaoEx(Category.class).create(breads);
			// Cakes use the Kg unit with tax rate 5.0; breads use the Qty unit with no tax.
			dumpProduct(1, "Black Forest", cakes, u2, 450.0, 5.0, "1");
			dumpProduct(2, "Pineapple Cake", cakes, u2, 400.0, 5.0, "2");
			dumpProduct(3, "White Bread", breads, u, 40.0, 0.0, "0");
			dumpProduct(4, "Bun", breads, u, 10.0, 0.0, "0");
				
		} catch (SQLException e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
		}
	}

}
