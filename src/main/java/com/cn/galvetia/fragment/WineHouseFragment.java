/*
 * Hosts the three list fragments, of dataType 0, 1 and 2, in one container and shows only the one
 * whose radio button is checked, behind a login prompt. onCreate adds all three, hidden, to the
 * manager from getFragmentManager(). onResume then shows the login layout when no sessionId is
 * stored; otherwise it hides that layout and shows the checked list. The login button starts
 * LoginActivity with request code 0, and a RESULT_OK reply shows the checked list.
 */
package com.cn.galvetia.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.cn.galvetia.R;
import com.cn.galvetia.activity.LoginActivity;

public class WineHouseFragment extends Fragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
	private View wineHouseView;
	private Button loginButton;
	private RelativeLayout loginLayout;
	private RadioGroup bottomGroup;
	private FragmentManager fragmentManger;
	private WineHoseListFragment collectListFragment, attentionListFragment, evaluateListFragment;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs once per instance, before any view exists, so the lists are added before onResume
		// can show one.
		initFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(wineHouseView == null){
			wineHouseView = inflater.inflate(R.layout.my_wine_house, container, false);
		}
		// The reused view must leave its old parent before it can be returned and attached again.
		ViewGroup parent = (ViewGroup) wineHouseView.getParent();
		if(parent != null){
			parent.removeView(wineHouseView);
		}
		
		// initData does nothing, and initView must run before onResume, which uses loginLayout and
		// bottomGroup.
		initData();
		initView();
		setView();
		
		return wineHouseView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.i("info", "wineHouseFragment onresume");
		String sessionId = getActivity().getSharedPreferences("pinpin9", Context.MODE_PRIVATE).getString("sessionId", null);
		// Login state depends only on the stored sessionId; with none, every list stays hidden
		// behind the login layout.
		if(sessionId == null){
			loginLayout.setVisibility(View.VISIBLE);
		}else{
			loginLayout.setVisibility(View.GONE);
			showFragment();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case 0:
			switch(resultCode){
			case Activity.RESULT_OK:
				showFragment();
				break;
			// A cancelled login changes nothing, so the login layout stays until a later onResume
			// finds a session.
			case Activity.RESULT_CANCELED:
				break;
			}
			break;
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int id) {
		// Uses a plain commit, unlike showFragment, so it throws if it runs after the state is
		// saved. A checked id outside the three cases leaves the transaction empty.
		FragmentTransaction ft = fragmentManger.beginTransaction();
		switch(id){
		case R.id.collect_wine:
			ft.show(collectListFragment);
			ft.hide(attentionListFragment);
			ft.hide(evaluateListFragment);
			break;
		case R.id.attention_wine:
			ft.show(attentionListFragment);
			ft.hide(collectListFragment);
			ft.hide(evaluateListFragment);
			break;
		case R.id.evaluate_wine:
			ft.show(evaluateListFragment);
			ft.hide(attentionListFragment);
			ft.hide(collectListFragment);
			break;
		}
		ft.commit();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.login:
			Intent intent = new Intent(getActivity().getApplicationContext(), LoginActivity.class);
			startActivityForResult(intent, 0);
			break;
		}
	}
	
	private void initData(){
		
	}
	
	private void initView(){
		bottomGroup = (RadioGroup) wineHouseView.findViewById(R.id.wine_house_radio_group);
		loginLayout = (RelativeLayout) wineHouseView.findViewById(R.id.login_layout);
		loginButton = (Button) wineHouseView.findViewById(R.id.login);
	}
	
	private void setView(){
		bottomGroup.setOnCheckedChangeListener(this);
		loginButton.setOnClickListener(this);
	}
	
	private void showFragment(){
		Log.i("info", "wineHouseFragment showFragment");
		// fragmentManger is normally set in initFragment; this check fetches it again if it is
		// not.
		if(fragmentManger == null){
			fragmentManger = getFragmentManager();
		}
		FragmentTransaction ft = fragmentManger.beginTransaction();
		// With no button checked, the id matches no case and visibility stays as it was.
		switch(bottomGroup.getCheckedRadioButtonId()){
		case R.id.collect_wine:
			ft.show(collectListFragment);
			ft.hide(attentionListFragment);
			ft.hide(evaluateListFragment);
			break;
		case R.id.attention_wine:
			ft.show(attentionListFragment);
			ft.hide(collectListFragment);
			ft.hide(evaluateListFragment);
			break;
		case R.id.evaluate_wine:
			ft.show(evaluateListFragment);
			ft.hide(attentionListFragment);
			ft.hide(collectListFragment);
			break;
		}
		// Allowing state loss lets this run from onActivityResult or onResume even after the state
		// is saved, though the change may then not be kept.
		ft.commitAllowingStateLoss();
	}
	
	private void initFragment(){
		Log.i("info", "wineHouseFragment initFragment");
		if(collectListFragment == null){
			// The constructor argument sets the list's dataType: 0 here, then 1 and 2 below.
			collectListFragment = new WineHoseListFragment(0);
		}
		if(attentionListFragment == null){
			attentionListFragment = new WineHoseListFragment(1);
		}
		if(evaluateListFragment == null){
			evaluateListFragment = new WineHoseListFragment(2);
		}
		
		fragmentManger = getFragmentManager();
		FragmentTransaction ft = fragmentManger.beginTransaction();
		// A transaction that has just begun holds no operations, so the three adds always run.
		if(ft.isEmpty()){
			ft.add(R.id.wine_house_fragment, collectListFragment);
			ft.add(R.id.wine_house_fragment, attentionListFragment);
			ft.add(R.id.wine_house_fragment, evaluateListFragment);
		}
		// Lists restored with a recreated activity have lost their dataType (all 0); they make way
		// for the three above.
		for(Fragment fragment : fragmentManger.getFragments()){
			if(fragment instanceof WineHoseListFragment){
				ft.remove(fragment);
			}
		}
		
		// All three start hidden; showFragment reveals the checked one once a session exists.
		ft.hide(collectListFragment);
		ft.hide(attentionListFragment);
		ft.hide(evaluateListFragment);
		ft.commitAllowingStateLoss();
	}
}
