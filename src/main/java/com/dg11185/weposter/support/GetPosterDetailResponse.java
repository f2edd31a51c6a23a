/*
 * Holds the three parts of a detail answer side by side: the poster summary, its saved pages and
 * the template list.
 */
package com.dg11185.weposter.support;

import com.dg11185.weposter.make.entity.FormatEntity;
import com.dg11185.weposter.make.entity.PosterBaseInfoEntity;
import com.dg11185.weposter.support.bean.PageBaseBean;

import java.util.List;

/** A poster, its pages and, for each page in order, its template holding the page's own pics and texts. */
public class GetPosterDetailResponse {

	private PosterBaseInfoEntity poster;
	/**
	 * pages and formatList run in parallel, so code that reads them must keep the two indices in
	 * step, e.g. pages.get(2) pairs with formatList.get(2).
	 */
	private List<PageBaseBean> pages;
	private List<FormatEntity> formatList;

	public PosterBaseInfoEntity getPoster() {
		return poster;
	}

	public void setPoster(PosterBaseInfoEntity poster) {
		this.poster = poster;
	}

	public List<PageBaseBean> getPages() {
		return pages;
	}

	public void setPages(List<PageBaseBean> pages) {
		this.pages = pages;
	}

	public List<FormatEntity> getFormatList() {
		return formatList;
	}

	public void setFormatList(List<FormatEntity> formatList) {
		this.formatList = formatList;
	}
}
