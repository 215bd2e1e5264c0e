/*
 * A name and count fixed at construction; NearSelectorAdapter shows the count as text beside the
 * name.
 */
package com.cn.galvetia.model;

/**
 * 附近页面筛选列表中的一项：名称和数量
 */
public class SelectorInfo {
	// 名称
	private String name;
	// 数量
	private int count;

	public SelectorInfo(String name, int count) {
		this.name = name;
		this.count = count;
	}

	public String getName() {
		return name;
	}

	public int getCount() {
		return count;
	}
}
