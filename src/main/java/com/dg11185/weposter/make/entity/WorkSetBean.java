/*
 * Holds the settings of a work: name, cover, audio and its name and category, description, two int
 * state values, image path and page effect. Implementing Serializable lets it be put into Intent
 * extras or Bundles as one value. Every accessor simply stores or returns its field.
 */
package com.dg11185.weposter.make.entity;

import java.io.Serializable;

public class WorkSetBean implements Serializable{

	/**
	 * With a fixed UID, adding fields keeps older serialized forms readable; the new fields then
	 * take their default values.
	 */
	private static final long serialVersionUID = 1L;
	private String name;
	private String cover;
	private String audio;
	private String description;
	private String audioName;
	/**
	 * Unless set, the state holds 0, like hotState below.
	 */
	private int publicState;
	private int hotState;
	private String audioCategroy;
	private String imgPath;
	private String pagesEffect;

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

	public String getAudioCategroy() {
		return audioCategroy;
	}

	public void setAudioCategroy(String audioCategroy) {
		this.audioCategroy = audioCategroy;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getPagesEffect() {
		return pagesEffect;
	}

	public void setPagesEffect(String pagesEffect) {
		this.pagesEffect = pagesEffect;
	}

	public String getAudioName() {
		return audioName;
	}

	public void setAudioName(String audioName) {
		this.audioName = audioName;
	}



	public String getName() {
		return name;
	}

	public String getCover() {
		return cover;
	}

	public String getAudio() {
		return audio;
	}

	public String getDescription() {
		return description;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
