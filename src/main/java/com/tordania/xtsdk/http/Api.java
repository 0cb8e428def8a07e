/*
 * Holds the endpoint URLs the SDK calls as public static strings. A base address goes through
 * Server.address, and each API path is appended to it once, when the class initializes.
 * Reassigning url later does not update the derived fields. The policy, agreement and order-status
 * URLs are resolved on their own rather than built from url.
 */
package com.tordania.xtsdk.http;

public class Api {
    /**
     * Must stay above the endpoint fields, because their initializers read url, and Java rejects
     * such a forward reference to a static field.
     */
    public static String url = Server.address("https://sdk.api.example/api/");
    //开屏
    public static String getSplash = url + "platform/Index/getSdkConfigs";
    //初始化
    public static String initializer = url + "platform/Init/index";
    //实名认证
    public static String identify = url + "platform/Identify/realNameAuth";
    //登录
    public static String login = url + "platform/User/Login";
    //发送验证码
    public static String sendCode = url + "platform/Sms/getPhoneCode";
    //角色上报
    public static String gamerRole = url + "platform/Gamerole/index";
    //绑定手机
    public static String bindPhone = url + "platform/Phonebind/authPhoneCode";
    //忘记密码
    public static String forgetPassword = url + "platform/Passwordgetback/authPhoneCode";
    //账号注册
    public static String accountRegister = url + "platform/Register/AccountRegistration";
    //手机号注册
    public static String phoneRegister = url + "platform/Register/PhoneRegistration";
    //小号列表
    public static String getTrumpetList = url + "platform/Trumpet/index";
    //检测小号
    public static String checkAccount = url + "platform/Trumpet/checkAccount";
    //新增小号
    public static String addAccount = url + "platform/Trumpet/addAccount";
    //切换小号
    public static String updateAccount = url + "platform/Trumpet/updateAccount";
    //创建订单
    public static String createOrder = url + "platform/Order/index";

    /**
     * 隐私政策和用户协议
     */
    public static String PRIVACY_POLICY_URL = Server.address("https://sdk.api.example/index.php/api/platform/Contract/index?type=policy");
    /**
     * Shares the policy URL's path and differs only in the type query parameter.
     */
    public static String USER_POLICY_URL = Server.address("https://sdk.api.example/index.php/api/platform/Contract/index?type=agreement");
    //查单
    public static String orderStatus = Server.address("https://sdk.example/adm.php/platform/gameorder/number?order=");

}
