package com.zalvino.student.api;

import com.google.gson.JsonObject;
import com.xw.ext.http.retrofit.api.ApiModel;
import com.xw.ext.http.retrofit.api.ApiRequestInterceptor;
import com.xw.ext.http.retrofit.api.ApiResponseFunc;
import com.xw.ext.http.retrofit.api.LocalServerInterceptor;
import com.xw.ext.http.retrofit.api.data.ApiResponse;
import com.xw.ext.http.retrofit.api.data.RequestEmptyValue;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.rsa.SecurityRSA;
import com.zalvino.student.BuildConfig;
import com.zalvino.student.api.data.RequestLogin;
import com.zalvino.student.api.data.RequestVerifyCode;
import com.zalvino.student.api.data.ResponseLogin;
import com.zalvino.student.api.data.ResponsePublicKey;
import com.zalvino.student.api.data.ResponseVerifyCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.StudentBackend;
import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Login, token and verify-code rules against the backend stand-in over HTTP, through ApiModel's
 * client (header and redirect interceptors), ApiResponseFunc and SecurityRSA.
 */
public class BackendLoginTest {

    /**
     * The endpoints of ApiStudent these rules use, with ApiStudent's paths (ApiStudent itself
     * can't compile without Android's program classes yet).
     */
    interface Endpoints {
        @POST("http://user.api.learning.example:8080/secret/regkey")
        Observable<ApiResponse<ResponsePublicKey>> getPublicKey(@Body RequestEmptyValue request);

        @POST("app/student/login")
        Observable<ApiResponse<ResponseLogin>> login(@Body RequestLogin request);

        @POST("http://base.api.learning.example/app/user/tokenrenewal")
        Observable<ApiResponse<String>> tokenRenewal(@Body RequestEmptyValue request);

        @POST("app/student-archives/personinfo")
        Observable<ApiResponse<JsonObject>> getUser();

        @POST("http://msg.api.app.example:8080/service/send-vfcode")
        Observable<ApiResponse<ResponseVerifyCode>> sendVerifyCode(@Body RequestVerifyCode request);

        @POST("http://msg.api.app.example:8080/service/check-vfcode")
        Observable<ApiResponse<String>> checkVerifyCode(@Body Map<String, String> request);

        @POST("app/student/register")
        Observable<ApiResponse<String>> register(@Body Map<String, String> request);
    }

