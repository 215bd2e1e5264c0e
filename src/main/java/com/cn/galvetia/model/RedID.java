/*
 * Pairs a wine id with a year as text, both set at construction; Serializable lets it go into an
 * Intent extra.
 */
package com.cn.galvetia.model;

import java.io.Serializable;

/**
 * 搜索结果中一个年份的红酒：红酒id和年份
 */
public class RedID implements Serializable {
	// 红酒id
	private String id;
	// 年份
	private String year;

	public RedID(String id, String year) {
		this.id = id;
		this.year = year;
	}

	public String getId() {
		return id;
	}

	public String getYear() {
		return year;
	}
}
