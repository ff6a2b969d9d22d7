package net.talraro.listtestpro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.talraro.listtestpro.R;
import net.talraro.listtestpro.bean.StatisticTypeItemList;

/**
 * 聚类统计列表Adapter：序号、条目和篇数；条目和篇数可点击，tag为检索式 值[字段]
 */
public class StatisticAdapter extends BaseAdapter {
	private List<StatisticTypeItemList.StatisticTypeItem> listItems;
	private LayoutInflater listContainer;
	private int itemViewResource;
	private View.OnClickListener onCountClick;
	private View.OnClickListener onTitleClick;

	public StatisticAdapter(Context context, List<StatisticTypeItemList.StatisticTypeItem> data, int resource) {
		this.listContainer = LayoutInflater.from(context);
		this.itemViewResource = resource;
		this.listItems = data;
	}

	public void setOnCountClick(View.OnClickListener onCountClick) {
		this.onCountClick = onCountClick;
	}

	public void setOnTitleClick(View.OnClickListener onTitleClick) {
		this.onTitleClick = onTitleClick;
	}

	public int getCount() {
		return listItems.size();
	}

	public Object getItem(int arg0) {
		return listItems.get(arg0);
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = listContainer.inflate(this.itemViewResource, null);
		}
		StatisticTypeItemList.StatisticTypeItem item = listItems.get(position);
		String searchValue = item.getParamValue() + "[" + item.getParamField() + "]";
		TextView id = (TextView) convertView.findViewById(R.id.statistic_item_id);
		TextView content = (TextView) convertView.findViewById(R.id.statistic_item_content);
		TextView count = (TextView) convertView.findViewById(R.id.statistic_item_count);
		id.setText(String.valueOf(position + 1));
		content.setText(item.getParamValue());
		content.setTag(searchValue);
		content.setOnClickListener(onTitleClick);
		count.setText(String.valueOf(item.getTypeCount()));
		count.setTag(searchValue);
		count.setOnClickListener(onCountClick);
		return convertView;
	}
}
