/*
 * One ranking row of three texts, year, price and grade, set in the constructor and only read
 * afterwards.
 */
package com.cn.galvetia.model;

/**
 * 年份价格评分排行中的一行：年份、价格和评分
 */
public class RPRank {
	// 年份
	private String time;
	// 价格
	private String price;
	// 评分
	private String grade;

	public RPRank(String time, String price, String grade) {
		this.time = time;
		this.price = price;
		this.grade = grade;
	}

	public String getTime() {
		return time;
	}

	public String getPrice() {
		return price;
	}

	public String getGrade() {
		return grade;
	}
}
