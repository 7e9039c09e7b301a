/*
 * Keeps the logged-in user's profile and the driver, car and student records parsed from server
 * JSON in a shared instance, plus a static login flag. addUserInf fills the User from body.user,
 * and addData appends to the three record lists. logIn, logOut and cleanData each reset the pieces
 * they own.
 */
package cn.evtalia.travelkm.activity.data;

import cn.evtalia.travelkm.db.entity.CarInf;
import cn.evtalia.travelkm.db.entity.DriverInf;
import cn.evtalia.travelkm.db.entity.Student;
import cn.evtalia.travelkm.db.entity.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserData {
    /**
     * 同步登录的标志位
     * */
    public static boolean status = false;

    /**
     * cleanData replaces this wholesale, so code that kept an older reference keeps seeing the old
     * data.
     */
    public static UserData instance = new UserData();
    public List<DriverInf> driverList = new ArrayList<DriverInf>();
    public List<CarInf> carList = new ArrayList<CarInf>();
    public List<Student> xueyuanList = new ArrayList<Student>();
    public User user = new User();
    public void addCar(CarInf item){
        carList.add(item);
    }

    public void addDriver(DriverInf item){
        driverList.add(item);
    }
    public void addStu(Student item){
        xueyuanList.add(item);
    }
    public void delCar(CarInf item){
        carList.remove(item);
    }
    public void delDriver(DriverInf item){
        driverList.remove(item);
    }
    public void delStu(Student item){
        xueyuanList.remove(item);
    }
    /**
     * 用户登出时清除数据
     * */
    public static void cleanData(){
        instance = new UserData();
    }
    /**
     * Clears only NotifyMessageData's lists and the flag; this UserData's records stay until
     * cleanData is called.
     */
    public static void logOut(){
    /**
     * 清除 同步到的云数据
     * */
        NotifyMessageData.instannce.initList();
    status = false;
    }
    public static void logIn(){
        status = true;
    }
    /**
     * Reads body.user and then body.user.userAccount.account_id. If a key is missing, the
     * exception is printed and any fields set before it stay set.
     */
    public void addUserInf(String str){
        /**
         * 此方法 是添加用户个人信息的例如 邮箱 手机号等
         * */
        try{
            JSONObject body =new JSONObject( str);
            body = body.getJSONObject("body");
            body = body.getJSONObject("user");
            user.setEmail(body.getString("email"));
            user.setNickname(body.getString("nickName"));
            user.setTelphone(body.getString("phone_no"));
            user.setMailValid(body.getString("mailValid"));
            body = body.getJSONObject("userAccount");
            user.setAccountid(body.getString("account_id"));
        }catch(Exception r){
            r.printStackTrace();
        }

    }
    /**
     * Appends to the existing lists without clearing them, so parsing the same response twice
     * duplicates every entry. driverList and studentList are both looked up before any parsing, so
     * if either is missing nothing is added. A missing carList leaves the drivers added but no
     * cars or students.
     */
    public void addData(String str){

        try{
            JSONObject body =new JSONObject( str);
            body = body.getJSONObject("body");
            body = body.getJSONObject("user");
            JSONArray dlist = body.getJSONArray("driverList");
            JSONArray stuList = body.getJSONArray("studentList");
            JSONArray clist;
            int len = dlist.length();
            for(int n=0;n<len;n++){
                JSONObject item = dlist.getJSONObject(n);
                DriverInf driverInf = new DriverInf();
                driverInf.setName(item.getString("name"));
                driverInf.setDriver_id(item.getString("drivingcard_no"));
                driverInf.setDocument_no(item.getString("document_no"));
                driverList.add(driverInf);

            }
            clist = body.getJSONArray("carList");
            len = clist.length();
            for(int n=0;n<len;n++) {
                JSONObject item = clist.getJSONObject(n);
                CarInf carInf = new CarInf();
                carInf.setCar_code(item.getString("car_no"));
                carInf.setEgine_no(item.getString("egine_no"));
                carInf.setCar_type(item.getString("carno_type"));
                carList.add(carInf);

            }
            len= stuList.length();
            for(int n=0;n<len;n++) {
                JSONObject item = stuList.getJSONObject(n);
                Student student =new Student();
                student.setIdcard(item.getString("idcard"));
                student.setName(item.getString("name"));
                xueyuanList.add(student);
            }


        }catch (Exception e){
            e.printStackTrace();
        }

    }

}
