/*
 * Holds the template list answer as FormatEntity objects, the same type the detail answer uses.
 */
package com.dg11185.weposter.support;

import com.dg11185.weposter.make.entity.FormatEntity;

import java.util.List;

public class GetFormatListResponse {

	private List<FormatEntity> formats;

	public List<FormatEntity> getFormats() {
		return formats;
	}

	public void setFormats(List<FormatEntity> formats) {
		this.formats = formats;
	}
}
