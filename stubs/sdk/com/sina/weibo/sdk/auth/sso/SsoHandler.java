/*
 * Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.auth.sso.SsoHandler (type only: the app declares a field
 * of this type and never makes one).
 */
package com.sina.weibo.sdk.auth.sso;

public class SsoHandler {
}
