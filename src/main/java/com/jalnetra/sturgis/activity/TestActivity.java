/*
 * Shows the test layout as a plain activity, with no further behavior.
 */
package com.jalnetra.sturgis.activity;

import android.app.Activity;
import android.os.Bundle;

import com.jalnetra.sturgis.R;

public class TestActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test);

	}

}
