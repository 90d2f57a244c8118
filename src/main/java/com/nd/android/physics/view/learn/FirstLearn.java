/*
 * Shows the current plan's words, each followed by its explanation, in a plain list. The rows come
 * from loadWords, which subclasses override to show another set of words on the same screen.
 */
package com.nd.android.physics.view.learn;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obviro.wws.apk.bussiness.MainPro;
import com.obviro.wws.apk.common.BaseDlgActivity;
import com.obviro.wws.apk.common.GlobalVar;
import com.obviro.wws.apk.entity.PlayerPlanWord;

import java.util.ArrayList;

/**
 * 第一次学习：列出当前计划的词语及解释
 */
public class FirstLearn extends BaseDlgActivity {

	@Override
	protected void init() {
		super.init();
		ListView lvWords = new ListView(this);
		lvWords.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, loadWords()));
		setContentView(lvWords);
	}

	protected ArrayList<String> loadWords() {
		ArrayList<String> words = new ArrayList<String>();
		// Rows are chosen by GlobalVar.CurrDictID; while it is still 0 only rows stored with
		// lDictID 0 match.
		for (PlayerPlanWord word : MainPro.GetPlanWords(GlobalVar.CurrDictID)) {
			words.add(word.wWord + "  " + word.xExplain);
		}
		return words;
	}
}
