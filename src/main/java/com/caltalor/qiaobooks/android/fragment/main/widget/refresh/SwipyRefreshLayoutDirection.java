/*
 * Maps an integer code to a refresh direction: 0 is TOP, 1 is BOTTOM, 2 is BOTH, and any other
 * value falls back to BOTH.
 */
package com.caltalor.qiaobooks.android.fragment.main.widget.refresh;

public enum SwipyRefreshLayoutDirection {
	TOP(0x0), BOTTOM(0x1), BOTH(0x2);

	private int mValue;

	SwipyRefreshLayoutDirection(int value) {
		mValue = value;
	}

	public static SwipyRefreshLayoutDirection getFromInt(int value) {
		for (SwipyRefreshLayoutDirection direction: SwipyRefreshLayoutDirection.values()) {
			if (direction.mValue == value) {
				return direction;
			}
		}
		return BOTH;
	}
}
