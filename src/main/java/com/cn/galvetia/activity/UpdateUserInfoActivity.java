/*
 * Edits the logged-in user's profile. initData reads the session id and, if there is none, opens
 * LoginActivity for a result. Otherwise it loads the user's row from the local database by
 * session_id and fetches the avatar into the handler as what 2. It then prefixes the session id
 * with the IMEI. Tapping the avatar shows a bottom popup for camera, album or cancel. A new
 * picture arrives through onNewIntent and marks the avatar for upload. Save sends the name, the
 * signature and an avatar file through UpdateUserInfoProtocol. The handler's what==1 branch copies
 * the returned fields into the user, updates the row and shows a toast.
 */
package com.cn.galvetia.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.cn.galvetia.R;
import com.cn.galvetia.aynctask.GetUserICBitmapTask;
import com.cn.galvetia.aynctask.ProtocolAsyncTask;
import com.cn.galvetia.model.User;
import com.cn.galvetia.protocol.ProtocolResult;
import com.cn.galvetia.protocol.UpdateUserInfoProtocol;
import com.cn.galvetia.sqlite.DBManager;
import com.cn.galvetia.util.BitmapUtil;
import com.cn.galvetia.util.DeviceUtil;
import com.cn.galvetia.util.Util;
import com.cn.galvetia.view.CircleImageView;

import java.io.File;

public class UpdateUserInfoActivity extends TitleActivity implements View.OnClickListener{
	
	/**
	 * The folder where a newly picked avatar is written as temp.png before upload.
	 */
	private final String USERIC_IMAGE_TEMP_LOCAL_PATH = Util.APP_BASE_PATH + "images/user/original/";
	private final int LOGIN_REQUEST_CODE = 0;
	private final int PHOTOGRAPH_CODE = 1;
	
	/**
	 * Replaced in initData when a session exists. When not logged in it stays an empty User, so
	 * setView fills the fields from its empty values.
	 */
	private User user = new User();
	
	private String sessionId;
	
	/**
	 * Set only in onNewIntent. It decides whether Save uploads the new bitmap or the cached file
	 * of the current photo.
	 */
	private boolean isUploadUserIc = false;//是否上传用户头像
	
	private ProgressDialog progressDialog;
	
	private LinearLayout updateUserInfoLayout;
	private CircleImageView userIcImageView;//用户头像
	private EditText userNameEditText;//用户昵称
	private EditText userSignEditText;//用户签名
	private Button saveButon;//保存按钮
	
	private PopupWindow window;
	private View selectImageView;
	private LinearLayout selectWindowOtherLayout;
	private Button photographButton;
	private Button albumButton;
	private Button selectCancelButton;
	
	private Bitmap userIcBitmap;
	
