/*
 * Declares an empty support-library fragment that relies entirely on default Fragment behaviour.
 */
package com.cn.galvetia.fragment;

import android.support.v4.app.Fragment;

public class MarketInfoFragment extends Fragment {
	
}
