/*
 * Holds the music list answer as one flat list of AudioBean entries, each carrying its own
 * category name.
 */
package com.dg11185.weposter.support;

import com.dg11185.weposter.support.bean.AudioBean;

import java.util.List;

public class GetAudioListResponse {

	private List<AudioBean> audioList;

	public List<AudioBean> getAudioList() {
		return audioList;
	}

	public void setAudioList(List<AudioBean> audioList) {
		this.audioList = audioList;
	}
}
