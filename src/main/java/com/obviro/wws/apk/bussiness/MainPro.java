/*
 * Single static gateway to the app's data: a local SQLite database whose four tables are generated
 * from entity classes by reflection, a SharedPreferences store for the last sync time, and JSON
 * requests to GlobalVar.ServerUrl. Rows carry a bSyn flag: local edits clear it, GetUnsynRows
 * collects the cleared rows for upload, and SaveSynRows writes server rows back with the flag set.
 * Login, registration and the version check share the Request helper and report errors through a
 * StringBuffer plus an int code. GlobalVar.AppContext must be set before any database, preference
 * or resource call.
 */
package com.obviro.wws.apk.bussiness;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.nd.android.common.StrFun;
import com.nd.rj.common.encryptsqlite.CppSqliteCursor;
import com.obviro.wws.apk.R;
import com.obviro.wws.apk.common.GlobalVar;
import com.obviro.wws.apk.common.PubFunction;
import com.obviro.wws.apk.entity.ConfigDbVersion;
import com.obviro.wws.apk.entity.LocalWord;
import com.obviro.wws.apk.entity.NDBaseClass;
import com.obviro.wws.apk.entity.PlayerPlanPara;
import com.obviro.wws.apk.entity.PlayerPlanWord;
import com.obviro.wws.apk.entity.PlayerWordMemo;
import com.obviro.wws.apk.entity.SparkActivity;
import com.obviro.wws.apk.entity.UserInfo;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务处理：本地数据库与服务器访问
 */
public class MainPro {
	/**
	 * 本地表及其主键，列名与实体类的字段名相同
	 */
	public static final String[][] TABLES = { { "player_plan_para", "lID" },
			{ "player_plan_word", "lID" }, { "player_word_memo", "lID" }, { "localword", "sWord" } };
	/**
	 * Index-aligned with TABLES: entry i is the class whose public fields define table i's columns
	 * and into which that table's rows are loaded.
	 */
	public static final Class<?>[] ENTITIES = { PlayerPlanPara.class, PlayerPlanWord.class,
			PlayerWordMemo.class, LocalWord.class };

	private static SQLiteDatabase db = null;
	private static Context dbContext = null;

	private static synchronized SQLiteDatabase GetDb() {
		// One shared connection, reopened only when GlobalVar.AppContext has changed since it was
		// opened; the old one is closed first.
		if (db == null || dbContext != GlobalVar.AppContext) {
			if (db != null) {
				db.close();
			}
			dbContext = GlobalVar.AppContext;
			// The database version is fixed at 1 and onUpgrade does nothing, so an existing wws.db
			// keeps the columns it was created with.
			db = new SQLiteOpenHelper(dbContext, "wws.db", null, 1) {
				@Override
				public void onCreate(SQLiteDatabase d) {
					for (int i = 0; i < TABLES.length; i++) {
						d.execSQL(CreateTableSql(TABLES[i][0], TABLES[i][1], ENTITIES[i]));
					}
				}

				@Override
				public void onUpgrade(SQLiteDatabase d, int oldVersion, int newVersion) {
				}
			}.getWritableDatabase();
		}
		return db;
	}

	/**
	 * 由实体类的public字段生成建表语句
	 */
	private static String CreateTableSql(String table, String key, Class<?> entity) {
		StringBuilder sql = new StringBuilder("CREATE TABLE " + table + " (");
		// Columns follow the order getFields returns: String becomes TEXT, double REAL, any other
		// primitive (boolean included) INTEGER, and other types are skipped. For a class with
		// public fields String sWord and boolean bFavorite and key sWord, the result is "CREATE
		// TABLE t (sWord TEXT, bFavorite INTEGER, PRIMARY KEY (sWord))".
		for (Field field : entity.getFields()) {
			Class<?> type = field.getType();
			if (type == String.class) {
				sql.append(field.getName()).append(" TEXT, ");
			} else if (type == double.class) {
				sql.append(field.getName()).append(" REAL, ");
			} else if (type.isPrimitive()) {
				sql.append(field.getName()).append(" INTEGER, ");
			}
		}
		return sql.append("PRIMARY KEY (").append(key).append("))").toString();
	}

