/*
 * Checks how FileUtil prints sizes, in base-1024 units with two decimals above plain bytes, and
 * that folder size counts files in subfolders and reads 0 after deleteFile.
 */
package com.cn.galvetia.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;

/** The cache size that the settings screen shows, and its clearing. */
public class FileUtilTest {

	@Test
	public void sizesGetTheirUnits() {
		assertEquals("1023B", FileUtil.addUnitForFileSize(1023));
		// 1536 / 1024 = 1.5, printed as 1.50K, while 1023 stays in bytes.
		assertEquals("1.50K", FileUtil.addUnitForFileSize(1536));
		assertEquals("1.00M", FileUtil.addUnitForFileSize(1024 * 1024));
		assertEquals("2.00G", FileUtil.addUnitForFileSize(2L * 1024 * 1024 * 1024));
	}

	@Test
	public void folderSizeCountsNestedFilesAndDeleteEmptiesIt() throws Exception {
		File dir = Files.createTempDirectory("cache").toFile();
		File sub = new File(dir, "short");
		sub.mkdirs();
		write(new File(dir, "a.jpg"), 100);
		write(new File(sub, "b.png"), 1000);
		// 100 + 1000, so the file in the subfolder counts.
		assertEquals(1100, FileUtil.getFileSizes(dir));
		FileUtil.deleteFile(dir);
		assertEquals(0, FileUtil.getFileSizes(dir));
	}

	private static void write(File f, int n) throws Exception {
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[n]);
		out.close();
	}
}
