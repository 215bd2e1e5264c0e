package com.cn.galvetia.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片工具类：图片名、本地缓存读写、网络获取和压缩
 * <p>
 * dir is a directory path; "images/short/" and "images/short" both work.
 */
public class BitmapUtil {

	private static final int TIMEOUT = 10000;

	/**
	 * 由路径或url得到图片名，即最后一个"/"之后的部分，例如"http://host/data/short/a.jpg"得到"a.jpg"
	 * 
	 * @return 图片名；path为null时返回null
	 */
	public static String getImageName(String path) {
		if (path == null) {
			return null;
		}
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * 图片是否已保存在本地目录中
	 */
	public static boolean isBitmapInLocal(String name, String dir) {
		if (name == null || name.length() == 0) {
			return false;
		}
		return new File(dir, name).isFile();
	}

	/**
	 * 读取本地目录中的图片
	 * 
	 * @return 图片；文件不存在或不能解码时返回null
	 */
	public static Bitmap getBitmapFromLocal(String name, String dir) {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(new File(dir, name));
			return BitmapFactory.decodeStream(fis);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 从网络获取图片
	 * 
	 * @return 图片；连接失败、状态码不是200或不能解码时返回null
	 */
	public static Bitmap getBitmapFromUrl(String url) {
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoInput(true);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			is = conn.getInputStream();
			return BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			Log.i("info", "getBitmapFromUrl fail-->" + url);
			e.printStackTrace();
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 把图片保存到本地目录（目录不存在时创建）。名字以".png"结尾时存为png，否则存为jpeg
	 * 
	 * @param bitmap
	 *            为null时不保存
	 */
	public static void saveBitmapInLocal(Bitmap bitmap, String name, String dir) {
		if (bitmap == null || name == null || name.length() == 0) {
			return;
		}
		File directory = new File(dir);
		if (!directory.exists()) {
			directory.mkdirs();
		}
		Bitmap.CompressFormat format = name.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
				: Bitmap.CompressFormat.JPEG;
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(new File(directory, name));
			bitmap.compress(format, 100, fos);
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 按宽度采样解码图片：以1/inSampleSize解码，使图片不比width窄，不按原尺寸占用内存
	 * 
	 * @return 解码后的图片；文件不存在或无法解码时返回null
	 */
	public static Bitmap decodeFileAtWidth(String path, int width) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = Math.max(1, options.outWidth / Math.max(1, width));
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 按尺寸缩放图片（保持宽高比）
	 * 
	 * @param width
	 *            目标宽度，0表示按高度缩放
	 * @param height
	 *            目标高度，0表示按宽度缩放；宽高都不为0时缩放到能放进width x height的最大尺寸
	 * @return 缩放后的图片；bitmap为null时返回null，宽高都为0时返回原图
	 */
	public static Bitmap compressBmpSize(Bitmap bitmap, float width, float height) {
		if (bitmap == null) {
			return null;
		}
		float scaleWidth = width / bitmap.getWidth();
		float scaleHeight = height / bitmap.getHeight();
		float scale;
		if (width > 0 && height > 0) {
			scale = Math.min(scaleWidth, scaleHeight);
		} else if (width > 0) {
			scale = scaleWidth;
		} else if (height > 0) {
			scale = scaleHeight;
		} else {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}

	/**
	 * 按质量压缩图片，使jpeg数据不大于maxSize（KB）；质量降到10仍更大时按质量10压缩
	 * 
	 * @return 压缩后重新解码的图片；bitmap为null时返回null
	 */
	public static Bitmap compressBmpFromBmp(Bitmap bitmap, int maxSize) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		while (baos.toByteArray().length / 1024 > maxSize && quality > 10) {
			baos.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
		return BitmapFactory.decodeStream(bais);
	}
}
