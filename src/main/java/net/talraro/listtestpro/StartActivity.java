package net.talraro.listtestpro;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import net.talraro.listtestpro.ui.BaseActivity;

/**
 * 启动画面：显示片刻后进入主页
 */
public class StartActivity extends BaseActivity {
	private static final int SPLASH_MILLIS = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				startActivity(new Intent(StartActivity.this, MainActivity.class));
				finish();
			}
		}, SPLASH_MILLIS);
	}
}
