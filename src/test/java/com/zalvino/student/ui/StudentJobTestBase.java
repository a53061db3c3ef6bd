package com.zalvino.student.ui;

import android.view.View;

import com.zalvino.student.AppTestBase;
import com.zalvino.student.FreshState;
import com.zalvino.student.R;

import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Jobs of a logged-in student: logs in through the app's own login screen first.
 */
public abstract class StudentJobTestBase extends AppTestBase {

    protected static final String PHONE = "13800000001";
    protected static final String PASSWORD = "abc123";

    protected static void logIn() {
        // a test before may have unset the server property or left the app's preference singletons
        System.setProperty("student.server", backend.url());
        FreshState.install();
        logInAs(PHONE, PASSWORD);
        idle(300);
    }

    /** The main screen on the Mine tab */
    protected static MainActivity openMineTab() {
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.rb_main_mine).performClick();
        idle(300);
        return main;
    }

    /** Lays a view out on a phone-sized screen, so lists create their rows */
    protected static <T extends View> T laidOut(T view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view;
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Calls the stand-in as another client would (a terminal, for instance): the data of the answer */
    protected static String callBackend(String hostAndPort, String path, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.url() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("X-Original-Host", hostAndPort);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
