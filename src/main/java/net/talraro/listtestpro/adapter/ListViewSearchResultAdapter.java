package net.talraro.listtestpro.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.talraro.listtestpro.R;
import net.talraro.listtestpro.app.AppContext;
import net.talraro.listtestpro.bean.SearchResultList;

/**
 * 文章列表Adapter：每行显示标题和出处，字号为默认大小加上用户的调整量
 */
public class ListViewSearchResultAdapter extends BaseAdapter {
	private Context context;
	private List<SearchResultList.Result> listItems;
	private LayoutInflater listContainer;
	private int itemViewResource;

	public ListViewSearchResultAdapter(Context context, List<SearchResultList.Result> data, int resource) {
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		this.itemViewResource = resource;
		this.listItems = data;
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
		TextView title = (TextView) convertView.findViewById(R.id.article_list_view_title);
		TextView description = (TextView) convertView.findViewById(R.id.article_list_view_description);
		SearchResultList.Result result = listItems.get(position);
		float mSizeDiff = ((AppContext) context.getApplicationContext()).getFontSizeDiff();
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.search_result_item_title) + mSizeDiff);
		description.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.search_result_item_message) + mSizeDiff);
		title.setText(result.getTitle());
		description.setText(result.getOthermessage());
		return convertView;
	}
}
