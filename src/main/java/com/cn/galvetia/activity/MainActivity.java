/*
 * Main screen: a ViewPager of three fragments kept in step with a top RadioGroup and the title, a
 * side drawer that shows a logged-in or logged-out layout depending on a session id stored in the
 * "pinpin9" preferences, and a full-screen popup menu offering scan or photograph. The session id
 * is read in initdata and again in onRestart. reflashDrawerView turns it into a user row from the
 * local database and starts an avatar download whose Bitmap comes back through userHandler. Clicks
 * from the title bar, drawer and popup all go through the single onClick switch.
 */
package com.cn.galvetia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.galvetia.R;
import com.cn.galvetia.adapter.ViewPagerAdapter;
import com.cn.galvetia.aynctask.GetUserICBitmapTask;
import com.cn.galvetia.fragment.HomeFragment;
import com.cn.galvetia.fragment.NearFragment;
import com.cn.galvetia.fragment.WineHouseFragment;
import com.cn.galvetia.model.User;
import com.cn.galvetia.sqlite.DBManager;
import com.cn.galvetia.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面
 * 
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private ViewPager viewPager;
    private RadioGroup topRadioGroup;
    private RadioButton myWineHouseButton;
    private RadioButton nearButton;
    private RadioButton indexButton;
    private ImageButton cameraButton;
    private ImageButton searchButton;
    private ImageButton titleCamareButton;
    private ImageButton hometitleButton;
    private TextView titleTextView;
    private DrawerLayout drawerLayout;// 侧边
    private LinearLayout otherLayout;
    private CircleImageView userIcImageView;
    private LinearLayout mUnloginLayout; //未登录布局
    private LinearLayout mLoginedLayout; //已登录布局
    private Button mLoginButton,mRegisterButton; //登录注册按钮
    private Button mSystemSettingButton;//系统设置按钮
    private TextView mUserNameTextView;//用户昵称
    private TextView userSginTextView;//用户签名
    // popupmenu相关控件p
    // 底部菜单选择
    private PopupWindow window;
    private View popupWindowView;
    private Button scanButton;
    private Button photographButton;
    private Button cancelButton;

    private List<Fragment> fragments = new ArrayList<Fragment>();
    private ViewPagerAdapter viewPagerAdapter;
    private FragmentManager fragmentManager;
    private String sessionid;
    private User user;// 用户
    private Bitmap userIcBitmap;// 用户头像
    /**
     * Request codes for the login and register screens; onActivityResult receives them but takes
     * no action, since the drawer is refreshed from preferences in onRestart instead.
     */
    public static final int LOGIN_REQUESTCODE = 0;
    public static final int REGISTER_REQUESTCODE = 1;
    /**
     * The message what value for the avatar result; userHandler ignores any other value.
     */
    public static final int REFRESH_SESSIONID_WHAT = 1;

    /**
     * initdata must run before setView, which reads sessionid and the fragment list, and
     * initFragment must too, since the pager adapter needs fragmentManager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        initdata();
        initView();
        initTitle();
        initWindow();
        initFragment();
        setView();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing here closes the popup whenever another screen covers this one, e.g. after a
        // scan or photograph choice, which onClick does not dismiss itself.
        dismissWindow();
        if (userIcBitmap != null && userIcBitmap.isRecycled()) {
            userIcBitmap.recycle();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-reads the stored session id on return, so that any change to it made while this
        // screen was hidden shows in the drawer.
        SharedPreferences sharedPreferences = getSharedPreferences("pinpin9", MODE_PRIVATE);
        sessionid = sharedPreferences.getString("sessionId", null);
        reflashDrawerView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

        case LOGIN_REQUESTCODE:
            break;

        case REGISTER_REQUESTCODE:
            break;
        default:
            break;
        }
    }

    /**
     * 初始化数据
     */
    private void initdata() {
        // The add order fixes the page indices: 0 home, 1 wine house, 2 nearby, which
        // onCheckedChanged and MainPagerListener hard-code.
        user = new User();
        // 初始化fragments
        fragments.add(new HomeFragment());// 首页
        fragments.add(new WineHouseFragment());// 我的酒库
        fragments.add(new NearFragment());// 附近
        SharedPreferences sharedPreferences = getSharedPreferences("pinpin9", MODE_PRIVATE);
        // A null session id means logged out throughout this class.
        sessionid = sharedPreferences.getString("sessionId", null);
    }

    private void initTitle() {
    }

    /**
     * 初始化fragment相关的
     */
    private void initFragment() {
        fragmentManager = getSupportFragmentManager();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);// viewpager放三个fragment
        topRadioGroup = (RadioGroup) findViewById(R.id.main_radio);
        myWineHouseButton = (RadioButton) findViewById(R.id.my_wine_house);// 我的酒库
        nearButton = (RadioButton) findViewById(R.id.near);// 附近
        indexButton = (RadioButton) findViewById(R.id.index);// 首页
        cameraButton = (ImageButton) findViewById(R.id.camera_button);// 照相按钮
        searchButton = (ImageButton) findViewById(R.id.search);// 搜索按钮
        hometitleButton = (ImageButton) findViewById(R.id.home_titile);// 侧拉菜单按钮（正常情况下应隐藏）
        titleTextView = (TextView) findViewById(R.id.title); // 标题
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout); // 侧拉菜单布局

        //侧拉菜单
        userIcImageView = (CircleImageView) findViewById(R.id.user_ic);// 侧拉菜单中的用户头像控件
        mUnloginLayout = (LinearLayout)findViewById(R.id.unlogin_layout); //未登录布局
        mLoginedLayout = (LinearLayout)findViewById(R.id.logined_layout); //已登录布局
        mUserNameTextView = (TextView)findViewById(R.id.user_name);//用户昵称
        userSginTextView = (TextView)findViewById(R.id.idiograph_content);//用户签名
        mLoginButton = (Button) findViewById(R.id.login); //登录按钮
        mRegisterButton = (Button)findViewById(R.id.register); //注册按钮
        mSystemSettingButton = (Button)findViewById(R.id.system_setting); //系统按钮设置
    }

    /**
     * 初始化底部菜单相关
     */
    private void initWindow() {
        // The popup is built once and reused; its content fills the whole screen, so the
        // window_other_view area around the buttons acts as a tap-to-close backdrop.
        window = new PopupWindow(getApplicationContext());
        LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());
        popupWindowView = layoutInflater.inflate(R.layout.window_menu_selecet, null);
        window.setContentView(popupWindowView);
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new BitmapDrawable(getResources()));
        window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        window.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // This second background replaces the BitmapDrawable set above.
        window.setBackgroundDrawable(getResources().getDrawable(R.color.none));
        // The button with id select_from_album is the scan entry, and onClick matches it by that
        // id.
        scanButton = (Button) popupWindowView.findViewById(R.id.select_from_album);// 扫一扫
        photographButton = (Button) popupWindowView.findViewById(R.id.photograph);// 拍一拍
        cancelButton = (Button) popupWindowView.findViewById(R.id.cancel);// 取消
        otherLayout = (LinearLayout) popupWindowView.findViewById(R.id.window_other_view);
        // 设置文本
        scanButton.setText("扫一扫");
        photographButton.setText("拍一拍");
        // 设置可点击监听器
        cancelButton.setOnClickListener(this);
        photographButton.setOnClickListener(this);
        scanButton.setOnClickListener(this);
        otherLayout.setOnClickListener(this);
    }

    /**
     * 设置控件
     */
    private void setView() {
        viewPagerAdapter = new ViewPagerAdapter(fragmentManager, fragments);
        viewPager.setAdapter(viewPagerAdapter); // viewPager放三个fragment的适配器
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new MainPagerListener());
        topRadioGroup.setOnCheckedChangeListener(this);
        cameraButton.setOnClickListener(this);// 照相
        searchButton.setOnClickListener(this);// 搜索
        hometitleButton.setOnClickListener(this);// 开启侧拉菜单
        titleTextView.setText(R.string.index);// 设置标题为“首页”

        userIcImageView.setOnClickListener(this); // 头像点击监听0

        //侧拉菜单
        mLoginButton.setOnClickListener(this);
        mRegisterButton.setOnClickListener(this);
        mSystemSettingButton.setOnClickListener(this);

        // Picks which drawer layout to show from the session id read in initdata; the logged-in
        // branch also loads the user's name, signature and avatar.
        if(sessionid == null){// 用户未登录
            mLoginedLayout.setVisibility(View.GONE);
            mUnloginLayout.setVisibility(View.VISIBLE);
        }else{
            mUnloginLayout.setVisibility(View.GONE);
            mLoginedLayout.setVisibility(View.VISIBLE);
            reflashDrawerView();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.search:
            Intent searchIntent = new Intent(getApplicationContext(),SearchActivity.class);
            startActivity(searchIntent);
            break;

        // Scan and photograph both open CaptureActivity with the same upload code and differ only
        // in fragment_type: 0 for scan, 1 for photograph.
        case R.id.select_from_album: // 扫一扫
            Intent scanIntent = new Intent(getApplicationContext(), CaptureActivity.class);
            scanIntent.putExtra("fragment_type", 0);
            scanIntent.putExtra(PhotographActivity.TYPE_CODE_KEY, PhotographActivity.UPLOAD_CODE);
            startActivity(scanIntent); 
            break;

        case R.id.photograph: // 拍一拍
            Intent photographIntent = new Intent(getApplicationContext(),CaptureActivity.class);
            photographIntent.putExtra("fragment_type", 1);
            photographIntent.putExtra(PhotographActivity.TYPE_CODE_KEY, PhotographActivity.UPLOAD_CODE);
            startActivity(photographIntent);
            break;

        case R.id.camera_button: // 照相按钮
            // Anchored under the drawer button; with match-parent size, the popup covers the rest
            // of the screen.
            window.showAsDropDown(hometitleButton); // 弹出底部菜单
            break;

        case R.id.window_other_view: // 包括取消
        case R.id.cancel:
            dismissWindow();// 隐藏菜单
            break;

        case R.id.user_ic:// 用户头像
            //侧拉菜单中用户头像点击事件
            if(sessionid == null){
                Toast.makeText(getApplicationContext(), "用户尚未登录，请先登录", Toast.LENGTH_SHORT).show();
            }else{
                Intent updateUserInfoIntent = new Intent(getApplicationContext(),UpdateUserInfoActivity.class);
                startActivity(updateUserInfoIntent);
            }
            break;
            
        case R.id.home_titile: //打开侧拉菜单
            drawerLayout.openDrawer(Gravity.LEFT);
            break;
            
        case R.id.login: //登录
            Intent loginIntent = new Intent(getApplicationContext(), LoginActivity.class);
            // Started for a result, though onActivityResult ignores it; the drawer updates through
            // onRestart when this screen comes back.
            startActivityForResult(loginIntent, LOGIN_REQUESTCODE);
            break;
            
        case R.id.register: //注册
            Intent registerIntent = new Intent(getApplicationContext(),RegisterActivity.class);
            startActivityForResult(registerIntent, REGISTER_REQUESTCODE);
            break; 
            
        case R.id.system_setting: //系统设置
            Intent systemSettingIntent = new Intent(getApplicationContext(),SettingActivity.class);
            startActivity(systemSettingIntent);
            break;
        default:
            break;
        }
    }

    /**
     * 处理底部菜单，选择单选按钮执行转页面的功能,可搭配ViewPager使用
     */
    @Override
    public void onCheckedChanged(RadioGroup viewGroup, int checkedId) {
        // Maps each radio button to its page index from initdata. Changing the page fires
        // onPageSelected, which checks the same button again; checking an already checked button
        // changes nothing, so the two listeners do not loop.
        switch (checkedId) {
        case R.id.my_wine_house:// 我的酒库
            viewPager.setCurrentItem(1);
            break;
        case R.id.near:// 附近
            viewPager.setCurrentItem(2);
            break;

        case R.id.index:// 首页
            viewPager.setCurrentItem(0);
            break;
        default:
            break;
        }
    }

    /**
     * 重写key_down监听，当退出app时弹框提示
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
        // Back opens a confirm dialog instead of leaving; only its OK button, wired as the neutral
        // button, finishes the activity.
        case KeyEvent.KEYCODE_BACK:
            new AlertDialog.Builder(this).setTitle(android.R.string.dialog_alert_title)
                    .setMessage(R.string.sure_exit_tip)
                    .setNegativeButton(android.R.string.cancel, dialogButtonListener)
                    .setNeutralButton(android.R.string.ok, dialogButtonListener).create().show();
            return true; // handled: passed on to super, the key's release would close the screen at once
        default:
            break;
        }

        // Every other key keeps its default handling.
        return super.onKeyDown(keyCode, event);
    }

    /** DialogInterface事件监听器 */
    private DialogInterface.OnClickListener dialogButtonListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The dialog sets only negative and neutral buttons; cancel just closes it, and the
            // neutral OK closes the screen.
            switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                break;
            case DialogInterface.BUTTON_NEUTRAL: // 退出程序
                finish();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                break;
            }
        }
    };

    /*
     * viewPager改变监听器
     */
    class MainPagerListener implements ViewPager.OnPageChangeListener {

        public void onPageScrollStateChanged(int state) {

        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * Keeps the radio group and title in step when the user swipes; e.g. swiping to page 2
         * checks the nearby button and shows its title. Any other index leaves both unchanged.
         */
        public void onPageSelected(int position) {
            if (position == 0) {
                indexButton.setChecked(true);
                titleTextView.setText(R.string.index);
            } else if (position == 1) {
                myWineHouseButton.setChecked(true);
                titleTextView.setText(R.string.my_wine_house);
            } else if (position == 2) {
                nearButton.setChecked(true);
                titleTextView.setText(R.string.near);
            }
        }
    }

    /**
     * Receives the avatar from GetUserICBitmapTask; the Bitmap is kept in userIcBitmap, and a null
     * result falls back to the default picture.
     */
    private Handler userHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == REFRESH_SESSIONID_WHAT){
                userIcBitmap = (Bitmap)msg.obj;
                if(userIcBitmap != null){
                    userIcImageView.setImageBitmap(userIcBitmap);
                }else{
                    userIcImageView.setImageResource(R.drawable.def_user_image);
                }

            }
        }
    };

    /**
     * 更新侧拉菜单中的数据
     */
    private void reflashDrawerView() {
        // Logged out: reset the drawer to the login and register buttons and the default avatar,
        // and skip the database.
        if(sessionid == null){// 用户未登录
            mUnloginLayout.setVisibility(View.VISIBLE);
            mLoginedLayout.setVisibility(View.GONE);
            userIcImageView.setImageResource(R.drawable.def_user_image);
            return;
        }
        
        // 获得数据库的句柄
        DBManager mgr = new DBManager(getApplicationContext());
        // Looks up the locally stored user row whose session_id matches; only the first row is
        // used.
        Cursor cursor = mgr.query("user", null, "session_id=?", new String[] {
                sessionid});
       
        // With no matching row the user fields stay as they were, yet the logged-in layout is
        // still shown below.
        if (cursor.moveToFirst()) {
            // Fills the single User created in initdata, so its values carry over between
            // refreshes.
            user.setDataFromCursor(cursor);
            mUserNameTextView.setText(user.getUserName());
            
            if (user != null || !user.getSign().isEmpty()) {
                userSginTextView.setText(user.getSign());
            }
            
            // The avatar download starts only when the user has a photo path; its result reaches
            // userHandler later, after this method has returned.
            if (user.getPhotoA() != null) {
                GetUserICBitmapTask iCBitmapTask = new GetUserICBitmapTask(
                        userHandler, REFRESH_SESSIONID_WHAT);
                iCBitmapTask.execute("http://wine-data.example"
                        + ":8081/data/" + user.getPhotoA());
            }
        }
        // Closed on both paths, before the layouts are switched.
        cursor.close();
        mgr.close();
        
        mLoginedLayout.setVisibility(View.VISIBLE);
        mUnloginLayout.setVisibility(View.GONE);
    }
    
    // 用户隐藏底部弹框
    public void dismissWindow() {
        // Guarded so that calling it when the popup was never shown or is already closed does
        // nothing.
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }

}
