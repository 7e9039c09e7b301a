/*
 * Checks two users of FileUtils on Robolectric's external storage. ShootPhotoFragment.onCreate
 * must leave its hourly photo folder existing but empty, even when that folder already holds a
 * file and a subfolder with a file in it. ImageSDCardCache.saveCache must recreate its removed
 * folder and store the key's bytes in a file directly inside it.
 */
package cn.evtalia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.evtalia.frame.cache.ImageSDCardCache;
import cn.evtalia.travelkm.frag.ShootPhotoFragment;

/**
 * FileUtils.deleteFile empties the photo folder and keeps it, as the photo screens write into it next;
 * the image cache writes through FileUtils into its own folder.
 */
@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

	@Test
	public void photoScreenStartsWithItsFolderEmptiedButKept() throws Exception {
		// The folder name is the current hour in yyyyMMddHH form, which is the folder the fragment
		// is expected to open in onCreate.
		File old = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/evtalia/travelkm/accident/property",
				new SimpleDateFormat("yyyyMMddHH").format(new Date()));
		new File(old, "sub").mkdirs();
		assertTrue(new File(old, "1.jpg").createNewFile());
		// A file inside a subfolder makes the empty-list check below also prove that nested
		// content is removed.
		assertTrue(new File(old, "sub/2.jpg").createNewFile());

		ShootPhotoFragment frag = new ShootPhotoFragment();
		frag.onCreate(null);

		File folder = new File(frag.getPhotoFile());
		assertTrue(folder.isDirectory());
		assertEquals(0, folder.list().length);
	}

	@Test
	public void imageCacheMakesItsFolderAndKeepsEveryKeyInIt() {
		File folder = new File(ImageSDCardCache.DEFAULT_CACHE_FOLDER);
		// deleteFile empties the folder but keeps it, so delete() then removes the empty folder
		// and the first save has to recreate it.
		FileUtils.deleteFile(folder);
		folder.delete();
		// A long key whose Base64 holds a "/": the first save also makes the folder
		String key = "http://127.0.0.1/img/notice/2014/05/12/photo?id=7&size=large";
		assertTrue(ImageSDCardCache.saveCache(key, new byte[] { 1, 2, 3 }));
		File saved = new File(ImageSDCardCache.loadImagePath(key));
		assertEquals(folder, saved.getParentFile());
		// 3 is the length of the three bytes saved.
		assertEquals(3, saved.length());
	}
}
