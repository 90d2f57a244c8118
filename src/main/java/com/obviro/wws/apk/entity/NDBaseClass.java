/*
 * Base for the entity classes. It loads their public fields by reflection from an Android Cursor,
 * a CppSqliteCursor or JSON. Each loader walks getClass().getFields(), which also returns
 * inherited public fields such as bSyn and bDel. It looks up a column or key of the same name,
 * skips empty values and converts the text by the field's Java type. Fields with no match keep
 * their initialised defaults, so subclass default strings and dates survive missing columns. The
 * JSON string overload parses the text and delegates to the JSONObject overload.
 */
package com.obviro.wws.apk.entity;

import android.database.Cursor;

import com.nd.android.common.StrFun;
import com.nd.rj.common.encryptsqlite.CppSqliteCursor;
import com.obviro.wws.apk.common.Const;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统中所有业务实体类型的基类
 * 
 */
public class NDBaseClass {
	/**
	 * Because these are public, every subclass's loaders also pick them up when a column or key
	 * has the same name.
	 */
	public boolean bSyn;
	public Const.OPER_SOURCE Oper_Source = Const.OPER_SOURCE.USER_OPER;
	public boolean bDel;
	public boolean bUTF8;

	public NDBaseClass() {
	}

	/**
	 * 从游标Cursor里读取数据填充当前对象
	 * 
	 * @param cur游标Cursor
	 * @return 操作是否成功
	 */
	public boolean LoadFormCursor(Cursor cur) {
		// Becomes true only if the loop finishes; an IllegalArgumentException or
		// IllegalAccessException returns false, with any fields set before the failure left in
		// place.
		boolean breturn = false;
		try {
			Field[] fields = getClass().getFields();
			int ilen = fields.length;
			int index, i;
			for (i = 0; i < ilen; i++) {
				Class<?> atype = fields[i].getType();
				String aname = fields[i].getName();
				// getColumnIndex returns -1 for a missing column, so a field without a matching
				// column is left at its current value.
				index = cur.getColumnIndex(aname);

				if (index >= 0) {
					String avalue = null;
					try {
						// The text form is used only to detect empty values and to parse booleans;
						// numbers are read again with the typed getters. A failed read leaves
						// avalue null, so the field is skipped.
						avalue = cur.getString(index);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Null, empty text and the literal text null all leave the field unchanged.
					if (avalue == null || avalue.equals("")
							|| avalue.equals("null")) {
						continue;
					}

					// 给对象设置值

					// double类型的处理
					if (atype.equals(double.class)) {
						fields[i].setDouble(this, cur.getDouble(index));
					}
					else if (atype.equals(float.class)) {
						// Float fields are read as double and narrowed.
						fields[i].setFloat(this, (float) cur.getDouble(index));
					}
					else if (atype.equals(int.class)) {
						fields[i].setInt(this, cur.getInt(index));
					} else if (atype.equals(long.class)) {
						fields[i].setLong(this, cur.getLong(index));
					} else if (atype.equals(boolean.class)) {
						// 通过判断字段类型为boolean类型中，使用parseBoolean方法好使用setBoolean方法设置值
						// 再注：因为存在布尔型即出现true也有1的情况，所以才会出现这个判断
						if (avalue.equals("1") || avalue.equals("0")) {
							fields[i].setBoolean(this, avalue.equals("1"));
						} else {
							fields[i].setBoolean(this,
									Boolean.parseBoolean(avalue));
						}
					} else {
						// Every other type receives the raw text. set throws
						// IllegalArgumentException if the field cannot hold a String, which ends
						// the loop and returns false.
						fields[i].set(this, avalue);
					}
				}

			}
			breturn = true;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return breturn;
	}

	/**
	 * 从游标Cursor里读取数据填充当前对象
	 * 
	 * @param cur游标Cursor
	 * @return 操作是否成功
	 */
	public boolean LoadFormCursor(CppSqliteCursor cur) {
		boolean breturn = false;
		try {
			Field[] fields = getClass().getFields();
			int ilen = fields.length;
			int index, i;
			for (i = 0; i < ilen; i++) {
				Class<?> atype = fields[i].getType();
				String aname = fields[i].getName();
				// Uses the same name-to-column matching as the Cursor overload, and only a
				// non-negative index is used.
				index = cur.getColumnIndex(aname);

				if (index >= 0) {
					String avalue = null;
					try {
						avalue = cur.getString(index);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Unlike the Cursor overload, the literal text null is not skipped here, so a
					// String field would receive it as is.
					if (avalue == null || avalue.equals("")) {
						continue;
					}

					// 给对象设置值

					// double类型的处理
					if (atype.equals(double.class)) {
						fields[i].setDouble(this, cur.getDouble(index));
					}
					else if (atype.equals(float.class)) {
						fields[i].setFloat(this, (float) cur.getDouble(index));
					}
					else if (atype.equals(int.class)) {
						fields[i].setInt(this, cur.getInt(index));
					} else if (atype.equals(long.class)) {
						fields[i].setLong(this, cur.getLong(index));
					} else if (atype.equals(boolean.class)) {
						// 通过判断字段类型为boolean类型中，使用parseBoolean方法好使用setBoolean方法设置值
						// 再注：因为存在布尔型即出现true也有1的情况，所以才会出现这个判断
						if (avalue.equalsIgnoreCase(Boolean.FALSE.toString())
								|| avalue.equalsIgnoreCase(Boolean.TRUE
										.toString())) {
							fields[i].setBoolean(this,
									Boolean.parseBoolean(avalue));
						} else {
							fields[i].setBoolean(this, avalue.equals("1"));
						}
					} else {
						fields[i].set(this, avalue);
					}
				}

			}
			breturn = true;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return breturn;
	}

	/**
	 * 从一个JSON数据填充到对应的对象里
	 * 
	 * @param sJson
	 *            json字符串
	 * @return 操作是否成功
	 */
	public boolean LoadFromJson(String sJson) {
		// Malformed JSON is caught here and returns false without touching any field.
		boolean breturn = false;
		try {
			JSONObject ajson = new JSONObject(sJson);
			breturn = LoadFormJson(ajson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return breturn;
	}

	/**
	 * 从一个JSON数据填充到对应的对象里
	 * 
	 * @param ajson
	 *            JSONObject对象
	 * @return 操作是否成功
	 */
	public boolean LoadFormJson(JSONObject ajson) {
		boolean breturn = false;
		try {
			Field[] fields = getClass().getFields();
			int ilen = fields.length;
			int i;
			for (i = 0; i < ilen; i++) {
				Class<?> atype = fields[i].getType();
				String aname = fields[i].getName();
				// Only keys present in the object are read; the literal text null is skipped like
				// an empty value.
				if (ajson.has(aname)) {
					String avalue = ajson.getString(aname);
					if (avalue == null || avalue.equals("null")
							|| avalue.equals(""))
						continue;

					// 给对象设置值
					if (atype.equals(double.class)) {
						fields[i].setDouble(this, StrFun.StringToDouble(avalue));
					}
					else if (atype.equals(float.class)) {
						fields[i].setFloat(this, (float) StrFun.StringToDouble(avalue));
					}
					else if (atype.equals(int.class)) {
						// int and long use parseInt and parseLong, so text such as 3.0 throws
						// NumberFormatException. The final catch turns that into a false result
						// after earlier fields are already set.
						fields[i].setInt(this, Integer.parseInt(avalue));
					} else if (atype.equals(long.class)) {
						fields[i].setLong(this, Long.parseLong(avalue));
					} else if (atype.equals(boolean.class)) {
						if (avalue.equalsIgnoreCase(Boolean.FALSE.toString())
								|| avalue.equalsIgnoreCase(Boolean.TRUE
										.toString())) {
							fields[i].setBoolean(this,
									Boolean.parseBoolean(avalue));
						} else {
							fields[i].setBoolean(this, avalue.equals("1"));
						}
					} else if (atype.equals(ArrayList.class)) {
						// ArrayList类型的字段不从JSON填充
					} else {
						fields[i].set(this, avalue);
					}
				}
			}
			// True means every public field was visited without an exception.
			breturn = true;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return breturn;
	}
}
