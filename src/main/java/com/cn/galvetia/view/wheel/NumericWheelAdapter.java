/*
 * Maps wheel indexes onto a run of integers: index i shows minValue + i as decimal text. Any index
 * outside 0..count-1 gives null, and WheelView skips null items when drawing.
 */
package com.cn.galvetia.view.wheel;

/**
 * The numbers from minValue to maxValue, both included. Example: 1800..2014 gives 215 items,
 * item 0 is "1800".
 */
public class NumericWheelAdapter implements WheelAdapter {
	private int minValue;
	private int maxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			return Integer.toString(minValue + index);
		}
		return null;
	}
}
