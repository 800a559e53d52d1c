/*
 * Callback that BottomTablet invokes with the index of each newly selected tab.
 */
package com.calmeria.shuoditeacher.div;

public interface BottomTableItemClick {
	public void onItemClick(int index);
}
