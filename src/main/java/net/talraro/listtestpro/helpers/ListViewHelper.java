/*
 * Scrolls a ListView to a row, reusing its first visible child's top offset as the new offset so
 * the view does not jump.
 */
package net.talraro.listtestpro.helpers;

import android.util.Log;
import android.view.View;
import android.widget.ListView;

public class ListViewHelper {
	/**
	 * 设置listview定位置
	 * */
	public static void setListCurrentPosition(ListView listView,int position) {
		try {
			View vlistfirstitem = listView.getChildAt(0);
			// With no children yet, getChildAt(0) is null and the offset falls back to 0.
			listView.setSelectionFromTop(position, vlistfirstitem == null ? 0
					: vlistfirstitem.getTop());
		} catch (Exception e) {
			listView.setSelection(0);
			Log.i("错误", "在设置位置中出错，不过不影响");
		}

	}
	
}
