/*
 * Shows a live camera preview, takes a picture once autofocus succeeds, shows it for retake or
 * confirmation, and on confirmation saves it as a JPEG and passes its path on. onCreateView reads
 * typeCode from the host intent, binds the widgets and registers the fragment as the surface
 * callback. surfaceCreated opens the camera, surfaceChanged configures it and starts the preview,
 * and onPause or surfaceDestroyed release it. The camera field is shared by these callbacks, the
 * click handlers and the flash switch. A confirmed picture goes back to the caller as a result, to
 * UpLoadActivity, or to a crop screen whose result onActivityResult forwards to
 * UpdateUserInfoActivity.
 */
package com.cn.galvetia.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cn.galvetia.R;
import com.cn.galvetia.activity.CaptureActivity;
import com.cn.galvetia.activity.PhotographActivity;
import com.cn.galvetia.activity.UpLoadActivity;
import com.cn.galvetia.activity.UpdateUserInfoActivity;
import com.cn.galvetia.util.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The lint check is suppressed because of the extra constructor; isUpload lives only in a field,
 * not in the fragment arguments, so an instance the framework recreates through the no-argument
 * constructor has isUpload false.
 */
@SuppressLint("ValidFragment")
public class PhotographFragment extends Fragment implements
		View.OnClickListener, SurfaceHolder.Callback, CompoundButton.OnCheckedChangeListener {
	private View photographView;// view
	// 关闭按钮
	private ImageButton cancelButton;//用于关闭拍照页面
	// 扫描按钮
	private ImageButton scanButton;
	// surface组件
	private SurfaceView surfaceView;
	// 拍照按钮
	private ImageButton photographButton;
	// 预览layout
	private FrameLayout photographPreviewLayout;
	// 已拍摄的图片预览layout
	private RelativeLayout photographedPreviewLayout;
	// 重拍按钮
	private ImageButton retakeButton;
	// 确认按钮
	private ImageButton okButton;

	/**
	 * Opened in surfaceCreated and set to null after release in onPause or surfaceDestroyed, so
	 * every user checks it for null first.
	 */
	private Camera camera;// 相机
	/**
	 * Filled in surfaceChanged; the flash switch reuses this object, so it can only work after the
	 * surface has been sized.
	 */
	private Camera.Parameters parameters;// 相机的各种参数

	/**
	 * Decoded in onPictureTaken and kept until the next shot replaces it or onDestroy recycles it.
	 */
	private Bitmap image;// 拍摄的照片
	private Bundle bundle;

	private ProgressDialog progressDialog;
	/**
	 * Replaced in initData by the intent extra; it picks which way the ok button sends the saved
	 * picture.
	 */
	private int typeCode = 0;

	private ImageView previewImage;

	private CheckBox openLightCheck;// 闪光灯

	private ImageButton helpButton;// 帮助按钮
	private Button helpOkButton;// 帮助界面确定按钮

	private RelativeLayout helpLayout;// 帮助页面

	private SurfaceHolder surfaceHodler;

	/**
	 * When true the scan button is hidden and a confirmed picture's path is returned to the
	 * calling activity instead of opening UpLoadActivity.
	 */
	private boolean isUpload;
	
	public PhotographFragment(){}
	
	public PhotographFragment(boolean isUpload){
		this.isUpload = isUpload;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept across calls, so a later onCreateView returns the same
		// widgets.
		if (photographView == null)
			photographView = inflater.inflate(R.layout.photograph, container,
					false);

		ViewGroup parent = (ViewGroup) photographView.getParent();

		// A view can have only one parent; the old container has to let it go before the new one
		// takes it.
		if (parent != null) {

			parent.removeView(photographView);
		}

		// setView registers listeners on the widgets found by initView, so the order matters.
		initData();
		initView();
		setView();

		return photographView;
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i("info", "onResume");
	}

	@Override
	public void onPause() {

		super.onPause();

		// Releasing here frees the camera for other apps; surfaceDestroyed also checks for null,
		// so the camera is never released twice.
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(image != null && !image.isRecycled()){
			image.recycle();
			image = null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Request code 0 is the crop screen started from the ok button; the result intent is
		// retargeted with setClass, so its extras, including the cropped data, reach
		// UpdateUserInfoActivity. A cancelled crop returns no data and nothing happens.
		if (requestCode == 0) {

			if (data != null) {

				data.setClass(getActivity().getApplicationContext(),
						UpdateUserInfoActivity.class);

				startActivity(data);
			}
		}
	}

	/**
	 * 获取页面传递的参数
	 */
	private void initData() {

		Intent intent = getActivity().getIntent();

		// Without the extra, typeCode becomes UPDEATE_CODE, which leads to the crop branch.
		typeCode = intent.getIntExtra(PhotographActivity.TYPE_CODE_KEY, PhotographActivity.UPDEATE_CODE);
	}

	private void initView() {
		cancelButton = (ImageButton) photographView.findViewById(R.id.cancel);
		scanButton = (ImageButton) photographView
				.findViewById(R.id.transcation_fragment_button);
		surfaceView = (SurfaceView) photographView
				.findViewById(R.id.photograph_preview);
		photographButton = (ImageButton) photographView
				.findViewById(R.id.photograph);

		photographPreviewLayout = (FrameLayout) photographView
				.findViewById(R.id.photograph_preview_layout);

		photographedPreviewLayout = (RelativeLayout) photographView
				.findViewById(R.id.photographed_preview_layout);
		retakeButton = (ImageButton) photographView.findViewById(R.id.retake);
		okButton = (ImageButton) photographView.findViewById(R.id.ok);
		previewImage = (ImageView) photographView
				.findViewById(R.id.preview_image);
		openLightCheck = (CheckBox) photographView
				.findViewById(R.id.open_light_check);
		helpButton = (ImageButton) photographView
				.findViewById(R.id.photo_help_button);
		helpOkButton = (Button) photographView.findViewById(R.id.help_ok_button);
		helpLayout = (RelativeLayout) photographView.findViewById(R.id.help_layout);

		progressDialog = new ProgressDialog(getActivity());
	}

	private void setView() {
		cancelButton.setOnClickListener(this);
		scanButton.setOnClickListener(this);
		photographButton.setOnClickListener(this);
		photographPreviewLayout.setOnClickListener(this);
		retakeButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		openLightCheck.setOnCheckedChangeListener(this);
		helpButton.setOnClickListener(this);
		helpOkButton.setOnClickListener(this);

		// 上传模式下隐藏扫描按钮
		if (isUpload) {
			scanButton.setVisibility(View.GONE);
		}

		// Registering the callback ties opening and releasing the camera to the surface's
		// lifetime.
		surfaceHodler = surfaceView.getHolder();
		surfaceHodler.setKeepScreenOn(true);
		surfaceHodler.addCallback(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// Shooting goes through autofocus: the picture is only taken inside the focus callback.
		case R.id.photograph:
			if (camera != null) {
				camera.autoFocus(new MyAutoFocusCallback());
			}
			break;
		case R.id.retake:

			hidePhotographedPreviewLayout();
			break;
		case R.id.cancel:
			getActivity().finish();
			break;
		// The ok button is visible only after onPictureTaken has set both image and bundle.
		// saveToSDCard returns null when there is no image; a picture that could not be saved
		// goes nowhere, and the screen stays for a retake.
		case R.id.ok:
			progressDialog.setMessage(getString(R.string.saving));
			progressDialog.show();
			String imagePath = null;
			try {
				imagePath = saveToSDCard(image);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (imagePath == null) {
				progressDialog.dismiss();
				Toast.makeText(getActivity().getApplicationContext(), "保存失败",
						Toast.LENGTH_SHORT).show();
				break;
			}

			if (typeCode == PhotographActivity.UPLOAD_CODE) {
				if (isUpload) {

					// The caller receives the path through its own launching intent; the picture
					// goes by its file, as the raw bytes can be too large for an intent.
					bundle.putString("path", imagePath);

					Intent intent = getActivity().getIntent();

					intent.putExtras(bundle);

					getActivity().setResult(Activity.RESULT_OK, intent);

					getActivity().finish();
				} else {
					// Not in upload mode: the path goes on to UpLoadActivity and this screen
					// closes.
					Intent intent = new Intent(getActivity()
							.getApplicationContext(), UpLoadActivity.class);
					bundle.putString("path", imagePath);
					intent.putExtras(bundle);
					startActivity(intent);

					getActivity().finish();
				}
			} else {
				// The crop asks for a 1:1 square scaled to 150 by 150 pixels, with the bitmap
				// returned in the result intent; request code 0 matches onActivityResult.
				Uri uri = Uri.fromFile(new File(imagePath));

				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(uri, "image/*");
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("outputX", 150);
				intent.putExtra("outputY", 150);
				intent.putExtra("return-data", true);
				startActivityForResult(intent, 0);
			}
			progressDialog.dismiss();
			break;
		case R.id.photograph_preview_layout:
			if (camera != null) {
				// Tapping the preview only refocuses; with a null callback no picture is taken.
				camera.autoFocus(null);
			}
			break;
		case R.id.photo_help_button:
			showHelpLayout();
			break;
		case R.id.transcation_fragment_button:
			//因此处使用fragment进行跳转，因此需要调用CaptureActivity中的transactionFragment方法
			CaptureActivity captureActivity = (CaptureActivity) getActivity();
			captureActivity.transactionFragment(this);
			break;
		case R.id.help_ok_button:
			hideHelpLayout();
			break;
		default:
			break;
		}
	}

	/**
	 * Relies on surfaceCreated having opened the camera. Preview and picture sizes are set to the
	 * surface size; a size the device does not support makes setParameters throw, which
	 * setCamerParameters swallows, so the preview starts with the camera's current settings.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// 获取相机的params
		parameters = camera.getParameters();
		// 设置图片格式
		parameters.setPictureFormat(ImageFormat.JPEG);
		parameters.setPreviewSize(width, height);
		// The range is in thousandths of a frame per second: 5000 to 50000 means 5 to 50 fps.
		parameters.setPreviewFpsRange(5 * 1000, 50 * 1000);// 帧率乘以1000
		parameters.setPictureSize(width, height);// 设置保存的图片尺寸
		Log.i("info", "width-->" + width + " height-->" + height);
		// The camera delivers JPEG at full quality; saveToSDCard compresses the decoded bitmap
		// again at 90.
		parameters.setJpegQuality(100);// 设置照片质量
		setCamerParameters(camera, parameters);
		camera.startPreview();

	}

	public void surfaceCreated(SurfaceHolder holder) {
		try {

			// Camera.open() with no argument opens the first back-facing camera; only the
			// IOException from setPreviewDisplay is caught here.
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.setDisplayOrientation(Utility
					.getPreviewDegree(getActivity()));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {

			// The preview is stopped before release.
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * Returns null for a null image, otherwise the absolute path of the new file. The name is the
	 * current time to the second, so two saves in the same second get the same name and the second
	 * overwrites the first.
	 */
	public static String saveToSDCard(Bitmap image) throws IOException {

		if (image == null) {
			return null;
		}

		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

		String jpgName = sdf.format(date) + ".jpg";
		// 创建文件夹
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/pinpin9/");
		// mkdir creates only the last directory and its result is not checked; if it fails,
		// FileOutputStream throws FileNotFoundException, the ok handler gets a null path and shows
		// the save-failed toast.
		if (!file.exists()) {
			file.mkdir();
		}
		// 创建jpg文件
		File jpgFile = new File(file, jpgName);

		FileOutputStream outputStream = new FileOutputStream(jpgFile);

		image.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);

		outputStream.flush();
		outputStream.close();

		return jpgFile.getPath();
	}

	/**
	 * <p>
	 * 用于拍照的AutoFocusCallback
	 * 
	 */
	private final class MyAutoFocusCallback implements
			android.hardware.Camera.AutoFocusCallback {

		/**
		 * A failed focus takes no picture; the user has to press the button again. The camera
		 * parameter shadows the field.
		 */
		public void onAutoFocus(boolean success, Camera camera) {
			if (success) {
				// Shutter and raw callbacks are null, so only the JPEG data reaches
				// MyPictureCallback.
				camera.takePicture(null, null, new MyPictureCallback());
			}
		}
	}

	/**
	 * <p>
	 * 拍照后执行的回调方法
	 * 
	 */
	private final class MyPictureCallback implements Camera.PictureCallback {

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {

			// A new Bundle is created for every shot, so a retake starts without the previous
			// path.
			bundle = new Bundle();

			image = Utility.decodeCameraPicture(data, getActivity());

			Toast.makeText(getActivity().getApplicationContext(), "拍照成功",
					Toast.LENGTH_SHORT).show();

			// The preview stops after takePicture, so it is restarted to keep the live image
			// behind the shown picture.
			camera.startPreview();

			showPhotographedPreviewLayout();

		}
	}

	/**
	 * 显示拍照后的预览界面
	 */
	private void showPhotographedPreviewLayout() {
		photographedPreviewLayout.setVisibility(View.VISIBLE);
		// The shoot button is hidden while a picture is shown, so a new shot needs a retake first.
		photographButton.setVisibility(View.GONE);
		retakeButton.setVisibility(View.VISIBLE);
		okButton.setVisibility(View.VISIBLE);
		// 把图片设置到imageview中
		previewImage.setImageBitmap(image);

	}

	/**
	 * 隐藏拍照后的预览界面
	 */
	private void hidePhotographedPreviewLayout() {
		// Retake only swaps the layouts back; the previous bitmap stays in image until the next
		// shot replaces it.
		photographedPreviewLayout.setVisibility(View.GONE);
		photographButton.setVisibility(View.VISIBLE);
		retakeButton.setVisibility(View.GONE);
		okButton.setVisibility(View.GONE);
	}

	/**
	 * 显示帮助页面
	 */
	private void showHelpLayout() {
		helpLayout.setVisibility(View.VISIBLE);
		helpButton.setVisibility(View.GONE);
	}

	/**
	 * 隐藏帮助页面
	 */
	private void hideHelpLayout() {
		helpLayout.setVisibility(View.GONE);
		helpButton.setVisibility(View.VISIBLE);
	}

	/**
	 * 对焦成功后拍照
	 */
	public void photograph(){
		// The same focus-then-shoot path as the photograph button, for callers outside this
		// fragment.
		if (camera != null) {
			camera.autoFocus(new MyAutoFocusCallback());
		}
	}
	
	/**
	 * <p>
	 * 闪光灯开关事件
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Needs parameters from surfaceChanged. If the camera has been released,
		// setCamerParameters swallows the NullPointerException and the switch changes nothing.
		if (isChecked) {
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
			setCamerParameters(camera, parameters);
		} else {
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			setCamerParameters(camera, parameters);
		}
	}

	/**
	 * 设置相机参数
	 */
	private void setCamerParameters(Camera camera, Camera.Parameters parameters) {
		// Any exception, including rejected values or a null camera, is printed and ignored; the
		// camera keeps its earlier settings.
		try {
			camera.setParameters(parameters);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
