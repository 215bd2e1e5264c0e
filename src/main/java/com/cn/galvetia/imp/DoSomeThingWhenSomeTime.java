package com.cn.galvetia.imp;

/**
 * 提供的一个可以在特定的时间进行操作的方法
 */
public interface DoSomeThingWhenSomeTime {
	/**
	 * 当程序执行到某个特定的时间时 进行的操作
	 * 
	 * @param params
	 *            一些所需要的参数
	 */
	public void doSomeThing(Object params);

}
