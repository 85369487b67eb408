/*
 * Holds one music file name together with its play count.
 */
package com.obmerix.android;

class MusicQueueItem
{
	String fileName;
	int playCount;
	
	public void SetFileName(String _fname)
	{
		fileName = _fname;
	}
	
	public void SetPlayCount(int _loop)
	{
		playCount = _loop;
	}
}
