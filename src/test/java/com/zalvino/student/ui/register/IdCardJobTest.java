package com.zalvino.student.ui.register;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.xw.lib.idcard.CropViewActivity;
import com.zalvino.student.App;
import com.zalvino.student.AppTestBase;
import com.zalvino.student.FreshState;
import com.zalvino.student.R;
import com.zalvino.student.ui.MainActivity;
import com.zalvino.student.ui.misc.RegisterActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;

/**
 * ID card and enrolment details after registering: the OCR engine is not here (its SDK's key check
 * answers first), so the student skips to the details and fills them by hand.
 */
public class IdCardJobTest extends AppTestBase {

    @Before
    public void freshInstall() {
        FreshState.install();
    }

    /** Picks an item of a screen's list popup, as the user's tap on it */
    private static void pickFromPopup(Activity activity, String field, int position) throws Exception {
        Field f = activity.getClass().getDeclaredField(field);
        f.setAccessible(true);
        PopupWindow popup = (PopupWindow) f.get(activity);
        assertNotNull(popup);
        ListView list = popup.getContentView().findViewById(com.xw.common.R.id.lv_data);
        list.performItemClick(null, position, position);
    }

    @Test
    public void idCardThenEnrolmentDetailsByHand() throws Exception {
        // the success panel of a new registration
        RegisterActivity register = launch(RegisterActivity.class, RegisterActivity.actionView(App.getInstance()));
        ((EditText) register.findViewById(R.id.register_et_phone)).setText("13900000051");
        register.findViewById(R.id.register_tv_request_verify).performClick();
        waitUntil("the SMS code", () -> !backend.smsTo("13900000051").isEmpty());
        List<String> sms = backend.smsTo("13900000051");
        ((EditText) register.findViewById(R.id.register_et_verify)).setText(sms.get(0).replaceAll("\\D", ""));
        register.findViewById(R.id.register_btn).performClick();
        waitUntil("the success panel", () -> register.findViewById(R.id.register_success_layout).getVisibility() == View.VISIBLE);
        register.findViewById(R.id.register_success_btn).performClick();

        IDCardActivity idCard = follow(IDCardActivity.class);
        idle(300);
        assertEquals("api key or secret key missing", ShadowToast.getTextOfLatestToast());

        // front side from the album: the picture comes back, but without a key nothing is cropped
        // or recognised
        idCard.findViewById(R.id.ivFront).performClick();
        pickFromPopup(idCard, "selectPopupWindow", 1);
        Intent pick = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(App.getInstance().getCacheDir(), "front.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(80, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Shadows.shadowOf(idCard).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle(300);
        Intent started;
        while ((started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertNotEquals(CropViewActivity.class.getName(),
                    started.getComponent() == null ? null : started.getComponent().getClassName());
        }

        // skip to the details and enter them by hand
        idCard.findViewById(R.id.layIgnore).performClick();
        DetailInfoActivity details = follow(DetailInfoActivity.class);
        assertEquals(View.GONE, details.findViewById(R.id.laySecondApply).getVisibility());
        details.findViewById(R.id.layApplyType).performClick();
        pickFromPopup(details, "selectTypePopupWindow", 1);
        assertEquals("二次申领", ((TextView) details.findViewById(R.id.tvApplyType)).getText().toString());
        assertEquals(View.VISIBLE, details.findViewById(R.id.laySecondApply).getVisibility());
        EditText licenceNo = details.findViewById(R.id.etLastLicenseNo);
        licenceNo.setText("4201061990-0101123x4");
        // the filter keeps digits and X only, 18 at most
        assertEquals("420106199001011234", licenceNo.getText().toString());
        ((EditText) details.findViewById(R.id.etAddressDetail)).setText("东湖路18号");

        // without a photo and a district the user can't go on with 下一步, only with 跳过
        assertFalse(details.findViewById(R.id.tvNext).isEnabled());
        details.findViewById(R.id.layIgnore).performClick();
        follow(MainActivity.class);
    }
}
