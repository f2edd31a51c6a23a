/*
 * Carries the whole poster that SaveRequest serializes with fastjson into its data parameter:
 * name, description, cover, music fields, two int flags and the page list.
 */
package com.dg11185.weposter.support.bean;

import java.util.List;

/** A poster as it is sent to be saved (id 0 = new poster). */
public class WorksBaseBean {

	/**
	 * A primitive long, so an unset id is 0 rather than null; SaveResponse returns the saved id as
	 * a long of the same kind.
	 */
	private long id;
	private String name;
	/**
	 * userId is a Long, so it can be left null, while id cannot.
	 */
	private Long userId;
	private String pagesEffect;
	private String description;
	/**
	 * audio, audioName and audioCategroy mirror the three fields of the same names in
	 * PosterBaseInfoEntity.
	 */
	private String audio;
	private String audioName;
	private String audioCategroy;
	private String cover;
	private int publicState;
	private int hotState;
	/**
	 * Each page carries its own orderNum, counted from 1, e.g. the third entry has orderNum 3 when
	 * the pages are numbered in list order.
	 */
	private List<PageBaseBean> pages;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getPagesEffect() {
		return pagesEffect;
	}

	public void setPagesEffect(String pagesEffect) {
		this.pagesEffect = pagesEffect;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAudio() {
		return audio;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public String getAudioName() {
		return audioName;
	}

	public void setAudioName(String audioName) {
		this.audioName = audioName;
	}

	public String getAudioCategroy() {
		return audioCategroy;
	}

	public void setAudioCategroy(String audioCategroy) {
		this.audioCategroy = audioCategroy;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public int getPublicState() {
		return publicState;
	}

	public void setPublicState(int publicState) {
		this.publicState = publicState;
	}

	public int getHotState() {
		return hotState;
	}

	public void setHotState(int hotState) {
		this.hotState = hotState;
	}

	public List<PageBaseBean> getPages() {
		return pages;
	}

	public void setPages(List<PageBaseBean> pages) {
		this.pages = pages;
	}
}
