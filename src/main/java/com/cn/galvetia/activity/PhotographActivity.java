/*
 * Hosts a PhotographFragment in R.id.fragment_main and forwards the hardware camera key to it. Its
 * public constants name the intent extra that carries a type code and the two values it takes;
 * PhotoAlbumActivity reads that extra and passes it on.
 */
package com.cn.galvetia.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.cn.galvetia.R;
import com.cn.galvetia.fragment.PhotographFragment;
import com.cn.galvetia.util.FragmentUtil;

//拍摄------------------------------------------------------------------------------------------------------------------------------
//拍摄Activity
public class PhotographActivity extends FragmentActivity {
	//FragmentManager
	private FragmentManager fragmentManager;
	//拍摄Fragment
	private PhotographFragment photographFragment;
	//上传码-来自评论上传
	public static final int UPLOAD_CODE = 1;
	//更新码-来源修改照片
	public static final int UPDEATE_CODE = 2;
	//跳转携带类型码Key
	public static final String TYPE_CODE_KEY = "type_code";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.child_activity_main);
		initFragment();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The camera key triggers photograph() only once the fragment exists; the key is passed to
		// super in every case.
		if(keyCode==KeyEvent.KEYCODE_CAMERA && photographFragment!=null){
			photographFragment.photograph();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	//初始化-----------------------------------------------------------------------------
	//初始化Fragment
	private void initFragment(){
		photographFragment = new PhotographFragment(true);
		fragmentManager = getSupportFragmentManager();
		// Added to the container in child_activity_main, set in onCreate.
		FragmentUtil.addFragment(photographFragment, fragmentManager, R.id.fragment_main);
	}
}
