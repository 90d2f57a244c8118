/*
 * Dialog that loads the plan for the current dictionary and shows its lDayWord for editing. Save
 * checks the input, then writes the new value locally as unsynced before closing with a result.
 */
package com.obviro.wws.apk.view.setting;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.nd.android.common.PubFun;
import com.obviro.wws.apk.R;
import com.obviro.wws.apk.bussiness.MainPro;
import com.obviro.wws.apk.common.BaseDlgBuilder;
import com.obviro.wws.apk.common.GlobalVar;
import com.obviro.wws.apk.entity.PlayerPlanPara;

import java.util.HashMap;

/**
 * 设置当前计划的每日单词量，保存后返回OPERATOR 8
 */
public class SetupPlan extends BaseDlgBuilder {

	private EditText etDayWord;
	private PlayerPlanPara plan;

	public SetupPlan(Context context, HashMap<String, Object> data,
			OnDismissDlgListener onDismissDlgListener) {
		super(context, data, onDismissDlgListener);

		setContent(R.layout.setup_plan);

		// The plan is read once when the dialog is built and kept for onSave, which edits this
		// same object.
		plan = MainPro.GetPlayerPlanPara(GlobalVar.CurrDictID);
		etDayWord = (EditText) content.findViewById(R.id.etDayWord);
		etDayWord.setText(String.valueOf(plan.lDayWord));
		content.findViewById(R.id.btnSave).setOnClickListener(onSave);
	}

	private View.OnClickListener onSave = new View.OnClickListener() {
		public void onClick(View v) {
			// Blank or non-numeric text leaves dayWord at 0, so it fails the check below just like
			// 0 or a negative number: "25" is saved, while "-3" or "abc" shows the prompt and
			// keeps the dialog open.
			int dayWord = 0;
			try {
				dayWord = Integer.parseInt(etDayWord.getText().toString().trim());
			} catch (NumberFormatException e) {
			}
			if (dayWord <= 0) {
				PubFun.ShowToast(context, R.string.input_day_word);
				return;
			}
			plan.lDayWord = dayWord;
			// SavePlayerPlanPara clears bSyn, so the new value is uploaded on the next sync.
			MainPro.SavePlayerPlanPara(plan);
			HashMap<String, Object> result = new HashMap<String, Object>();
			result.put("OPERATOR", 8);
			dismissThenDo(result);
		}
	};
}
