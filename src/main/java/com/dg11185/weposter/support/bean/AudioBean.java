/*
 * Holds one track as the list answer gives it; ExpandAdapter shows its name, and shows its online
 * mark when type equals SelectMusicActivity.ONLINE.
 */
package com.dg11185.weposter.support.bean;

/** One track of the music list: type 1 LOCAL (path names an asset), 2 ONLINE (audioPath is its URL). */
public class AudioBean {

	private String name;
	/**
	 * The category name under which the track is listed.
	 */
	private String audioCategroy;
	/**
	 * type decides which of the two location fields applies to this track.
	 */
	private int type;
	private String path;
	private String audioPath;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAudioCategroy() {
		return audioCategroy;
	}

	public void setAudioCategroy(String audioCategroy) {
		this.audioCategroy = audioCategroy;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getAudioPath() {
		return audioPath;
	}

	public void setAudioPath(String audioPath) {
		this.audioPath = audioPath;
	}
}
