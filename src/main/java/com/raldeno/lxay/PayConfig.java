package com.raldeno.lxay;

/**
 * 支付信息类
 */
public class PayConfig {
    /**
     * 分配给商户的 APP ID
     */
    public static String appid="YOUR_APP_ID";

    //安全服务是公钥
    public static String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDWrq5zLYO6SYSKUWB0Coo5GJjb5gmf4ZRh2mlJ3hui9xFrRjc1lNK0AOffRIpm7WaXhz2gSiz+jJ94ThNGRUqt/dj7TQiXhrd41xPD9SHVViQxb/NAWRxIymqIHQtI/ptiSweW6V76P+oJPW5AmMW/FsrxDSF7E3082apkZH8nTQIDAQAB";
}
