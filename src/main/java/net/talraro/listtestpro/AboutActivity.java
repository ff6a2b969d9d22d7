package net.talraro.listtestpro;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.talraro.listtestpro.common.UIHelper;
import net.talraro.listtestpro.common.UpdateManager;
import net.talraro.listtestpro.ui.BaseActivity;

/**
 * 关于：显示版本号，可检查更新
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		TextView version = (TextView) findViewById(R.id.about_version);
		try {
			version.setText(getResources().getString(R.string.about_version)
					+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		findViewById(R.id.about_update).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UpdateManager.getUpdateManager().checkAppUpdate(AboutActivity.this, true);
			}
		});
		ImageView back = (ImageView) findViewById(R.id.about_header_left);
		back.setOnClickListener(UIHelper.finish(this));
	}
}
