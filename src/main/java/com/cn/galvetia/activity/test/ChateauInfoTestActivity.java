/*
 * Test screen showing one Chateau built from fixed sample values, with an HTML body rendered into
 * a scrolling TextView. onCreate runs initView, then initData, then setView, because setView needs
 * both the views and the chateau.
 */
package com.cn.galvetia.activity.test;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.galvetia.R;
import com.cn.galvetia.model.Chateau;

public class ChateauInfoTestActivity extends Activity {
	private ImageView chateauImage;// 酒庄图片
	private TextView chateauInfoContentText;//内容信息
	private TextView chateauNameText;//酒庄名称
	
	private Chateau chateau;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chateau_info);
		initView();
		initData();
		setView();
	}
	private void initView() {
		chateauInfoContentText = (TextView)findViewById(R.id.chateau_info_content);
		chateauImage = (ImageView)findViewById(R.id.chateau_image);
		chateauNameText = (TextView)findViewById(R.id.chateau_name);
	}
	private void initData() {
		// Sample markup covering bold, italics, a link, font colors, three heading levels, bare
		// angle brackets and an image tag, to show how Html.fromHtml renders each.
		String contentInfo = "<html><head><title>TextView使用HTML</title></head><body>" + "<p><strong>强调</strong></p>"
		+ "<p><em>斜体</em></p>"
		+ "<p><a href=\"http://www.dreamdu.com/xhtml/\">超链接HTML入门</a>学习HTML!</p>"
		+ "<p><font color=\"#aabb00\">颜色1</p>"
		+ "<p><font color=\"#00bbaa\">颜色2</p>"
		+ "<h1>标题1</h1>"
		+ "<h3>标题2</h3>"
		+ "<h6>标题3</h6>"
		+ "<p>大于>小于<</p>"
		+"<p>下面是网络图片</p>"
		+ "<img src=\"http://images.example/avatar/sample.jpg\"/>"
		
		+ "</body></html>";
		
		chateau = new Chateau("拉菲酒庄", "Chateau Lafite Roth", null, contentInfo, "100~200箱", null);
	}
	private void setView() {
		// Lets the rendered text scroll inside the TextView itself.
		chateauInfoContentText.setMovementMethod(ScrollingMovementMethod.getInstance());
		chateauInfoContentText.setText(Html.fromHtml(chateau.getContentInfo()));
		
		// The picture comes from a bundled drawable, not from the chateau object.
		chateauImage.setImageResource(R.drawable.chateau_image);
		// The two name getters are joined with a tab into one line.
		chateauNameText.setText(chateau.getCnName()+"\t"+chateau.getEnName());
	}
}
