/*
 * Backs the personal tab: it shows the stored student's name, phone text and avatar, and routes
 * each row click to its screen, some of them gated by an activation check. onViewCreated runs
 * initViews and then refreshUserInfo, and onClick dispatches on the clicked view's id. A QR scan
 * result goes onActivityResult, then resCode on a background thread, then sendPost, which sends it
 * as JSON and only logs the reply. The tab also clears the cache, checks for updates, and logs out
 * by clearing stored login data and returning to the login screen.
 */
package com.xw.dsp.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.entity.UpdateInfo;
import com.xw.common.AppToast;
import com.xw.common.AppUtil;
import com.xw.common.prefs.LoginInfoPrefs;
import com.xw.common.util.DataCleanManager;
import com.xw.common.util.PicassoHelper;
import com.xw.dialog.lib.WarnDialog;
import com.xw.dsp.BaseFragment;
import com.xw.dsp.entity.Student;
import com.xw.dsp.prefs.StudentInfoPrefs;
import com.xw.dsp.ui.ActivityAdvice;
import com.xw.dsp.ui.ActivityLogin;
import com.xw.dsp.ui.ActivityNoticeList;
import com.xw.dsp.ui.ActivityUserDetails;
import com.xw.dsp.ui.QRcodeActivity;
import com.xw.dsp.ui.SchoolDetailActivity;
import com.xw.dsp.ui.evaluate.EvaluateListActivity;
import com.xw.dsp.ui.order.StuOrderListActivity;
import com.xw.dsp.ui.password.ModifyPasswordActivity;
import com.xw.dsp.utils.BaseUtil;
import com.xw.dsp.utils.CheckActivate;
import com.xw.vehicle.mgr.version.update.CheckUpdateUtils;
import com.zalvino.student.R;
import com.zalvino.ui.student.details.ui.StudentDetailActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class MyselfFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request code for the scan screen, matched again in onActivityResult.
     */
    private static final int SCANNIN_GREQUEST_CODE = 1;// 二维码扫码回调 码值
    private ImageView userLogoView = null;
    private TextView userNickNameView = null;
    private TextView userPhoneView = null;

    /**
     * Reads the student from preferences; if none is stored, the views keep their layout defaults.
     */
    private void refreshUserInfo() {
        Student student = StudentInfoPrefs.getInstance(getActivity()).getStudent();
        if (student != null) {
            userNickNameView.setText(student.name);
            // Concatenating with "" turns the phone field into a String before it is passed to
            // BaseUtil.hide.
            userPhoneView.setText(BaseUtil.hide("" + student.phone, "1"));
            // The suffix must follow setText, because append adds to the text already set.
            if (student.activateStatus == Student.StudentActivateStatus.NON_ACTIVATED) {
                userNickNameView.append("（未激活）");
            }
            PicassoHelper.loadUserAvatar(getActivity(), student.photourl, userLogoView, R.drawable.user);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must come first, since refreshUserInfo writes into the views it looks up.
        initViews(view);
        refreshUserInfo();
    }

    public void initViews(View view) {

        userLogoView = (ImageView) view.findViewById(R.id.my_logo);
        userNickNameView = (TextView) view.findViewById(R.id.my_nickname);
        userPhoneView = (TextView) view.findViewById(R.id.my_tel);
        view.findViewById(R.id.my_infors).setOnClickListener(this);//头像
        view.findViewById(R.id.my_reserve).setOnClickListener(this);//订单管理
        view.findViewById(R.id.car_ratio).setOnClickListener(this); //学车进度
        view.findViewById(R.id.my_msg).setOnClickListener(this);//消息中心
        view.findViewById(R.id.ll_clear_cache).setOnClickListener(this); //清除缓存
        view.findViewById(R.id.ll_modifyPwd).setOnClickListener(this); //修改密码
        view.findViewById(R.id.ll_updata_software).setOnClickListener(this);// 版本更新
        view.findViewById(R.id.my_feedback).setOnClickListener(this);
        view.findViewById(R.id.my_evaluate).setOnClickListener(this);
        view.findViewById(R.id.login_out).setOnClickListener(this);  //退出登录
        TextView tv_version_code = (TextView) view.findViewById(R.id.tv_version_code);
        tv_version_code.setText(AppUtil.getAppVersionName(getContext()));

        View iv_qrcode = view.findViewById(R.id.iv_qrcode);
        iv_qrcode.setOnClickListener(this);
        view.findViewById(R.id.ll_schoolDetail).setOnClickListener(this);
    }

    @Override
    public void lazyLoad() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only a successful scan is handled, and its text is read from the "result" extra.
            case SCANNIN_GREQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    String result = data.getExtras().getString("result");
                    resCode(result);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 把扫码结果（逗号分隔）在后台线程中提交到服务器
     */
    private void resCode(final String data) {
        // Network I/O runs on a new thread, because Android refuses it on the main thread; the
        // reply is only logged and never reaches the UI.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Expects at least three comma-separated fields: "A,B,C" gives devnum=A, ts=B,
                    // encryptdata=C. Extra fields are ignored, and fewer than three throw an index
                    // exception that the catch below logs.
                    String[] strArray = data.split(",");
                    // Each entry is a key=value pair that sendPost turns into a JSON field; stunum
                    // is always the same fixed value.
                    String[] Array = {"devnum=" + strArray[0], "ts=" + strArray[1], "encryptdata=" + strArray[2], "stunum=0000000000000"};
                    String urlPath = "http://203.0.113.10/rmwebext/scan";
                    String responseData = sendPost(urlPath, Array);
                    Log.i("hyw", "responseData=" + responseData);
                } catch (Exception e) {
                    Log.e("hyw", "读取信息异常：" + e.getMessage());
                }
            }
        }).start();

    }

    /**
     * 把 key=value 形式的参数转成json并以POST方式发送，返回响应内容
     */
    private String sendPost(String url, String[] param) {
        OutputStream out = null;
        BufferedReader in = null;
        String result = "";
        try {
            // A blank URL or an empty parameter list returns "" without opening a connection.
            if (TextUtils.isEmpty(url) || param == null || param.length <= 0) {
                return result;
            }
            JSONObject ClientKey = new JSONObject();
            for (int i = 0; i <= param.length - 1; i++) {
                // Splitting with limit 2 keeps any later '=' in the value: "k=a=b" gives key k and
                // value "a=b". An entry with no '=' throws and is caught. With a repeated key, the
                // last put wins.
                String[] strTemp = param[i].split("=", 2);
                ClientKey.put(strTemp[0], strTemp[1]); //将参数添加到json中
            }
            // String.valueOf calls the JSONObject's toString, giving compact JSON text as the
            // body.
            String content = String.valueOf(ClientKey);
            Log.e("hyw", "content:" + content);

            URL realUrl = new URL(url);
            // 打开和URL之间的连接
            HttpURLConnection conn = (HttpURLConnection) realUrl.openConnection();

            // 设置超时时间
            conn.setConnectTimeout(5000);
            // 发送POST请求必须设置如下两行
            conn.setDoOutput(true);
            // The connect timeout is 5000 ms; doOutput is needed before a request body can be
            // written.
            conn.setDoInput(true);
            // 设置请求方式
            conn.setRequestMethod("POST");
            // 设置通用的请求属性
            conn.setRequestProperty("User-Agent", "Fiddler");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Charset", "utf-8");
            // 获取URLConnection对象对应的输出流
            out = conn.getOutputStream();
            // 发送请求参数，
            out.write(content.getBytes());
            // Reading the response code sends the request and waits for the status; any code other
            // than 200, even another 2xx, returns "".
            int code = conn.getResponseCode();
            if (code != 200) {
                Log.i("hyw", "数据读取失败code=" + code);
                return result;
            }
            // 定义BufferedReader输入流来读取URL的响应
            in = new BufferedReader(
                    new InputStreamReader(conn.getInputStream(), "utf-8"));
            // Reply lines are joined with no separator, so line breaks are lost.
            String retData;
            while ((retData = in.readLine()) != null) {
                result += retData;
            }
            Log.i("hyw", "responseData=" + result);
        } catch (Exception e) {
            Log.e("hyw", "发送 POST请求出现异常：" + e.getMessage());
        } finally {
            // Each stream is closed only if it was opened; a failing close is printed and does not
            // change the return value.
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        // After an exception, result holds whatever was read before it, usually "".
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_qrcode:
                Intent intent = new Intent(getActivity(), QRcodeActivity.class);
                // Started from the fragment, so the result comes back to this fragment's
                // onActivityResult.
                startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
                break;
            case R.id.ll_schoolDetail: {
                Intent intentDetail1 = new Intent(getActivity(), SchoolDetailActivity.class);
                getActivity().startActivity(intentDetail1);
            }
            break;
            case R.id.my_infors://头像的点击事件
            {
                Intent intent1 = new Intent(getActivity(), ActivityUserDetails.class);
                getActivity().startActivity(intent1);
            }
            break;
            case R.id.car_ratio://学车进度
            {
                // The progress, evaluation and order entries open only when CheckActivate.check
                // returns true.
                if (CheckActivate.check(getContext())) {
                    Student student = StudentInfoPrefs.getInstance(getActivity()).getStudent();
                    // The id comes from the stored student, which must be present here.
                    Intent intent2 = StudentDetailActivity.actionStudent(getActivity(), String.valueOf(student.id));
                    intent2.putExtra("EXTRA_DATA_TITLE", "学车进度");
                    getActivity().startActivity(intent2);
                }
            }

            break;
            case R.id.my_evaluate://评价管理
            {
                if (CheckActivate.check(getContext())) {
                    Intent intent3 = new Intent(getActivity(), EvaluateListActivity.class);
                    getActivity().startActivity(intent3);
                }
            }
            break;
            case R.id.my_reserve: //订单管理
                if (CheckActivate.check(getContext())) {
                    Intent intent4 = new Intent(getActivity(), StuOrderListActivity.class);
                    getActivity().startActivity(intent4);
                }
                break;
            case R.id.my_msg://消息中心
            {
                Intent intent5 = new Intent(getActivity(), ActivityNoticeList.class);
                getActivity().startActivity(intent5);
            }

            break;
            case R.id.ll_modifyPwd://修改密码
            {
                Intent intent5 = new Intent(getActivity(), ModifyPasswordActivity.class);
                getActivity().startActivity(intent5);
            }
            break;
            case R.id.ll_clear_cache:
                // Cache is cleared only after the user confirms, and the toast reports the boolean
                // result.
                WarnDialog.submitWarn(getActivity(), "确定清除缓存？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        boolean isClean = DataCleanManager.cleanInternalCache(getActivity());
                        if (isClean) {
                            AppToast.makeText(getContext(), "缓存清除成功");
                        } else {
                            AppToast.makeText(getContext(), "缓存清除失败");
                        }
                    }
                }).show();
                break;
            case R.id.ll_updata_software:
                // Uses checkUpdateCallback below; what happens when a newer version exists is left
                // to CheckUpdateUtils.
                new CheckUpdateUtils(getActivity())
                        .setCheckUpdateCallback(checkUpdateCallback)
                        .checkUpdateVersion();
                break;
            case R.id.login_out: { //退出登录
                WarnDialog.logout(getActivity(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logout();
                    }
                }).show();
            }

            break;
            case R.id.my_feedback: {
                Intent intent5 = new Intent(getActivity(), ActivityAdvice.class);
                getActivity().startActivity(intent5);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Shows a progress dialog when the check starts and dismisses it on completion; it toasts only
     * when no newer version exists.
     */
    CheckUpdateUtils.CheckUpdateCallback checkUpdateCallback = new CheckUpdateUtils.CheckUpdateCallback() {
        @Override
        public void onStart() {
            showDialog();
        }

        @Override
        public void onComplete(boolean hasNew, UpdateInfo updateInfo) {
            dismissDialog();
            if (!hasNew) {
                Toast.makeText(getActivity(), "已是最新版本", Toast.LENGTH_LONG).show();
            }
        }
    };

    private void logout() {
        // Clears the stored student and the saved password. It then opens the login screen and
        // finishes the host activity, so Back cannot return to this tab.
        StudentInfoPrefs.getInstance(getActivity()).clear();
        LoginInfoPrefs.getInstance(getActivity()).clearPassword();

        startActivity(ActivityLogin.actionLogout(getActivity()));
        getActivity().finish();
    }
}
