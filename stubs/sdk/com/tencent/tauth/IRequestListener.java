/*
 * Stand-in for the QQ (Tencent Open) SDK's com.tencent.tauth.IRequestListener: the answer to
 * Tencent.requestAsync, with the state object given to that call. Only the success callback is here: the
 * stand-in request does not fail.
 */
package com.tencent.tauth;

import org.json.JSONObject;

public interface IRequestListener {
	void onComplete(JSONObject response, Object state);
}
