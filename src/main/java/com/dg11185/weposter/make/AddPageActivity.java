/*
 * Format picker that reuses the make-screen layout with its filter row hidden and shows formats in
 * a grid. It uses the formats cached in DataModel, or fetches and caches them once. Tapping a cell
 * returns that format's id together with the caller's index extra, unchanged.
 */
package com.dg11185.weposter.make;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dg11185.libs.network.NetClient;
import com.dg11185.libs.network.http.client.HttpRequest;
import com.dg11185.weposter.R;
import com.dg11185.weposter.main.DataModel;
import com.dg11185.weposter.make.adapter.TypeAdapter;
import com.dg11185.weposter.make.entity.FormatEntity;
import com.dg11185.weposter.support.GetFormatListRequest;
import com.dg11185.weposter.support.GetFormatListResponse;
import com.dg11185.weposter.utils.Tools;
import com.dg11185.weposter.view.TemplateGridView;

import java.util.List;

/**
 * 添加页面: 选一个版式, 返回 formatId 和传入的 index
 */
public class AddPageActivity extends Activity implements AdapterView.OnItemClickListener {
	private TemplateGridView grid;
	private List<FormatEntity> formats;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_make);
		grid = (TemplateGridView) findViewById(R.id.type_gv);
		((View) findViewById(R.id.all_type_tv).getParent()).setVisibility(View.GONE); // 只选版式, 不筛选
		if (Tools.isTablet(this)) {
			// Tablets get four columns; phones keep the column count from the layout.
			grid.setNumColumns(4);
		}
		grid.setOnItemClickListener(this);
		formats = DataModel.getInstance().getFormats();
		// Null means not yet fetched. A cached empty list shows an empty grid without fetching
		// again.
		if (formats == null) {
			loadFromNet();
		} else {
			show();
		}
	}

	private void show() {
		grid.setAdapter(new TypeAdapter(this, formats));
	}

	private void loadFromNet() {
		GetFormatListRequest request = new GetFormatListRequest();
		request.setActionListener(new HttpRequest.ActionListener<GetFormatListResponse>() {

			@Override
			public void onSuccess(GetFormatListResponse result) {
				// Stored both in the field and in DataModel, so onItemClick and later screens use
				// the same list.
				formats = result.getFormats();
				DataModel.getInstance().setFormats(formats);
				show();
			}

			@Override
			public void onFailure(int resultCode) {
				// On failure the grid stays empty and the screen stays open.
				Tools.showToast(resultCode == NetClient.NO_CONNECTION ? "网络连接失败" : "获取网络数据失败");
			}
		});
		NetClient.httpGet(request);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent data = new Intent();
		data.putExtra("formatId", formats.get(position).getId());
		// Echoes the caller's index, or 0 if none was passed.
		data.putExtra("index", getIntent().getIntExtra("index", 0));
		setResult(RESULT_OK, data);
		finish();
	}
}
