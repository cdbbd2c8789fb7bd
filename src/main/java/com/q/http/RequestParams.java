/*
 * Collects the inputs that BaseHttpRequest turns into a request: key/value params, file
 * attachments, and optional JSON object text stored through setUrl that seeds the data object.
 */
package com.q.http;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class RequestParams {
	private HashMap<String,Object> params = null;
	private LinkedList<FileParam> files = null;
	private String url = null;
	/**
	 * One attachment: the multipart field, the file name sent with it, and the local path.
	 */
	public class FileParam {
		public String fieldName;
		public String fileName;
		public String path;
	}
	public RequestParams() {
		params = new HashMap<String,Object>();
		files = new LinkedList<FileParam>();
	}
	
	/**
	 * Each put replaces any earlier value for the key; null values are kept here but skipped when
	 * bodies are built.
	 */
	public void putString(String key,String value){
		params.put(key, value);
	}
	
	public void addFile(String fieldName, String fileName, String path, String mimeType){
        FileParam p = new FileParam();
        p.fieldName = fieldName;
        p.fileName = fileName;
        p.path = path;
        files.add(p);
	}
	
	public void putInt(String key,int value){
		params.put(key, value);
	}
	
	public void putLong(String key,long value){
		params.put(key, value);
	}
	
	public void putObject(String key,Object value){
		params.put(key, value);
	}
	
	/**
	 * Returns the live list and map, so changes made by callers affect the next send.
	 */
	public List<FileParam> getFiles(){
		return files;
	}
	
	public HashMap<String,Object> getParams(){
		return params;
	}
	
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
