package net.talraro.listtestpro.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 帮助页的翻页控件：在最后一屏继续向后滑动时通知监听者
 */
public class HelperPager extends HorizontalPager {

	public interface OnScreenSwitchListener {
		public void onScreenSwitched(int screen);
	}

	private OnScreenSwitchListener onLastScreenSwip;

	public HelperPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnLastScreenSwip(OnScreenSwitchListener onLastScreenSwip) {
		this.onLastScreenSwip = onLastScreenSwip;
	}

	@Override
	protected void onSwipePastLast(int screen) {
		if (onLastScreenSwip != null) {
			onLastScreenSwip.onScreenSwitched(screen);
		}
	}
}
