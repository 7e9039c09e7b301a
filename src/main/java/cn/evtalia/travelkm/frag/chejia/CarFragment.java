/*
 * Lets the user look up a vehicle by plate number, vehicle type and engine number, or manage the
 * cars already bound to the account. The search button checks the form and starts a LoadDataTask
 * with operation code "1". Tapping a bound car re-queries it with code "4", and confirming a
 * long-press dialog unbinds it with code "7". The task's background step writes its outcome to
 * SearchCache or to the errcode and resultCode fields, and onPostExecute reads them to show a
 * toast or open a detail activity. setStep supplies the application object passed to every
 * web-service query and the flag forwarded on a form search.
 */
package cn.evtalia.travelkm.frag.chejia;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.evtalia.frame.cache.CarLicenceDict;
import cn.evtalia.frame.cache.SearchCache;
import cn.evtalia.frame.network.HttpUrlTools;
import cn.evtalia.frame.network.NetWorkTools;
import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.activity.adapter.BinderAdapter;
import cn.evtalia.travelkm.activity.data.UserData;
import cn.evtalia.travelkm.activity.functionalmodule.chejia.CarInfoActiivty;
import cn.evtalia.travelkm.activity.functionalmodule.chejia.CarInfoDetailActiivty;
import cn.evtalia.travelkm.activity.functionalmodule.chejia.CarServerActiicty;
import cn.evtalia.travelkm.activity.ui.dialog.CustomDialog;
import cn.evtalia.travelkm.activity.ui.view.ActiveListView;
import cn.evtalia.travelkm.db.entity.CarInf;
import cn.evtalia.travelkm.map.BaiduMapApplication;
import cn.evtalia.travelkm.protocol.ProtocolDef;
import cn.evtalia.travelkm.protocol.json.JsonUtil;
import cn.evtalia.travelkm.protocol.soap.KmWebService;
import cn.evtalia.utils.ErrorUtil;

import java.util.List;

/**
 * 车主绑定
 *
 */
