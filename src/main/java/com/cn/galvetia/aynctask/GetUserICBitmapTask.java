/*
 * Loads a profile picture by URL, reusing a copy cached under the user image folders or else
 * downloading and caching it. The bitmap, which may be null, is then posted to the caller's
 * Handler with the caller's what code.
 */
package com.cn.galvetia.aynctask;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cn.galvetia.util.BitmapUtil;
import com.cn.galvetia.util.Util;

/**
 * 获取个人中心头像图片的异步任务
 *
 */
public class GetUserICBitmapTask extends MyAsyncTask<String, Void, Bitmap>{

	public static String SHORT_IMAGE_LOCAL_PATH = Util.APP_BASE_PATH + "images/user/short/"; //本地小图存储路径
	public static String USERIC_IMAGE_LOCAL_PATH = Util.APP_BASE_PATH + "images/user/original/"; //本地大图存储路径
	private Handler handler; 
	private int what;
	
	public GetUserICBitmapTask(Handler handler,int what) {
		this.handler = handler;
		this.what = what;
	}
	
	@Override
	protected Bitmap doInBackground(String... params) {
		String path = params[0];
		String imageName = BitmapUtil.getImageName(path);
		String localPath;
		// URLs containing "/short/" are cached under the small user-picture folder and all others
		// under the full-size one.
		if(path.contains("/short/")){  //本地小图存储路径
			localPath = SHORT_IMAGE_LOCAL_PATH;
		}else{  //本地大图存储路径
			localPath = USERIC_IMAGE_LOCAL_PATH;
		}
		Bitmap bitmap;
		//1.判断图片是否在本地存在
		if (BitmapUtil.isBitmapInLocal(imageName, localPath)) {
			//1.1存在，获取本地的图片
			bitmap = BitmapUtil.getBitmapFromLocal(imageName, localPath);
		}else{
			//2.不存在，获取网络的图片
			bitmap = BitmapUtil.getBitmapFromUrl(path);
			if (bitmap == null) {
				Log.i("info", "path--->" + path);
			}
			//3.将从网络获取的图片保存到本地
			BitmapUtil.saveBitmapInLocal(bitmap, imageName, localPath);
		}
		return bitmap;
	}
	
	/**
	 * 获取图片后更新图片ui
	 */
	@Override
	protected void onPostExecute(Bitmap bitmap) {
		super.onPostExecute(bitmap);
		Message msg = new Message();
		msg.what = what;
		msg.obj = bitmap;
		handler.sendMessage(msg);
	}

}
