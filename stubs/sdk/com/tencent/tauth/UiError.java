/*
 * Stand-in for the QQ (Tencent Open) SDK's com.tencent.tauth.UiError: why a login failed. The stand-in login
 * does not fail, so none is made.
 */
package com.tencent.tauth;

public class UiError {
	/**
	 * The SDK's UiError also has errorMessage and errorDetail.
	 */
	public int errorCode;
}
