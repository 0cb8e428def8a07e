/*
 * Holds two package-private string fields and defines no behavior.
 */
package com.dorsator.sdk.utils;

public class EncryptInterceptor {

    String signKey = "sign";

    String appkey = "YOUR_APP_KEY";

}
