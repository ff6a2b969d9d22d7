package net.talraro.listtestpro.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import net.talraro.listtestpro.R;
import net.talraro.listtestpro.ui.CustomSingleLineDialog;

/**
 * 应用程序UI工具包：封装UI相关的一些操作
 */
public class UIHelper {

	public static void ToastMessage(Context cont, String msg) {
		Toast.makeText(cont, msg, Toast.LENGTH_SHORT).show();
	}

	public static void ToastBugMessage(Context cont, String msg) {
		Toast.makeText(cont, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * 询问后退出程序
	 */
	public static void Exit(final Activity cont) {
		new AlertDialog.Builder(cont)
				.setMessage(R.string.app_menu_surelogout)
				.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						AppManager.getAppManager().finishAllActivity();
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
	}

	/**
	 * 点击即结束该Activity
	 */
	public static View.OnClickListener finish(final Activity activity) {
		return new View.OnClickListener() {
			public void onClick(View v) {
				activity.finish();
			}
		};
	}

	/**
	 * 分享：选择分享方式后发送文本
	 */
	public static void share(Context context, String content, String title) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, content);
		context.startActivity(Intent.createChooser(intent, title));
	}

	public static void hideInputMethod(Activity activity, View view) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 构建（不显示）一个出错提示框，点确定即关闭
	 */
	public static CustomSingleLineDialog getErrorDialog(Context context, String message, String okText) {
		final CustomSingleLineDialog[] dialog = new CustomSingleLineDialog[1];
		dialog[0] = new CustomSingleLineDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton(okText, new View.OnClickListener() {
					public void onClick(View v) {
						dialog[0].dismiss();
					}
				}).create();
		return dialog[0];
	}
}
