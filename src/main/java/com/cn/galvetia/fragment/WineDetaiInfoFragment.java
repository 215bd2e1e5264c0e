/*
 * Shows one red wine's details, looked up either by scanned barcode or by wine id, and keeps a
 * local database copy of what the server returns. onCreate fills redWine first from built-in
 * sample data, then from a matching database row, and starts a DefaultTask whose reply comes back
 * through doSomeThing. That callback parses the JSON into redWine, saves it, and starts the
 * chateau and picture tasks, whose results arrive through handler by their what codes. setView
 * copies redWine and chateau into the widgets on every resume and after every server reply. The
 * comment button goes to the comment screen when a session id is stored, or through login first.
 */
package com.cn.galvetia.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cn.galvetia.R;
import com.cn.galvetia.activity.CommentActivity;
import com.cn.galvetia.activity.LoginActivity;
import com.cn.galvetia.adapter.FoodCollocationAdapter;
import com.cn.galvetia.aynctask.DefaultTask;
import com.cn.galvetia.aynctask.GetBitmapTask;
import com.cn.galvetia.aynctask.GetChateauInfoTask;
import com.cn.galvetia.imp.DoSomeThingWhenSomeTime;
import com.cn.galvetia.model.Chateau;
import com.cn.galvetia.model.RedWine;
import com.cn.galvetia.sqlite.DBManager;
import com.cn.galvetia.util.DataTypeConversion;
import com.cn.galvetia.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Lint's ValidFragment check is silenced because two constructors take arguments; those values
 * live only in fields, so an instance the system rebuilds through the no-argument constructor has
 * neither a barcode nor an id.
 */
@SuppressLint("ValidFragment")
public class WineDetaiInfoFragment extends Fragment implements View.OnClickListener{
	/**
	 * The wine on screen: the sample data first, then a database row, then whatever the server
	 * reply parses into it.
	 */
	private RedWine redWine;
	private Chateau chateau;
	private String wineId;
	private String qrCode;
	/**
	 * Picks the lookup mode: true looks up by wineId against the wine_id column, false looks up by
	 * qrCode against the barcode column.
	 */
	private boolean isWineId=false;
	/**
	 * Inflated once and kept, so a recreated view hierarchy reuses the same tree and whatever it
	 * already shows.
	 */
	private View detailView;
	private TextView cnNameText;
	private TextView enNameText;
	private TextView yearText;
	private TextView productAreaText;
	private TextView gradeText;
	private TextView priceText;
	private  ImageButton productIntroButton;
	private ImageButton chateauIntroButton;
	private TextView chateauDetailText;
	private TextView colorText;
	private TextView smellText;
	private TextView entiretyText;
	private TextView grapeText;
	private GridView foodGrid;
	private FrameLayout progressLayout;
	private ProgressBar progressbar;
	private LinearLayout productIntroLayout;
	private LinearLayout chateauIntroLayout;
	private LinearLayout foodCollocationLayout;
	private RatingBar gradeRatingbar;
	private ImageView chateauIcImage;
	private LinearLayout colorLayout;
	private LinearLayout smellLayout;
	private LinearLayout grapeVarietyLayout;
	private LinearLayout wineEntiretyLayout;
	private Button reflashAgainButton;
	private Button commentButton;
	private Bitmap winePic;
	private Bitmap chateauPic;
	/**
	 * Records whether the database held the wine when initData ran; it decides between update and
	 * insert on success, and whether the failure branch falls back to the stored barcode.
	 */
	private boolean isHavedTheWine;
	/**
	 * The what codes the fetch tasks send back to handler: wine bitmap, chateau JSON, and chateau
	 * bitmap.
	 */
	public final static int GET_WINE_PIC_WHAT=1;
	public final static int GET_CHATEAU_WHAT=2;
	public final static int GET_CHATEAU_PIC_WHAT=3;
	private ImageView wineIcImage;
	public WineDetaiInfoFragment() {}
	
	
	/**
	 * Barcode mode: isWineId stays false, so initData queries by barcode.
	 */
	public WineDetaiInfoFragment(String qrCode) {
		super();
		this.qrCode = qrCode;
	}


