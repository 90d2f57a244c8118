/*
 * Runs one synchronisation round with the server on the calling thread. It uploads every table's
 * unsynced rows, stores the rows the server sends back, then picks the current dictionary and
 * records the time. After each of the three steps it sends an empty message with what set to 1, 2
 * or 3 to the handler given at construction. On failure it sets errorMsg, which GetErrorMsg
 * exposes once doSynchronize has returned.
 */
package com.obviro.wws.apk.bussiness;

import android.os.Handler;

import com.obviro.wws.apk.R;
import com.obviro.wws.apk.common.GlobalVar;
import com.obviro.wws.apk.common.PubFunction;
import com.obviro.wws.apk.entity.PlayerPlanPara;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 学习数据同步，分三步，每完成一步通过handler报告
 */
public class DataSynchronize {
	private Handler handler;
	private String errorMsg = "";

	public DataSynchronize(Handler handler) {
		this.handler = handler;
	}

	public String GetErrorMsg() {
		return errorMsg;
	}

	/**
	 * @return 0 成功，其他失败，原因见GetErrorMsg
	 */
	public int doSynchronize() {
		try {
			// 1.上传本地未同步的数据
			JSONObject tables = new JSONObject();
			for (String[] table : MainPro.TABLES) {
				tables.put(table[0], MainPro.GetUnsynRows(table[0]));
			}
			JSONObject body = new JSONObject();
			body.put("USER_ID", GlobalVar.userinfo.USER_ID);
			body.put("tables", tables);
			JSONObject reply = MainPro.Request("/sync", body);
			// A reply without a code counts as -1, so anything other than code 0 stops the round
			// before local rows are touched and returns 1 with the server's msg.
			if (reply.optInt("code", -1) != 0) {
				errorMsg = reply.optString("msg");
				return 1;
			}
			handler.sendEmptyMessage(1);

			// 2.保存服务器上该用户的数据
			JSONObject rows = reply.getJSONObject("tables");
			// TABLES and ENTITIES are walked by the same index, so each table's rows are built as
			// the entity class at that position.
			for (int i = 0; i < MainPro.TABLES.length; i++) {
				MainPro.SaveSynRows(MainPro.TABLES[i][0], MainPro.ENTITIES[i], rows.optJSONArray(MainPro.TABLES[i][0]));
			}
			handler.sendEmptyMessage(2);

			// 3.设置手机的学习计划，记录同步时间
			for (PlayerPlanPara plan : MainPro.GetPlayerPlanParas()) {
				// Each plan flagged bPlan4Mobile overwrites CurrDictID in turn, so with several
				// flagged the last one in lID order wins; with none, the current ID is left as it
				// was.
				if (plan.bPlan4Mobile) {
					GlobalVar.CurrDictID = plan.lDictID;
				}
			}
			MainPro.SetLastSyncTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			handler.sendEmptyMessage(3);
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			errorMsg = PubFunction.getResourcesString(R.string.network_error);
			return -1;
		}
	}
}
