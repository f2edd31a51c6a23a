/*
 * Hosts the poster square screen: three PostersFragment tabs, switched by a radio group under a
 * title bar with a back button. initData creates the fragments once, and it must run before
 * initView, because initView adds the first of them. Switching tabs hides the current fragment and
 * shows or adds the chosen one, so each tab keeps its loaded list. The checked tab gets the
 * highlight text colour and decides which divider lines are visible.
 */
package com.dg11185.weposter.square;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dg11185.weposter.R;

public class SquareActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener{	
	
	/**
	 * Indexes 0, 1 and 2 hold tabs 1, 2 and 4; currentFragmentIndex is the one now visible.
	 */
	private Fragment[] fragmentArr;
	private int currentFragmentIndex;
	
	//顶部tab
	private RadioButton likeTab, commendTab, newTab;
	private RadioGroup tabGroup;
	//tab分割线
	private View split1, split2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initData();
		initView();
	}
	
	/*================ Init Data =================*/
	private void initData(){
		fragmentArr = new Fragment[3];
		for(int i=0;i<3;i++){
			fragmentArr[i] = new PostersFragment(i+1);
		}
	}

	/*================ Init View =================*/
	private void initView(){
		setContentView(R.layout.activity_square);
		((TextView)findViewById(R.id.title_name)).setText("作品广场");
		
		likeTab = (RadioButton)findViewById(R.id.square_tab_like);
		commendTab = (RadioButton)findViewById(R.id.square_tab_commend);
		newTab = (RadioButton)findViewById(R.id.square_tab_new);
		tabGroup = (RadioGroup)findViewById(R.id.square_tabs);
		tabGroup.setOnCheckedChangeListener(this);
		
		split1 = findViewById(R.id.square_tab_split1);
		split2 = findViewById(R.id.square_tab_split2);
		
		findViewById(R.id.title_back).setOnClickListener(this);
		
		currentFragmentIndex = 0;
		getSupportFragmentManager().beginTransaction().add(R.id.square_content, fragmentArr[currentFragmentIndex]).commit();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back:
			finish();
			overridePendingTransition(0, R.anim.fliper_right_out);
			break;
		default:
			break;
		}
	}

	/*================ Tab Click =================*/
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.square_tab_like:
			changeTextColor(likeTab,commendTab,newTab);
			split1.setVisibility(View.GONE);
			split2.setVisibility(View.VISIBLE);
			// The like tab shows fragmentArr[1] and the recommend tab shows fragmentArr[0], so the
			// button order and the array order differ.
			replaceFragment(fragmentArr[1], 1);
			break;
		case R.id.square_tab_commend:
			changeTextColor(commendTab,likeTab,newTab);
			split1.setVisibility(View.GONE);
			split2.setVisibility(View.GONE);
			replaceFragment(fragmentArr[0], 0);
			break;
		case R.id.square_tab_new:
			changeTextColor(newTab,likeTab,commendTab);
			split1.setVisibility(View.VISIBLE);
			split2.setVisibility(View.GONE);
			replaceFragment(fragmentArr[2], 2);
			break;
		default:
			break;
		}
	}
	private void replaceFragment(Fragment nFragment, int nFragmentIndex){
		// A fragment that was already added is only shown again, which keeps its view and data;
		// adding it a second time would throw.
		if(nFragment.isAdded()){
			getSupportFragmentManager().beginTransaction().hide(fragmentArr[currentFragmentIndex]).show(nFragment).commit();
		}else{
			getSupportFragmentManager().beginTransaction().hide(fragmentArr[currentFragmentIndex]).add(R.id.square_content, nFragment).commit();
		}
		// Recorded after the commit, so the next switch hides this fragment.
		currentFragmentIndex = nFragmentIndex;
	}
	/**
	 * The first button passed gets the highlight colour, and each of the others gets the normal
	 * text colour.
	 */
	private void changeTextColor(RadioButton... btns){
		for(int i=0;i<btns.length;i++){
			RadioButton btn = btns[i];
			if(i==0){
				btn.setTextColor(getResources().getColor(R.color.main_bg));
			}else{
				btn.setTextColor(getResources().getColor(R.color.text_black));
			}
		}
		
	}
	
}
