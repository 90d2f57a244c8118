/*
 * Lists every local word with its explanation as a multiple-choice list whose check marks mirror
 * each word's bFavorite flag. A tap calls favorite() on that word and then re-reads the flag to
 * set the row's check mark. Positions in the ListView and in words line up because both come from
 * the same query result.
 */
package com.nd.android.physics.view.favorites;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obviro.wws.apk.bussiness.MainPro;
import com.obviro.wws.apk.common.BaseDlgActivity;
import com.obviro.wws.apk.entity.LocalWord;

import java.util.ArrayList;

/**
 * 我的收藏：列出个人词表及收藏状态，点击切换收藏
 */
public class Favourites extends BaseDlgActivity {
	private ArrayList<LocalWord> words;
	private ListView lvWords;

	@Override
	protected void init() {
		super.init();
		words = MainPro.GetLocalWords();
		ArrayList<String> names = new ArrayList<String>();
		for (LocalWord word : words) {
			names.add(word.sWord + "  " + word.xExplain);
		}
		lvWords = new ListView(this);
		lvWords.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		lvWords.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
		// The check marks are set after the adapter is attached, so the list opens showing the
		// stored flags.
		for (int i = 0; i < words.size(); i++) {
			lvWords.setItemChecked(i, words.get(i).bFavorite);
		}
		lvWords.setOnItemClickListener(onFavorite);
		setContentView(lvWords);
	}

	private AdapterView.OnItemClickListener onFavorite = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			LocalWord word = words.get(position);
			word.favorite();
			// The check comes from the word's flag after favorite(), not from the ListView's own
			// toggle, so the row shows whatever state favorite() left.
			lvWords.setItemChecked(position, word.bFavorite);
		}
	};
}
