/*
 * Shared, lazily created holder of screen dimensions, which start at 320 by 480 pixels until the
 * setters overwrite them. getScreenSize returns the pixel count, for example 320 * 480 = 153600.
 */
package cn.evtalia.travelkm.map.tools;

public class ResolutionData {
	
	private int widthPixels,heightPixels;
	
	private static ResolutionData rd=null;
	
	private ResolutionData(){
		widthPixels=320;
		heightPixels=480;
	}
	
	public static ResolutionData getResolutionData() {
		if (rd == null) {
			rd = new ResolutionData();
		}
		return rd;
	}
	
	
	public void setWidthPixels(int width){
		widthPixels=width;
	}
	
	public void setHeightPixels(int height){
		heightPixels=height;
	}
	
	
	public int getScreenWidth(){
		return widthPixels;
	}
	
	
	public int getScreenHeight(){
		return heightPixels;
	}

    public int getScreenSize() {
        return widthPixels*heightPixels;
    }
}
