/*
 * Shows details for one chateau in a scrolling HTML text view, with an image and the chateau's two
 * names. onCreateView inflates the layout once and caches it, so later calls reuse the same view.
 * The order initData, initView, setView is required, because setView reads both the chateau built
 * in initData and the views found in initView. The chateau is built from inline sample content on
 * every call, not loaded from elsewhere.
 */
package com.cn.galvetia.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.galvetia.R;
import com.cn.galvetia.model.Chateau;

public class ChateauInfoFragment extends Fragment {
	
	private View chateauView;
	
	private TextView chateauInfoContentText;
	private ImageView chateauImage;
	private TextView chateauNameText;
	
	private Chateau chateau;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (chateauView == null) {
			chateauView = inflater.inflate(R.layout.chateau_info, container,
					false);
		}

		// A view can have only one parent, so the cached view is detached from its previous
		// container before it is returned again.
		ViewGroup parent = (ViewGroup) chateauView.getParent();
		if (parent != null) {
			parent.removeView(chateauView);
		}

		initData();
		initView();
		setView();
		return chateauView;
	}
	
	private void initView() {
		chateauInfoContentText = (TextView) chateauView.findViewById(R.id.chateau_info_content);
		chateauImage = (ImageView) chateauView.findViewById(R.id.chateau_image);
		chateauNameText = (TextView) chateauView.findViewById(R.id.chateau_name);
	}
	
	private void initData() {
		// 加载测试数据
		String contentInfo = "<html><head><title>TextView使用HTML</title></head>"  
	            +"<body><p><strong>强调</strong></p>"  
	            +"<p><em>斜体</em></p>"  
	            +"<p><a href=\"http://www.dreamdu.com/xhtml/\">超链接HTML入门</a>学习HTML!</p>"  
	            +"<p><font color=\"#aabb00\">颜色1</p>"  
	            +"<p><font color=\"#00bbaa\">颜色2</p>"  
	            +"<h1>标题1</h1>"  
	            +"<h3>标题2</h3>"  
	            +"<h6>标题3</h6>"  
	            +"<p>大于>小于<</p>"  
	            +"<p>下面是网络图片</p>"  
	            +"<img src=\"http://images.example/avatar.jpg\"/>"  
	            +"</body></html>";  
		// Only the first two names and the fourth argument, the HTML content, are read back below.
		chateau = new Chateau("拉菲酒庄","Chateau Lafite Roth",null,contentInfo,"100~200箱",null);
	}
	
	private void setView() {
		// The scrolling movement method lets long rendered content scroll inside the TextView
		// itself.
		chateauInfoContentText.setMovementMethod(ScrollingMovementMethod.getInstance());
		chateauInfoContentText.setText(Html.fromHtml(chateau.getContentInfo()));

		// The picture comes from a bundled drawable, not from the Chateau object.
		chateauImage.setImageResource(R.drawable.chateau_image);// 加载本地图片

		// The two names are shown on one line, separated by a tab.
		chateauNameText.setText(chateau.getCnName() + "\t" + chateau.getEnName());
	}
}
