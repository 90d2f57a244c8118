/*
 * Checks how PlayerPlanPara and DictGroupExt load one row from an Android Cursor, from
 * CppSqliteCursor and from JSON text, and which values each source turns into which field values.
 */
package com.obviro.wws.apk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;

import com.nd.rj.common.encryptsqlite.CppSqliteCursor;
import com.obviro.wws.apk.entity.DictGroupExt;
import com.obviro.wws.apk.entity.PlayerPlanPara;

import java.io.File;

import org.junit.Test;

/** The entity loaders: empty values keep defaults, and how each reads booleans, prices and bad text. */
public class EntityTest extends AppTest {

	@Test
	public void cursorLoaderSkipsEmptyAndNullTextAndReadsBooleans() {
		MatrixCursor cur = new MatrixCursor(new String[] { "lID", "sDict", "dCrDate", "bPlan4PC", "bPlan4Mobile", "bSyn" });
		// The row mixes the edge cases: the text "null", an empty date that must leave the
		// default, and three boolean spellings. Of these, "1" and "TRUE" are expected to read as
		// true and "yes" as false.
		cur.addRow(new Object[] { 7, "null", "", "1", "TRUE", "yes" });
		cur.moveToFirst();
		PlayerPlanPara plan = new PlayerPlanPara();
		assertTrue(plan.LoadFormCursor(cur));
		cur.close();
		assertEquals(7, plan.lID);
		assertEquals("", plan.sDict);
		assertEquals("1900-01-01", plan.dCrDate);
		assertTrue(plan.bPlan4PC);
		assertTrue(plan.bPlan4Mobile);
		assertFalse(plan.bSyn);
		MatrixCursor prices = new MatrixCursor(new String[] { "dPrice", "desc" });
		// dPrice is stored as a double, and loading is expected to give the float 2.5 with no
		// loss. The extra desc column does not stop the load.
		prices.addRow(new Object[] { 2.5, "CET4" });
		prices.moveToFirst();
		DictGroupExt group = new DictGroupExt();
		assertTrue(group.LoadFormCursor(prices));
		assertEquals(2.5f, group.dPrice, 0f);
	}

	@Test
	public void cppCursorLoaderKeepsNullTextAndOnlyOneOrTrueIsTrue() {
		File path = app.getDatabasePath("plan.db");
		path.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path, null);
		// The booleans are stored as TEXT so the loader sees the strings as written. Through this
		// reader "null" is expected to stay literal text, "True" to count as true and "yes" as
		// false.
		db.execSQL("CREATE TABLE plan (lID INTEGER, sDict TEXT, bPlan4PC TEXT, bPlan4Mobile TEXT, bSyn TEXT)");
		db.execSQL("INSERT INTO plan VALUES (7, 'null', '1', 'True', 'yes')");
		db.close();
		CppSqliteCursor cur = CppSqliteCursor.query(path.getPath(), "SELECT * FROM plan");
		cur.moveToNext();
		PlayerPlanPara plan = new PlayerPlanPara();
		assertTrue(plan.LoadFormCursor(cur));
		cur.close();
		assertEquals(7, plan.lID);
		assertEquals("null", plan.sDict);
		assertTrue(plan.bPlan4PC);
		assertTrue(plan.bPlan4Mobile);
		assertFalse(plan.bSyn);
	}

	@Test
	public void jsonLoaderReadsTextValuesAndFailsOnBadInput() {
		PlayerPlanPara plan = new PlayerPlanPara();
		// Here numbers and flags arrive as strings ("5", "1") and as a JSON true. The empty lDay
		// is expected not to make loading fail.
		assertTrue(plan.LoadFromJson("{\"lID\":\"5\",\"sDict\":\"null\",\"bPlan4PC\":\"1\",\"bPlan4Mobile\":true,\"lDay\":\"\"}"));
		assertEquals(5, plan.lID);
		assertEquals("", plan.sDict);
		assertTrue(plan.bPlan4PC);
		assertTrue(plan.bPlan4Mobile);
		DictGroupExt group = new DictGroupExt();
		assertTrue(group.LoadFromJson("{\"dPrice\":\"2.5\",\"dBalance\":10}"));
		assertEquals(2.5f, group.dPrice, 0f);
		assertEquals(10f, group.dBalance, 0f);
		// Malformed JSON and a non-numeric lID are both expected to make the loader return false
		// rather than throw.
		assertFalse(new PlayerPlanPara().LoadFromJson("{bad"));
		assertFalse(new PlayerPlanPara().LoadFromJson("{\"lID\":\"x\"}"));
	}
}