	/**
	 * Builds one cls instance per row through its public no-argument constructor and
	 * LoadFormCursor. An exception on any row stops reading and returns the rows built so far; the
	 * cursor is closed either way.
	 */
	private static <T extends NDBaseClass> ArrayList<T> Query(Class<T> cls, String sql, String... args) {
		ArrayList<T> list = new ArrayList<T>();
		Cursor cur = GetDb().rawQuery(sql, args);
		try {
			while (cur.moveToNext()) {
				T item = cls.newInstance();
				item.LoadFormCursor(cur);
				list.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cur.close();
		}
		return list;
	}

	/**
	 * 保存实体到表中，主键相同时替换
	 */
	public static void Save(String table, NDBaseClass item) {
		// Every public field of the item's runtime class is written: booleans as 1 or 0, numbers
		// and strings as text, while nulls and other types are left out of the row.
		ContentValues values = new ContentValues();
		try {
			for (Field field : item.getClass().getFields()) {
				Object value = field.get(item);
				if (value instanceof Boolean) {
					values.put(field.getName(), (Boolean) value ? 1 : 0);
				} else if (value instanceof Number || value instanceof String) {
					values.put(field.getName(), value.toString());
				}
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		// A REPLACE conflict deletes the row with the same primary key and inserts this one, so a
		// column missing from values does not keep its old data.
		GetDb().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public static PlayerPlanPara GetPlayerPlanPara(int lDictID) {
		ArrayList<PlayerPlanPara> list = Query(PlayerPlanPara.class,
				"SELECT * FROM player_plan_para WHERE lDictID=?", String.valueOf(lDictID));
		// Returns null when no plan has this lDictID.
		return list.isEmpty() ? null : list.get(0);
	}

	public static ArrayList<PlayerPlanPara> GetPlayerPlanParas() {
		return Query(PlayerPlanPara.class, "SELECT * FROM player_plan_para ORDER BY lID");
	}

	/**
	 * 保存计划，标记为未同步
	 */
	public static void SavePlayerPlanPara(PlayerPlanPara plan) {
		// Clearing bSyn before writing makes GetUnsynRows pick this plan up on the next sync.
		plan.bSyn = false;
		Save("player_plan_para", plan);
	}

	/**
	 * 计划中的词语
	 */
	public static ArrayList<PlayerPlanWord> GetPlanWords(int lDictID) {
		return Query(PlayerPlanWord.class,
				"SELECT * FROM player_plan_word WHERE lDictID=? ORDER BY lID", String.valueOf(lDictID));
	}

	/**
	 * 今天及以前需要复习的词语
	 */
	public static ArrayList<PlayerWordMemo> GetReviewWords(int lDictID) {
		// dNext is compared as text, so this relies on it using the same zero-padded
		// year-month-day format as today; empty values are excluded explicitly because an empty
		// string sorts before any date.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		return Query(PlayerWordMemo.class,
				"SELECT * FROM player_word_memo WHERE lDictID=? AND dNext<>'' AND dNext<=? ORDER BY dNext",
				String.valueOf(lDictID), today);
	}

	public static ArrayList<LocalWord> GetLocalWords() {
		return Query(LocalWord.class, "SELECT * FROM localword ORDER BY sWord");
	}

	/**
	 * 取消收藏
	 * @return 0 成功，-1 没有该词语
	 */
	public static int DelFavoriteWord(String sWord) {
		return SetFavorite(sWord, false);
	}

	/**
	 * 撤销取消收藏，即重新收藏
	 * @return 0 成功，-1 没有该词语
	 */
	public static int CancelDelFavoriteWord(String sWord) {
		return SetFavorite(sWord, true);
	}

	private static int SetFavorite(String sWord, boolean bFavorite) {
		ContentValues values = new ContentValues();
		values.put("bFavorite", bFavorite ? 1 : 0);
		values.put("bSyn", 0);
		// update returns the number of rows changed, so an unknown sWord gives -1 and a match
		// gives 0; bSyn is cleared so the change is uploaded on the next sync.
		return GetDb().update("localword", values, "sWord=?", new String[] { sWord }) > 0 ? 0 : -1;
	}

	/**
	 * 本地未同步的行
	 */
	public static JSONArray GetUnsynRows(String table) throws JSONException {
		JSONArray rows = new JSONArray();
		// Every column is sent as its getString text under its own name, numbers and 0/1 booleans
		// included.
		Cursor cur = GetDb().rawQuery("SELECT * FROM " + table + " WHERE bSyn=0", null);
		try {
			while (cur.moveToNext()) {
				JSONObject row = new JSONObject();
				for (int i = 0; i < cur.getColumnCount(); i++) {
					row.put(cur.getColumnName(i), cur.getString(i));
				}
				rows.put(row);
			}
		} finally {
			cur.close();
		}
		return rows;
	}

	/**
	 * 保存服务器返回的行，标记为已同步
	 */
	public static void SaveSynRows(String table, Class<?> entity, JSONArray rows) throws Exception {
		// A null array, as when the reply has no entry for this table, saves nothing.
		for (int i = 0; rows != null && i < rows.length(); i++) {
			NDBaseClass item = (NDBaseClass) entity.newInstance();
			item.LoadFromJson(rows.getJSONObject(i).toString());
			// Rows are marked synced before the replace-save, so server rows are not sent back on
			// the next round.
			item.bSyn = true;
			Save(table, item);
		}
	}

	private static SharedPreferences GetPrefs() {
		return GlobalVar.AppContext.getSharedPreferences("wws", Context.MODE_PRIVATE);
	}

	public static String GetLastSyncTime() {
		// An empty string means no sync has been recorded yet.
		return GetPrefs().getString("LastSyncTime", "");
	}

	public static void SetLastSyncTime(String time) {
		// commit writes before returning, so a GetLastSyncTime right afterwards sees the new
		// value.
		GetPrefs().edit().putString("LastSyncTime", time).commit();
	}

	public static boolean IsLogin() {
		// Logged in means GlobalVar.userinfo has a non-empty USER_ID, which Account sets on
		// success.
		return !StrFun.StringIsNullOrEmpty(GlobalVar.userinfo.USER_ID);
	}

	/**
	 * 词库文件是否存在
	 */
	public static boolean DictFileExists(String sTableName) {
		return GlobalVar.AppContext.getDatabasePath(sTableName).exists();
	}

	/**
	 * 本地词库的版本是否比lDictVer旧
	 */
	public static boolean ComparisonDictDBVer(String sTableName, int lDictVer) {
		// A missing file counts as not older, as does any read failure below; only a readable
		// version lower than lDictVer gives true.
		if (!DictFileExists(sTableName)) {
			return false;
		}
		ConfigDbVersion ver = new ConfigDbVersion();
		try {
			CppSqliteCursor cur = CppSqliteCursor.query(GlobalVar.AppContext.getDatabasePath(sTableName).getPath(),
					"SELECT * FROM config_db_version");
			try {
				// Only the first row of config_db_version is read; with no rows, ver keeps the
				// lVersion a new ConfigDbVersion starts with.
				if (cur.moveToNext()) {
					ver.LoadFormCursor(cur);
				}
			} finally {
				cur.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return ver.lVersion < lDictVer;
	}

	/**
	 * 向服务器发送请求，body为null时用GET
	 */
	public static JSONObject Request(String path, JSONObject body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(GlobalVar.ServerUrl + path).openConnection();
		// Connecting may take 10 seconds and reading 20; a timeout, or an HTTP error status when
		// getInputStream is called, throws to the caller.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		try {
			// With a body, setDoOutput turns the request into a POST carrying the JSON as UTF-8;
			// with a null body it stays a GET.
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				OutputStream os = conn.getOutputStream();
				os.write(body.toString().getBytes("UTF-8"));
				os.close();
			}
			InputStream is = conn.getInputStream();
			try {
				// The whole reply is read and parsed as one JSON object, so a reply that is not an
				// object throws JSONException.
				return new JSONObject(new String(is.readAllBytes(), "UTF-8"));
			} finally {
				is.close();
			}
		} finally {
			// disconnect runs even when writing, reading or parsing fails.
			conn.disconnect();
		}
	}

	/**
	 * 检查新版本，同时取得活动公告
	 * @return 0 有新版本，downUrl、newversion、detail为其信息；其他为没有新版本或出错，downUrl为提示信息
	 */
	public static int GetNewVersion(String curVer, StringBuffer downUrl, StringBuffer newversion,
			StringBuffer detail) {
		try {
			JSONObject reply = Request("/version", null);
			ArrayList<SparkActivity> activitys = new ArrayList<SparkActivity>();
			JSONArray items = reply.optJSONArray("activities");
			for (int i = 0; items != null && i < items.length(); i++) {
				SparkActivity activity = new SparkActivity();
				activity.Title = items.getJSONObject(i).optString("Title");
				activity.Url = items.getJSONObject(i).optString("Url");
				activitys.add(activity);
			}
			// Activities are stored globally before the version is looked at, so they are kept
			// even if the version part then fails.
			GlobalVar.SparkAcitvitys = activitys;

			// getString makes a missing version an exception, which the catch reports as -1 with
			// the network error text.
			String version = reply.getString("version");
			// For server "1.2.10" against current "1.2.9" the third parts give 10 - 9 = 1, which
			// is above 0, so an update is offered.
			if (CompareVersion(version, curVer) > 0) {
				downUrl.append(reply.getString("url"));
				newversion.append(version);
				detail.append(reply.optString("detail"));
				return 0;
			}
			downUrl.append(PubFunction.getResourcesString(R.string.newest_version));
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
			downUrl.append(PubFunction.getResourcesString(R.string.network_error));
			return -1;
		}
	}

	/**
	 * 按点分隔的数字逐段比较版本号
	 */
	private static int CompareVersion(String ver1, String ver2) {
		// Missing parts count as 0, so "1.2" equals "1.2.0"; a non-numeric part throws
		// NumberFormatException, which GetNewVersion turns into -1. The sign of the result gives
		// the order.
		String[] parts1 = ver1.split("\\.");
		String[] parts2 = ver2.split("\\.");
		for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
			int n1 = i < parts1.length ? Integer.parseInt(parts1[i]) : 0;
			int n2 = i < parts2.length ? Integer.parseInt(parts2[i]) : 0;
			if (n1 != n2) {
				return n1 - n2;
			}
		}
		return 0;
	}

	public static Uri GetSparkActivityUrl(String url) {
		return Uri.parse(url);
	}

	public static int Login(String userName, String password, StringBuffer errMsg) {
		return Account("/login", userName, password, errMsg);
	}

	public static int Regist(String userName, String password, StringBuffer errMsg) {
		return Account("/regist", userName, password, errMsg);
	}

	/**
	 * 登录或注册，成功时填写GlobalVar.userinfo
	 */
	private static int Account(String path, String userName, String password, StringBuffer errMsg) {
		// Login and Regist both post USER_NAME and USER_PASS to their path and expect a reply code
		// of 0.
		try {
			JSONObject body = new JSONObject();
			body.put("USER_NAME", userName);
			body.put("USER_PASS", password);
			JSONObject reply = Request(path, body);
			// A refused account returns 1 with the server's msg and leaves GlobalVar.userinfo
			// unchanged.
			if (reply.optInt("code", -1) != 0) {
				errMsg.append(reply.optString("msg"));
				return 1;
			}
			UserInfo user = new UserInfo();
			user.LoadFromJson(reply.getJSONObject("user").toString());
			// The typed password is copied onto the new user, and that object replaces the global
			// user read by IsLogin and by sync.
			user.USER_PASS = password;
			GlobalVar.userinfo = user;
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			errMsg.append(PubFunction.getResourcesString(R.string.network_error));
			return -1;
		}
	}
}
