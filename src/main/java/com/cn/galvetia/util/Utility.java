package com.cn.galvetia.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cn.galvetia.model.Location;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通用工具方法：存储路径、字符串、距离、相机图片和列表高度
 */
public class Utility {

	// 地球半径（米）
	private static final double EARTH_RADIUS = 6378137.0;

	/**
	 * 获取sd卡根目录路径，以"/"结尾，例如"/sdcard/"
	 */
	public static String getSdCardPath() {
		String path = Environment.getExternalStorageDirectory().getPath();
		if (!path.endsWith("/")) {
			path = path + "/";
		}
		return path;
	}

	/**
	 * 取出字符串中的第一段数字，例如"2009年"得到"2009"；没有数字时返回""
	 */
	public static String getNumFromStr(String str) {
		Matcher matcher = Pattern.compile("\\d+").matcher(str);
		if (matcher.find()) {
			return matcher.group();
		}
		return "";
	}

	/**
	 * 半角转全角
	 * <p>
	 * Turns half-width characters (space and ASCII 33-126) into their full-width forms, so that a
	 * TextView lays out mixed Chinese and ASCII text without ragged line breaks. Characters that
	 * are already full-width, such as the two U+3000 spaces of the "indentation" string, are kept.
	 * 
	 * @return 转换后的字符串；null时返回null
	 */
	public static String ToDBC(String input) {
		if (input == null) {
			return null;
		}
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 32) {
				c[i] = (char) 12288;
			} else if (c[i] > 32 && c[i] < 127) {
				c[i] = (char) (c[i] + 65248);
			}
		}
		return new String(c);
	}

	/**
	 * 计算两个位置（经纬度，单位为度）之间的球面距离
	 * 
	 * @return 距离，单位为米
	 */
	public static double Distance(Location start, Location end) {
		double lat1 = Math.toRadians(start.getLatitude());
		double lat2 = Math.toRadians(end.getLatitude());
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(end.getLongitude() - start.getLongitude());
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1)
				* Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1.0, Math.sqrt(a)));
	}

	/**
	 * 相机预览需要旋转的角度（后置摄像头），由屏幕当前的旋转方向得到
	 */
	public static int getPreviewDegree(Activity activity) {
		int rotation = activity.getWindowManager().getDefaultDisplay()
				.getRotation();
		int degree = 0;
		switch (rotation) {
		case Surface.ROTATION_0:
			degree = 90;
			break;
		case Surface.ROTATION_90:
			degree = 0;
			break;
		case Surface.ROTATION_180:
			degree = 270;
			break;
		case Surface.ROTATION_270:
			degree = 180;
			break;
		}
		return degree;
	}

	/**
	 * 把相机拍到的jpeg数据转成图片，并按预览的角度旋转，使图片与预览看到的方向一致
	 * 
	 * @return 图片；数据为null或不能解码时返回null
	 */
	public static Bitmap decodeCameraPicture(byte[] data, Activity activity) {
		if (data == null) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (bitmap == null || activity == null) {
			return bitmap;
		}
		int degree = getPreviewDegree(activity);
		if (degree == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		if (rotated != bitmap) {
			bitmap.recycle();
		}
		return rotated;
	}

	/**
	 * 根据所有子项的高度设置ListView的高度（ListView放在ScrollView中时使用），须在setAdapter之后调用
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int widthSpec = itemWidthSpec(listView.getWidth()
				- listView.getPaddingLeft() - listView.getPaddingRight());
		int totalHeight = 0;
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		if (count > 1) {
			totalHeight += listView.getDividerHeight() * (count - 1);
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + listView.getPaddingTop()
				+ listView.getPaddingBottom();
		listView.setLayoutParams(params);
	}

	/**
	 * 根据所有子项的高度设置GridView的高度（GridView放在列表中时使用），须在setAdapter之后调用
	 * 
	 * @param numColumns
	 *            列数
	 */
	public static void setGridViewHeightBasedOnChildren(GridView gridView,
			int numColumns) {
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null || numColumns < 1) {
			return;
		}
		int width = gridView.getWidth() - gridView.getPaddingLeft()
				- gridView.getPaddingRight();
		int widthSpec = itemWidthSpec(width > 0 ? width / numColumns : 0);
		int count = adapter.getCount();
		int totalHeight = 0;
		int rows = 0;
		// 每行取最高子项的高度
		for (int rowStart = 0; rowStart < count; rowStart += numColumns) {
			int rowHeight = 0;
			for (int i = rowStart; i < count && i < rowStart + numColumns; i++) {
				View item = adapter.getView(i, null, gridView);
				item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED));
				rowHeight = Math.max(rowHeight, item.getMeasuredHeight());
			}
			totalHeight += rowHeight;
			rows++;
		}
		if (rows > 1) {
			totalHeight += gridView.getVerticalSpacing() * (rows - 1);
		}
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = totalHeight + gridView.getPaddingTop()
				+ gridView.getPaddingBottom();
		gridView.setLayoutParams(params);
	}

	/**
	 * 子项测量的宽度：已知宽度时按该宽度，否则不限制
	 */
	private static int itemWidthSpec(int width) {
		if (width > 0) {
			return View.MeasureSpec.makeMeasureSpec(width,
					View.MeasureSpec.EXACTLY);
		}
		return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
	}
}
