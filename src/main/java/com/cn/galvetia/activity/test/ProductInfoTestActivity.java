/*
 * Test screen that fills a rating list with seven identical RPRank rows through RPRankAdapter.
 * onCreate runs initView first to find the ListView, then initData to build the list, and setView
 * last because it needs both.
 */
package com.cn.galvetia.activity.test;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.cn.galvetia.R;
import com.cn.galvetia.adapter.RPRankAdapter;
import com.cn.galvetia.model.RPRank;
import com.cn.galvetia.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class ProductInfoTestActivity extends Activity {
	private List<RPRank> rpRanks;// 评分
	private ListView rpRankList;// 评分列表
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_info);
		initView();
		initData();
		setView();
		
	}
	private void initView() {
		rpRankList = (ListView)findViewById(R.id.rp_rank_list); 
	}
	private void initData() {
		// Fixed sample data: every row has the same year, price and rating text.
		rpRanks = new ArrayList<RPRank>();
		rpRanks.add(new RPRank("2009", "1000¥", "专家评分4.8"));
		rpRanks.add(new RPRank("2009", "1000¥", "专家评分4.8"));
		rpRanks.add(new RPRank("2009", "1000¥", "专家评分4.8"));
		rpRanks.add(new RPRank("2009", "1000¥", "专家评分4.8"));
		rpRanks.add(new RPRank("2009", "1000¥", "专家评分4.8"));
		rpRanks.add(new RPRank("2009", "1000¥", "专家评分4.8"));
		rpRanks.add(new RPRank("2009", "1000¥", "专家评分4.8"));
	}
	private void setView() {
		RPRankAdapter adapter = new RPRankAdapter(getApplicationContext(), rpRanks);
		rpRankList.setAdapter(adapter);
		// This runs after setAdapter, so it measures the rows the adapter now supplies.
		Utility.setListViewHeightBasedOnChildren(rpRankList);
	}
}
