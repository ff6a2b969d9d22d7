package greendroid.widget;

import android.content.Context;

/**
 * 本应用弹出菜单使用的菜单项
 */
public class MyQuickAction extends QuickAction {

	public MyQuickAction(Context ctx, int drawableId, int titleId) {
		super(ctx, drawableId, titleId);
	}
}
