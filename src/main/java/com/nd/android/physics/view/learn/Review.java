/*
 * Reuses the FirstLearn screen but fills it with the current course's memo rows that are due today
 * or earlier, each shown with its dNext value.
 */
package com.nd.android.physics.view.learn;

import com.obviro.wws.apk.bussiness.MainPro;
import com.obviro.wws.apk.common.GlobalVar;
import com.obviro.wws.apk.entity.PlayerWordMemo;

import java.util.ArrayList;

/**
 * 复习：列出当前课程中今天需要复习的词语
 */
public class Review extends FirstLearn {

	@Override
	protected ArrayList<String> loadWords() {
		ArrayList<String> words = new ArrayList<String>();
		for (PlayerWordMemo memo : MainPro.GetReviewWords(GlobalVar.CurrDictID)) {
			words.add(memo.sWord + "  " + memo.dNext);
		}
		return words;
	}
}
