/*
 * Keeps one process-wide MainMgr, created lazily by Instance, which builds and initialises a
 * single MetadataMgr on the first InitModul call; getMetadataMgr returns null before that.
 */
package cn.evtalia.travelkm.modul.metadata;

import android.content.Context;

public class MainMgr
{
	private static MainMgr instance = null;

	public static synchronized MainMgr Instance()
	{
		if (instance == null)
		{
			instance = new MainMgr();
		}

		return instance;
	}
	
	MetadataMgr mMetadataMgr = null;

	public boolean InitModul(Context tContext)
	{
		if (mMetadataMgr == null)
		{
			mMetadataMgr = new MetadataMgr();
			mMetadataMgr.Init(tContext);
		}
		
		// Returns true every time, including repeat calls that skip initialisation.
		return true;
	}

	public void destory()
	{
	}

	public MetadataMgr getMetadataMgr()
	{
		return mMetadataMgr;
	}

}
