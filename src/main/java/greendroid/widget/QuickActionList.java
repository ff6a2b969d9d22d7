package greendroid.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.talraro.listtestpro.R;

/**
 * 竖向列表式弹出菜单，显示在底部菜单栏之上；点一项即通知监听者并关闭
 */
public class QuickActionList extends QuickActionWidgetNoArrow {

	private int mSelectedDrawable = R.drawable.gd_quick_action_bar_item_normal;

	public QuickActionList(Context context) {
		super(context);
		setContentView(R.layout.gd_quick_action_list);
	}

	public List<QuickAction> getQuckActionList() {
		return getQuickActions();
	}

	/**
	 * 选中项的背景
	 */
	public void setSelectedDrawable(int drawableId) {
		mSelectedDrawable = drawableId;
	}

	@Override
	protected void populateQuickActions() {
		ListView list = (ListView) getContentView().findViewById(R.id.gdi_grid);
		list.setAdapter(new ArrayAdapter<QuickAction>(getContext(), R.layout.gd_quick_action_list_item, getQuickActions()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = (TextView) super.getView(position, convertView, parent);
				QuickAction action = getItem(position);
				tv.setText(action.getTitle());
				tv.setCompoundDrawablesWithIntrinsicBounds(action.mDrawable, null, null, null);
				tv.setBackgroundResource(action.mSelected ? mSelectedDrawable : R.drawable.gd_quick_action_bar_item_normal);
				return tv;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (getOnQuickActionClickListener() != null) {
					getOnQuickActionClickListener().onQuickActionClicked(QuickActionList.this, position);
				}
				dismiss();
			}
		});
	}

	@Override
	protected void onMeasureAndLayout(Rect anchorRect, View contentView) {
		contentView.measure(View.MeasureSpec.makeMeasureSpec(getScreenWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(getScreenHeight(), View.MeasureSpec.AT_MOST));
		setWidgetSpecs(Math.max(0, getScreenHeight() - getTopPadding() - contentView.getMeasuredHeight()), true);
	}
}
