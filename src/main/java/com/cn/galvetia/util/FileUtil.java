package com.cn.galvetia.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigDecimal;

public class FileUtil {

	/**
	 * Returns 0 for a missing file or on an I/O error. The size comes from available(), an int, so
	 * it is at most 2147483647.
	 */
	public static long getFileSize(File f)// 取得文件大小
	{
		long size = 0;
		try {
			if (f.exists()) {
				FileInputStream fis = new FileInputStream(f);
				try {
					size = fis.available();
				} finally {
					fis.close();
				}
			} else {
				System.out.println("文件不存在");
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return size;
	}

	/**
	 * Recursive sum over all plain files below f; 0 if f does not exist. A folder that cannot be
	 * listed adds 0.
	 */
	public static long getFileSizes(File f)// 取得文件夹大小
	{
		long size = 0;
		if (f.exists()) {
			if (f.isDirectory()) {
				File flist[] = f.listFiles();
				for (int i = 0; flist != null && i < flist.length; i++) {
					size = size + getFileSizes(flist[i]);
				}

			} else {
				size = getFileSize(f);
			}
		}
		return size;
	}

	/**
	 * Divides by 1024 per step and rounds half-up to two decimals. 1023 gives "1023B", 1536 gives
	 * "1.50K", 1048576 gives "1.00M". Sizes of 1024M or more are shown in G, with no larger unit.
	 */
	public static String addUnitForFileSize(long size) {
		String readableSize = "";
		if (size < 1024) {
			// B
			readableSize = size + "B";
		} else {
			double tempFileSize = size / 1024.0;
			if (tempFileSize < 1024) {
				// K
				BigDecimal bigDecimal = new BigDecimal(tempFileSize);
				bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
				readableSize = bigDecimal + "K";
			} else {
				tempFileSize /= 1024.0;
				if (tempFileSize < 1024) {
					// M
					BigDecimal bigDecimal = new BigDecimal(tempFileSize);
					bigDecimal = bigDecimal
							.setScale(2, BigDecimal.ROUND_HALF_UP);
					readableSize = bigDecimal + "M";
				} else {
					tempFileSize /= 1024.0;
					// G
					BigDecimal bigDecimal = new BigDecimal(tempFileSize);
					bigDecimal = bigDecimal
							.setScale(2, BigDecimal.ROUND_HALF_UP);
					readableSize = bigDecimal + "G";
				}
			}
		}

		return readableSize;
	}

	/**
	 * Descends into directories but deletes only plain files; the directories themselves are left
	 * in place, and a folder that cannot be listed is skipped.
	 */
	public static void deleteFile(File file) {
		if (file.exists()) {// 判断文件是否存在
			if (file.isDirectory()) {// 判断是否是文件夹
				File[] files = file.listFiles();// 声明目录下所有的文件 files[];
				for (int i = 0; files != null && i < files.length; i++) {// 遍历目录下所有的文件
					deleteFile(files[i]);// 把每个文件 用这个方法进行迭代
				}
			} else {
				file.delete();// 删除文件
			}
		}
	}

	/**
	 * 判断一个文件是否为图片，根据文件后缀名来判断
	 * 
	 * @param file
	 * @return
	 */
	public static boolean isImageFile(File file) {
		// Matches only lowercase "png" or "jpg" after the last dot, so "a.PNG" gives false.
		boolean isImageFile = false;

		if (file != null && file.exists() && !file.isDirectory()) {
			String fileName = file.getPath();
			int endNameIndex = fileName.lastIndexOf(".");
			if (endNameIndex >= 0) {
				String endName = fileName.substring(endNameIndex + 1);
				if ("png".equals(endName) || "jpg".equals(endName)) {
					isImageFile = true;
				}
			}
		}

		return isImageFile;
	}
	
	/**
	 * 获取一个File对象的父目录名称
	 * @param file
	 * @return
	 */
	public static String getParentFileName(File file) {
		// Example: "/sdcard/DCIM/a.jpg" gives "DCIM". A trailing slash on the parent is dropped
		// first.
		String parentFilePath = file.getParent();
		if ("/".equals(parentFilePath.substring(parentFilePath.length() - 1))) {
			parentFilePath = parentFilePath.substring(0, parentFilePath
					.length() - 1);
		}

		int parentFilePathIndex = parentFilePath.lastIndexOf("/");
		if (parentFilePathIndex >= 0) {
			parentFilePath = parentFilePath.substring(parentFilePathIndex + 1);
		}

		return parentFilePath;
	}
	
	/**
	 * 获取一个File对象的层级
	 * @param file
	 * @return
	 */
	public static int getFileLevel(File file) {
		int level;
		
		String path = file.getPath();
		// A leading slash counts as a level: "/sdcard/DCIM" splits into ["", "sdcard", "DCIM"],
		// giving 3.
		String[] fileLevels = path.split("/");
		level = fileLevels.length;
		// split drops trailing empty strings, so this branch runs only for an empty path, which
		// yields [""] and level 0.
		if("".equals(fileLevels[fileLevels.length - 1])) {
			level--;
		}
		
		return level;
	}
}
