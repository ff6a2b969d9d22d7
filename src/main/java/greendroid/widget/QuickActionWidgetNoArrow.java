package greendroid.widget;

import android.content.Context;

/**
 * 不带指示箭头的弹出菜单：箭头偏移为0
 */
public abstract class QuickActionWidgetNoArrow extends QuickActionWidget {

	public QuickActionWidgetNoArrow(Context context) {
		super(context);
	}
}
