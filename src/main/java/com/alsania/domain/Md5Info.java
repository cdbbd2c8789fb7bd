/*
 * Holds the result of an MD5 check parsed from a JSON string: a pass flag, an optional prompt
 * message and an optional redirect address. jsonToBean fills an instance from the JSON, and
 * callers read it through the getters.
 */
package com.alsania.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Md5Info implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/** 检查结果 */
	public boolean check_result = true;
	/** 提示信息 */
	public String msg = null;
	/** 自定义跳转地址 */
	public String custom_url = null;
	
	/**
	 * Returns null when the input is null, when md5check is absent or JSON null, or when parsing
	 * throws. The prompt and redirect address stay null unless their keys hold non-null values.
	 */
	public static Md5Info jsonToBean(String jsonData){
		
		Md5Info info = null;
		JSONObject obj;
		if(null != jsonData){
			info = new Md5Info();
			try {
				obj = new JSONObject(jsonData);
				if(obj.isNull("md5check")){
					return null;
				}
				info.setCheckResult(obj.optBoolean("md5check"));
				
				if(!obj.isNull("md5_check_promt")){
					info.setMsg(obj.optString("md5_check_promt"));
				}
				
				if(!obj.isNull("md5_redirect_url")){
					info.setCustomUrl(obj.optString("md5_redirect_url"));
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				info = null;
			}
			
		}
		return info;
	}
	
	/**
	 * 获取检查结果，默认为true
	 * @return boolean
	 */
	public boolean getCheckResult(){
		return check_result;
	}
	
	/**
	 * 获取自定义跳转地址
	 * @return String
	 */
	public String getCustomUrl(){
		return custom_url;
	}
	
	/**
	 * 获取提示信息，默认为null
	 * @return String
	 */
	public String getMsg(){
		return msg;
	}
	
	public void setCheckResult(boolean check){
		this.check_result = check;
	}
	
	public void setCustomUrl(String url){
		this.custom_url = url;
	}
	
	public void setMsg(String msg){
		this.msg = msg;
	}
}
