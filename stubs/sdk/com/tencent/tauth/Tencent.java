/*
 * Stand-in for the QQ (Tencent Open) SDK's com.tencent.tauth.Tencent (no QQ library on this build; there is no
 * QQ app or QQ server to sign in with). login() signs in at once: it makes up an openid and an access token
 * (32 hex digits each, from random UUIDs), after which the session is valid, and hands the listener
 * {"openid": .., "access_token": ..} on the main looper. requestAsync() hands its listener, on the main looper,
 * a JSONObject of the parameters it was given, with the state object.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.UUID;

public class Tencent {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private String accessToken;

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		// appId and context are ignored, while the SDK identifies the app by appId.
		return new Tencent();
	}

	public boolean isSessionValid() {
		return accessToken != null;
	}

	public void login(Activity activity, String scope, final IUiListener listener) {
		accessToken = newId();
		final JSONObject response = new JSONObject();
		try {
			response.put("openid", newId());
			response.put("access_token", accessToken);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(response);
			}
		});
	}

	@SuppressWarnings("deprecation")
	public void requestAsync(String graphPath, Bundle params, String httpMethod,
			final IRequestListener listener, final Object state) {
		// graphPath and httpMethod are ignored, while the SDK sends the request to the Open API at
		// graphPath with that method.
		final JSONObject response = new JSONObject();
		try {
			for (String key : params.keySet()) {
				response.put(key, JSONObject.wrap(params.get(key)));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(response, state);
			}
		});
	}

	private static String newId() {
		return UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US);
	}
}
