/*
 * Sends a POST request off the UI thread and routes the reply to a ResultHandler callback. Every
 * excutePosetRequest overload funnels into the four-argument one. That method checks connectivity,
 * optionally shows a waiting dialog, and starts an AsyncTask. The task's background step makes the
 * HTTP call, and its post-execute step, back on the main thread, dismisses the dialog and reads
 * the JSON status. Status "0" with error code "200" forces a logout instead of calling the
 * handler.
 */
package com.raldeno.lxay.base.asynctask;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.raldeno.lxay.base.config.RaldenoConfig;
import com.raldeno.lxay.base.constant.MessageConstant;
import com.raldeno.lxay.base.exception.HttpException;
import com.raldeno.lxay.base.http.HttpUtil;
import com.raldeno.lxay.base.response.BaseResponseBean;
import com.raldeno.lxay.base.util.CommonUtil;
import com.raldeno.lxay.base.util.JsonUtility;
import com.raldeno.lxay.base.util.ObjUtil;
import com.raldeno.lxay.base.util.SharedPreferencesUtil;
import com.raldeno.lxay.base.util.ToastUtil;
import com.raldeno.lxay.base.view.WaitingDialogControll;
import com.raldeno.lxay.common.CartSize;
import com.raldeno.lxay.common.util.UserInfoUtil;
import com.raldeno.lxay.login.LoginActivity;

import java.util.HashMap;

public class RaldenoAsyncTask {

    private final Context context;
    /**
     * Response status meaning the server rejected the request; any other status reaches
     * callBackForServerSuccess.
     */
    private final String STATUS_ERROR = "0";
    /**
     * Error code that, together with status "0", triggers the forced logout and the login screen.
     */
    private final String STATUS_TIMEOUT = "200";//超时

    /**
     * Read both when showing and when dismissing the dialog, so the two stay paired for every
     * request made through this instance.
     */
    private boolean isShowDialog = true;

    /**
     * 构造函数
     * @param context
     */
    public RaldenoAsyncTask(Context context){
        this.context = context;
    }

    /**
     * 构造函数
     * @param context
     * @param isShow 是否显示loading
     */
    public RaldenoAsyncTask(Context context,boolean isShow){
        this.context = context;
        this.isShowDialog = isShow;
    }


    /**
     * 没有参数的post请求
     * @param method
     * @param handler
     */
    public void excutePosetRequest(String method, ResultHandler handler){
        this.excutePosetRequest(method, null,  handler);
    }

    /**
     * 有普通参数的post请求
     * @param method
     * @param map
     * @param handler
     */
    public void excutePosetRequest(String method, HashMap<String,String> map, ResultHandler handler){
        this.excutePosetRequest(method, map, null, handler);
    }

    /**
     * 有文件参数的post请求
     * @param method
     * @param map
     * @param filemap
     * @param handler
     */
    public void excutePosetRequest(final String method, final HashMap<String,String> map, final HashMap<String,String> filemap, final ResultHandler handler){
        // Without a connection no task starts and no dialog is shown; the handler gets "无网络" as
        // its result.
        if(!CommonUtil.isInternetAvailable(this.context)){
            ToastUtil.showToast(this.context, MessageConstant.NETWORK_DISCONNECT_EXCEPTION.getMsgcontent());
            handler.callBackForServerFailed("无网络");
            return;
        }

        if(isShowDialog){
            WaitingDialogControll.showWaitingDialog(this.context);
        }
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>(){

            @Override
            protected String doInBackground(Void... params) {
                String result = null;
                try {
                    // A null filemap selects a plain form POST; any non-null filemap, even an
                    // empty one, selects the upload variant, which takes the file map before the
                    // text map.
                    result = filemap==null? HttpUtil.sendPOSTForString(method, map, RaldenoConfig.ENCODING):HttpUtil.sendPOSTWithFilesForString(method, filemap, map, RaldenoConfig.ENCODING);
                } catch (HttpException e) {
                    //请求失败时result保持为null，按服务器失败处理
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                if(isShowDialog){
                    WaitingDialogControll.dismissWaitingDialog();
                }

                // Null here comes from an HttpException caught in doInBackground, so the handler
                // receives null as its result.
                if(result == null){
                    ToastUtil.showToast(context, MessageConstant.IO_EXCEPTION.getMsgcontent());
                    handler.callBackForServerFailed(result);
                }else{
                    BaseResponseBean rep = JsonUtility.fromJson(result, BaseResponseBean.class);
                    if(rep.getStatus().equals(STATUS_ERROR)){
                        // The handler is not called on this path. User data is cleared, the login
                        // screen is started with FLAG_ACTIVITY_NEW_TASK since the Context may not
                        // be an Activity, and the cart count is reset to 0.
                        if(rep.getErrorCode().equals(STATUS_TIMEOUT)){
                            UserInfoUtil.clearUserInfo(context);
                            Intent loginIntent=new Intent(context, LoginActivity.class);
                            ToastUtil.showToast(context, "你的账号已在其他设备上登录,请重新登录");
                            loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(loginIntent);
                            SharedPreferencesUtil.save(context , "userId", "");
                            SharedPreferencesUtil.save(context , "userName", "");
                            SharedPreferencesUtil.save(context , "userPwd", "");
                            SharedPreferencesUtil.save(context , "userPhone", "");
                            CartSize.getInstance().setCartSize(0);
                            ObjUtil.saveObject(context , "user" , null);
                        }else{
                            ToastUtil.showToast(context, rep.getMsg());
                            handler.callBackForGetDataFailed(result);
                        }
                    }else{
                        handler.callBackForServerSuccess(result);
                    }
                }
            }
        };
        // Each call creates a new AsyncTask, since an AsyncTask instance can run only once.
        task.execute();
    }

    /**
     * Only the success callback must be overridden; the two failure callbacks do nothing by
     * default.
     */
    public static abstract class ResultHandler{

        /**
         * 当http得返回值不为null的时候，且输入流已经转为string
         * 此时调用该方法
         */
        public abstract void callBackForServerSuccess(String result);

        /**
         * 当服务器返回错误状态的时候调用该方法
         */
        protected void callBackForGetDataFailed(String result){}

        /**
         * 当http得返回值为null或无网络的时候
         * 此时调用该方法
         */
        public void callBackForServerFailed(String result){}

    }

}
