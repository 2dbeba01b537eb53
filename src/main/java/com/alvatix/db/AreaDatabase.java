package com.alvatix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alvatix.entity.Area;
import com.alvatix.entity.City;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The local area database: provinces, cities and districts (for addresses and the city list),
 * filled once from the asset areas.txt. Lines there are "id,parentId,level,name,latitude,longitude";
 * level 1 is a province, 2 a city, 3 a district.
 */
public final class AreaDatabase extends SQLiteOpenHelper {
	static final String DB_NAME = "alvatix_area.db";
	static final String ASSET = "areas.txt";
	private static AreaDatabase instance;
	private final Context context;

	private AreaDatabase(Context context) {
		super(context, DB_NAME, null, 1);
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
		db.execSQL("CREATE TABLE area (id INTEGER PRIMARY KEY, parent_id INTEGER, level INTEGER, name TEXT, latitude REAL, longitude REAL)");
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
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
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
