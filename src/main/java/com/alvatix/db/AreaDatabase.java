package com.alvatix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alvatix.api.Json;
import com.alvatix.entity.Area;
import com.alvatix.entity.BranchInfo;
import com.alvatix.entity.Deal2;
import com.alvatix.entity.DealDetail;
import com.alvatix.entity.City;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The local database: provinces, cities and districts (for addresses and the city list), filled
 * once from the asset areas.txt; and the detail answers of the deals viewed. Lines there are "id,parentId,level,name,latitude,longitude";
 * level 1 is a province, 2 a city, 3 a district.
 */
public final class AreaDatabase extends SQLiteOpenHelper {
	static final String DB_NAME = "alvatix_area.db";
	static final String ASSET = "areas.txt";
	static final int WIDGET_DEALS = 5;
	private static AreaDatabase instance;
	private final Context context;

	private AreaDatabase(Context context) {
		super(context, DB_NAME, null, 3);
		this.context = context;
	}

	/** Opens the database, creating and filling it on first use. */
	public static synchronized AreaDatabase init(Context context) {
		if (instance == null) {
			instance = new AreaDatabase(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// INT, not INTEGER: the id is no alias of the rowid, so the rowid keeps the order of the file.
		db.execSQL("CREATE TABLE area (id INT PRIMARY KEY, parent_id INTEGER, level INTEGER, name TEXT, latitude REAL, longitude REAL)");
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(context.getAssets().open(ASSET), "UTF-8"));
			try {
				String line;
				while ((line = in.readLine()) != null) {
					String[] f = line.split(",");
					if (f.length < 6 || line.startsWith("#")) {
						continue;
					}
					ContentValues v = new ContentValues();
					v.put("id", Long.parseLong(f[0]));
					v.put("parent_id", Long.parseLong(f[1]));
					v.put("level", Integer.parseInt(f[2]));
					v.put("name", f[3]);
					v.put("latitude", Double.parseDouble(f[4]));
					v.put("longitude", Double.parseDouble(f[5]));
					db.insert("area", null, v);
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("area data missing", e);
		}
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS deal (id INTEGER PRIMARY KEY, json TEXT, viewed INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion < 3) {
			db.execSQL("DROP TABLE IF EXISTS area");
			onCreate(db);
		}
	}

	// ---- the deals seen: their detail answers, newest viewed first

	/** Keeps a deal's detail answer (replacing an older one) as just viewed. */
	public static void saveDeal(Context context, long dealId, String json) {
		ContentValues v = new ContentValues();
		v.put("id", dealId);
		v.put("json", json);
		v.put("viewed", System.currentTimeMillis());
		init(context).getWritableDatabase().replace("deal", null, v);
	}

	private static String dealJson(Context context, long dealId) {
		Cursor c = init(context).getReadableDatabase().query("deal", new String[] { "json" }, "id=?",
				new String[] { String.valueOf(dealId) }, null, null, null);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	/** The deal kept under that id, as a branch page shows it; null when not kept. */
	public static BranchInfo queryDeal(Context context, long dealId) {
		String json = dealJson(context, dealId);
		try {
			return json == null ? null : Json.branch(new JSONObject(json), dealId);
		} catch (JSONException e) {
			return null;
		}
	}

	/** The deal kept under that id with its detail; null when not kept. */
	public static DealDetail loadDealDetail(Context context, long dealId) {
		return queryDeal(context, dealId);
	}

	/** The deals viewed last (at most WIDGET_DEALS), for the home-screen widget. */
	public static List<Deal2> loadWidgetDeals(Context context) {
		List<Deal2> deals = new ArrayList<Deal2>();
		Cursor c = init(context).getReadableDatabase().query("deal", new String[] { "json" }, null, null, null, null,
				"viewed DESC", String.valueOf(WIDGET_DEALS));
		try {
			while (c.moveToNext()) {
				try {
					deals.add(Deal2.fromJson(new JSONObject(c.getString(0))));
				} catch (JSONException e) {
					// a broken entry is left out
				}
			}
		} finally {
			c.close();
		}
		return deals;
	}

	/** Every city (level 2), in the order of the data file. */
	public static List<City> getCities(Context context) {
		List<City> cities = new ArrayList<City>();
		Cursor c = init(context).getReadableDatabase().query("area",
				new String[] { "id", "name", "latitude", "longitude" }, "level=?", new String[] { "2" },
				null, null, "rowid");
		try {
			while (c.moveToNext()) {
				City city = new City();
				city.id = c.getLong(0);
				city.name = c.getString(1);
				city.latitude = c.getDouble(2);
				city.longitude = c.getDouble(3);
				cities.add(city);
			}
		} finally {
			c.close();
		}
		return cities;
	}

	/** The cities of a province. */
	public static List<Area> getCities(Context context, String provinceId) {
		return children(context, provinceId);
	}

	/** The districts of a city. */
	public static List<Area> getDistricts(Context context, String cityId) {
		return children(context, cityId);
	}

	/** The provinces (areas under parent 0). */
	public static List<Area> getProvinces(Context context) {
		return children(context, "0");
	}

	private static List<Area> children(Context context, String parentId) {
		List<Area> areas = new ArrayList<Area>();
		Cursor c = init(context).getReadableDatabase().query("area", new String[] { "id", "parent_id", "name" },
				"parent_id=?", new String[] { parentId }, null, null, "rowid");
		try {
			while (c.moveToNext()) {
				Area a = new Area();
				a.id = c.getLong(0);
				a.parentId = c.getLong(1);
				a.name = c.getString(2);
				areas.add(a);
			}
		} finally {
			c.close();
		}
		return areas;
	}
}
