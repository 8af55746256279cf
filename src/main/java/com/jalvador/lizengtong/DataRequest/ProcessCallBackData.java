/*
 * Turns an encoded response string into a result: each method passes enmsg through
 * JiaJieMi.dataJiemiMethod, parses the output as JSON and reads the "slay" flag. ProcessData1
 * returns the "msg" text, ProcessData returns "rs" on "0" or a fixed failure text otherwise, and
 * fahuo returns the parsed object itself. A null input, a null result from
 * JiaJieMi.dataJiemiMethod or a JSON error all end in null.
 */
package com.jalvador.lizengtong.DataRequest;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 接口回调处理数据
 */
public class ProcessCallBackData {


    /**
     * Returns "msg" whether slay is "0" or not, so the caller cannot tell success from failure by
     * the return value. A missing "slay" or "msg" key throws JSONException, which is caught and
     * leaves null. apiCode must be non-null whenever enmsg is, because equals is called on it.
     */
    public static String ProcessData1(String apiCode, String enmsg) {

        String value = null;
        if (enmsg != null) {

            String msg = JiaJieMi.dataJiemiMethod(enmsg);
            if (apiCode.equals("Get_Good_list") || apiCode.equals("Get_Order_info")) {
            }

            try {
                if (msg != null) {
                    JSONObject json = new JSONObject(msg);
                    String success = json.getString("slay");
                    if (success.equals("0")) {
                        value = json.getString("msg");
                    } else {
                        value = json.getString("msg");
                        System.out.println(apiCode + "获取数据失败-----");
                    }
                } else {
                    System.out.println(apiCode + "解密后的msg为空-----");
                    // msg为空，则返回null
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            // enmsg为空，则返回null
        }
        return value;

    }


    /**
     * When slay is "0", the "rs" value is returned as a string; any other slay value yields the
     * fixed text 获取数据失败, so callers checking for failure must compare against that text as well as
     * null.
     */
    public static String ProcessData(String apiCode, String enmsg) {
        String value = null;
        if (enmsg != null) {

            String msg = JiaJieMi.dataJiemiMethod(enmsg);
            if (apiCode.equals("Get_Good_list") || apiCode.equals("Get_Order_info")) {
            }

            try {
                if (msg != null) {
                    JSONObject json = new JSONObject(msg);
                    String success = json.getString("slay");
                    if (success.equals("0")) {
                        value = json.getString("rs");
                    } else {
                        value = "获取数据失败";
                        System.out.println(apiCode + "获取数据失败-----");
                    }
                } else {
                    System.out.println(apiCode + "解密后的msg为空-----");
                    // msg为空，则返回null
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            // enmsg为空，则返回null
        }
        return value;
    }

    public static JSONObject fahuo(String apiCode, String enmsg) {
        JSONObject json = null;
        if (enmsg != null) {

            String msg = JiaJieMi.dataJiemiMethod(enmsg);

            try {
                if (msg != null) {
                    // 缺少 "slay" 时返回 null
                    JSONObject result = new JSONObject(msg);
                    String success = result.getString("slay");
                    // Both branches return the same parsed object, and the caller reads slay and
                    // the other keys itself; apiCode is used only in the log line.
                    if (success.equals("1")) {
                        //返回的json
                        return result;
                    } else {
                        System.out.println(apiCode + "获取数据失败-----");
                        //返回的json
                        return result;
                    }
                } else {
                    System.out.println(apiCode + "解密后的msg为空-----");
                    // msg为空，则返回null
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            // enmsg为空，则返回null
        }
        return json;
    }

}
