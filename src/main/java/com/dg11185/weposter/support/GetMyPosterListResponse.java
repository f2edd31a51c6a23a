/*
 * Holds one page of the user's poster summaries, which PosterBaseInfoEntity's compareTo can order
 * by creation time.
 */
package com.dg11185.weposter.support;

import com.dg11185.weposter.make.entity.PosterBaseInfoEntity;

import java.util.List;

public class GetMyPosterListResponse {

	private List<PosterBaseInfoEntity> posters;

	public List<PosterBaseInfoEntity> getPosters() {
		return posters;
	}

	public void setPosters(List<PosterBaseInfoEntity> posters) {
		this.posters = posters;
	}
}