	/**
	 * Id mode applies only when isWineId is true; with false and no barcode, initData leaves just
	 * the sample data.
	 */
	public WineDetaiInfoFragment(String wineId, boolean isWineId) {
		super();
		this.wineId = wineId;
		this.isWineId = isWineId;
	}
	
	/**
	 * Affects the first lookup only if called before onCreate; after that, only the reload button
	 * reads it.
	 */
	public void setQrCode(String qrCode) {
		this.qrCode = qrCode;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("info", "wine detail onCreate");
		// Runs before any view exists, so doSomeThing can fire before initView has bound the
		// widgets it uses.
		initData();
	}
	

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i("ifno", "wine detail onCreateView");
		// After a first inflate, the cached tree is detached from its old parent below and
		// returned again.
		if(detailView==null){
			detailView=inflater.inflate(R.layout.wine_detail_info, container, false);
		}
		//缓存的rootView需要判断是否已经被加过parent，
		//如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) detailView.getParent();
		if (parent != null) {
		    parent.removeView(detailView);
		}
		// Rebinds the widgets, shows the progress overlay again and hides the reload button each
		// time a view is requested.
		initView();
		return detailView;
	}
	
	@Override
	public void onResume() {
		Log.i("ifno", "wine detail onResume");
		super.onResume();
		// Refreshes on every resume, so data that arrived while paused is shown.
		setView();
	}
	
	@Override
	public void onStop() {
		Log.i("ifno", "wine detail onStop");
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("ifno", "wine detail onDestroy");
		// setView checks isRecycled before showing winePic, so a recycled bitmap falls back to the
		// placeholder image.
		if(winePic!=null&&!winePic.isRecycled()){
			winePic.recycle();
		}
		if(chateauPic!=null&&!chateauPic.isRecycled()){
			chateauPic.recycle();
		}
	}
	
	private void initData(){
		Log.i("info", "initData");
		// Sample data comes first, so any path that returns early or finds no row still shows a
		// complete wine.
		testData();
		Cursor cursor=null;
		if(isWineId||qrCode!=null){
			// Id mode with no id stops here and starts no server request.
			if(isWineId&&wineId==null){
				return;
			}
			DBManager manager = new DBManager(getActivity().getApplicationContext());
			if(!isWineId&&qrCode!=null){
				cursor=manager.query("red_wine", null, 
						"barcode=?", new String[]{qrCode});
			}else if(isWineId&&wineId!=null){
				cursor = manager.query("red_wine", null, "wine_id=?", new String[]{wineId});
			}
			boolean isDBhavedTheData=false;
			// An empty result leaves the sample wine in place and isHavedTheWine false, so a later
			// successful reply inserts rather than updates.
			if(cursor!=null&&cursor.moveToFirst()){
				isDBhavedTheData=true;
				redWine=new RedWine();
				redWine.setDataFromCursor(cursor);
			}
			cursor.close();
			manager.close();
			isHavedTheWine=isDBhavedTheData;
			// The task is told the mode so it knows whether the value passed to execute is an id
			// or a barcode; its reply goes to doSomeThing.
			DefaultTask task = new DefaultTask(isWineId);
			task.setRefreshView(doSomeThing);
			if(isWineId){
				task.execute(wineId);
			}else{
				Log.i("info", "qrcode -- >"+qrCode);
				task.execute(qrCode);
			}
			
		}
	}
	
	/**
	 * 初始化界面控件
	 */
	private void initView(){
		wineIcImage=(ImageView)detailView.findViewById(R.id.wine_ic);
		cnNameText=(TextView)detailView.findViewById(R.id.cn_name);
		yearText=(TextView)detailView.findViewById(R.id.year);
		enNameText=(TextView)detailView.findViewById(R.id.en_name);
		productAreaText=(TextView)detailView.findViewById(R.id.priduce_area);
		gradeText=(TextView)detailView.findViewById(R.id.grade);
		gradeRatingbar=(RatingBar)detailView.findViewById(R.id.grade_ratingbar);
		priceText=(TextView)detailView.findViewById(R.id.price);
		productIntroButton=(ImageButton)detailView.findViewById(R.id.product_detail_intro);
		chateauIntroButton=(ImageButton)detailView.findViewById(R.id.cheteau_detail_intro);
		chateauDetailText=(TextView)detailView.findViewById(R.id.chateau_detail);
		colorText=(TextView)detailView.findViewById(R.id.color);
		smellText=(TextView)detailView.findViewById(R.id.smell);
		entiretyText=(TextView)detailView.findViewById(R.id.wine_entirety);
		grapeText=(TextView)detailView.findViewById(R.id.grape_variety);
		foodGrid=(GridView)detailView.findViewById(R.id.food_collocation);
		productIntroLayout=(LinearLayout)detailView.findViewById(R.id.product_intro);
		chateauIntroLayout=(LinearLayout)detailView.findViewById(R.id.chateau_intro);
		foodCollocationLayout=(LinearLayout)detailView.findViewById(R.id.food_collocation_intro);
		chateauIcImage=(ImageView)detailView.findViewById(R.id.chateau_image);
		progressLayout=(FrameLayout)detailView.findViewById(R.id.progressbar_layout);
		progressbar=(ProgressBar)detailView.findViewById(R.id.progressbar);
		reflashAgainButton=(Button)detailView.findViewById(R.id.reflash_again);
		commentButton=(Button)detailView.findViewById(R.id.comment_button);
		progressLayout.setVisibility(View.VISIBLE);
		reflashAgainButton.setOnClickListener(this);
		reflashAgainButton.setVisibility(View.GONE);
		colorLayout=(LinearLayout)detailView.findViewById(R.id.color_layout);
		smellLayout=(LinearLayout)detailView.findViewById(R.id.smell_layout);
		grapeVarietyLayout=(LinearLayout)detailView.findViewById(R.id.grape_variety_layout);
		wineEntiretyLayout=(LinearLayout)detailView.findViewById(R.id.wine_entirety_layout);
	}
	
	/**
	 * 刷新控件内容
	 */
	private void setView(){
		// The country sets the text fresh, while area and chateau are appended with a dash to
		// whatever the view holds. For example, country F, area B and no chateau give "F-B". With
		// no country, the text already in the view becomes the prefix.
		if(redWine!=null){
			if(winePic!=null&&!winePic.isRecycled()){
				wineIcImage.setImageBitmap(winePic);
			}else {
				wineIcImage.setImageResource(R.drawable.not_have_pic);
			}
			cnNameText.setText(redWine.getCnName());
			yearText.setText(redWine.getYear());
			enNameText.setText(redWine.getEnName());
			if(redWine.getCountryCnName()!=null){
				productAreaText.setText(redWine.getCountryCnName());
			}
			if(redWine.getAreaCnName()!=null){
				productAreaText.setText(productAreaText.getText().toString()+ "-"+redWine.getAreaCnName());
			}
			if(redWine.getChateauCnName()!=null){
				productAreaText.setText(productAreaText.getText().toString()+"-"+redWine.getChateauCnName());
			}
			final float DEFAULT_GRADE=-1;
			// A negative value, including the -1 fallback given here, counts as ungraded. The
			// sample "4.5" gives a rating of 4.5 and the text "4.5".
			float expertGrade = DataTypeConversion.string2Float(redWine.getExpertGrade(), DEFAULT_GRADE);
			if(expertGrade<0){
				gradeRatingbar.setRating(0.0f);
				gradeText.setText(this.getString(R.string.not_grade));
			}else {
				
				gradeRatingbar.setRating(expertGrade);
				gradeText.setText(redWine.getExpertGrade());
			}
			priceText.setText(redWine.getPrice());
			// The chateau intro stays hidden until handler has parsed chateau content that is not
			// empty.
			if (chateau==null || chateau.getContentInfo()==null
					||"".equals(chateau.getContentInfo())) {
				chateauIntroLayout.setVisibility(View.GONE);
			}else{
				chateauIntroLayout.setVisibility(View.VISIBLE);
				chateauDetailText.setText(chateau.getContentInfo());
				chateauIntroButton.setOnClickListener(this);
			}
			
			
			// The product section hides when all four attributes are null or empty. Otherwise each
			// row shows only when its own value is present.
			if((redWine.getColor()==null||redWine.getColor().equals(""))
					&&(redWine.getSmell()==null||redWine.getSmell().equals(""))
					&&(redWine.getGrapeCnName()==null||redWine.getGrapeCnName().equals(""))
					&&(redWine.getBody()==null||redWine.getBody().equals(""))){
				productIntroLayout.setVisibility(View.GONE);
			}else{
				productIntroLayout.setVisibility(View.VISIBLE);
				if (redWine.getColor()==null||redWine.getColor().equals("")) {
					colorLayout.setVisibility(View.GONE);
				}else {
					colorLayout.setVisibility(View.VISIBLE);
					colorText.setText(redWine.getColor());
				}
				if (redWine.getSmell()==null||redWine.getSmell().equals("")) {
					smellLayout.setVisibility(View.GONE);
				}else {
					smellLayout.setVisibility(View.VISIBLE);
					smellText.setText(redWine.getSmell());
				}
				if (redWine.getGrapeCnName()==null||redWine.getGrapeCnName().equals("")) {
					grapeVarietyLayout.setVisibility(View.GONE);
				}else {
					grapeVarietyLayout.setVisibility(View.VISIBLE);
					grapeText.setText(redWine.getGrapeCnName());
				}
				if (redWine.getBody()==null||redWine.getBody().equals("")) {
					wineEntiretyLayout.setVisibility(View.GONE);
				}else {
					wineEntiretyLayout.setVisibility(View.VISIBLE);
					entiretyText.setText(redWine.getBody());
				}
			}
			
			// The food grid needs at least one pairing; the sample data supplies four.
			if(redWine.getGarnishs()==null||redWine.getGarnishs().size()<=0){
				foodCollocationLayout.setVisibility(View.GONE);
			}else{
				foodCollocationLayout.setVisibility(View.VISIBLE);
				FoodCollocationAdapter adapter = new FoodCollocationAdapter(getActivity(), redWine.getGarnishs());
				foodGrid.setAdapter(adapter);
			}
			commentButton.setOnClickListener(this);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the login started from onClick. A successful login that returns a
		// sessionId extra goes straight on to the comment screen for the same wine.
		if(resultCode==Activity.RESULT_OK&&requestCode==0){
			String sessionId = data.getStringExtra("sessionId");
			if(sessionId!=null){
				Intent intent = new Intent(getActivity().getApplicationContext(), CommentActivity.class);
				intent.putExtra("id", redWine.getWineId());
				startActivity(intent);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The rating bar id and the comment button take the same path. A session id stored in the
		// preferences file skips the login.
		case R.id.my_grade_ratingbar:
		case R.id.comment_button:
			SharedPreferences sp = getActivity().getSharedPreferences("pinpin9", Context.MODE_PRIVATE);
			String sessionId = sp.getString("sessionId", null);
			if(sessionId!=null){
				Intent intent = new Intent(getActivity().getApplicationContext(), CommentActivity.class);
				intent.putExtra("id", redWine.getWineId());
				startActivity(intent);
			}else{
				Intent intent = new Intent(getActivity().getApplicationContext(), LoginActivity.class);
				startActivityForResult(intent,0);
			}
			break;
		case R.id.reflash_again:
			// Repeats initData's request in the same mode. After a failed load, qrCode may already
			// have been replaced by the last stored barcode, so the retry asks for that code.
			DefaultTask task = new DefaultTask(isWineId);
			task.setRefreshView(doSomeThing);
			if(isWineId){
				task.execute(wineId);
			}else{
				task.execute(qrCode);
			}
			progressbar.setVisibility(View.VISIBLE);
			reflashAgainButton.setVisibility(View.GONE);
		default:
			break;
		}
	}
	
	/**
	 * Receives the server reply string. It runs when each request, initial or retried, completes,
	 * and it ends by redrawing through setView unless the fragment has been detached.
	 */
	private DoSomeThingWhenSomeTime doSomeThing = new DoSomeThingWhenSomeTime() {
		
		@Override
		public void doSomeThing(Object object) {
			String result=(String)object;
			if(redWine==null){
				redWine=new RedWine();
			}
			// Starts as "-1" so a JSONException is treated like any other non-zero result and
			// takes the failure branch.
			String code = "-1";
			try {
				code = JsonUtil.parseRedWineJson(result, redWine);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(code!=null&&code.equals("0")){
				//刷新页面
				progressLayout.setVisibility(View.GONE);
				// A wine opened by id keeps the barcode the reply gave.
				if(!isWineId){
					// A wine looked up by barcode stores the scanned code, so a later database
					// fallback by barcode can find this row.
					redWine.setBarcode(qrCode);
				}
				if(getActivity()==null){
					return;
				}
				SharedPreferences sharedPreferences = getActivity().getSharedPreferences("pinpin9", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = sharedPreferences.edit();
				// The last successfully loaded code is remembered so the failure branch can fall
				// back to it from the database; a load by wine id leaves it as it was.
				if(!isWineId){
					edit.putString("qr_code", qrCode);
				}
				// commit writes synchronously, so the stored code is in place before the database
				// work below.
				edit.commit();
				// The chateau text is fetched separately and arrives in handler as
				// GET_CHATEAU_WHAT.
				GetChateauInfoTask getChateauInfoTask = new GetChateauInfoTask(handler);
				getChateauInfoTask.execute(redWine.getChateauId()+"");
				//修改数据库
				DBManager manager = new DBManager(getActivity().getApplicationContext());
				// The update is keyed by wine_id, but the existence check in initData may have
				// matched by barcode.
				if(isHavedTheWine){
					manager.update("red_wine", redWine.selfContentValues(),"wine_id=?",
							new String[]{redWine.getWineId()});
				}else {
					manager.insert("red_wine", null, redWine.selfContentValues());
				}
				manager.close();
				
				//获取图片
				if(redWine.getPictrues()!=null
						&&redWine.getPictrues().size()>0){
					GetBitmapTask task = new GetBitmapTask(handler,GET_WINE_PIC_WHAT);
					task.execute("http://wine-data.example:8081/data"+redWine.getPictrues().get(0));
				}
				
				
			}else{
				//从错误中返回，如果连接不上服务器则从数据库中查询数据，如果数据库中也没有就提示再次尝试连接服务器。
				// As on success, a fragment already detached has nothing left to show.
				if(getActivity()==null){
					return;
				}
				// The reload button takes the place of the spinner, showing the failure text.
				reflashAgainButton.setVisibility(View.VISIBLE);
				reflashAgainButton.setText(getString(R.string.search_wine_fail));
				progressbar.setVisibility(View.GONE);
				// When the database already had the wine, that row stays on screen. Otherwise the
				// last stored barcode is tried, and the sample data is used if none is stored.
				if(!isHavedTheWine){
					SharedPreferences sharedPreferences = getActivity().getSharedPreferences("pinpin9", Context.MODE_PRIVATE);
					// Overwrites qrCode, so later reloads and saves use the stored code rather
					// than the scanned one.
					qrCode=sharedPreferences.getString("qr_code", null);
					if(qrCode==null){
						
						testData();
					}else {
						DBManager manager = new DBManager(getActivity().getApplicationContext());
						Cursor cursor = manager.query("red_wine", null, "barcode=?", new String[]{qrCode});
						// No stored row for that code leaves redWine as it was, whether sample
						// data or the partly parsed reply.
						if(cursor.moveToFirst()){
							redWine=new RedWine();
							redWine.setDataFromCursor(cursor);
							//获取照片
							if(redWine.getPictrues()!=null
									&&redWine.getPictrues().size()>0){
								GetBitmapTask task = new GetBitmapTask(handler,GET_WINE_PIC_WHAT);
								task.execute("http://wine-data.example:8081/data"+redWine.getPictrues().get(0));
							}
						}
						cursor.close();
						manager.close();
						
					}
				}
			}
			setView();
		}
	};
	
	/**
	 * A no-argument Handler binds to the looper of the thread that constructs the fragment, and
	 * the task results are delivered there to touch the views.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_WINE_PIC_WHAT:
				winePic=(Bitmap)msg.obj;
				// Clearing the background removes the placeholder look behind the downloaded
				// picture.
				wineIcImage.setImageBitmap(winePic);
				wineIcImage.setBackgroundResource(R.color.none);
				break;
			case GET_CHATEAU_WHAT:
				// Stays null if parsing throws, which hides the chateau section below.
				String code=null;
				String result = (String)msg.obj;
				if(chateau==null){
					chateau=new Chateau();
				}
				try {
					code = JsonUtil.parseChateauInfoJson(result, chateau);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if("0".equals(code)){
					//显示酒庄
					if(chateau.getContentInfo()!=null&&chateau.getContentInfo().length()>0){
						// The chateau picture is requested only when there is intro text to show
						// it with.
						if(chateau.getImages()!=null&&chateau.getImages().size()>0){
							new GetBitmapTask(handler, GET_CHATEAU_PIC_WHAT)
							.execute("http://wine-data.example:8081/data"+chateau.getImages().get(0));
						}
						chateauIntroLayout.setVisibility(View.VISIBLE);
						// The text is cut to its first 50 characters and stored back, so later
						// setView calls show the shortened text; for example, a 120-character
						// intro keeps only characters 0 to 49.
						if(chateau.getContentInfo().length()>50){
							chateau.setContentInfo(chateau.getContentInfo().substring(0, 50));
						}
						chateauDetailText.setText(chateau.getContentInfo());
					}else{
						//去掉酒庄详情栏
						chateauIntroLayout.setVisibility(View.GONE);
					}
				}else{
					//去掉酒庄详情栏
					chateauIntroLayout.setVisibility(View.GONE);
				}
				break;
			case GET_CHATEAU_PIC_WHAT:
				// Kept in a field so onDestroy can recycle it.
				chateauPic=(Bitmap)msg.obj;
				chateauIcImage.setImageBitmap(chateauPic);
				break;
			default:
				break;
			}
		}
		
	};
	
	/**
	 * Builds a complete sample wine with no id or barcode. It needs the fragment attached, because
	 * the food names come from string resources.
	 */
	private void testData(){
		redWine=new RedWine();
		redWine.setAreaCnName("波尔多");
		redWine.setGrapeCnName("赤霞珠");
		redWine.setChateauCnName("罗斯柴尔德酒庄");
		redWine.setAbstractContent("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
		redWine.setCnName("拉菲");
		redWine.setCountryCnName("法国");
		redWine.setEnName("Garrudes de Lafit eLafit");
		redWine.setExpertGrade("4.5");
		List<String> garnishs=new ArrayList<String>();
		garnishs.add(this.getString(R.string.beef));
		garnishs.add(this.getString(R.string.seafood));
		garnishs.add(this.getString(R.string.pork));
		garnishs.add(this.getString(R.string.pizza));
		redWine.setGarnishs(garnishs);
		redWine.setPrice("2500~5000");
		redWine.setYear("2010");
	}

}
