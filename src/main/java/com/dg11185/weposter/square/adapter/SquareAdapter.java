/*
 * Fills each row of the square list from one poster summary; the shared list adapter inflates
 * item_square_poster rows and calls bind for each position.
 */
package com.dg11185.weposter.square.adapter;

import android.app.Activity;
import android.view.View;

import com.dg11185.weposter.R;
import com.dg11185.weposter.make.entity.PosterBaseInfoEntity;
import com.dg11185.weposter.utils.ListItemAdapter;
import com.dg11185.weposter.utils.Tools;

import java.util.List;

/**
 * 作品广场列表: 封面, 名称, 作者, 浏览/喜欢/不喜欢数, 创建时间
 */
public class SquareAdapter extends ListItemAdapter<PosterBaseInfoEntity> {

	/** tabIndex(1推荐, 2最受欢迎, 4最新): 各tab的行显示相同 */
	public SquareAdapter(Activity context, List<PosterBaseInfoEntity> posters, int tabIndex) {
		super(context, posters, R.layout.item_square_poster);
	}

	@Override
	protected void bind(View row, PosterBaseInfoEntity poster) {
		setImage(row, R.id.square_item_cover_img, poster.getCover());
		setText(row, R.id.square_item_name, poster.getName());
		setText(row, R.id.square_item_author_name, poster.getAuthor());
		// The counts are ints, so each is turned into its decimal text first, e.g. a likeNum of 0
		// shows "0".
		setText(row, R.id.square_item_click_num, String.valueOf(poster.getClickNum()));
		setText(row, R.id.square_item_like_num, String.valueOf(poster.getLikeNum()));
		setText(row, R.id.square_item_hate_num, String.valueOf(poster.getHateNum()));
		// createTime goes through Tools.convertDate to become display text instead of showing the
		// raw long.
		setText(row, R.id.square_item_create_time, Tools.convertDate(poster.getCreateTime()));
	}
}
