/*
 * Stores app settings as key-value text in a properties file named config inside the app's private
 * config directory. Each read loads the whole file again. Each write loads it, applies the change
 * and rewrites the whole file, so no settings are held in memory between calls. One shared
 * instance is handed out through getAppConfig.
 */
package net.talraro.listtestpro.app;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class AppConfig {

	private final static String APP_CONFIG = "config";
	public static final String USED_TIME = "used_time";
	public static final String FONTSIZE_DIFF = "text_size_diff";
	private Context mContext;
	private static AppConfig appConfig;
	
	public Context getmContext() {
		return mContext;
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}
	


	/**
	 * The first call fixes the context, and later calls return the same instance and ignore their
	 * argument unless setmContext replaces it.
	 */
	public static AppConfig getAppConfig(Context context) {
		if (appConfig == null) {
			appConfig = new AppConfig();
			appConfig.mContext = context;
		}
		return appConfig;
	}

	
	public void setUsedTime(int usedtime) {
		set(USED_TIME,String.valueOf(usedtime));
	}

	public int getUsedTime() {
		return Integer.valueOf(get(USED_TIME));
	}

	public String get(String key) {
		Properties props = get();
		return (props != null) ? props.getProperty(key) : null;
	}

	/**
	 * Any failure while opening or loading, such as the file not existing yet, is swallowed and
	 * yields an empty or partly filled Properties, never null.
	 */
	public Properties get() {
		FileInputStream fis = null;
		Properties props = new Properties();
		try {
			// 读取app_config目录下的config
			File dirConf = mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE);
			fis = new FileInputStream(dirConf.getPath() + File.separator + APP_CONFIG);

			props.load(fis);
		} catch (Exception e) {
		} finally {
			try {
				fis.close();
			} catch (Exception e) {
			}
		}
		return props;
	}

	private void setProps(Properties p) {
		FileOutputStream fos = null;
		try {
			// 把config建在(自定义)app_config的目录下
			File dirConf = mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE);
			File conf = new File(dirConf, APP_CONFIG);
			fos = new FileOutputStream(conf);

			p.store(fos, null);
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				fos.close();
			} catch (Exception e) {
			}
		}
	}

	public void set(Properties ps) {
		Properties props = get();
		props.putAll(ps);
		setProps(props);
	}

	/**
	 * Read-modify-write: other keys are kept, and a key already present is overwritten.
	 */
	public void set(String key, String value) {
		Properties props = get();
		props.setProperty(key, value);
		setProps(props);
	}

	public void remove(String... key) {
		Properties props = get();
		for (String k : key)
			props.remove(k);
		setProps(props);
	}
	
}
