/*
 * Runs work on its own Thread in the manner of AsyncTask. execute stores the arguments, calls
 * onPreExecute on the calling thread and starts the thread. run calls doInBackground and posts the
 * result to a Handler, which clears isRunning and calls onPostExecute. That Handler binds to the
 * Looper of the constructing thread, so build tasks on the main thread.
 */
package com.cn.galvetia.aynctask;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * 自定义异步任务
 */
@SuppressLint("HandlerLeak") 
public abstract class MyAsyncTask<Params, Progress, Result> extends Thread {

	private Params[] params;// 异步加载数据
	private boolean isCancelled = false;// 线程是否被取消
	private boolean isRunning = false;// 线程是否运行中

	/**
	 * 在执行异步之前自动调用
	 */
	protected void onPreExecute() {

	}

	/**
	 * 这个方法不会开启线程. 请调用execute方法，而且注意开启的异步任务没必要一定要返回result,不需要则用Void，需要多这返回不同结果，用指定string、object等
	 */
	protected abstract Result doInBackground(Params... params);

	/**
	 * 在子线程任务完成之后自动调用. 并在主线程中执行代码.
	 */
	protected void onPostExecute(Result result) {
	}

	/**
	 * 主线程的handler. sendMessage() 方法后会自动执行 handleMessage() 方法.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) { // 模拟的消息常量.
				isRunning = false;
				Result result = (Result) msg.obj; // 子线程带过来的数据
				onPostExecute(result// 回调onPostExecute方法
				);
			}
		};
	};

	/**
	 * 当调用AsyncTask的时候，必须执行此方法....
	 */
	@SuppressWarnings("unchecked") 
	public void execute(Params... params) {
		// A Thread can start only once, so a second execute on the same instance throws
		// IllegalThreadStateException.
		this.params = params;
		onPreExecute();
		start();
	}

	/**
	 * 这个方法不用动. 当调用execute()方法后. 会执行这里
	 */
	@Override
	public void run() {
		super.run();
		isRunning = true;
		Result result = doInBackground(params);
		Message msg = new Message();
		msg.obj = result;
		msg.what = 1;
		handler.sendMessage(msg);
	}

	/**
	 * 取消线程
	 */
	public void cancel(boolean mayInterruptIfRunning) {
		// While work runs and interruption is allowed, the caller's own thread sleeps one second
		// before the worker is interrupted.
		if (mayInterruptIfRunning) { // 如果开启状态的话
			if (isRunning) {
				try {
					sleep(1000);
					interrupt();
					isCancelled = true;
				} catch (Exception e) {
					isCancelled = true;
					Log.i("info", "1111111111111111");
				}
			}
		}
	}

	/**
	 * 是否已经取消线程了.
	 */
	public boolean isCancelled() {
		return isCancelled;
	}
}
