/*
 * Parses the task-list reply into a HashMap: the instance hook hands the held response to the
 * static parseAllTaskList, which callers can also call directly on a string. The map gets a
 * connect flag, then the status code and message, and for status code 0 one taskaward_list holding
 * the dailyTask entries followed by the permanentTask entries, plus the isHaveTask flag.
 */
package com.alsania.domain;

import com.q.http.ResponseParser;
import com.alsania.net.ApiEndpoints;
import com.alsania.show.bean.TaskAwardBean;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FindAllTaskParser extends ResponseParser{
	

	@Override
	protected HashMap<Object, Object> parseResponseToHashMap() {
		if (this.mResponse != null) {
			return parseAllTaskList(this.mResponse);
		} else {
			return null;
		}
	}

	public FindAllTaskParser() {
		super(HTTP_PARSER_HASH_MAP_TYPE);
	}

	public static HashMap<Object, Object> parseAllTaskList(String jsonString) {
		HashMap<Object, Object> result = new HashMap<Object, Object>();
		// The string must be non-null, because equals is called on it; the instance hook checks
		// for null first.
		if (jsonString.equals("fail")) {
			result.put("connect", 1);
		} else {
			JSONObject json;
			result.put("connect", 0);
			try {
				json = new JSONObject(jsonString);
				JSONObject status = json.optJSONObject(ResponseParser.STATUS_KEY);

				// A reply without the status object returns null rather than a map holding
				// connect=0.
				if (status == null) {
					return null;
				}
				int statuscode = Integer.parseInt(status
						.optString("statuscode"));
				String message = status.optString("message");
				result.put(ApiEndpoints.statusCodeKey, statuscode);
				result.put(ApiEndpoints.messageKey, message);
				if (statuscode == 0) {
					JSONObject data = json.optJSONObject(ResponseParser.DATA_KEY);
					if (data != null) {
						ArrayList<TaskAwardBean> taskList1 = new ArrayList<TaskAwardBean>();
						taskList1.addAll(TaskAwardBean.json2Bean(data,
								"dailyTask"));
						taskList1.addAll(TaskAwardBean.json2Bean(data,
								"permanentTask"));
						result.put("taskaward_list", taskList1);
						// This stores the value of isHaveTask; false when the key is absent.
						result.put("isHaveTask", data.optBoolean("isHaveTask"));
					}
				}
			} catch (JSONException e) {
				// A JSON error leaves the map with whatever entries were added before it.
				e.printStackTrace();
			}
		}
		return result;
	}

}
