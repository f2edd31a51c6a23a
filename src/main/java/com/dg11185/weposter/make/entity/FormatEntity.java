/*
 * Holds one template format. Its texts and pictures are kept in two forms: a bracketed,
 * comma-separated string and a parsed list. setTexts and setPics parse the string into a fresh
 * list. setTextsList and setPicsList change one list element and rebuild the string, so one of the
 * string setters must run before the matching list setter or the list is null.
 */
package com.dg11185.weposter.make.entity;

import com.dg11185.weposter.support.bean.FunctionalBean;
import com.dg11185.weposter.support.bean.RatioBean;

import java.util.ArrayList;
import java.util.List;

public class FormatEntity {

	private long id;
	private String style;
	private String name;
	private String cover;
	private String texts;
	private String pics;
	private String pre_imgPath;
	private List<String> textsList;
	private List<String> picsList;
	private int type;
	private List<RatioBean> ratioList;
	private List<FunctionalBean> functionList;

	public List<FunctionalBean> getFunctionList() {
		return functionList;
	}

	public void setFunctionList(List<FunctionalBean> functionList) {
		this.functionList = functionList;
	}

	public List<String> getPicsList() {
		return picsList;
	}

	public List<String> getTextsList() {
		return textsList;
	}

	/**
	 * @return the ratioList
	 */
	public List<RatioBean> getRatioList() {
		return ratioList;
	}

	/**
	 * @param ratioList
	 *            the ratioList to set
	 */
	public void setRatioList(List<RatioBean> ratioList) {
		this.ratioList = ratioList;
	}

	/**
	 * @return the id
	 */
	public long getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the cover
	 */
	public String getCover() {
		return cover;
	}

	/**
	 * @param cover
	 *            the cover to set
	 */
	public void setCover(String cover) {
		this.cover = cover;
	}

	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * @return the texts
	 */
	public String getTexts() {
		return texts;
	}

	/**
	 * @param texts
	 *            the texts to set
	 */
	public void setTexts(String texts) {
		this.texts = texts;
		// The list is rebuilt on every call, and a null or empty string leaves it empty.
		textsList = new ArrayList<String>();
		if (texts != null && !texts.equals("")) {
			// The first and last characters are dropped and the rest is split on commas. For
			// example, "[a,b]" gives ["a","b"], and "[]" gives a single empty element. Quotes
			// inside elements are kept.
			String[] array = texts.substring(1, texts.length() - 1).split(",");
			for (int i = 0; i < array.length; i++) {
				textsList.add(array[i]);
			}

		}
	}

	/**
	 * The index must lie inside the list. For example, with [a,b], setTextsList(1,"c") builds
	 * "a,c" and stores "[a,c]"; no quotes are added to elements.
	 */
	public void setTextsList(int index, String text) {
		textsList.set(index, text);
		String temp = "";
		for (int i = 0; i < textsList.size(); i++) {
			temp = (i == textsList.size() - 1) ? temp + textsList.get(i) : temp
					+ textsList.get(i) + ",";
		}
		this.texts = addStartAndEnd(temp);
	}

	/**
	 * @return the pics
	 */
	public String getPics() {
		return pics;
	}

	/**
	 * @param pics
	 *            the pics to set
	 */
	public void setPics(String pics) {
		this.pics = pics;
		picsList = new ArrayList<String>();
		// There is no null or empty check here: null throws NullPointerException, and "" throws
		// StringIndexOutOfBoundsException from substring(1,-1).
		String[] array = pics.substring(1, pics.length() - 1).split(",");
		for (int i = 0; i < array.length; i++) {
			picsList.add(array[i]);
		}
	}

	/**
	 * Every element is stripped of any double quotes and rewrapped in exactly one pair. For
	 * example, ["\"x\"","y"] becomes "[\"x\",\"y\"]", and parsing that again keeps the quotes on
	 * each element.
	 */
	public void setPicsList(int index, String picurl) {
		picsList.set(index, picurl);
		String temp = "";
		for (int i = 0; i < picsList.size(); i++) {
			temp = (i == picsList.size() - 1) ? temp + "\""
					+ picsList.get(i).replace("\"", "") + "\"" : temp + "\""
					+ picsList.get(i).replace("\"", "") + "\"" + ",";

		}
		this.pics = addStartAndEnd(temp);
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	/**
	 * @return the pre_imgPath
	 */
	public String getPre_imgPath() {
		return pre_imgPath;
	}

	/**
	 * @param pre_imgPath
	 *            the pre_imgPath to set
	 */
	public void setPre_imgPath(String pre_imgPath) {
		this.pre_imgPath = pre_imgPath;
	}

	/**
	 * Adds the brackets that setTexts and setPics strip off.
	 */
	public String addStartAndEnd(String source) {
		return "[" + source + "]";
	}
}
