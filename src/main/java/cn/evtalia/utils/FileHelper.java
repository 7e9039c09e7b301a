/*
 * Reads, writes, deletes and checks files on external storage. The instance methods resolve their
 * relative path against the external storage root through sdFile and then delegate: writing goes
 * to the static writeStream2File, which copies in 4 KB chunks, and directory deletion goes to the
 * recursive delete. Once copying starts, writeStream2File closes both streams in its finally
 * block, while streams returned by readSDcard are the caller's to close. None of the methods check
 * isSDCard themselves.
 */
package cn.evtalia.utils;

import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SD 卡文件操作
 * <pre>
 * 实例方法的路径都相对 SD 卡根目录（如 "evtalia/maps"）；writeStream2File 用绝对路径。
 * </pre>
 */
public class FileHelper {

	/**
	 * 写文件进度监听
	 */
	public interface OnWriteListener {
		/**
		 * 每写入一段数据时调用
		 * 
		 * @param count 本次写入的字节数
		 */
		void write(int count);
	}

	/**
	 * SD 卡是否可用
	 */
	public static boolean isSDCard() {
		// Only the fully mounted state counts; read-only or otherwise unavailable storage returns
		// false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 把输入流写入文件（自动创建上级目录，覆盖原文件），写完后关闭输入流
	 * 
	 * @param in 输入流
	 * @param path 文件的绝对路径
	 * @param listener 进度监听，可为 null
	 * @return 写入成功时为 true
	 */
	public static boolean writeStream2File(InputStream in, String path, OnWriteListener listener) {
		File file = new File(path);
		File parent = file.getParentFile();
		// A path with no parent (a bare name) skips this check, and an existing directory is
		// accepted as it is.
		if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
			return false;
		}
		OutputStream out = null;
		try {
			// Opening truncates an existing file, so a failed copy leaves a partial or empty file
			// behind.
			out = new FileOutputStream(file);
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
				if (listener != null) {
					// count is the size of the chunk just written, at most 4096; a listener sums
					// these to track progress. With full reads, a 10000-byte stream reports 4096,
					// 4096 and 1808.
					listener.write(len);
				}
			}
			out.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// out is closed first and then in, even after an IOException; close only prints its
			// own errors.
			close(out);
			close(in);
		}
	}

	/**
	 * SD 卡上的文件或目录是否存在
	 * 
	 * @param path 相对 SD 卡根目录的路径
	 */
	public boolean isFileExist(String path) {
		// Returns true for directories as well as files.
		return sdFile(path).exists();
	}

	/**
	 * 删除 SD 卡上的目录及其全部内容
	 * 
	 * @param path 相对 SD 卡根目录的路径
	 * @throws IOException 有文件删除不掉时
	 */
	public void deleteDir(String path) throws IOException {
		delete(sdFile(path));
	}

	/**
	 * 读取 SD 卡上的文件
	 * 
	 * @param path 相对 SD 卡根目录的路径
	 * @return 文件的输入流；文件不存在时为 null
	 */
	public InputStream readSDcard(String path) {
		return readSDcard(sdFile(path));
	}

	/**
	 * 读取文件
	 * 
	 * @return 文件的输入流；文件不存在时为 null
	 */
	public InputStream readSDcard(File file) {
		// A directory or a missing path gives null, and so does a file that cannot be opened.
		if (file == null || !file.isFile()) {
			return null;
		}
		try {
			return new FileInputStream(file);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * 删除 SD 卡上的文件
	 * 
	 * @param path 相对 SD 卡根目录的路径
	 * @return 删除成功时为 true
	 */
	public boolean deleteSDcard(String path) {
		return sdFile(path).delete();
	}

	/**
	 * 把输入流写入 SD 卡上的文件（自动创建上级目录）
	 * 
	 * @param path 相对 SD 卡根目录的路径
	 * @param in 输入流
	 * @return 写好的文件；失败时为 null
	 */
	public File writeSDFromInput(String path, InputStream in) {
		File file = sdFile(path);
		// A null stream gives null without touching the file system.
		if (in == null || !writeStream2File(in, file.getAbsolutePath(), null)) {
			return null;
		}
		return file;
	}

	/**
	 * 文件是否是可解码的图片
	 */
	public boolean isTileImage(File file) {
		if (file == null || !file.isFile()) {
			return false;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Only the bounds are decoded, so the check reads the image header without allocating
		// pixels; any file the decoder cannot read gives false.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
		return opts.outWidth > 0 && opts.outHeight > 0;
	}

	private File sdFile(String path) {
		// Paths are relative to the external storage root, so "evtalia/maps" becomes
		// <root>/evtalia/maps.
		return new File(Environment.getExternalStorageDirectory(), path);
	}

	private static void delete(File file) throws IOException {
		if (!file.exists()) {
			return;
		}
		// listFiles returns null for plain files, so a file goes straight to its own delete.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		// Children are removed first because a non-empty directory cannot be deleted. The first
		// failure aborts the walk and leaves the remaining entries in place.
		if (!file.delete()) {
			throw new IOException("无法删除 " + file);
		}
	}

	private static void close(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
