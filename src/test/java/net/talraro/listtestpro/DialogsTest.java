/*
 * Builds the app's three custom dialogs (error, two-line loading and statistic-type list) on an
 * AboutActivity host and checks their texts, their buttons' listeners and the position passed by a
 * list tap.
 */
package net.talraro.listtestpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.talraro.listtestpro.common.UIHelper;
import net.talraro.listtestpro.ui.CustomListDialog;
import net.talraro.listtestpro.ui.CustomLoadingDialog;
import net.talraro.listtestpro.ui.CustomSingleLineDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DialogsTest extends ServiceHarness {

	static String text(android.app.Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void errorDialogIsBuiltUnshownAndOkDismissesIt() {
		Activity activity = Robolectric.setupActivity(AboutActivity.class);
		CustomSingleLineDialog dialog = UIHelper.getErrorDialog(activity, "网络出错", "确定");
		// getErrorDialog returns the dialog unshown; the caller shows it.
		assertFalse(dialog.isShowing());
		dialog.show();
		assertEquals("网络出错", text(dialog, R.id.dia_singleline_message));
		assertEquals("确定", text(dialog, R.id.dia_singleline_positiveButton));
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.dia_singleline_positiveButton).getVisibility());
		dialog.findViewById(R.id.dia_singleline_positiveButton).performClick();
		// Dismissal is awaited rather than asserted at once.
		waitFor(() -> !dialog.isShowing());
	}

	@Test
	public void loadingDialogShowsItsTwoLinesAndButtons() {
		Activity activity = Robolectric.setupActivity(AboutActivity.class);
		List<String> clicked = new ArrayList<String>();
		CustomLoadingDialog dialog = new CustomLoadingDialog.Builder(activity)
				.setFirstLineText("正在加载")
				.setSecondLineText("请稍候")
				.setPositiveButton("重试", v -> clicked.add("retry"))
				.setNegativeButton("取消", v -> clicked.add("cancel"))
				.create();
		dialog.show();
		assertTrue(dialog.isShowing());
		assertEquals("正在加载", text(dialog, R.id.dia_twoline_loading_firstline_text));
		assertEquals("请稍候", text(dialog, R.id.dia_twoline_loading_secondline_text));
		assertEquals("重试", text(dialog, R.id.positiveButton));
		assertEquals("取消", text(dialog, R.id.negtiveButton));
		// Both listeners run in click order, so the list reads "retry" then "cancel".
		dialog.findViewById(R.id.positiveButton).performClick();
		dialog.findViewById(R.id.negtiveButton).performClick();
		assertEquals(Arrays.asList("retry", "cancel"), clicked);
	}

	@Test
	public void listDialogShowsTheStatisticTypesAndPassesTheTappedPosition() {
		Activity activity = Robolectric.setupActivity(AboutActivity.class);
		int[] tapped = { -1 };
		CustomListDialog dialog = new CustomListDialog.Builder(activity)
				.setOnitemclick((parent, view, position, id) -> tapped[0] = position).create();
		dialog.show();
		ListView list = dialog.findViewById(R.id.statistic_type_listview);
		// The list holds 17 statistic types from string resources; positions 0, 2 and 16 are
		// checked against their strings.
		assertEquals(17, list.getAdapter().getCount());
		assertEquals(activity.getString(R.string.statistic_Important_words), list.getAdapter().getItem(0));
		assertEquals(activity.getString(R.string.statistic_Mesh), list.getAdapter().getItem(2));
		assertEquals(activity.getString(R.string.statistic_Gene_Protein), list.getAdapter().getItem(16));
		// performItemClick with a null view still hands the position, 3, to the listener.
		list.performItemClick(null, 3, 3);
		assertEquals(3, tapped[0]);
	}
}
