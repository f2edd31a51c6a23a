/*
 * Describes a poster shown in a WebView: its pages, audio, page effect, edit-mode flag and share
 * page. There is no logic, and getPages returns the stored list itself, so a caller changing that
 * list changes this object. editMode stays false until it is set.
 */
package com.dg11185.weposter.make.entity;

import java.util.List;

public class WebViewEditOpition {

	/**
	 * @return the sharePage
	 */
	public SharePageBean getSharePage() {
		return sharePage;
	}

	/**
	 * @param sharePage the sharePage to set
	 */
	public void setSharePage(SharePageBean sharePage) {
		this.sharePage = sharePage;
	}

	/**
	 * @return the audio
	 */
	public String getAudio() {
		return audio;
	}

	/**
	 * @return the pagesEffect
	 */
	public String getPagesEffect() {
		return pagesEffect;
	}

	/**
	 * @return the pages
	 */
	public List<WebViewPageBean> getPages() {
		return pages;
	}

	/**
	 * @return the editMode
	 */
	public boolean isEditMode() {
		return editMode;
	}

	/**
	 * @param audio the audio to set
	 */
	public void setAudio(String audio) {
		this.audio = audio;
	}

	/**
	 * @param pagesEffect the pagesEffect to set
	 */
	public void setPagesEffect(String pagesEffect) {
		this.pagesEffect = pagesEffect;
	}

	/**
	 * @param pages the pages to set
	 */
	public void setPages(List<WebViewPageBean> pages) {
		this.pages = pages;
	}

	/**
	 * @param editMode the editMode to set
	 */
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	/**
	 * The reference is kept as given by setPages; no copy is made.
	 */
	private List<WebViewPageBean> pages;
	private String audio;
	private String pagesEffect;
	private boolean editMode;
	private SharePageBean sharePage;
	
}
