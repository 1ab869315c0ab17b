/*
 * Launch target with no layout or behaviour beyond closing itself.
 */
package com.oblatix.main;

import android.app.Activity;
import android.os.Bundle;

// 创建后立即结束
public class EmptyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
