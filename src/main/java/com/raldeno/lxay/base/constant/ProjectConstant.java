/*
 * Holds string keys and codes shared across the app: preference and map keys, task ids, list and
 * message type codes, status values, display titles, and page URLs built by appending paths to
 * RaldenoConfig.BASEROOT.
 */
package com.raldeno.lxay.base.constant;

import com.raldeno.lxay.base.config.RaldenoConfig;

public class ProjectConstant {

	public static final String ID = "id";

	public static final String USER_INFO = "user_pre";

	public static final String APP_START_UP_TIMES = "0";

	/**
	 * RaldenoAsyncTask writes these key values as literal strings when it forces a logout. Renaming
	 * one here leaves the old entry uncleared.
	 */
	public static final String USER_ID = "userId";
	public static final String USER_PHONE = "userPhone";
	public static final String USER_NAME = "userName";
	public static final String USER_PWD = "userPwd";
	public static final String TOKEN = "token";
	/**
	 * The forced logout in RaldenoAsyncTask stores null through ObjUtil under the literal "user",
	 * which matches this value.
	 */
	public static final String USER = "user";
	public static final String UCODE = "ucode";
	public static final String CURRENT_PAGE = "currentPage";
	public static final String PAGE_SIZE = "pageSize";

	
	/**
	 * Task ids are kept as strings, so they must be compared with equals rather than as numbers.
	 */
	public static final String JOIN_ONE_TASK_ID = "27";//参加一期
	public static final String KNOW_ACTIVITY_TASK_ID = "26";//了解新夺宝
	public static final String INVITE_TASK_ID = "29";//邀请任务id
	public static final String RECHARGE_TASK_ID = "28";//充值任务id

	public static final int LOGIN_SUCCESS = 201;
	
	//全部 我的 夺宝
	public static final String ALL_LOTTERY = "1";
	public static final String MY_LOTTERY = "2";
	
	//消息类型
	public static final String NOTICE = "1";
	public static final String MESSAGE = "2";
	
	//消息标题对应类型
	public static final String PROBLEM_TITLE = "常见问题";//常见问题
	public static final String WIN_MSG_TITLE = "中奖消息";
	public static final String SEND_MSG_TITLE = "发货消息";
	public static final String SERVICE_MSG_TITLE = "客服反馈";
	
	//活动状态
	public static final String ACTIVITY_ON_STATUS = "1";//进行中
	public static final String ACTIVITY_END_STATUS = "2";//已经结束
	//无消息
	public static final String NO_MSG = "暂无相关消息";

	public static final String INVITE_TITLE = "邀请好友";
	
	public static final String DEFAULT_USER_NAME = "未命名";
	
	/**
	 * Each URL is BASEROOT plus a path, concatenated once into a static final field, so a later
	 * change to BASEROOT does not reach these values.
	 */
	public static final String SERVICE_URL=RaldenoConfig.BASEROOT+"user/queryCustomService.do";//客服电话
	public static final String HELP_URL=RaldenoConfig.BASEROOT+"webview/helpInfo.do";//帮助中心
	public static final String USER_AGREEMENT_URL=RaldenoConfig.BASEROOT+"webview/agreement.do?id=3";//用户协议   3用户 2是App规则
	public static final String RULE_URL=RaldenoConfig.BASEROOT+"webview/rule.do?id=2";//用户规则
	public static final String ABOUT_US_URL=RaldenoConfig.BASEROOT+"webview/aboutDuobaoMyself.do";//关于我们
	public static final String ABOUT_DEVELOPER_URL=RaldenoConfig.BASEROOT+"webview/aboutDuobao.do";//关于开发者
	public static final String REGISTER_URL=RaldenoConfig.BASEROOT+"webview/registrationStatement.do";//注册声明
	public static final String GET_TASK_INTEGRAL=RaldenoConfig.BASEROOT+"webview/understandDuobao.do";//获取任务积分

	/**
	 * A non-static inner class, which may still declare this field because a static final String
	 * with a constant value is allowed there.
	 */
	public class LoginUserInfo {
		public static final String NOUPDATEVER = "noupdatever";// 不在提示新版本
	}
}
