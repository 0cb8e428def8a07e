/*
 * Sends login and payment beans as a JSON POST over HttpURLConnection and turns the server's JSON
 * replies into result objects. A caller gets the shared instance from getInstance, then calls
 * login or pay to get the raw response string. It then passes that string to parseLoginResult or
 * parsePayResult, handling a null response before parsing. Both request methods share the private
 * doRequest path. The parse methods return null, rather than throwing, when the server's code is
 * not 1.
 */
package com.dorsator.sdk.impl;

import android.content.Context;

import com.dorsator.sdk.bean.BaseBean;
import com.dorsator.sdk.bean.LoginBean;
import com.dorsator.sdk.bean.PayBean;
import com.dorsator.sdk.listener.LoginResultParam;
import com.dorsator.sdk.listener.PayResultParam;
import com.dorsator.sdk.utils.AESUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDataImpl {
    /**
     * Created lazily on the first getInstance call and reused afterwards.
     */
    private static GetDataImpl getDataInstance=null;
    HttpURLConnection urlConn = null;
    private GetDataImpl() {}

    /**
     * 单例模式
     * @return
     */
    public static GetDataImpl getInstance(){
        if(getDataInstance == null)
            getDataInstance = new GetDataImpl();
        return getDataInstance;
    }

	/***
	 *  登录接口（用参数方式）
	 */
    public String login(Context mActivity, String postUrl, LoginBean loginBean){
        // Returns the raw response body, or null if the request failed; parse it with
        // parseLoginResult.
        return doRequest(mActivity, postUrl, loginBean);
    }

    /***
     *  支付接口（用参数方式）
     */
    public String pay(Context mActivity, String postUrl, PayBean payBean){
        return doRequest(mActivity, postUrl, payBean);
    }


    /**
     * Opens a new connection for each call, writes the bean's getAesJson output as the UTF-8 body,
     * and reads the whole reply as text. Any exception is printed and yields null, and the reader
     * and connection are released in finally either way.
     */
    private String doRequest(Context mActivity, String postUrl, BaseBean bean){
        HttpURLConnection connection = null;
        BufferedReader serverResponse = null;
        try{
            URL url = new URL(postUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            connection.setRequestProperty("Accept", "application/json");
            connection.connect();
            // Closing the writer here finishes the request body before getResponseCode is read
            // below.
            try (OutputStream output = connection.getOutputStream();
                 OutputStreamWriter writer = new OutputStreamWriter(output, "UTF-8")) {
                writer.write(bean.getAesJson(mActivity));
                writer.flush();
            }
            InputStream inputStream;
            // get stream
            int statusCode = connection.getResponseCode();
            // Non-2xx replies are still read, from the error stream, so a 400 or 500 body reaches
            // the caller as a normal string.
            if (statusCode >= 200 && statusCode < 300) {
                inputStream = connection.getInputStream();
            } else {
                inputStream = connection.getErrorStream();
            }

            serverResponse = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            StringBuilder responseBuilder  = new StringBuilder();
            String line;

            // Lines are joined with no separator, so a body of two lines "a" and "b" comes back as
            // "ab".
            while ((line = serverResponse.readLine()) !=null) {
                //append server response in string
                responseBuilder.append(line);
            }

            return responseBuilder.toString();
        }catch(Exception ex){
            ex.printStackTrace();
        }finally {
            if(serverResponse != null){
                try {
                    serverResponse.close();
                } catch (IOException e) {
                }
            }

            if(connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    /**
     * 解析登录结果返回
     * @param login_json
     * @return
     * @throws JSONException
     */
    public LoginResultParam parseLoginResult(String login_json) throws JSONException {
        LoginResultParam loginResultParam=null;
        JSONObject jsonObject = new JSONObject(login_json);
        // A missing or JSON-null code becomes -1, so it never matches the success value 1.
        int code = jsonObject.isNull("code")?-1:jsonObject.optInt("code");
        String message = jsonObject.optString("message");
        JSONObject dataBean = jsonObject.optJSONObject("data");
        // Success needs code 1, a data object and a non-null username; any other reply prints the
        // code and message and returns null.
        if(code == 1 && dataBean != null && !dataBean.isNull("username")){
            loginResultParam= new LoginResultParam();
            String username=dataBean.optString("username");
            loginResultParam.setUsername(username);
            // Unlike the optString fields, logintime is required: getString throws JSONException
            // if it is absent, and Long.parseLong throws NumberFormatException unless it is a
            // whole number such as "12345".
            loginResultParam.setLogintime(Long.parseLong(dataBean.getString("logintime")));
            loginResultParam.setSign(dataBean.optString("sign"));
            loginResultParam.setToken(dataBean.optString("token"));
            loginResultParam.setExtparam(dataBean.optString("extparam"));
        }else{
            System.out.println("prefix error: "+code+"  "+message);
        }
        return loginResultParam;
    }

    /**
     * 解析支付结果返回数据。
     * @param pay_json
     * @return
     * @throws JSONException
     */
    public PayResultParam parsePayResult(String pay_json) throws JSONException {
        PayResultParam payResultParam=null;
        JSONObject jsonObject = new JSONObject(pay_json);
        int code = jsonObject.isNull("code")?-1:jsonObject.optInt("code");
        String message = jsonObject.optString("message");
        JSONObject dataBean = jsonObject.optJSONObject("data");
        // Unlike login, success here needs only code 1 and a data object; a missing username or
        // orderid becomes an empty string through optString.
        if(code == 1 && dataBean != null){
            payResultParam= new PayResultParam();
            String username=dataBean.optString("username");
            payResultParam.setUsername(username);
            payResultParam.setOrderId(dataBean.optString("orderid"));
        }else{
            System.out.println("prefix error: "+code+"  "+message);
        }
        return payResultParam;
    }

    /**
     * Reads the stream fully in 1024-byte chunks and builds a String with the platform default
     * charset. It passes that string's bytes through AESUtil.decrypt and returns the result as
     * text. Any exception is printed and null is returned.
     */
    private String parseIs2Str(InputStream in) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        String result = null;
        try {
            while ((len = in.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            byte[] data = baos.toByteArray();
            result = new String(data);
            byte[] result_byte = AESUtil.decrypt(result.getBytes());
            result = new String(result_byte);
            return result;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                baos.close();
                urlConn.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
