/*
 * Shows the stored student's profile: name, sex, age, training type, phone and avatar, all read
 * from StudentInfoPrefs. View lookup and listener wiring sit in the BaseActivity hooks findView
 * and setListener, and only the back button reacts to clicks.
 */
package com.xw.dsp.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.xw.common.util.PicassoHelper;
import com.xw.dsp.BaseActivity;
import com.xw.dsp.entity.Student;
import com.xw.dsp.prefs.StudentInfoPrefs;
import com.xw.dsp.utils.BaseUtil;
import com.zalvino.student.R;

public class ActivityUserDetails extends BaseActivity implements View.OnClickListener {

    private ImageButton backBtn = null;

    private ImageView userInfoAvatar;
    private TextView userInfoName;
    private TextView userInfoSex;
    private TextView userInfoAge;
    private TextView userInfoType;
    private TextView userInfoPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate. findView is never called in this class, so the
        // fields setUserDate reads are filled only if super.onCreate runs it.
        setContentView(R.layout.student__activity_user_info);
        super.onCreate(savedInstanceState);
        setUserDate();
    }

    @Override
    protected void findView() {
        backBtn = (ImageButton) this.findViewById(R.id.back);
        ImageButton searchBtn = (ImageButton) this.findViewById(R.id.search);
        searchBtn.setVisibility(View.INVISIBLE);
        TextView barNameView = (TextView) this.findViewById(R.id.barname);
        barNameView.setText("个人资料");

        userInfoAvatar = (ImageView) findViewById(R.id.teacher_info_avaster);
        userInfoName = (TextView) findViewById(R.id.teacher_info_name);
        userInfoSex = (TextView) findViewById(R.id.teacher_info_sex);
        userInfoAge = (TextView) findViewById(R.id.teacher_info_age);
        userInfoType = (TextView) findViewById(R.id.teacher_info_type);
        userInfoPhone = (TextView) findViewById(R.id.userinfo_phone);
    }

    @Override
    protected void setListener() {
        backBtn.setOnClickListener(this);
    }

    private void setUserDate() {
        // The stored student and its sex and traintype must be non-null, because they are
        // dereferenced directly below.
        Student student = StudentInfoPrefs.getInstance(this).getStudent();
        userInfoName.setText(student.name);
        userInfoSex.setText(student.sex.desc);
        // The phone number is shown only in the form BaseUtil.hide returns for it.
        userInfoPhone.setText(BaseUtil.hide(student.phone, "1"));
        userInfoType.setText(student.traintype.desc);
        // The age is turned into a String first, because setText(int) would treat the number as a
        // resource id.
        userInfoAge.setText(String.valueOf(student.age));
        PicassoHelper.loadUserAvatar(this, student.photourl, userInfoAvatar, R.drawable.user);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

}
