/*
 * Turns one JSON array of tasks into a flat list for display. For the two known array keys it puts
 * a title-only entry at the front, so headers and task rows share one list type.
 */
package com.alsania.show.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskAwardBean{
	
	private String appJumpUrl;
	private int requirdId;
	private String rewardDesc;
	private int rewardStatus;//0待完成,1可领取,2已领取,3无此任务
	private int sn;
	private String taskDesc;
	private int taskStatus;//任务状态0待完成,1可领取,2已领取,3无此任务
	private String taskaward_tile;
	private int userTaskId;
	
	/**
	 * 获取任务列表
	 */
	public static ArrayList<TaskAwardBean> json2Bean(JSONObject jsonObject,
			String key) throws JSONException {
		// Always returns a list, empty when the key is missing or its array is empty. For key
		// "dailyTask" with two tasks the result has three entries: a header holding only
		// taskaward_tile "每日任务", then the two tasks in array order. Any other key yields just the
		// tasks with no header.
		ArrayList<TaskAwardBean> taskList = new ArrayList<TaskAwardBean>();
		JSONArray dailyTask = jsonObject.optJSONArray(key);
		if (dailyTask != null && dailyTask.length() > 0) {
			// In a header row only taskaward_tile is set, so its ints stay 0 and its other Strings
			// null; task rows leave taskaward_tile null, which is what tells the two kinds apart.
			TaskAwardBean taskTitle = new TaskAwardBean();
			if (key.equals("permanentTask")) {
				taskTitle.setTaskaward_tile("高级任务");
				taskList.add(taskTitle);
			}
			else if (key.equals("dailyTask")) {
				taskTitle.setTaskaward_tile("每日任务");
				taskList.add(taskTitle);
			}
			if (dailyTask != null && dailyTask.length() > 0) {
				for (int i = 0; i < dailyTask.length(); i++) {
					TaskAwardBean bean = new TaskAwardBean();
					// optJSONObject returns null for an element that is not an object, and the
					// next line then throws NullPointerException, which is not caught here and
					// reaches the caller.
					JSONObject taskInfo = dailyTask.optJSONObject(i);
					// The JSON key is "requireId" while the field and setter are named requirdId.
					bean.setRequirdId(taskInfo.optInt("requireId"));
					bean.setRewardDesc(taskInfo.optString("rewardDesc"));
					bean.setRewardStatus(taskInfo.optInt("rewardStatus"));
					bean.setSn(taskInfo.optInt("sn"));
					bean.setTaskDesc(taskInfo.optString("taskDesc"));
					bean.setAppJumpUrl(taskInfo.optString("appJumpUrl"));
					bean.setTaskStatus(taskInfo.optInt("taskStatus"));
					bean.setUserTaskId(taskInfo.optInt("userTaskId"));
					taskList.add(bean);
				}
			}
		}
		return taskList;
	}
	
	
	public String getAppJumpUrl() {
		return appJumpUrl;
	}

	public int getRequirdId() {
		return requirdId;
	}

	public String getRewardDesc() {
		return rewardDesc;
	}

	public int getRewardStatus() {
		return rewardStatus;
	}

	public int getSn() {
		return sn;
	}

	public String getTaskDesc() {
		return taskDesc;
	}

	public int getTaskStatus() {
		return taskStatus;
	}

	public String getTaskaward_tile() {
		return taskaward_tile;
	}

	public int getUserTaskId() {
		return userTaskId;
	}

	public void setAppJumpUrl(String appJumpUrl) {
		this.appJumpUrl = appJumpUrl;
	}

	public void setRequirdId(int requirdId) {
		this.requirdId = requirdId;
	}

	public void setRewardDesc(String rewardDesc) {
		this.rewardDesc = rewardDesc;
	}

	public void setRewardStatus(int rewardStatus) {
		this.rewardStatus = rewardStatus;
	}

	public void setSn(int sn) {
		this.sn = sn;
	}

	public void setTaskDesc(String taskDesc) {
		this.taskDesc = taskDesc;
	}

	public void setTaskStatus(int taskStatus) {
		this.taskStatus = taskStatus;
	}

	public void setTaskaward_tile(String taskaward_tile) {
		this.taskaward_tile = taskaward_tile;
	}

	public void setUserTaskId(int userTaskId) {
		this.userTaskId = userTaskId;
	}
}
