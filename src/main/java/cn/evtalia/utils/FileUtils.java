/*
 * Static helpers to empty a directory or delete a file, copy a stream into a file, and create a
 * file's parent directory. writeFile expects the directory to exist already, so makeFolder is the
 * step to run before it for a new path.
 */
package cn.evtalia.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具类
 */
public class FileUtils {

	/**
	 * 删除文件；参数是目录时清空目录（删除其中全部内容，保留目录本身）
	 * 
	 * @param file 文件或目录
	 */
	public static void deleteFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		// The top directory itself is never deleted; only its contents go.
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteFile(child);
					// The recursive call empties a child directory first, so this delete can then
					// remove it; failures are ignored silently.
					child.delete();
				}
			}
		} else {
			file.delete();
		}
	}

	/**
	 * 把输入流写入文件（覆盖原文件）
	 * 
	 * @param path 文件路径
	 * @param in 输入流
	 * @return 写入成功时为 true
	 * @throws RuntimeException 文件无法创建或写入时，原因（getCause）为 IOException，目录不存在时为 FileNotFoundException
	 */
	public static boolean writeFile(String path, InputStream in) {
		OutputStream out = null;
		try {
			// Overwrites any existing file. The input stream is not closed here and stays with the
			// caller.
			out = new FileOutputStream(path);
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return true;
		} catch (IOException e) {
			// I/O failures surface as unchecked exceptions, so false is never returned.
			throw new RuntimeException(e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 创建文件所在的目录（含上级目录）
	 * 
	 * @param filePath 文件路径
	 * @return 目录已存在或创建成功时为 true
	 */
	public static boolean makeFolder(String filePath) {
		File folder = new File(filePath).getParentFile();
		// A bare file name with no parent counts as success.
		return folder == null || folder.isDirectory() || folder.mkdirs();
	}
}
