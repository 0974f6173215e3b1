package com.raldeno.lxay.base.config;

/**
 * 服务器地址等配置。
 * BASEROOT 取自系统属性 lxay.baseroot，默认指向本机，且以 "/" 结尾（各接口路径直接拼在后面）。
 */
public class RaldenoConfig {

	public static final String BASEROOT = System.getProperty("lxay.baseroot", "http://127.0.0.1:8089/lxay/");

	// 图片、文件在 BASEROOT 下的路径
	public static final String BASEIMAGEROOT = "upload/images/";
	public static final String BASEFILEROOT = "upload/files/";

	public static final String ENCODING = "UTF-8";

	// UpdateApkService 发现新版本时置为 true
	public static boolean isUpdate = false;
}
