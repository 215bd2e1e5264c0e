/*
 * Hosts a LoginFragment under an action bar with an up arrow: onCreate sets the layout, shows the
 * bar, creates the fragment and the fragment manager, then adds the fragment into fragment_main.
 */
package com.cn.galvetia.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;

import com.cn.galvetia.R;
import com.cn.galvetia.fragment.LoginFragment;
import com.cn.galvetia.util.FragmentUtil;

/**
 * @Description  登录界面
 *
 */
public class LoginActivity extends FragmentActivity{

    private ActionBar actionBar;
    private FragmentManager fragmentManger;
    private LoginFragment loginFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.child_activity_main);
        initTitle();
        initFragment();
        setFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The action bar shown by initTitle is hidden again on teardown.
        actionBar.hide();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // The up arrow closes the screen; every menu item, handled or not, is reported as consumed
        // by returning true.
        case android.R.id.home:finish();
            break;
        default:
            break;
        }
        return true;
    }

    private void initTitle(){
        actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.show();
    }

    private void initFragment(){
        loginFragment = new LoginFragment();
        fragmentManger = getSupportFragmentManager();
    }

    /**
     * Must run after initFragment, which creates both objects passed here.
     */
    private void setFragment(){
        FragmentUtil.addFragment(loginFragment, fragmentManger, R.id.fragment_main);
    }
}
