package com.raldeno.lxay.login;

import com.raldeno.lxay.AppTest;
import com.raldeno.lxay.base.constant.ServerUrlConstant;
import com.raldeno.lxay.base.http.HttpUtil;
import com.raldeno.lxay.base.util.JsonUtility;
import com.raldeno.lxay.base.util.MD5;

import java.util.HashMap;
import java.util.Map;

/** What the user has outside the app: the SMS the backend sent, and a login on another device. */
final class Sms {

    /** The code the backend holds for phone. */
    static String code(String phone) throws Exception {
        return (String) ((Map<?, ?>) AppTest.backend(null, "codes")).get(phone);
    }

    /** The status of USER_LOGIN(phone, pwd): "1" when the server takes the password. */
    static String loginStatus(String phone, String pwd) throws Exception {
        HashMap<String, String> p = new HashMap<>();
        p.put("phone", phone);
        p.put("password", MD5.GetMD5Code(pwd));
        String r = HttpUtil.sendPOSTForString(ServerUrlConstant.USER_LOGIN.getMethod(), p, "UTF-8");
        return JsonUtility.parse(r).get("status").getAsString();
    }
}
