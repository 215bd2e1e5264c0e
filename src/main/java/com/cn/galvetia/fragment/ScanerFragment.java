/*
 * Runs the camera scan screen inside a CaptureActivity. It inflates the camera layout once, wires
 * its four buttons, and keeps a decoding handler alive only between onResume and onPause. The host
 * reaches the fragment through getHandler, getViewfinderView, drawViewfinder and handleDecode.
 * After a successful decode the fragment beeps, opens the wine details screen with the decoded
 * text and finishes the host. The photo and switch buttons hand control back to the host, which
 * swaps in another fragment.
 */
package com.cn.galvetia.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cn.galvetia.R;
import com.cn.galvetia.activity.CaptureActivity;
import com.cn.galvetia.activity.InputBarcodeActivity;
import com.cn.galvetia.activity.WineContentActivity;
import com.google.zxing.Result;
import com.zxing.decoding.CaptureActivityHandler;
import com.zxing.view.ViewfinderView;

/**
 * 扫一扫
 * Decodes camera frames while resumed; a decoded code beeps and opens the wine screen with it. The host
 * must be a CaptureActivity, which forwards the decoder's calls here.
 */
public class ScanerFragment extends Fragment implements View.OnClickListener {
	/**
	 * Kept across onCreateView calls, so returning to this fragment shows the same inflated view.
	 */
	private View scanerView;// view
	// 扫描框
	private ViewfinderView viewfinderView;
	// 返回按钮
	private Button backButton;
	// 手动输入按钮
	private Button inputButton;
	// 拍照按钮
	private Button photoButton;
	// 切换按钮
	private Button switchingButton;

	// 解码handler，只在resume和pause之间存在
	private CaptureActivityHandler handler;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept across onCreateView calls and detached from its old container.
		if (scanerView == null)
			scanerView = inflater.inflate(R.layout.camera, container, false);

		// A reused view may still be attached to the container it was given last time. A view can
		// have only one parent, so returning it without detaching it first would make the add
		// fail.
		ViewGroup parent = (ViewGroup) scanerView.getParent();

		if (parent != null) {

			parent.removeView(scanerView);
		}

		// Runs on every onCreateView, so the widget fields and click listeners are set again
		// against the kept view.
		initView();
		setView();

		return scanerView;
	}

	/**
	 * 开始解码
	 */
	@Override
	public void onResume() {
		super.onResume();
		// A new handler is made on every resume. The host is cast to CaptureActivity, so any other
		// host fails here with a ClassCastException.
		handler = new CaptureActivityHandler((CaptureActivity) getActivity());
	}

	/**
	 * 停止解码
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (handler != null) {
			// The reference is dropped after quitSynchronously, so getHandler returns null while
			// paused until the next onResume makes a new handler.
			handler.quitSynchronously();
			handler = null;
		}
	}

	private void initView() {
		viewfinderView = (ViewfinderView) scanerView
				.findViewById(R.id.viewfinder_view);
		backButton = (Button) scanerView.findViewById(R.id.back);
		inputButton = (Button) scanerView.findViewById(R.id.input);
		photoButton = (Button) scanerView.findViewById(R.id.photo);
		switchingButton = (Button) scanerView.findViewById(R.id.switching);
	}

	private void setView() {
		backButton.setOnClickListener(this);
		inputButton.setOnClickListener(this);
		photoButton.setOnClickListener(this);
		switchingButton.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Back finishes the host activity, not only this fragment.
			getActivity().finish();
			break;
		case R.id.input:
			startActivity(new Intent(getActivity().getApplicationContext(),
					InputBarcodeActivity.class));
			break;
		// Passing this fragment makes CaptureActivity show the photograph fragment.
		case R.id.photo:
		// Both labels share one body, so a photo tap and a switch tap do the same swap.
		case R.id.switching:
			CaptureActivity captureActivity = (CaptureActivity) getActivity();
			captureActivity.transactionFragment(this);
			break;
		default:
			break;
		}
	}

	/**
	 * 扫描成功：提示音后打开葡萄酒详情，关闭扫描页面
	 */
	public void handleDecode(Result result, Bitmap barcode) {
		playBeep();
		Intent intent = new Intent(getActivity().getApplicationContext(),
				WineContentActivity.class);
		// Only the decoded text is passed on, as the "qr_code" extra; the barcode bitmap is not
		// used.
		intent.putExtra("qr_code", result.getText());
		startActivity(intent);
		// Finishing the host ends the scan screen; the host's pause then reaches onPause, which
		// stops the handler.
		getActivity().finish();
	}

	public ViewfinderView getViewfinderView() {
		// Null until onCreateView has run initView.
		return viewfinderView;
	}

	public Handler getHandler() {
		// Null before the first onResume and while the fragment is paused.
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	/**
	 * 播放提示音，播放完释放
	 */
	private void playBeep() {
		// create returns null when the sound cannot be played.
		MediaPlayer mediaPlayer = MediaPlayer.create(getActivity()
				.getApplicationContext(), R.raw.beep);
		if (mediaPlayer != null) {
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Released when playback ends, so each beep creates and frees its own player.
					mp.release();
				}
			});
			mediaPlayer.start();
		}
	}
}
