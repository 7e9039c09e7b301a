/*
 * Fetches the current user's reminders from the server and flattens the driver, car, violation and
 * student records into typed NotifyMessage lists. It then stores those lists in NotifyMsgCache and
 * reloads each one from that cache. getDataFromWeb drives the whole chain (request, parse,
 * sortData, putAllToList) on the shared singleton, and the counting methods read the reloaded
 * lists. The server JSON has the shape note.driver, note.car (each car carrying nested illegal
 * notes, each with its own note array) and note.student. UserData.instance.user must be set before
 * fetching, since its name keys both the request and every item.
 */
package cn.evtalia.travelkm.activity.data;

import cn.evtalia.frame.cache.NotifyMsgCache;
import cn.evtalia.frame.network.HttpUrlTools;
import cn.evtalia.travelkm.modul.entity.NotifyMessage;
import cn.evtalia.travelkm.protocol.ProtocolDef;
import cn.evtalia.travelkm.protocol.json.JsonCommonParse;
import cn.evtalia.travelkm.protocol.stream.StreamTools;
import cn.evtalia.travelkm.protocol.xml.entity.CarNotification;
import cn.evtalia.travelkm.protocol.xml.entity.CheLiangWeiFa;
import cn.evtalia.travelkm.protocol.xml.entity.DriverNotification;
import cn.evtalia.travelkm.protocol.xml.entity.IllegalNote;
import cn.evtalia.travelkm.protocol.xml.entity.StudentNotification;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotifyMessageData {
    /**
     * This is the single shared instance, and UserData.logOut reaches the lists through it.
     */
    public static  NotifyMessageData instannce = new NotifyMessageData();

    /**
     * Holds only the items returned by the latest fetch, in the order car, driver, violation,
     * student. putAllToList rebuilds it, and initList does not clear it.
     */
    public List<NotifyMessage> queue;
    public List<NotifyMessage> car_Notifys;
    public List<NotifyMessage> driver_Notifys;
    public List<NotifyMessage> student_Notifys;
    public List<NotifyMessage> foulNotifys;

    List<DriverNotification> driverNotifys;
    List<CarNotification> carNotifys;
    List<StudentNotification> studentNotifys;


    NotifyMessageData(){
        initList();
    }
    /**
     * Replaces all seven lists with new empty ones, while queue keeps its last value.
     */
    public void initList(){
        driverNotifys = new ArrayList<DriverNotification>();
        carNotifys = new ArrayList<CarNotification>();
        studentNotifys = new ArrayList<StudentNotification>();
        foulNotifys = new ArrayList<NotifyMessage>();

        car_Notifys = new ArrayList<NotifyMessage>();
        driver_Notifys = new ArrayList<NotifyMessage>();
        student_Notifys = new ArrayList<NotifyMessage>();
    }
    public boolean getDataFromWeb() {
        try {
            // 带上本地已有的各类提醒 id，服务器只回新的提醒
            InputStream in = HttpUrlTools.instance.getInputStream(ProtocolDef.NOTIFYMESSAGE_URL, String.valueOf(NotifyMsgCache.getRecord(UserData.instance.user.getName())), "POST");
            String responseJson = StreamTools.streamToStr(in);
            // 清空数据
            initList();
            JSONObject body = new JSONObject(responseJson);
            JSONObject note = body.getJSONObject("note");
            JSONArray dr = note.getJSONArray("driver");
            driverNotifys = JsonCommonParse.parseJsonArray(dr, DriverNotification.class);
            JSONArray carnote = note.getJSONArray("car");
            carNotifys = JsonCommonParse.parseJsonArray(carnote, CarNotification.class);
            // Car illegal notes arrive as raw JSON and are parsed here through two further levels,
            // so that sortData can walk getIllegalNotes for each car.
            for(CarNotification cc : carNotifys){
                List<IllegalNote> liIllegalNote = JsonCommonParse.parseJsonArray(cc.illegalnote, IllegalNote.class);
                cc.setIllegalNotes(liIllegalNote);
                for(IllegalNote illegalNote : cc.getIllegalNotes()){
                    List<CheLiangWeiFa> liCheLiangWeiFa = JsonCommonParse.parseJsonArray(illegalNote.note,CheLiangWeiFa.class);
                    illegalNote.setNotes(liCheLiangWeiFa);
                }
            }

            JSONArray stu = note.getJSONArray("student");
            studentNotifys = JsonCommonParse.parseJsonArray(stu, StudentNotification.class);
            sortData();
            putAllToList();
            return true;
        } catch (Exception e) {
            return false;
        }

    }

    private void putAllToList() {
        // queue is built from the freshly fetched items before the lists are swapped for cache
        // results below.
        queue = new ArrayList<NotifyMessage>();
        queue.addAll(car_Notifys);
        queue.addAll(driver_Notifys);
        queue.addAll(foulNotifys);
        queue.addAll(student_Notifys);
        NotifyMsgCache.insert(car_Notifys);
        NotifyMsgCache.insert(driver_Notifys);
        NotifyMsgCache.insert(foulNotifys);
        NotifyMsgCache.insert(student_Notifys);
       // After the inserts, each typed list is replaced by whatever the cache returns for a query
       // with that notetype, so the list reflects the cache rather than only this fetch. One query
       // object is reused, with its notetype changed between calls.
       NotifyMessage ef = new NotifyMessage();
        ef.setNotetype("CL");
        car_Notifys= NotifyMsgCache.query(ef);
        ef.setNotetype("JS");
        driver_Notifys= NotifyMsgCache.query(ef);
        ef.setNotetype("XY");
        student_Notifys= NotifyMsgCache.query(ef);
        ef.setNotetype("WF");
        foulNotifys= NotifyMsgCache.query(ef);
    }
    /**
     * The three braced blocks inside this method let each one declare its own type constant. One
     * record can yield several items, one per non-empty note field, and each item keeps the name
     * of its id field as txtype.
     */
    public void sortData(){
        {

        String type = "JS";
        for (DriverNotification nn : driverNotifys) {
            putNotifyItem(driver_Notifys, nn.getCardvetnote(), nn.getCardvetnote_id(), type,"cardvetnote_id");
            putNotifyItem(driver_Notifys, nn.getExcardnote(), nn.getExcardnote_id(), type,"excardnote_id");
            putNotifyItem(driver_Notifys, nn.getPytestnote(), nn.getPytestnote_id(), type,"pytestnote_id");
            putNotifyItem(driver_Notifys, nn.getCardvetnote1(), nn.getCardvetnote1_id(), type,"cardvetnote1_id");
            putNotifyItem(driver_Notifys, nn.getExcardnote1(), nn.getExcardnote1_id(), type,"excardnote1_id");
            putNotifyItem(driver_Notifys, nn.getPytestnote1(), nn.getPytestnote1_id(), type,"pytestnote1_id");

        }
    }

    {
        String type = "CL";
        for (CarNotification nn : carNotifys) {

            putNotifyItem(car_Notifys, nn.getInsurancennote(), nn.getInsurancenote_id(), type,"insurancenote_id");
            putNotifyItem(car_Notifys, nn.getVetnote(), nn.getVetnote_id(), type,"vetnote_id");
            putNotifyItem(car_Notifys, nn.getVetnote1(), nn.getVetnote1_id(), type,"vetnote1_id");
            for(IllegalNote ei : nn.getIllegalNotes()){
                // Violations go to foulNotifys with type "WF", kept apart from the car items of
                // type "CL".
                putNotifyItem(foulNotifys,ei.getOverview(),ei.getIllegalnote_id(),"WF","illegalnote_id");
            }
        }
    }
    {
        String type = "XY";
        for (StudentNotification nn : studentNotifys) {
            putNotifyItem(student_Notifys, nn.getExamonenote(), nn.getExamonenote_id(), type,"examonenote_id");
            putNotifyItem(student_Notifys, nn.getExamtwonote(), nn.getExamtwonote_id(), type,"examtwonote_id");
            putNotifyItem(student_Notifys, nn.getExamthreenote(), nn.getExamthreenote_id(), type,"examthreenote_id");
            putNotifyItem(student_Notifys, nn.getExamsafenote(), nn.getExamsafenote_id(), type,"examsafenote_id");
            putNotifyItem(student_Notifys, nn.getGetcardnote(), nn.getGetcardnote_id(), type,"getcard_id");
        }
    }
    }
    public void putNotifyItem(List<NotifyMessage> list, String note, String id, String type,String txtype) {
        // Skips null, empty and the literal text "null", so a field the server sent as "null"
        // produces no item. A null list is also skipped without notice.
        if (note == null || "".equals(note) || "null".equals(note)) {
            return;
        }
        if (list != null) {
            NotifyMessage item = new NotifyMessage(id, type, note);
            item.set_type(txtype);
            item.setUsername(UserData.instance.user.getName());
            list.add(item);
        }
    }
    public void setStatus(List<NotifyMessage> list,int pos,boolean isOpen){
    }

    public List<DriverNotification> getDriverNotifys() {
        return driverNotifys;
    }

    public List<CarNotification> getCarNotifys() {
        return carNotifys;
    }


    public int getServerNum(){
        int result = 0;
        // Counts items whose status is 0 across the car and driver lists only. For example, 2 such
        // car items and 1 such driver item give 3.
        for(int n=0;n< car_Notifys.size();n++){
            if(car_Notifys.get(n).status ==0){
                result++;
            }
        }
        for(int n=0;n<driver_Notifys.size();n++){
            if(driver_Notifys.get(n).status ==0){
                result++;
            }
        }
        return result;
    }


    public int getZongheNum(){
        int result = 0;
        for(int n=0;n<student_Notifys.size();n++){
            if(student_Notifys.get(n).status ==0){
                result++;
            }
        }
        return result;
    }

    public int getTrafficFoulNum(){
        int result = 0;
        for(int n=0;n<foulNotifys.size();n++){
            if(foulNotifys.get(n).status==0){
                result++;

            }
        }
        return result;
    }
    /**
     * Adds up the counts of getServerNum, getZongheNum and getTrafficFoulNum over the same lists.
     * With the example above plus 3 matching violations and no students, it returns 6.
     */
    public int getMsgNum(){
        int result = 0;
        for(int n=0;n< car_Notifys.size();n++){
            if(car_Notifys.get(n).status ==0){
                result++;
            }
        }
        for(int n=0;n<driver_Notifys.size();n++){
            if(driver_Notifys.get(n).status ==0){
                result++;
            }
        }

        for(int n=0;n<student_Notifys.size();n++){
            if(student_Notifys.get(n).status ==0){
                result++;
            }
        }
        for(int n=0;n<foulNotifys.size();n++){
            if(foulNotifys.get(n).status==0){
                result++;

            }
        }
        return result;
    }
    /**
     * The boolean from getDataFromWeb is dropped. Because cleanData empties the lists first, a
     * failed request here leaves them empty.
     */
    public void reFreshData(){
        cleanData();
        getDataFromWeb();
    }
    public void cleanData(){
        initList();
    }
}
