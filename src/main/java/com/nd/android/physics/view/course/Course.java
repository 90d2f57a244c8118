/*
 * Dialog-style screen that lists the user's study plans by their sDict text and, on a tap, makes
 * that plan's dictionary the current one and closes; init runs from the base class's onCreate.
 */
package com.nd.android.physics.view.course;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obviro.wws.apk.bussiness.MainPro;
import com.obviro.wws.apk.common.BaseDlgActivity;
import com.obviro.wws.apk.common.GlobalVar;
import com.obviro.wws.apk.entity.PlayerPlanPara;

import java.util.ArrayList;

/**
 * 课程选择：列出用户的学习计划，点击后设为当前课程
 */
public class Course extends BaseDlgActivity {
	/**
	 * Kept from init so the click handler can map a list position back to its plan; the adapter's
	 * names were built from this list in the same order.
	 */
	private ArrayList<PlayerPlanPara> plans;

	@Override
	protected void init() {
		super.init();
		plans = MainPro.GetPlayerPlanParas();
		ArrayList<String> names = new ArrayList<String>();
		for (PlayerPlanPara plan : plans) {
			names.add(plan.sDict);
		}
		ListView lvCourse = new ListView(this);
		lvCourse.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		lvCourse.setOnItemClickListener(onSelect);
		setContentView(lvCourse);
	}

	private AdapterView.OnItemClickListener onSelect = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Only the global current dictionary ID changes; nothing is written to the database
			// here.
			GlobalVar.CurrDictID = plans.get(position).lDictID;
			finish();
		}
	};
}
