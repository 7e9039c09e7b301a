/*
 * Lazily created holder for one module's width and height, both of which read as 0 until
 * putWidgetSize is called.
 */
package cn.evtalia.travelkm.activity.data;

/**
 * 用于存储UI显示上去的数据
 * */
public class UiContentData {
    public static UiContentData data;
    private int modul_width,modul_height;

    public static UiContentData instance(){
        if(data== null){
            data = new UiContentData();
        }
        return data;
    }
    public  void putWidgetSize(int w,int h){
        modul_width = w;
        modul_height = h;
    }
    public int getWidgetW(){
        return modul_width;

    }
    public int getWidgetH(){
        return modul_height;
    }
}
