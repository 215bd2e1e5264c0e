/*
 * Shows the personal center page, whose one action is logging out. Logging out removes "sessionId"
 * from the private preferences, opens LoginActivity and shows a toast. The inflated view is kept
 * and reused across view recreations.
 */
package com.cn.galvetia.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.cn.galvetia.R;
import com.cn.galvetia.activity.LoginActivity;

@SuppressLint("ValidFragment")
public class PersonCenterFragment extends Fragment implements View.OnClickListener {

	private Button logoutBtn ;
	private View personInfoView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated only once; on a later call it is detached from its previous parent so it can be
        // returned again.
        if(personInfoView == null){
            personInfoView = inflater.inflate(R.layout.person_center, container, false);
        }
        ViewGroup parent = (ViewGroup)personInfoView.getParent();
        if(parent != null) {
            parent.removeView(personInfoView);
        }
        initView();
        setView();
        return personInfoView;
    }

	private void initView(){
		logoutBtn = (Button) personInfoView.findViewById(R.id.logout_current_user_btn);
	}
	
	private void setView(){
		logoutBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.logout_current_user_btn:

			SharedPreferences sp = this.getActivity().getSharedPreferences("pinpin9", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.remove("sessionId");
			// commit writes synchronously, so the key is already removed when the next line starts
			// the login screen.
			editor.commit();
			Intent intent = new Intent(getActivity().getApplicationContext(), LoginActivity.class);
			startActivity(intent);
			// The toast reports that the user logged out successfully.
			Toast.makeText(getActivity().getApplicationContext(), "用户退出成功", Toast.LENGTH_SHORT).show();

			break;
		}
	}
}