    private StudentBackend backend;
    private Endpoints api;
    private final List<Integer> handledCodes = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = StudentBackend.start(0);
        System.setProperty(LocalServerInterceptor.PROPERTY, backend.url());
        api = new ApiModel<>(false, BuildConfig.BNS_SYSTEM_BASE_URL, Endpoints.class).api();
        ApiModel.setServerApiErrorMessageHandle(new ApiModel.ServerApiErrorMessageHandle() {
            @Override
            public String getApiErrorText(int errCode, String message) {
                handledCodes.add(errCode);
                return message;
            }

            @Override
            public String getErrorText(int code, String message) {
                return message;
            }
        });
    }

    @After
    public void tearDown() {
        ApiRequestInterceptor.getInstance().setRqsValue(null);
        ApiModel.setServerApiErrorMessageHandle(null);
        System.clearProperty(LocalServerInterceptor.PROPERTY);
        backend.stop();
    }

    private <T> T call(Observable<ApiResponse<T>> observable) {
        return observable.map(new ApiResponseFunc<T>()).toBlocking().first();
    }

    private ApiException callFails(Observable<? extends ApiResponse<?>> observable) {
        try {
            call((Observable) observable);
        } catch (ApiException e) {
            return e;
        }
        fail("expected an ApiException");
        return null;
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    /** The login request the app builds: RSA(md5(password)@name@time) in hex, then @keyId */
    private RequestLogin loginRequest(String name, String password) throws Exception {
        ResponsePublicKey key = call(api.getPublicKey(new RequestEmptyValue()));
        String[] split = key.secret.split("-");
        String plain = md5(password) + "@" + name + "@" + System.currentTimeMillis();
        RequestLogin request = new RequestLogin();
        request.username = name;
        request.password = SecurityRSA.encrypt_hex(plain, split[0], split[1]) + "@" + key.id;
        return request;
    }

    private void useToken(String token) {
        Map<String, String> header = new HashMap<>();
        header.put("tokenid", token);
        ApiRequestInterceptor.getInstance().setRqsValue(header);
    }

    @Test
    public void login() throws Exception {
        // right password: a token, and with it in the header the student's profile
        ResponseLogin login = call(api.login(loginRequest("13800000001", "abc123")));
        assertEquals("20001", login.id);
        useToken(login.tokenId);
        JsonObject student = call(api.getUser());
        assertEquals("13800000001", student.get("phone").getAsString());
        assertTrue(!student.has("password"));

        // wrong password: the server's code and message as ApiException
        ApiException wrong = callFails(api.login(loginRequest("13800000001", "abc124")));
        assertEquals(StudentBackend.CODE_LOGIN_FAILED, wrong.code);
        assertEquals("用户名或密码错误", wrong.message);

        // a password encrypted for another name doesn't pass either
        RequestLogin swapped = loginRequest("13800000002", "abc123");
        swapped.username = "13800000001";
        assertEquals(StudentBackend.CODE_LOGIN_FAILED, callFails(api.login(swapped)).code);

        // no token: not logged in
        ApiRequestInterceptor.getInstance().setRqsValue(null);
        assertEquals(StudentBackend.CODE_NOT_LOGGED_IN, callFails(api.getUser()).code);
    }

    @Test
    public void expiredTokenIsRenewed() throws Exception {
        backend.setTokenLifetime(0);
        useToken(call(api.login(loginRequest("13800000002", "pass2026"))).tokenId);

        // expired: 553, which goes through the error handle (where AppModel renews)
        ApiException expired = callFails(api.getUser());
        assertEquals(553, expired.code);
        assertTrue(handledCodes.contains(553));

        backend.setTokenLifetime(60_000);
        String renewed = call(api.tokenRenewal(new RequestEmptyValue()));
        useToken(renewed);
        assertEquals("20002", call(api.getUser()).get("studentid").getAsString());

        // the renewed token replaced the old one
        String again = call(api.tokenRenewal(new RequestEmptyValue()));
        assertNotEquals(renewed, again);
        useToken(renewed);
        assertEquals(StudentBackend.CODE_TOKEN_INVALID, callFails(api.getUser()).code);
    }

    @Test
    public void verifyCodeAndRegister() throws Exception {
        String phone = "13900000009";
        Map<String, String> register = new HashMap<>();
        register.put("mobile", phone);
        register.put("traintype", "C1");
        assertEquals(StudentBackend.CODE_PHONE_NOT_VERIFIED, callFails(api.register(register)).code);

        RequestVerifyCode send = new RequestVerifyCode();
        send.recvNums = phone;
        call(api.sendVerifyCode(send));
        String code = backend.smsTo(phone).get(0);
        assertTrue(code.matches("\\d{6}"));

        Map<String, String> check = new HashMap<>();
        check.put("mobile", phone);
        check.put("verifycode", code.equals("000000") ? "000001" : "000000");
        assertEquals(StudentBackend.CODE_VERIFY_CODE_WRONG, callFails(api.checkVerifyCode(check)).code);
        check.put("verifycode", code);
        call(api.checkVerifyCode(check));
        // a code is good for one check
        assertEquals(StudentBackend.CODE_VERIFY_CODE_EXPIRED, callFails(api.checkVerifyCode(check)).code);

        String id = call(api.register(register));
        assertEquals(StudentBackend.CODE_PHONE_NOT_VERIFIED, callFails(api.register(register)).code);

        // the initial password sent by SMS logs the new student in
        String sms = backend.smsTo(phone).get(1);
        String password = sms.substring(sms.length() - 6);
        assertEquals(id, call(api.login(loginRequest(phone, password))).id);
    }
}
