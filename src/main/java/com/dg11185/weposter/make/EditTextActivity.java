/*
 * Edits one text block or one link and returns the result. The anchorIndex extra chooses the mode.
 * Without it, content is loaded and returned with pageIndex and textIndex. With it, text and href
 * are both edited and returned with pageIndex and anchorIndex. The index extras are echoed back
 * unchanged to identify the edited element.
 */
package com.dg11185.weposter.make;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dg11185.weposter.R;

/**
 * 编辑一段文字 (content) 或一个链接 (anchorIndex: text + href)
 */
public class EditTextActivity extends Activity implements View.OnClickListener {
	private EditText textEt, hrefEt;
	/** -1 为文字模式, 否则为链接模式 */
	private int anchorIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_text);
		textEt = (EditText) findViewById(R.id.edit_text_et);
		hrefEt = (EditText) findViewById(R.id.edit_href_et);
		TextView title = (TextView) findViewById(R.id.title_name);
		Intent in = getIntent();
		anchorIndex = in.getIntExtra("anchorIndex", -1);
		if (anchorIndex == -1) {
			title.setText("编辑文字");
			String content = in.getStringExtra("content");
			// Double quotes are stripped and the text is trimmed, so "\"Hi \"" shows as Hi. The
			// returned content is the box's text, so the quotes are gone from the result too.
			textEt.setText(content == null ? "" : content.replace("\"", "").trim());
		} else {
			title.setText("编辑链接");
			textEt.setText(in.getStringExtra("text"));
			hrefEt.setText(in.getStringExtra("href"));
			// The href field appears only in link mode.
			hrefEt.setVisibility(View.VISIBLE);
		}
		findViewById(R.id.title_back).setOnClickListener(this);
		findViewById(R.id.edit_text_confirm_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_text_confirm_btn:
			Intent data = new Intent();
			// Returns -1 when the caller passed no pageIndex.
			data.putExtra("pageIndex", getIntent().getIntExtra("pageIndex", -1));
			if (anchorIndex == -1) {
				data.putExtra("textIndex", getIntent().getIntExtra("textIndex", -1));
				data.putExtra("content", textEt.getText().toString());
			} else {
				data.putExtra("anchorIndex", anchorIndex);
				data.putExtra("text", textEt.getText().toString());
				data.putExtra("href", hrefEt.getText().toString());
			}
			setResult(RESULT_OK, data);
			finish();
			break;
		case R.id.title_back:
			setResult(RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}
	}
}
