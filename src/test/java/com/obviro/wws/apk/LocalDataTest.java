/*
 * Stores the first seed user's rows locally and checks the list screens built on them: Course,
 * Favourites, FirstLearn and Review. It also checks how DictGroup decides whether a dictionary
 * file exists or is outdated, from bExist, the file and its config_db_version row.
 */
package com.obviro.wws.apk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.view.ViewGroup;
import android.widget.ListView;

import com.nd.android.physics.view.course.Course;
import com.nd.android.physics.view.favorites.Favourites;
import com.nd.android.physics.view.learn.FirstLearn;
import com.nd.android.physics.view.learn.Review;
import com.obviro.wws.apk.bussiness.MainPro;
import com.obviro.wws.apk.common.GlobalVar;
import com.obviro.wws.apk.entity.DictGroup;
import com.obviro.wws.apk.entity.LocalWord;

import java.util.ArrayList;

import org.junit.Test;

/** Course, favourites, first learning, review, dictionary state. */
public class LocalDataTest extends AppTest {

	private ListView list(Activity screen) {
		// The screens are expected to place their ListView as the content frame's first child;
		// otherwise the cast fails.
		return (ListView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
	}

	private ArrayList<Object> items(Activity screen) {
		ArrayList<Object> items = new ArrayList<Object>();
		// Items come from the adapter, so the printed list is each item's toString, not the row
		// views' text.
		for (int i = 0; i < list(screen).getCount(); i++) {
			items.add(list(screen).getItemAtPosition(i));
		}
		return items;
	}

	@Test
	public void courseListsPlansAndTapChoosesOne() throws Exception {
		seedLocal();
		Course course = start(Course.class);
		assertEquals("[四级词汇, 六级词汇]", items(course).toString());
		// Position 1 is the second plan. Tapping it is expected to make 102 current and close the
		// screen.
		shadowOf(list(course)).performItemClick(1);
		assertEquals(102, GlobalVar.CurrDictID);
		assertTrue(course.isFinishing());
	}

	@Test
	public void favouriteTapFlipsAndStoresUnsynced() throws Exception {
		seedLocal();
		Favourites favourites = start(Favourites.class);
		ListView words = list(favourites);
		// Checked rows mark favourites. In the seed the first word is a favourite and the second
		// is not.
		assertTrue(words.isItemChecked(0));
		assertFalse(words.isItemChecked(1));

		shadowOf(words).performItemClick(0);
		assertFalse(words.isItemChecked(0));
		// Unfavouriting is expected to update the stored row and clear bSyn, marking it as
		// unsynced.
		LocalWord stored = MainPro.GetLocalWords().get(0);
		assertFalse(stored.bFavorite);
		assertFalse(stored.bSyn);
		shadowOf(words).performItemClick(0);
		assertTrue(words.isItemChecked(0));
		assertTrue(MainPro.GetLocalWords().get(0).bFavorite);

		// -1 signals a word that is not in the local table.
		assertEquals(-1, MainPro.DelFavoriteWord("unknown"));
	}

	@Test
	public void learnScreensListTheCurrentPlanWordsAndDueOnes() throws Exception {
		seedLocal();
		GlobalVar.CurrDictID = 101;
		// Rows read as word, two spaces, then the meaning for first learning, or word, two spaces,
		// then the due date for Review, which lists only due words.
		assertEquals("[abandon  放弃, ability  能力]", items(start(FirstLearn.class)).toString());
		assertEquals("[abandon  2026-01-05]", items(start(Review.class)).toString());
	}

	private DictGroup dictionary(String file, int version) {
		DictGroup group = new DictGroup();
		group.bExist = true;
		group.sTableName = file;
		group.lDictVer = version;
		return group;
	}

	@Test
	public void dictionaryStateComesFromTheFileAndItsVersion() {
		app.getDatabasePath("cet4.db").getParentFile().mkdirs();
		SQLiteDatabase file = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("cet4.db"), null);
		file.execSQL("CREATE TABLE config_db_version (lVersion INTEGER, strVersion TEXT, dModDate TEXT)");
		// The file holds version 3, so lDictVer 4 is expected to mean an update is needed and 3 to
		// mean none is.
		file.execSQL("INSERT INTO config_db_version VALUES (3, '3.0', '')");
		file.close();

		assertTrue(dictionary("cet4.db", 4).isExists());
		assertTrue(dictionary("cet4.db", 4).isUpdate());
		assertFalse(dictionary("cet4.db", 3).isUpdate());
		assertFalse(dictionary("none.db", 4).isExists());
		assertFalse(dictionary("none.db", 4).isUpdate());
		DictGroup notMarked = dictionary("cet4.db", 4);
		// isExists needs both bExist and the file. Without either, both checks are expected to be
		// false.
		notMarked.bExist = false;
		assertFalse(notMarked.isExists());
		assertFalse(notMarked.isUpdate());
	}
}
