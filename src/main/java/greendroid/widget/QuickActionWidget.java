package greendroid.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹出菜单的基类：子类填充内容(populateQuickActions)并计算位置(onMeasureAndLayout)，
 * 由show(anchor)显示在锚点附近。
 */
public abstract class QuickActionWidget extends PopupWindow {

	public interface OnQuickActionClickListener {
		void onQuickActionClicked(QuickActionWidget widget, int position);
	}

	private Context mContext;
	private View mAnchor;
	private int mPopupY;
	private int mTopPadding;
	private boolean mMenuClick;
	private List<QuickAction> mQuickActions = new ArrayList<QuickAction>();
	private OnQuickActionClickListener mOnQuickActionClickListener;

	public QuickActionWidget(Context context) {
		super(context);
		mContext = context;
		setBackgroundDrawable(new ColorDrawable(0));
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setTouchable(true);
		setFocusable(true);
		setOutsideTouchable(true);
	}

	public Context getContext() {
		return mContext;
	}

	public void setContentView(int layoutId) {
		setContentView(LayoutInflater.from(mContext).inflate(layoutId, null));
	}

	public void show(View anchor) {
		mAnchor = anchor;
		final int[] loc = new int[2];
		anchor.getLocationOnScreen(loc);
		Rect anchorRect = new Rect(loc[0], loc[1], loc[0] + anchor.getWidth(), loc[1] + anchor.getHeight());
		populateQuickActions();
		onMeasureAndLayout(anchorRect, getContentView());
		showAtLocation(anchor, Gravity.NO_GRAVITY, 0, mPopupY);
	}

	/**
	 * 在上次的锚点处再次显示
	 */
	public void show() {
		if (mAnchor != null) {
			show(mAnchor);
		}
	}

	protected abstract void populateQuickActions();

	protected abstract void onMeasureAndLayout(Rect anchorRect, View contentView);

	protected void setWidgetSpecs(int top, boolean isOnTop) {
		mPopupY = top;
	}

	protected int getArrowOffsetY() {
		return 0;
	}

	protected int getScreenWidth() {
		return getDisplayMetrics().widthPixels;
	}

	protected int getScreenHeight() {
		return getDisplayMetrics().heightPixels;
	}

	private DisplayMetrics getDisplayMetrics() {
		return mContext.getResources().getDisplayMetrics();
	}

	/**
	 * 菜单底边与屏幕底边之间留出的距离
	 */
	public void setTopPadding(int topPadding) {
		mTopPadding = topPadding;
	}

	public int getTopPadding() {
		return mTopPadding;
	}

	public boolean isMenuClick() {
		return mMenuClick;
	}

	public void setMenuClick(boolean menuClick) {
		mMenuClick = menuClick;
	}

	public void addQuickAction(QuickAction action) {
		mQuickActions.add(action);
	}

	public QuickAction getQuickAction(int position) {
		return mQuickActions.get(position);
	}

	protected List<QuickAction> getQuickActions() {
		return mQuickActions;
	}

	public void setOnQuickActionClickListener(OnQuickActionClickListener listener) {
		mOnQuickActionClickListener = listener;
	}

	protected OnQuickActionClickListener getOnQuickActionClickListener() {
		return mOnQuickActionClickListener;
	}
}
