/*
 * Lets the user pick a background track for a work from a list grouped by category, playing each
 * pick as a preview. The WorkSetBean passed in as setWork is edited in place by child clicks and
 * returned with result code 6 on save. The audio list arrives from a network request and is
 * grouped into mGroupStrings and mData; a Handler message then builds the adapter with the bean's
 * current track highlighted and its group expanded. A MediaPlayer is created in onResume and
 * released in onPause, so playback only runs while the screen is in front.
 */
package com.dg11185.weposter.make;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dg11185.libs.network.NetClient;
import com.dg11185.libs.network.http.client.HttpRequest;
import com.dg11185.weposter.R;
import com.dg11185.weposter.make.adapter.ExpandAdapter;
import com.dg11185.weposter.make.entity.WorkSetBean;
import com.dg11185.weposter.support.GetAudioListRequest;
import com.dg11185.weposter.support.GetAudioListResponse;
import com.dg11185.weposter.support.bean.AudioBean;
import com.dg11185.weposter.utils.Tools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SelectMusicActivity extends Activity implements View.OnClickListener,ExpandableListView.OnChildClickListener,MediaPlayer.OnBufferingUpdateListener,MediaPlayer.OnPreparedListener{

	private MediaPlayer mediaPlay;
	private TextView title;
	private WorkSetBean setBean;
	private ExpandableListView mListView = null;
	private ExpandAdapter mAdapter = null;
	/**
	 * mData.get(i) holds the tracks whose category is mGroupStrings.get(i); the two lists share
	 * indices.
	 */
	private List<List<AudioBean>> mData = new ArrayList<List<AudioBean>>();
	private List<String> mGroupStrings = new ArrayList<String>();
	/**
	 * Group and child position of the selected track; both stay 0 when setBean's track is not
	 * found.
	 */
	private int groupIndex,childIndex;
	private AssetManager assetManager;

	public static final int LOCAL = 1;
	public static final int ONLINE = 2;

	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 1 is sent by initData once mData and the indices are ready; the Handler was
			// created with the activity, so this runs on the main thread.
			case 1:
				mAdapter = new ExpandAdapter(getApplicationContext(),mData, mGroupStrings,groupIndex, childIndex);
				mListView.setAdapter(mAdapter);
				mListView.setDescendantFocusability(ExpandableListView.FOCUS_AFTER_DESCENDANTS);
				mListView.setOnChildClickListener(SelectMusicActivity.this);
				mListView.expandGroup(groupIndex);// 展开当前选中的分组
				break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_music);
		assetManager = getResources().getAssets();
		setBean = (WorkSetBean) getIntent().getSerializableExtra("setWork");
		init();
	}

	@Override
	protected void onResume() {
		// A fresh player on each resume pairs with stop in onPause, which releases it and nulls
		// the field.
		initPlayer();//设置播放音乐
		super.onResume();
	}

	@Override
	protected void onPause() {
		stop();
		super.onPause();
	}

	private void init() {
		findViewById(R.id.title_back).setOnClickListener(this);
		TextView save = (TextView) findViewById(R.id.title_right);
		save.setVisibility(View.VISIBLE);
		save.setText("保存");
		save.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title_name);
		title.setText("背景音乐");
		mListView = (ExpandableListView) findViewById(R.id.setting_music_list);
		mListView.setGroupIndicator(getResources().getDrawable(R.drawable.expander_floder));
		getAudioList();
	}
	
	/************************************************
	 *  播放音乐
	 ************************************************/

	//初始化播放器
	public void initPlayer(){
		mediaPlay = new MediaPlayer();
		mediaPlay.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlay.setOnBufferingUpdateListener(this); 
		mediaPlay.setOnPreparedListener(this); //准备完成后开始播放
	}

	public void stop(){
		if (mediaPlay!=null){
			if (mediaPlay.isPlaying()) { // stop throws on a player that never started
				mediaPlay.stop();
			}
			// release frees the player; nulling the field makes a later stop skip it.
			mediaPlay.release();
			mediaPlay = null;
		}
	}
	
	/************************************************
     *  获取音乐列表信息
     ************************************************/
    public void getAudioList(){
    	GetAudioListRequest request = new GetAudioListRequest();
		NetClient.httpGet(request);
		request.setActionListener(new HttpRequest.ActionListener<GetAudioListResponse>() {

			@Override
			public void onSuccess(GetAudioListResponse result) {
				initData(result.getAudioList());
			}

			@Override
			public void onFailure(int resultCode) {
			}
		});
    }

    /************************************************
     *  按分类整理音乐列表
     ************************************************/
	private void initData(List<AudioBean> audioList) {
		// First pass collects distinct categories in order of first appearance, e.g. categories
		// [A, B, A, C] give groups [A, B, C].
		for (int i = 0; i < audioList.size(); i++) {
			String category = audioList.get(i).getAudioCategroy();
			if (!mGroupStrings.contains(category)) {
				Tools.showLog(category);
				mGroupStrings.add(category);
			}
		}

		// Second pass builds one list per group in the original order, so for the example above
		// group A holds items 0 and 2.
		for (int i = 0; i < mGroupStrings.size(); i++) {
			List<AudioBean> musicList = new ArrayList<AudioBean>();
			for (int j = 0; j < audioList.size(); j++) {
				String category = audioList.get(j).getAudioCategroy();
				if (category.equals(mGroupStrings.get(i))) {
					musicList.add(audioList.get(j));
				}
			}
			mData.add(musicList);
		}

		// Finds setBean's current track by category, then by name; if several names match in that
		// group, the last one wins.
		for (int i = 0; i < mGroupStrings.size(); i++) {
			if (setBean.getAudioCategroy() != null && setBean.getAudioCategroy().equals(mGroupStrings.get(i))) {
				for (int j = 0; j < mData.get(i).size(); j++) {
					if (setBean.getAudioName().equals(mData.get(i).get(j).getName())) {
						groupIndex = i;
						childIndex = j;
					}
				}
			}
		}
		// Adapter setup is deferred to the handler rather than done here.
		myHandler.sendEmptyMessage(1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.title_right:
			Intent intent = new Intent();
			intent.putExtra("setWork", setBean);
			// The calling screen reads setWork back for any result other than RESULT_CANCELED.
			setResult(6, intent);
			finish();
			break;
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		boolean flag = false;
		AudioBean bean = mData.get(groupPosition).get(childPosition);
		// Any preview in progress stops before the selection moves.
		if (mediaPlay.isPlaying()) {
			mediaPlay.stop();
		}
		groupIndex = groupPosition;
		childIndex = childPosition;
		mAdapter.setIndex(groupPosition, childPosition);
		// For group 0 only the highlight moves; setBean is left as it was, nothing plays and false
		// is returned.
		if (groupPosition == 0) {
		} else {
			setBean.setAudioCategroy(bean.getAudioCategroy());
			setBean.setAudioName(bean.getName());
			setBean.setAudio(bean.getAudioPath());
			startPlay(bean.getType(),bean.getPath(),bean.getAudioPath());
			flag = true;
		}
		return flag;
	}
	
	public void startPlay(int type,String path,String url) {
		try {
			// reset returns the player to idle so a new source can be set after an earlier track.
			mediaPlay.reset();
			if (type == LOCAL) {
				// A LOCAL path uses only its last two segments as the asset path; e.g.
				// a/b/music/x.mp3 opens music/x.mp3 from assets.
				String[] segments = path.split("/");
				AssetFileDescriptor afd = assetManager.openFd(segments[segments.length-2]+"/"
						+ segments[segments.length-1]);
				mediaPlay.setDataSource(
						afd.getFileDescriptor(), afd.getStartOffset(),
						afd.getLength());
				// The descriptor is closed once setDataSource has taken the file region.
				afd.close();
			} else if (type == ONLINE) {
				// An ONLINE track streams from url; with any other type no source is set, and
				// prepareAsync then throws IllegalStateException, caught below.
				mediaPlay.setDataSource(url);
			}

			// prepareAsync buffers off the main thread; onPrepared then starts playback.
			mediaPlay.prepareAsync(); // 缓冲
		} catch (IllegalArgumentException e) {
			// Errors are logged and swallowed, while the choice already written to setBean stays.
			Tools.showLog(" 2   ");
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			Tools.showLog(" 3   ");
			e.printStackTrace();
		} catch (IOException e) {
			Tools.showLog(" 4  ");
			e.printStackTrace();
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
           //当prepare完成后，该方法触发，在这里我们播放音乐
		mp.start();  	//开始播放 
	}
}
