/*
 * Lists RedID entries and opens a content screen for the tapped one. Entries arrive through the
 * constructor and feed a ChoiceAdapter. A tap starts WineContentActivity with the entry's id and
 * isWineId set to true, then finishes the host activity. The layout view is cached across
 * onCreateView calls and detached from any old parent before reuse.
 */
package com.cn.galvetia.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cn.galvetia.R;
import com.cn.galvetia.activity.WineContentActivity;
import com.cn.galvetia.adapter.ChoiceAdapter;
import com.cn.galvetia.model.RedID;

import java.util.List;

/**
 * The lint suppression covers the non-default constructor that carries the list.
 */
@SuppressLint("ValidFragment")
public class ChoiceFragment extends Fragment implements AdapterView.OnItemClickListener{

	private View choiceView;
	
	private ListView yearList;
	
	private List<RedID> redIds;
	
	/**
	 * When the framework recreates a fragment it uses this constructor, so redIds stays null in
	 * that case.
	 */
	public ChoiceFragment() {
		
	}
	
	public ChoiceFragment(List<RedID> redIds) {
		this.redIds = redIds;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (choiceView == null) {
			 choiceView = inflater.inflate(R.layout.search_list_fragment, container, false);
		}
		
		// Detaching the cached view lets it be attached to the new container without an exception.
		ViewGroup parent = (ViewGroup) choiceView.getParent();
		if (parent != null) {
			parent.removeView(choiceView);
		}
		
		initView();
		setView();
		return choiceView;
	}
	
	private void initView() {
		yearList = (ListView) choiceView.findViewById(R.id.search_list);
	}
	
	private void setView() {
		// A new adapter is built on every onCreateView, using the list passed at construction.
		ChoiceAdapter adapter = new ChoiceAdapter(getActivity().getApplicationContext(), redIds);
		yearList.setAdapter(adapter);
		yearList.setOnItemClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity().getApplicationContext(),WineContentActivity.class);
		// position indexes redIds directly, so the adapter must show one row per element in list
		// order.
		intent.putExtra("id", redIds.get(position).getId());
		intent.putExtra("isWineId", true);
		
		startActivity(intent);
		// Finishing the host means Back from the content screen does not return to this list.
		getActivity().finish();
	}
	
}
