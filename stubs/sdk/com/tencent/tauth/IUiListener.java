/*
 * Stand-in for the QQ (Tencent Open) SDK's com.tencent.tauth.IUiListener: the result of Tencent.login.
 */
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
