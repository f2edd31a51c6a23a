/*
 * Carries one poster's listing fields as plain getters and setters, and orders posters through
 * compareTo. The ordering puts the earlier createTime first, so a sorted list runs from oldest to
 * newest. Two entries with the same id compare as 0, so a sorted set keeps only one of them when
 * the same poster is added twice.
 */
package com.dg11185.weposter.make.entity;

/** A poster's summary as the server lists it (author = user name of the owner). */
public class PosterBaseInfoEntity implements Comparable<PosterBaseInfoEntity> {

	private String id;
	private String name;
	private String description;
	private String cover;
	private String author;
	private int pageNum;
	private int clickNum;
	private int likeNum;
	private int hateNum;
	private long editTime;
	private long createTime;
	/**
	 * isHot, workType, publicState and hotState are int flags copied from the server answer, and
	 * nothing here checks their values.
	 */
	private int isHot;
	private int workType;
	private int publicState;
	private int hotState;
	private String pagesEffect;
	private String audio;
	private String audioName;
	private String audioCategroy;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public int getClickNum() {
		return clickNum;
	}

	public void setClickNum(int clickNum) {
		this.clickNum = clickNum;
	}

	public int getLikeNum() {
		return likeNum;
	}

	public void setLikeNum(int likeNum) {
		this.likeNum = likeNum;
	}

	public int getHateNum() {
		return hateNum;
	}

	public void setHateNum(int hateNum) {
		this.hateNum = hateNum;
	}

	public long getEditTime() {
		return editTime;
	}

	public void setEditTime(long editTime) {
		this.editTime = editTime;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getIsHot() {
		return isHot;
	}

	public void setIsHot(int isHot) {
		this.isHot = isHot;
	}

	public int getWorkType() {
		return workType;
	}

	public void setWorkType(int workType) {
		this.workType = workType;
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

	public String getPagesEffect() {
		return pagesEffect;
	}

	public void setPagesEffect(String pagesEffect) {
		this.pagesEffect = pagesEffect;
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

	/** 0 for the same poster (same id); else ordered by createTime, then by id. */
	@Override
	public int compareTo(PosterBaseInfoEntity other) {
		// Checked first, so the same poster compares as 0 even if its createTime differs between
		// two loads of it.
		if (id != null && id.equals(other.id)) {
			return 0;
		}
		if (createTime != other.createTime) {
			// Compares the values instead of subtracting them, because the difference of two longs
			// could overflow the int result; e.g. createTime 5 against 9 gives -1.
			return createTime < other.createTime ? -1 : 1;
		}
		// When the times are equal, a null id sorts before any non-null id, and two null ids
		// compare as 0.
		if (id == null || other.id == null) {
			return id == null ? (other.id == null ? 0 : -1) : 1;
		}
		// Ids compare as strings, so "10" sorts before "9".
		return id.compareTo(other.id);
	}
}
