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

import cn.evtalia.travelkm.frag.ShootPhotoFragment;

/**
 * FileUtils.deleteFile empties the photo folder and keeps it, as the photo screens write into it next.
 */
@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

	@Test
	public void photoScreenStartsWithItsFolderEmptiedButKept() throws Exception {
		File old = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/evtalia/travelkm/accident/property",
				new SimpleDateFormat("yyyyMMddHH").format(new Date()));
		new File(old, "sub").mkdirs();
		assertTrue(new File(old, "1.jpg").createNewFile());
		assertTrue(new File(old, "sub/2.jpg").createNewFile());

		ShootPhotoFragment frag = new ShootPhotoFragment();
		frag.onCreate(null);

		File folder = new File(frag.getPhotoFile());
		assertTrue(folder.isDirectory());
		assertEquals(0, folder.list().length);
	}
}
