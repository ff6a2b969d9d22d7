package net.talraro.listtestpro.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.talraro.listtestpro.R;
import net.talraro.listtestpro.app.AppContext;
import net.talraro.listtestpro.bean.SearchResultList;
import net.talraro.listtestpro.bean.URLs;

import org.json.JSONObject;

/**
 * 应用程序更新工具包：查询服务端的最新版本，有新版本时提示下载并安装
 */
public class UpdateManager {

	private static UpdateManager updateManager;

	private Handler mHandler = new Handler(Looper.getMainLooper());

	public static UpdateManager getUpdateManager() {
		if (updateManager == null) {
			updateManager = new UpdateManager();
		}
		return updateManager;
	}

	/**
	 * 检查App更新
	 * @param showMessages 是否提示“已是最新版本”和出错信息；启动时静默检查
	 */
	public void checkAppUpdate(final Context context, final boolean showMessages) {
		new Thread() {
			public void run() {
				try {
					byte[] data = SearchResultList.readStream(AppContext.httpGet(URLs.UPDATE_VERSION));
					final JSONObject update = new JSONObject(new String(data, "UTF-8"));
					final int curVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
					mHandler.post(new Runnable() {
						public void run() {
							if (update.optInt("VersionCode") > curVersionCode) {
								showNoticeDialog(context, update);
							} else if (showMessages) {
								UIHelper.ToastMessage(context, "您当前已经是最新版本");
							}
						}
					});
				} catch (Exception e) {
					if (showMessages) {
						mHandler.post(new Runnable() {
							public void run() {
								UIHelper.ToastMessage(context, "无法获取版本更新信息");
							}
						});
					}
				}
			}
		}.start();
	}

	private void showNoticeDialog(final Context context, final JSONObject update) {
		new AlertDialog.Builder(context)
				.setTitle("发现新版本 " + update.optString("VersionName"))
				.setMessage(update.optString("UpdateLog"))
				.setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog(context, update.optString("DownloadUrl"));
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.show();
	}

	/**
	 * 下载新版本，显示进度，完成后请安装程序打开它
	 */
	private void showDownloadDialog(final Context context, final String downloadUrl) {
		View v = LayoutInflater.from(context).inflate(R.layout.update_progress, null);
		final ProgressBar mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		final TextView mProgressText = (TextView) v.findViewById(R.id.update_progress_text);
		final AlertDialog downloadDialog = new AlertDialog.Builder(context)
				.setTitle("正在下载新版本")
				.setView(v)
				.setCancelable(false)
				.show();
		final File apkFile = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(), "update.apk");
		new Thread() {
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					FileOutputStream fos = new FileOutputStream(apkFile);
					int count = 0;
					byte[] buf = new byte[1024];
					int numread;
					while ((numread = is.read(buf)) != -1) {
						fos.write(buf, 0, numread);
						count += numread;
						final int progress = length > 0 ? (int) (count * 100L / length) : 0;
						mHandler.post(new Runnable() {
							public void run() {
								mProgress.setProgress(progress);
								mProgressText.setText(progress + "%");
							}
						});
					}
					fos.close();
					is.close();
					mHandler.post(new Runnable() {
						public void run() {
							downloadDialog.dismiss();
							Intent i = new Intent(Intent.ACTION_VIEW);
							i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
							i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(i);
						}
					});
				} catch (Exception e) {
					mHandler.post(new Runnable() {
						public void run() {
							downloadDialog.dismiss();
							UIHelper.ToastMessage(context, "下载新版本失败");
						}
					});
				}
			}
		}.start();
	}
}
