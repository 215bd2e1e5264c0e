/*
 * The login providers a sign-in can go through.
 */
package com.cn.galvetia.auth.util;

/**
 * 登录跳转方式
 *
 */
public enum AuthType {
	qq,sina,renren
}
