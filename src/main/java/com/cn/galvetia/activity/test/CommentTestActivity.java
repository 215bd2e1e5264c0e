/*
 * Test screen that only runs the base creation step and sets no layout.
 */
package com.cn.galvetia.activity.test;

import android.app.Activity;
import android.os.Bundle;

public class CommentTestActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
