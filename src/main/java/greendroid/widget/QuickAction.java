package greendroid.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 弹出菜单中的一项：图标和标题，可标记为选中
 */
public class QuickAction {

	Drawable mDrawable;
	String mTitle;
	boolean mSelected;

	public QuickAction(Context ctx, int drawableId, int titleId) {
		mDrawable = ctx.getResources().getDrawable(drawableId);
		mTitle = ctx.getResources().getString(titleId);
	}

	public String getTitle() {
		return mTitle;
	}

	public void setSelected(boolean selected) {
		mSelected = selected;
	}
}