	/**
	 * Case 1 takes the update result. Case 2 takes the avatar bitmap, because initData passes 2 to
	 * GetUserICBitmapTask.
	 */
	private Handler upateUserInfoHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// The dialog is dismissed first, so it closes on both success and failure.
				dismissDialog();
				ProtocolResult result = (ProtocolResult)msg.obj;
				String code = result.getCode();
				if ("0".equals(code)) {
					User tempUser = (User)result.getContent();
					
					// Only these four fields are copied. userId keeps its local value and selects
					// the row updated below.
					user.setSign(tempUser.getSign());
					user.setUserName(tempUser.getUserName());
					user.setPhoto(tempUser.getPhoto());
					user.setPhotoA(tempUser.getPhotoA());
					
					DBManager db = new DBManager(getApplicationContext());
					db.update("user", user.selfContentValues(), "user_id=?", new String[]{user.getUserId()+""});
					db.close();
					
					Toast.makeText(getApplicationContext(), "个人资料更新成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), "个人资料更新失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				userIcBitmap = (Bitmap)msg.obj;
				if (userIcBitmap != null) {
					userIcImageView.setImageBitmap(userIcBitmap);
				} else {
					// A null download falls back to the default avatar.
					userIcImageView.setImageResource(R.drawable.def_user_image);
				}
				break;
			}
			
		}
	};
	
	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_update_user_info);
	}
	
	@Override
	protected void initData() {
		super.initData();
		
		SharedPreferences sp = getSharedPreferences("pinpin9", MODE_PRIVATE);
		sessionId = sp.getString("sessionId", null);
		// Not logged in: the login screen opens with LOGIN_REQUEST_CODE (0), which onActivityResult
		// treats as the login result.
		if (sessionId == null) {//sessionid不存在，未登陆
			Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
			startActivityForResult(intent, LOGIN_REQUEST_CODE);
		} else {
			
			DBManager db = new DBManager(getApplicationContext());
			Cursor cursor = db.query("user", null, "session_id=?", new String[]{sessionId});
			user = new User();
			// If no row matches the session, user stays a blank User.
			if (cursor.moveToFirst()) {
				user.setDataFromCursor(cursor);
			}
			cursor.close();
			db.close();
			
			// The avatar URL is the fixed server base followed by photoA, and it is only fetched
			// when photoA is set.
			if (user.getPhotoA() != null) {
				String userIcurl = "http://server.example:8081/data/" + user.getPhotoA();
				new GetUserICBitmapTask(upateUserInfoHandler, 2).execute(userIcurl);
			}
			
			String imei = DeviceUtil.getIMEI(getApplicationContext());
			// Only this in-memory copy carries the IMEI prefix; the stored preference value does
			// not. The prefixed form is what Save sends.
			sessionId = imei + sessionId;
		}
	}
	
	@Override
	protected void initView() {
		super.initView();
		updateUserInfoLayout = (LinearLayout)findViewById(R.id.update_user_info_layout);
		userIcImageView = (CircleImageView)findViewById(R.id.user_ic_image);
		userNameEditText = (EditText)findViewById(R.id.user_name_edit);
		userSignEditText = (EditText)findViewById(R.id.user_sign_edit);
		saveButon = (Button)findViewById(R.id.save_button);
		
		// The popup and its content view are built once and reused on each avatar tap.
		window = new PopupWindow(getApplicationContext());
		selectImageView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.window_menu_selecet, null);
		selectWindowOtherLayout = (LinearLayout)selectImageView.findViewById(R.id.window_other_view);
		photographButton = (Button)selectImageView.findViewById(R.id.photograph);
		albumButton = (Button)selectImageView.findViewById(R.id.select_from_album);
		selectCancelButton = (Button)selectImageView.findViewById(R.id.cancel);
		
		progressDialog = new ProgressDialog(this);
	}
	
	@Override
	protected void setTitle() {
		super.setTitle();
		getLeftButton().setImageResource(R.drawable.back_button_press);
		getLeftButton().setOnClickListener(this);
		getTitleTextView().setText(R.string.edit_person_info);
	}
	
	@Override
	protected void setView() {
		super.setView();
		saveButon.setOnClickListener(this);
		userIcImageView.setOnClickListener(this);
		
		selectWindowOtherLayout.setOnClickListener(this);
		selectCancelButton.setOnClickListener(this);
		photographButton.setOnClickListener(this);
		albumButton.setOnClickListener(this);
		
		userNameEditText.setText(user.getUserName());
		userSignEditText.setText(user.getSign());
		
		progressDialog.setMessage("正在更新。。。");
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the login request is handled. Results for other request codes, PHOTOGRAPH_CODE
		// included, change nothing here.
		if (requestCode == LOGIN_REQUEST_CODE && resultCode == RESULT_OK) {
			sessionId = data.getStringExtra("sessionId");
			// only a freshly returned session id still lacks the IMEI prefix
			if (sessionId != null) {
				String imei = DeviceUtil.getIMEI(getApplicationContext());
				sessionId = imei + sessionId;
			}
		}
		
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			Bitmap bitmap = (Bitmap)intent.getParcelableExtra("data");
			if (bitmap != null) {
				// The previous bitmap is recycled to free its pixels, and only when a replacement
				// has arrived.
				if (userIcBitmap != null && !userIcBitmap.isRecycled()) {
					userIcBitmap.recycle();
					userIcBitmap = null;
				}
				userIcBitmap = bitmap;
			}
			userIcImageView.setImageBitmap(userIcBitmap);
			isUploadUserIc = true;
		} else { 
			Log.e("info","CHOOSE_SMALL_PICTURE: data = " + intent);
        }
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the avatar's pixel memory when the screen is destroyed.
		if (userIcBitmap != null && !userIcBitmap.isRecycled()) {
			userIcBitmap.recycle();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_button:
			finish();
			break;
		case R.id.save_button:
			// Shown before the task starts; the handler's what==1 branch hides it.
			progressDialog.show();
			File file = null;
			if (isUploadUserIc) {//用户头像已修改
				// Writes the current avatar to temp.png in the temp folder, overwriting any
				// earlier copy.
				BitmapUtil.saveBitmapInLocal(userIcBitmap, "temp.png", USERIC_IMAGE_TEMP_LOCAL_PATH);
				file = new File(USERIC_IMAGE_TEMP_LOCAL_PATH + "temp.png");
			}else {
				// An unchanged avatar is sent from the cached copy in images/user/short, named
				// from the user's photo by getImageName.
				String userIcPath = Util.APP_BASE_PATH + "images/user/short/" + BitmapUtil.getImageName(user.getPhoto());
				file = new File(userIcPath);
			}
			
			UpdateUserInfoProtocol protocol = new UpdateUserInfoProtocol(sessionId, userNameEditText.getText().toString(), userSignEditText.getText().toString(), file);
			ProtocolAsyncTask tasker = new ProtocolAsyncTask(protocol, upateUserInfoHandler);
			// Registering the task lets TitleActivity.onStop cancel it if the screen stops before
			// it finishes.
			addTasker(tasker);
			tasker.execute();
			
			break;
		case R.id.user_ic_image:
			window.setContentView(selectImageView);
			window.setWidth(LayoutParams.MATCH_PARENT);
			window.setHeight(LayoutParams.WRAP_CONTENT);
			window.setBackgroundDrawable(getResources().getDrawable(R.color.none));
			// The popup is anchored to the root layout at the bottom of the screen, with a y
			// offset of -1.
			window.showAtLocation(updateUserInfoLayout, Gravity.BOTTOM , 0, -1);
			
			break;
		case R.id.window_other_view:
		// A tap on the area outside the menu or on Cancel closes the popup.
		case R.id.cancel:
			dismissWindow();
			break;
		case R.id.photograph:
			dismissWindow();
			
			Intent intent = new Intent(getApplicationContext(), PhotographActivity.class);
			intent.putExtra(PhotographActivity.TYPE_CODE_KEY, PhotographActivity.UPDEATE_CODE);
			// PhotographActivity receives UPDEATE_CODE as its type, and the result is requested
			// under PHOTOGRAPH_CODE.
			startActivityForResult(intent, PHOTOGRAPH_CODE);
			Toast.makeText(getApplicationContext(), R.string.opening, Toast.LENGTH_SHORT).show();
			
			break;
		case R.id.select_from_album:
			dismissWindow();
			Intent intentAlbum = new Intent(getApplicationContext(), PhotoAlbumActivity.class);
			intentAlbum.putExtra(PhotographActivity.TYPE_CODE_KEY, PhotographActivity.UPDEATE_CODE);
			// The album is opened with the same type code but with startActivity, so no result
			// comes back to onActivityResult.
			startActivity(intentAlbum);
			
			break;
		}
		
	}
	
	/**
	 * 关闭弹出框
	 */
	private void dismissWindow(){
		// The guard makes the call harmless when the popup is missing or not showing.
		if (window != null && window.isShowing()) {
			window.dismiss();
		}
	}
	
	/**
	 * 关闭进度框
	 */
	private void dismissDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
