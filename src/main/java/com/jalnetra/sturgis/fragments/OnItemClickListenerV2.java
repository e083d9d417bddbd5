/*
 * Callback for a list item click, carrying the clicked view, its position, a which_click value and
 * a checked flag.
 */
package com.jalnetra.sturgis.fragments;

import android.view.View;

public interface OnItemClickListenerV2 {
	public void onItemClick(View view, int position, int which_click, boolean ischecked);
}
