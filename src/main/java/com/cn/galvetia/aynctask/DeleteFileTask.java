/*
 * Deletes a file or directory in the background behind a progress dialog that shows how much is
 * left. While FileUtil.deleteFile runs, a second thread keeps measuring the remaining size and
 * publishes it. onPostExecute then stops that thread and closes the dialog.
 */
package com.cn.galvetia.aynctask;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.cn.galvetia.util.FileUtil;

import java.io.File;

/**
 * 删除文件的异步任务
 *
 */
public class DeleteFileTask extends AsyncTask<File, Long, Void> {

	private Context context; 
	private ProgressDialog progressDialog;
	private GetFileSizeWhenDeletingFileThread fileSizeThread;
	
	public DeleteFileTask(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = new ProgressDialog(context);
		progressDialog.show();
	}
	
	@SuppressLint("UseValueOf")
	@Override
	protected Void doInBackground(File... params) {
		// Only a call with exactly one file does anything. With zero or several files, nothing is
		// deleted and no measuring thread starts.
		if(params.length == 1){
			File file = params[0];
			fileSizeThread = new GetFileSizeWhenDeletingFileThread(file);
			fileSizeThread.start();
			FileUtil.deleteFile(file);
		}
		return null;
	}
	
	@Override
	protected void onProgressUpdate(Long... values) {
		super.onProgressUpdate(values);
		progressDialog.setMessage("剩余大小："+FileUtil.addUnitForFileSize(values[0]));
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		fileSizeThread.stopThread();
		progressDialog.dismiss();
	}
	
	class GetFileSizeWhenDeletingFileThread extends Thread{

		/**
		 * This is volatile so that the measuring loop sees the stop set from the main thread in
		 * onPostExecute.
		 */
		private volatile boolean running = true;
		private File file;
		
		public GetFileSizeWhenDeletingFileThread(File file){
			this.file = file;
		}
		
		public void stopThread(){
			this.running = false;
		}
		
		@Override
		public void run() {
			super.run();
			while(running){
				long fileSize = FileUtil.getFileSizes(file);
				publishProgress(fileSize);
			}
		}
		
	}
	
	
	
}
