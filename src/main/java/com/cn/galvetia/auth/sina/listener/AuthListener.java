package com.cn.galvetia.auth.sina.listener;

import android.os.Bundle;

import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * 新浪微博授权回调监听器
 */
public class AuthListener implements WeiboAuthListener{

	/**
	 * 成功后返回书信息
	 */
	@Override
	public void onComplete(Bundle values) {
		
	}

	/**
	 * 发生异常后返回的信息
	 */
	@Override
	public void onWeiboException(WeiboException e) {
		
	}

	/**
	 * 取消授权后返回的信息
	 */
	@Override
	public void onCancel() {
		
	}

}