public class CarFragment extends Fragment {
    EditText car_id;
    EditText car_frame_id1;
    Spinner car_type, provider;
    Button btn_search_car;
    ActiveListView lv_list;
    TextView tv_list_title,status;
    /**
     * Flag set by setStep and passed as the "flag" extra when a form search opens CarInfoActiivty.
     */
    int selectItem;
    /**
     * One progress dialog shared by every task run; its message is replaced in onPreExecute.
     */
    ProgressDialog waiteBar = null;
    Toast mToast;
    CustomDialog xuecheDialog;
    /**
     * The car chosen for unbinding; set just before the unbind task starts and read when it
     * finishes.
     */
    Object curItem = null;
    BinderAdapter mAdapter;
    /**
     * Passed through to each KmWebService query; stays null until setStep is called.
     */
    private BaiduMapApplication mBaiduMapApplication = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A single Toast is reused so a new message replaces the one on screen instead of queueing
        // behind it.
        mToast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
        waiteBar = new ProgressDialog(getActivity());
        // Back can cancel the spinner, but a touch outside cannot; a cancelled spinner makes
        // onPostExecute drop the task's result.
        waiteBar.setCancelable(true);
        waiteBar.setCanceledOnTouchOutside(false);
        waiteBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        waiteBar.setMessage("加载数据...");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.frag_car, null);
        provider = (Spinner) parent.findViewById(R.id.provider);
        car_id = (EditText) parent.findViewById(R.id.car_id);
        car_type = (Spinner) parent.findViewById(R.id.car_type);
        car_frame_id1 = (EditText) parent.findViewById(R.id.car_frame_id1);
        btn_search_car = (Button) parent.findViewById(R.id.btn_search_car);
        status = (TextView) parent.findViewById(R.id.status);
        tv_list_title = (TextView) parent.findViewById(R.id.tv_list_title);
        lv_list = (ActiveListView) parent.findViewById(R.id.lv_list);
        tv_list_title.setText(R.string.hasbindcar);

        // The tag holds a drawable resource id, which sampleImageListener parses to build its
        // sample image.
        car_frame_id1.setTag(R.drawable.img_xsz);
        car_frame_id1.setOnFocusChangeListener(sampleImageListener);

        ArrayAdapter<CharSequence> carTypeAdapter = ArrayAdapter.createFromResource(
                getActivity(), R.array.car_type,
                R.layout.content_spinner_item_1);
        carTypeAdapter.setDropDownViewResource(R.layout.content_spinner_item_2);

        ArrayAdapter<CharSequence> providerAdapter = ArrayAdapter.createFromResource(
                getActivity(), R.array.provider,
                R.layout.content_spinner_item_1);
        providerAdapter.setDropDownViewResource(R.layout.content_spinner_item_2);

        car_type.setAdapter(carTypeAdapter);

        provider.setAdapter(providerAdapter);
        // With UserData.status true the status text is hidden.
        showOrHidMsg(UserData.status);
        btn_search_car.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String cph = car_id.getText().toString();
                String cx = car_type.getSelectedItem().toString();
                String fdjh = car_frame_id1.getText().toString();
                if (TextUtils.isEmpty(cph)) {// 号牌不能为空
                    showMsg(R.string.clhp_err_null);
                    return;
                }
                // Lengths are counted on the typed text only; the province text from the spinner
                // is added later, at execute time.
                if (cph.length() < 6) {// 号牌不能小于6位
                    showMsg(R.string.clhp_err_short);
                    return;
                }
                if (cph.length() == 6) {// 没有省份简写，首字必须为字母
                    char c = cph.charAt(0);
                    int ac = c;
                    // Letters are tested by character code: 65–90 is A–Z and 97–122 is a–z, so
                    // "B12345" passes and "123456" is rejected because '1' is 49.
                    if ((ac < 65 || ac > 90) && (ac < 97 || ac > 122)) {
                        showMsg(R.string.clhp_err_gs);
                        return;
                    }
                }
                if (TextUtils.isEmpty(fdjh)) {// 发动机号不能为空
                    showMsg(R.string.fdjh_err_null);
                    return;
                }
                if (fdjh.length() < 4) {// 发动机号不能少于4位
                    showMsg(R.string.fdjh_err_short);
                    return;
                }

                if (!NetWorkTools.isConnected(getActivity())) {
                    showMsg(R.string.network_err_2);
                    return;
                }
                // The plate sent is the selected provider text followed by the typed number, and
                // the vehicle type goes as its display text, converted later.
                new LoadDataTask().execute("1", cx,
                        provider.getSelectedItem().toString() + cph, fdjh);
            }
        });

        // The adapter wraps UserData.instance.carList itself, so a delCar on that list shows up
        // after notifyDataSetChanged.
        mAdapter = new BinderAdapter(getActivity(), UserData.instance.carList, carListener);
        lv_list.setAdapter(mAdapter);


        return parent;
    }

    /**
     * The flag is inverted against the name: true hides the status text and false shows it.
     */
    public void showOrHidMsg(boolean isShow) {
        if (isShow) {
            status.setVisibility(View.GONE);
        } else {
            status.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Performs one of three network operations chosen by the code string in params[0], then
     * reports on the UI thread; each instance runs once.
     */
    class LoadDataTask extends AsyncTask<String, Void, Integer> {
        public String msg = "查询中";
        public int listsize = 0;
        /**
         * Stays -1 if the unbind request throws, which then reaches showErrodMag as -1.
         */
        public int resultCode = -1;

        public LoadDataTask() {
        }

        public LoadDataTask(String msg) {
            this.msg = msg;
        }

        /**
         * String resource ids; errcode takes one of them, and 0 means the query produced a car.
         */
        public int err[] = {R.string.change_err_1, R.string.car_err_1,
                R.string.linence_err_1,};
        public int errcode = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            waiteBar.setMessage(msg);
            waiteBar.show();
            waiteBar.setCancelable(true);

        }

        @Override
        protected Integer doInBackground(String... params) {
            // The parsed code is also the task's result, so onPostExecute branches on the same
            // value.
            int code = Integer.parseInt(params[0]);
            switch (code) {
                case 1:
                    List<CarInf> list;
                    // Clearing first means a failed or empty query cannot leave an earlier car in
                    // the cache.
                    SearchCache.cleanCarData();
                    // The params array is rewritten in place: the type text becomes its code and
                    // the plate and engine number are upper-cased, so "a12345" is queried as
                    // "A12345".
                    params[1] = CarLicenceDict.getTypeCode(params[1]);
                    params[2] = params[2].toUpperCase();
                    params[3] = params[3].toUpperCase();
                    list = KmWebService.queryClxx(params[1], params[2], params[3],mBaiduMapApplication);
                    // A null list maps to err[0] and an empty one to err[1]; only the first car of
                    // a non-empty list is kept.
                    if (list == null) {
                        errcode = err[0];
                    } else if (list != null && list.size() == 0) {
                        errcode = err[1];
                    } else if (list != null && list.size() > 0) {
                        CarInf car = list.get(0);
                        // The stored car carries the values used in the query, so a later tap on
                        // it in the bound list repeats the same lookup.
                        car.setCar_type(params[1]);
                        car.setCar_code(params[2]);
                        car.setEgine_no(params[3]);
                        SearchCache.putCarData(car);
                    }
                    break;
                case 4: {
                    SearchCache.cleanCarData();
                    params[1] = CarLicenceDict.getTypeCode(params[1]);
                    params[2] = params[2].toUpperCase();
                    params[3] = params[3].toUpperCase();
                    List<CarInf> carList = KmWebService.queryClxx(params[1], params[2], params[3],mBaiduMapApplication);
                    if (carList == null) {
                        errcode = err[0];
                    } else if (carList != null && carList.size() == 0) {
                        errcode = err[1];
                    } else if (carList != null && carList.size() > 0) {
                        CarInf car = carList.get(0);
                        car.setCar_type(params[1]);
                        car.setCar_code(params[2]);
                        car.setEgine_no(params[3]);
                        SearchCache.putCarData(car);
                    }
                    // This second query runs and its result goes into SearchCache whether or not
                    // the car lookup succeeded.
                    SearchCache.putClwfList(KmWebService.queryClwf(
                            params[1], params[2], params[3],mBaiduMapApplication));
                }
                break;
                case 7: {
                    try {
                        // The unbind request takes plate, type and engine number in that order,
                        // which matches how onLongClick fills params.
                        String req = JsonUtil.parseUnBindCar(params[1], params[2],params[3]);
                        resultCode = HttpUrlTools.instance.getResultCode(null,
                                null, ProtocolDef.UNBIND_CAR_URL, req, "POST");
                    } catch (Exception e) {
                    }
                }
                break;

                default:
                    break;
            }
            return code;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // When the user has already dismissed the spinner, the result is dropped and no toast
            // or activity follows.
            if (waiteBar.isShowing()) {
                waiteBar.dismiss();
            } else {
                return;
            }
            switch (result) {
                case 1: {
                    if (errcode != 0) {
                        showMsg(errcode);
                        return;
                    }
                    Intent it = null;
                    if (SearchCache.getCarData() != null) {
                        it = new Intent(getActivity(), CarInfoActiivty.class);
                        // Opens the summary screen with the flag from setStep, then resets the
                        // form for the next search.
                        it.putExtra("flag", selectItem);
                        cleanData();
                    }
                    startActivity(it);
                }
                break;
                case 4:
                    if (errcode != 0) {
                        showMsg(errcode);
                        return;
                    }
                    Intent it = null;
                    // Opens the detail screen; the car and the second list it reads were placed in
                    // SearchCache by doInBackground.
                    if (SearchCache.getCarData() != null) {
                        it = new Intent(getActivity(),
                                CarInfoDetailActiivty.class);
                    }
                    startActivity(it);
                    break;
                case 7: {
                    // Closes the confirmation dialog that onLongClick built and left open while
                    // the request ran.
                    xuecheDialog.dismiss();
                    if (resultCode == 1) {
                        showMsg("解绑成功。");
                        // Removes the car captured in curItem from the shared list and refreshes
                        // the adapter that wraps it.
                        UserData.instance.delCar((CarInf) curItem);
                        mAdapter.notifyDataSetChanged();
                    } else if (resultCode == 122) {
                        if (getActivity() instanceof CarServerActiicty) {
                            ((CarServerActiicty) getActivity()).loginAuto(getActivity());
                        }
                    } else {
                        showErrodMag(resultCode);
                    }
                }
                break;

                default:
                    break;
            }

        }

    }

    /**
     * Must run before a search so the queries get the application object and the result screen
     * gets the right flag.
     */
    public void setStep(int step ,BaiduMapApplication baiduMapApplication) {
        this.mBaiduMapApplication = baiduMapApplication;
        selectItem = step;
    }

    public void showMsg(String msg) {
        mToast.setText(msg);
        mToast.show();
    }

    public void showMsg(int resId) {
        mToast.setText(resId);
        mToast.show();
    }

    public void cleanData() {
        car_type.setSelection(0);
        // The plate field is left holding "A" rather than cleared.
        car_id.setText("A");
        car_frame_id1.setText("");
    }

    /**
     * Looks the code up in ErrorUtil.errMap; a missing or empty entry falls back to a message with
     * the raw code, e.g. "程序异常：errcode= -1".
     */
    public void showErrodMag(int errcode) {
        String msg = ErrorUtil.errMap.get(errcode);
        if ("".equals(msg) || msg == null) {
            msg = "程序异常：errcode= " + errcode;
        }
        mToast.setText(msg);
        mToast.show();
    }

    /**
     * Tap re-runs the car lookup with code "4"; long press asks for confirmation before unbinding
     * with code "7".
     */
    BinderAdapter.ItemClickListener<CarInf> carListener = new BinderAdapter.ItemClickListener<CarInf>() {
        @Override
        public void onClick(final CarInf data) {
            if (!NetWorkTools.isConnected(getActivity())) {
                showMsg(R.string.network_err_2);
            } else {
                new LoadDataTask().execute("4", data.getCar_type(), data.getCar_code(), data.getEgine_no());
            }
        }

        @Override
        public void onLongClick(final CarInf data) {
            // A new dialog is built on each long press and kept in the field so onPostExecute can
            // dismiss it after the unbind.
            xuecheDialog = new CustomDialog.Builder(getActivity())
                    .setLayout(R.layout.dialog_custom_1)
                    .setMessage(R.string.tips_del_bindinfo)
                    .setNegativeButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            })
                    .setPositiveButton(R.string.confirm,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    if (!NetWorkTools
                                            .isConnected(getActivity())) {
                                        showMsg(R.string.network_err_2);
                                    } else {
                                        // curItem has to be set before the task starts, because
                                        // onPostExecute deletes whatever it holds when the unbind
                                        // succeeds.
                                        curItem = data;
                                        LoadDataTask task = new LoadDataTask(
                                                "删除中...");
                                        task.execute(new String[]{"7",
                                                data.getCar_code(), data.getCar_type(), data.getEgine_no()});
                                    }
                                }
                            }).create();
            xuecheDialog.show();

        }
    };

    Dialog sampleDialog;

    /**
     * Shows a sample picture when the engine-number field gains focus; the dialog is built on
     * first focus and reused afterwards.
     */
    View.OnFocusChangeListener sampleImageListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(final View v, boolean hasFocus) {
            System.out.println(v);
            if (hasFocus) {
                if (sampleDialog == null) {
                    sampleDialog = new Dialog(getActivity(), R.style.AliDialog);
                    ImageView view = new ImageView(getActivity());
                    // The image comes from the view's tag, so any view using this listener needs a
                    // numeric drawable id as its tag.
                    view.setImageResource(Integer.parseInt(v.getTag().toString()));
                    sampleDialog.setContentView(view);
                    sampleDialog.setCanceledOnTouchOutside(true);
                    sampleDialog.setCancelable(true);

                    sampleDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Hands focus back to the field the dialog was opened from.
                            v.requestFocus();
                        }
                    });
                }
                sampleDialog.show();
            }
        }
    };


    /**
     * Does nothing until onCreateView has made the first adapter; then it rebuilds the list
     * adapter and refreshes the status text.
     */
    public void notifyDataSetChanged(BaiduMapApplication baiduMapApplication) {
        if (mAdapter != null) {
            // A login swaps in a new UserData.instance, so the list is taken again.
            mAdapter = new BinderAdapter(getActivity(), UserData.instance.carList, carListener);
            lv_list.setAdapter(mAdapter);
            showOrHidMsg(UserData.status);
        }
    }
}
