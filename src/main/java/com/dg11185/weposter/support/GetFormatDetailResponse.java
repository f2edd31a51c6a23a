/*
 * Holds the single template object of a detail answer under its format key.
 */
package com.dg11185.weposter.support;

import com.dg11185.weposter.make.entity.FormatEntity;

public class GetFormatDetailResponse {

	private FormatEntity format;

	public FormatEntity getFormat() {
		return format;
	}

	public void setFormat(FormatEntity format) {
		this.format = format;
	}
}
