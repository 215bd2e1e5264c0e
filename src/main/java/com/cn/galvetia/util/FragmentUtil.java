/*
 * Wraps fragment transactions. A fragment is added to or replaces the one in a container and is
 * committed at once, optionally with a back-stack entry; leaving pops the back stack.
 */
package com.cn.galvetia.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Fragment处理类
 *
 */
public class FragmentUtil {

	/**
	 * 添加一个Fragment到FragmentManager
	 * 
	 * @param fragment
	 * @param fm
	 * @param containerViewId
	 */
	public static void addFragment(Fragment fragment, FragmentManager fm, int containerViewId) {
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		fragmentTransaction.add(containerViewId, fragment);
		// commit schedules the transaction, which runs afterwards on the main thread.
		fragmentTransaction.commit();
	}
	
	/**
	 * 更新Fragment
	 * 
	 * @param fragment
	 * @param fm
	 * @param replaceViewId
	 */
	public static void updateFragment(Fragment fragment, FragmentManager fm, int replaceViewId, boolean addToBackStack) {
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		fragmentTransaction.replace(replaceViewId, fragment);
		if (addToBackStack) {
			// The entry is unnamed. Only when it is recorded can a later popBackStack undo this
			// replace.
			fragmentTransaction.addToBackStack(null);
		}

		fragmentTransaction.commit();
	}

	/**
	 * 结束Fragment
	 * 
	 * @param fm
	 * @param fragment
	 */
	public static void finishFragment(FragmentManager fm, Fragment fragment) {
		if (fm != null) {
			// Pops the top back-stack entry whatever fragment was passed in. On an empty stack
			// nothing happens.
			fm.popBackStack();
		}
	}
}
