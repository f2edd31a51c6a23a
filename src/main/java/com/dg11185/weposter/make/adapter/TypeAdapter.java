/*
 * Binds each template to a row of the item_make_type layout: the inherited list adapter inflates
 * and recycles the rows and calls bind, which fills in the cover image and the name.
 */
package com.dg11185.weposter.make.adapter;

import android.app.Activity;
import android.view.View;

import com.dg11185.weposter.R;
import com.dg11185.weposter.make.entity.FormatEntity;
import com.dg11185.weposter.utils.ListItemAdapter;

import java.util.List;

/**
 * 模板网格: 封面和名称
 */
public class TypeAdapter extends ListItemAdapter<FormatEntity> {

	public TypeAdapter(Activity context, List<FormatEntity> formats) {
		super(context, formats, R.layout.item_make_type);
	}

	@Override
	protected void bind(View row, FormatEntity format) {
		setImage(row, R.id.make_type_item_img, format.getCover());
		setText(row, R.id.make_type_item_name, format.getName());
	}
}
