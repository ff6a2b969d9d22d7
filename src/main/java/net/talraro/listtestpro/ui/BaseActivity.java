/*
 * Base activity that registers itself with AppManager when created and passes itself to
 * AppManager.finishActivity when destroyed.
 */
package net.talraro.listtestpro.ui;

import android.app.Activity;
import android.os.Bundle;

import net.talraro.listtestpro.common.AppManager;

public class BaseActivity extends Activity {

	public OnActivityFinish onActivityFinish;

	public interface OnActivityFinish {
		public void BeforeActivityFinish();

		public void AfterActivityFinish();
	}

	public OnActivityFinish getOnActivityFinish() {
		return onActivityFinish;
	}

	public void setOnActivityFinish(OnActivityFinish onActivityFinish) {
		this.onActivityFinish = onActivityFinish;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 添加Activity到堆栈
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The optional OnActivityFinish hooks bracket the AppManager call: BeforeActivityFinish
		// runs just before it and AfterActivityFinish just after, each only when a listener has
		// been set.
		if (onActivityFinish != null) {
			onActivityFinish.BeforeActivityFinish();
		}
		// 结束Activity&从堆栈中移除

		AppManager.getAppManager().finishActivity(this);
		if (onActivityFinish != null) {
			onActivityFinish.AfterActivityFinish();
		}
	}

}
