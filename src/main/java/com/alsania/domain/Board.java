/*
 * Describes one leaderboard section parsed from JSON: a title image, category numbers and names, a
 * style type, and a list of BoardPerson entries. jsonToBoard fills the fields and derives the
 * text_bg flag from its bgType argument. Each element of the persons array is handed to
 * BoardPerson.jsonToBoardPerson, and title_bg is left for other code to set.
 */
package com.alsania.domain;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 排行榜内容对象
 */
public class Board implements Serializable{
	//标题
	private String titleImage;
	//分类
	private int category;
	//分类地址
	private String category_img;
	//分类名称
	private String category_name;
	//性别
	private int gender;
	//排行列表
	private List<BoardPerson> persons;
	private int style_type;
	//分类
	private int subcategory;
	/**
	 * jsonToBoard never sets this, so it stays null until code elsewhere assigns it.
	 */
	public Bitmap title_bg;

    /**
     * True only when jsonToBoard was called with bgType 0.
     */
    private boolean text_bg;

    public boolean isText_bg() {
        return text_bg;
    }

    public void setText_bg(boolean text_bg) {
        this.text_bg = text_bg;
    }

    public String getTitleImage() {
		return titleImage;
	}
	public void setTitleImage(String titleImage) {
		this.titleImage = titleImage;
	}
	public int getCategory() {
		return category;
	}
	public void setCategory(int category) {
		this.category = category;
	}
	public String getCategory_img() {
		return category_img;
	}
	public void setCategory_img(String category_img) {
		this.category_img = category_img;
	}
	public String getCategory_name() {
		return category_name;
	}
	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}
	public int getGender() {
		return gender;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	public List<BoardPerson> getPersons() {
		return persons;
	}
	public void setPersons(List<BoardPerson> persons) {
		this.persons = persons;
	}
	public int getStyle_type() {
		return style_type;
	}
	public void setStyle_type(int style_type) {
		this.style_type = style_type;
	}
	public int getSubcategory() {
		return subcategory;
	}
	public void setSubcategory(int subcategory) {
		this.subcategory = subcategory;
	}

	
	/**
	 * 解析排行榜信息的Json，bgType为0时显示文字背景
	 */
	public static Board jsonToBoard(String jInfo, int bgType) {
		Board board = null;
		if (jInfo != null) {
			board = new Board();
			try {
				JSONObject jsonObject = new JSONObject(jInfo);
				// JSON keys differ from field names in two places: titleimage feeds titleImage,
				// and category_image feeds category_img.
				board.setTitleImage(jsonObject.optString("titleimage"));
				board.setCategory(jsonObject.optInt("category"));
				board.setSubcategory(jsonObject.optInt("subcategory"));
				board.setCategory_name(jsonObject.optString("category_name"));
				board.setStyle_type(jsonObject.optInt("style_type"));
                // Any bgType other than 0, for example 1 or -1, sets the flag to false.
                if(bgType==0){
                    board.setText_bg(true);
                }else{
                    board.setText_bg(false);
                }
				board.setCategory_img(jsonObject.optString("category_image"));
				// When persons is missing or not an array, the persons field stays null rather
				// than becoming an empty list, so callers must check for null.
				JSONArray jArray = jsonObject.optJSONArray("persons");
				if (jArray != null) {
					List<BoardPerson> persons = new ArrayList<>();
					int len = jArray.length();
					for (int i = 0; i < len; i++) {
						JSONObject jObject = jArray.optJSONObject(i);
						// Each element is serialized back to text and parsed again by BoardPerson.
						// Entries that come back null are skipped, so the list can be shorter than
						// the array.
						BoardPerson person = BoardPerson.jsonToBoardPerson(jObject.toString());
						if (person != null)
						    persons.add(person);
					}
					board.setPersons(persons);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return board;
	}

}
