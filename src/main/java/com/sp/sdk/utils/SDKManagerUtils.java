/*
 * Reads the SDK's configuration and version numbers from the host app's manifest meta-data, its
 * assets and a zip file on disk. getSDKVersion looks for the file at IOUtils.getDestPath and, if
 * it exists, reads its res/raw/version entry through getDestVersion. getAssetsVersion reads the
 * same entry from the spsdk_core asset, so the two numbers can be compared. Most methods catch
 * failures and return a fallback value instead of throwing.
 */
package com.sp.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class SDKManagerUtils {
	public static final String TAG = SDKManagerUtils.class
			.getSimpleName();
	public static final String CORE_NAME = "spsdk_core";

	/**
	 * Returns null when the package lookup throws, so callers must null-check it, as getChannel
	 * does.
	 */
	public static ApplicationInfo getApplicationInfo(Context context) {
		ApplicationInfo info = null;
		try {
			info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (Exception e) {
		}
		return info;
	}

	/**
	 * The default applies when the application info or its meta-data cannot be read.
	 */
	public static String getChannel(Context context) {
		String channel = "qr1024";
		ApplicationInfo info = getApplicationInfo(context);
		if (info != null && info.metaData != null) {
			channel = info.metaData.getString("sp_channel");
			// An integer sp_channel value makes getString return null, so it is read again with
			// getInt. If the key is missing entirely, getInt's default gives "0" here, not the
			// "qr1024" default.
			if (channel == null) {
				channel = info.metaData.getInt("sp_channel") + "";
			}
		}
		return channel;
	}
	
	public static int getSDKVersion(Context context) {
		// 检查目的目录是否存在
		String destPath = IOUtils.getDestPath(context);
		File destFile = new File(destPath);
		// When the file is absent, 100 is returned without opening anything. getDestVersion also
		// returns 100 on any read failure, so 100 covers both cases.
		if (!destFile.exists()) {
			return 100;
		}
		return getDestVersion(destPath);
	}
	
	/**获得当前游戏的版本号 versionCode*/
	public static int getVersionCode(Context context) {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			return pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}
	
	/**检查assets下当前psdk工程的版本号*/
	public static int getAssetsVersion(Context ctx) {
		ZipInputStream in = null;
		int assetsVersion = 0;
		try {
			in = new ZipInputStream(ctx.getAssets().open(CORE_NAME));

			ZipEntry next;
			while ((next = in.getNextEntry()) != null) {
				if (next.getName().equals("res/raw/version")) {
					// A single read fills at most 1024 bytes and the rest of buff stays zero. trim
					// strips those NUL characters along with whitespace, so "105\n" followed by
					// zeros parses as 105.
					byte[] buff = new byte[1024];
					in.read(buff);
					String assetsVersionStr = new String(buff, "UTF-8");
					assetsVersion = Integer.valueOf(assetsVersionStr.trim());
					break;
				}
			}
			// Returns 0 when the asset has no res/raw/version entry. A parse or read error falls
			// through to the last return, which also gives 0.
			return assetsVersion;
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return assetsVersion;
	}

	/**获得插件apk文件的版本号*/
	private static int getDestVersion(String destPath) {
		ZipFile zf = null;
		InputStream in = null;
		ByteArrayOutputStream bop = null;
		try {
			// 获取到目的目录的文件流
			zf = new ZipFile(destPath);

			// A missing entry makes ze null, and the exception raised from it lands in the catch,
			// so the method returns 100.
			ZipEntry ze = zf.getEntry("res/raw/version");
			in = zf.getInputStream(ze);
			bop = new ByteArrayOutputStream();
			IOUtils.in2out(in, bop);
			byte[] buff = bop.toByteArray();
			// 读出来的是string
			String versionText = new String(buff, "UTF-8");
			// trim strips a trailing newline, as getAssetsVersion does.
			return Integer.valueOf(versionText.trim());
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (zf != null) {
				try {
					zf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return 100;
	}

	public static String getMetaValues(Context context, String metaKey) {
		String metaValues = "";
		try {
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			// A missing key makes get return null, and toString then throws. The catch returns the
			// key itself instead, so getMetaValues(ctx, "APP_ID") with no such entry returns
			// "APP_ID".
			metaValues = ai.metaData.get(metaKey).toString();

		} catch (Exception e) {

			metaValues = metaKey;
		}
		return metaValues;
	}
	
	/**
	 * 从assets目录中读取一个properties文件，key和value都是string类型
	 * @param assetsPropertiesFile [properties文件的路径，如v/channelStatic.properties]
	 */
	public static Map<String, String> getAssetPropConfig(Context context,
			String assetsPropertiesFile) {
		try {
			Properties p = new Properties();
			BufferedReader bf = new BufferedReader(new InputStreamReader(
					context.getAssets().open(assetsPropertiesFile)));
			p.load(bf);
			bf.close();
			Map<String, String> result = new HashMap<String, String>();

			for (Map.Entry<Object, Object> entry : p.entrySet()) {
				String key = entry.getKey().toString().trim();
				String value = entry.getValue().toString().trim();

				// After trimming, two keys can become equal. In that case the first one met in the
				// Properties iteration order is kept.
				if (!result.containsKey(key)) {
					result.put(key, value);
				}

			}

			return result;

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any failure, including a missing asset file, gives null rather than an empty map.
		return null;
	}
}
