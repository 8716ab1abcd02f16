/*
 * Unpacks a downloaded resource pack into the app's ptsdk data directory, then sends message 1688
 * to the callback Handler. A body starting with "ptg" carries an offset byte and then a zip opened
 * with zip4j, using a password built from the upgrader's package name and channel. Any other body
 * is read as a plain zip whose files are written with a .tmp suffix, which onFinish strips across
 * the directory tree. Both branches skip entries whose canonical path leaves that directory.
 */
package com.talsavia.ptsdk.layout;

import android.os.Handler;

import com.loopj.android.http.BinaryHttpResponseHandler;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

final class ResourceResponseHandler extends BinaryHttpResponseHandler {
	private Handler callback;
	private ResourceUpgrader upgrader;

	ResourceResponseHandler(ResourceUpgrader upgrader, String[] allowedTypes,
			Handler callback) {
		super(allowedTypes);
		this.upgrader = upgrader;
		this.callback = callback;
	}

	/**
	 * Left empty; the library still calls onFinish afterwards, so the callback gets its message.
	 */
	@Override
	public final void onFailure(int statusCode, Header[] headers, byte[] responseBody,
			Throwable error) {
	}

	@Override
	public final void onFinish() {
		// 将解压出的 .tmp 文件去掉后缀
		String rootPath = "/data/data/" + upgrader.packageName + "/ptsdk/";
		File rootFile = new File(rootPath);
		// If ptsdk is missing, listFiles returns null and building the list throws; the catch logs
		// it and the callback is still sent.
		File[] tempFiles = rootFile.listFiles();
		try {
			// 子目录中的文件也要改名
			ArrayList<File> files = new ArrayList<File>(Arrays.asList(tempFiles));
			// Index loop over a growing list: each directory's children are appended and visited
			// later, covering all depths, where a for-each would throw
			// ConcurrentModificationException on addAll.
			for (int i = 0; i < files.size(); i++) {
				File temp = files.get(i);
				if (temp.isDirectory()) {
					files.addAll(Arrays.asList(temp.listFiles()));
				}
				String name = temp.getName();
				if (name.contains(".tmp")) {
					int endIndex = name.lastIndexOf(".");
					String newName = name.substring(0, endIndex);
					File newFile = new File(temp.getParent() + "/" + newName);
					temp.renameTo(newFile);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (this.callback != null)
			this.callback.sendEmptyMessage(1688);
	}

	@Override
	public final void onSuccess(int statusCode, Header[] headers, byte[] byteData) {
		try {
			if (statusCode == HttpStatus.SC_OK) {
				byte[] flagByteArray = new byte[3];
				for (int i = 0; i < flagByteArray.length; i++) {
					// Bodies shorter than three bytes throw here and end in the outer catch.
					flagByteArray[i] = byteData[i];
				}
				String flagString = new String(flagByteArray);
				if (flagString.equals("ptg")) {
					// 第4个字节是密码的偏移量
					int cryptFlag = byteData[3] & 0xff;
					String cryptString = upgrader.packageName + "!"
							+ upgrader.channel;
					int difLen = cryptFlag;
					// Reduces an offset above the key length modulo that length: key "a.b!c" (5
					// chars) with offset 7 gives 7 - 7/5*5 = 2, so the password is "b!c" + "a." =
					// "b!ca."; an offset equal to the length is kept and yields the key unchanged.
					if (cryptFlag > cryptString.length()) {
						difLen = difLen - cryptFlag
								/ cryptString.length()
								* cryptString.length();
					}
					String before = cryptString.substring(0, difLen);
					String after = cryptString.substring(difLen);
					String password = after + before;

					// Skips the marker and the offset byte; the rest is the archive.
					byte[] zipByteArray = new byte[byteData.length - 4];
					for (int i = 0; i < zipByteArray.length; i++) {
						zipByteArray[i] = byteData[i + 4];
					}

					File tempzip = new File("/data/data/" + upgrader.packageName + "/ptsdk/zip");
					File parentDirectory = tempzip.getParentFile();
					if (!parentDirectory.exists()) {
						parentDirectory.mkdirs();
					}
					try (FileOutputStream fos = new FileOutputStream(tempzip)) {
						fos.write(zipByteArray);
						fos.flush();
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					File realZipFile = new File("/data/data/" + upgrader.packageName
							+ "/ptsdk/zip");

					String path = "/data/data/" + upgrader.packageName + "/ptsdk/";
					ZipFile zipFile = new ZipFile(realZipFile);
					zipFile.setFileNameCharset("utf-8");
					// The exception goes to the outer catch, which notifies the callback; the
					// staged file is not deleted on that path.
					if (!zipFile.isValidZipFile()) {
						throw new ZipException("压缩文件不合法,可能被损坏.");
					}
					File destDir = new File(path);
					if (destDir.isDirectory() && !destDir.exists()) {
						destDir.mkdir();
					}
					// 设置密码
					if (zipFile.isEncrypted()) {
						zipFile.setPassword(password.toCharArray());
					}
					// The trailing separator stops a sibling such as ptsdkX from passing the
					// prefix test.
					String destPath = new File(path).getCanonicalPath() + File.separator;
					for (Object header : zipFile.getFileHeaders()) {
						FileHeader fileHeader = (FileHeader) header;
						File target = new File(path + fileHeader.getFileName());
						// 跳过指向目标目录之外的条目
						if (!target.getCanonicalPath().startsWith(destPath)) {
							continue;
						}
						zipFile.extractFile(fileHeader, path);
					}
					if (realZipFile.exists()) {
						realZipFile.delete();
					}

				} else {

					InputStream source = new ByteArrayInputStream(byteData);
					ZipInputStream zipStream = new ZipInputStream(source);
					ZipEntry zipEntry;
					String path = "/data/data/" + upgrader.packageName + "/ptsdk/";
					byte[] buffer = new byte[4096];
					try {
						while ((zipEntry = zipStream.getNextEntry()) != null) {
							
							// Entry "res/a.xml" is written as ptsdk/res/a.xml.tmp; onFinish strips
							// the suffix.
							File tempFile = new File(path + zipEntry.getName()
									+ ".tmp");
							// 跳过指向目标目录之外的条目
							if (!tempFile.getCanonicalPath().startsWith(
									new File(path).getCanonicalPath() + File.separator)) {
								zipStream.closeEntry();
								continue;
							}

							if (zipEntry.isDirectory()) {
								tempFile.mkdirs();
							} else {
								File parentDirectory = tempFile.getParentFile();
								if (!parentDirectory.exists()) {
									parentDirectory.mkdirs();
								}
								try (FileOutputStream fos = new FileOutputStream(tempFile)) {
									int n;
									// read returns -1 at the end of the current entry, so each
									// file gets only its own bytes.
									while ((n = zipStream.read(buffer)) > 0) {
										fos.write(buffer, 0, n);
									}
								}
							}
							source.close();
							zipStream.closeEntry();
						}
					} catch (IOException e) {
						// An I/O error ends extraction of the remaining entries; the method
						// returns normally and onFinish still runs.
						e.printStackTrace();
					}
				}
			} else {
				if (callback != null)
					callback.sendEmptyMessage(1688);
			}
		} catch (Exception e) {
			// Also reached for a short body or an invalid archive; onFinish sends the same message
			// again.
			if (this.callback != null)
				this.callback.sendEmptyMessage(1688);
			e.printStackTrace();
		}
	}

}
