/*
 * Defines the numeric recharge status and error codes and turns them into text for the user. An
 * instance holds one error as a formatted code string and a description, filled by the setErrCode
 * overloads, which format the number to at least two digits. The static getErrDes maps a code to a
 * string resource read through the given Context and falls back to a generic unknown-error string.
 * A fresh instance holds an empty code and an English default description.
 */
package com.nr.pay.constant;

import android.content.Context;
import android.text.TextUtils;

import com.nr.datalog.R;

import java.io.Serializable;
import java.text.DecimalFormat;

/**
 * Serializable with a fixed serialVersionUID; only the two instance fields errCode and errDes are
 * serialized, since the static codes belong to the class.
 */
public class RechargeStatusType implements Serializable {
    private static final long serialVersionUID = 6984825252237313450L;

    // 充值成功
    public static final int SUCCESS = 0;
    //浏览WEB 充值成功后自动关闭WEB
    public static final int VIEW_BACK = 1;
    //系统返回 或者支付过程出现问题
    public static final int SYSTEM_BACK = 2;

    //失败，标准错误的，如果线上的出现了这个错误，说明有新增的执行流程或者特殊情况，要去流程中打点
    public static final int FAIL = 10;

    //没有SD卡
    public static final int NO_SD_CARD = 11;

    //数据解析异常
    public static final int DATA_ERROR = 13;

    //服务器请求异常，没有找到主机、读写超时等
    public static final int NETWORK_FAIL = 14;


    //网络未连接
    public static final int NO_NETWORK_CONNECTION = 16;

    //没有SIM卡
    public static final int NO_SIM_CARD = 17;

    //支付失败
    public static final int ORDER_PAY_FAIL = 18;

    //传入的context无效
    public static final int CONTEXT_REVERT_ERROR = 19;

    //服务器下单接口异常
    public static final int MAKE_ORDER_ERROR = 20;

    //USER_ID EMPTY
    public static final int USER_EMPTY = 21;

    //调用下单接口时，参数错误
    public static final int RETURN_MY_ERROR = 22;

    //调用充值接口时,数据有问题
    public static final int RECHARGE_DATA_ERROR = 23;

    //参数错误
    public static final int PARAM_ERROR = 28;

    //请求缓存的网络接口时异常（速度慢情况，或者重连次数太多时）
    public static final int FAIL_REQUEST = 29;

    //黑名单限制充值
    public static final int BLACK_LIST_ERROR = 30;

    //GOOGLE 的充值返回异常
    public static final int FAIL_GOOGLE = 33;

    //谷歌单独的消耗过程失败
    public static final int FAIL_GOOGLE_CONSUM = 34;

    //谷歌初始化异常, 时长太长
    public static final int FAIL_GOOGLE_INIT = 35;
    //用户取消支付
    public static final int FAIL_USER_CANCEL = 36;

    //请求谷歌返回异常1
    public static final int FAIL_GOOGLE_RESPONSE = 37;

    //谷歌不可用
    public static final int FAIL_GOOGLE_UNAVAILABLE = 38;

    //请求谷歌返回异常2
    public static final int FAIL_GOOGLE_EXCEPTION = 39;

    //google 返回的 payload为空
    public static final int FAIL_GOOGLE_PADLOAD_NULL = 40;

    //开启子线程刷订单，却发现没有context
    public static final int FAIL_CONTEXT_NULL = 41;

    //订单需要处于Acknowledged状态
    public static final int FAIL_GOOGLE_NEED_ACKNOWLEDGED = 42;

    //订单信息为空的时候
    public static final int FAIL_GOOGLE_NEED_NULL = 43;

    //刷订单返回Acknowledged成功后还消耗返回不成功
    public static final int FAIL_GOOGLE_RESTORE_DONE = 44;

    //刷订单返回的为空
    public static final int FAIL_RETURN_NULL = 45;

    //历史订单查询失败
    public static final int FAIL_GOOGLE_QUERY = 46;

    //谷歌订单处于pending 状态
    public static final int FAIL_GOOGLE_PENDING = 47;

    //获取不到IN_app的实体
    public static final int FAIL_INSTANCE_NULL = 48;

    //通知服务器失败, 或者不通知服务器，最终确认充值成功
    public static final int FAIL_NOTIFY_SERVER = 49;

    //缓存订单恢复失败
    public static final int FAIL_GOOGLE_QUERY_HISTORY = 50;

    //ebanx充值 充值超时请稍后在充值回看是否充值成功
    public static final int FAIL_EBANX_UNCONFIRM = 51;

    //aptoide充值 充值成功，待确认充值
    public static final int FAIL_APTOIDE_UNCONFIRM = 52;

    //谷歌服务版本升级，暂时不可用自主查询订阅项接口
    public static final int FAIL_GOOGLE_SUB_SUPPORT = 55;

    //检查服务器没有的catalog和谷歌生成的catalog，此时谷歌生成的catalog已经消耗了
    public static final int FAIL_CHECK_SKU_DETAIL = 53;

    //检查服务器没有的catalog
    public static final int SUCCESS_CHECK_SKU_DETAIL = 54;

    /**
     * Catch-all code with no case in getErrDes, so, like any unlisted value, it yields the
     * unknown-error text.
     */
    public static final int UNKNOWN_ERROR = 99;

    /** =订阅相关错误码======================================================== */

    //请求充值的接口的错误码, 订单成功，重复下单
    public static final int ORDER_REPEAT_SUBSCRIP_FAIL = 3315;

    //补单的错误码, 订单成功，重复下单
    public static final int ORDER_REPEAT_PREMIUM = 5013;

    //补单的错误码, 该订单已经超过10分钟未进行支付，请重新下单
    public static final int ORDER_SECONDARYCARD_FAIL = 5009;

    /** =订阅相关错误码======================================================== */

    private String errCode = "";

    /**
     * Stays as the description until setErrCode is called with a non-empty description; the
     * two-argument setErrCode never changes it.
     */
    private String errDes = "Unknown Error";

    public RechargeStatusType() {
    }

    /**
     * Pads to at least two digits: 5 becomes "05" and 36 stays "36"; larger values keep all their
     * digits, so 3315 gives "3315", and -1 gives "-01".
     */
    public static String errcodeFormat(int num) {
        DecimalFormat decimalFormat = new DecimalFormat("00");
        return decimalFormat.format(num);
    }

    /**
     * Returns the formatted code, or an empty string until a setErrCode overload has run.
     */
    public String getErrCode() {
        return errCode;
    }

    /**
     * Returns the stored description, not the resource text that the static getErrDes of the same
     * name looks up.
     */
    public String getErrDes() {
        return errDes;
    }

    /**
     * Formats and stores only the code; errDes keeps its current value, so a description set by an
     * earlier call stays in place.
     */
    public void setErrCode(Context context, int errCode) {
        this.errCode = errcodeFormat(errCode);
    }

    public void setErrCode(Context context, int errCode, String errDes) {
        // A null or empty description counts as absent, and the call falls back to the code-only
        // overload so the current description survives; for example, (ctx, 18, "") stores "18" and
        // leaves errDes unchanged.
        if (!TextUtils.isEmpty(errDes)) {
            this.errDes = errDes;
            this.errCode = errcodeFormat(errCode);
        } else {
            this.setErrCode(context, errCode);
        }
    }

    /**
     * 入参为错误码或错误类型
     *
     * @param errCode
     * @return 错误信息
     */
    public static String getErrDes(Context context, int errCode) {
        // Starts from the generic unknown-error text, so any code without a case, such as
        // UNKNOWN_ERROR or PARAM_ERROR, returns it.
        String str = context.getString(R.string.str_unkone_error);
        switch (errCode) {
            // VIEW_BACK and SYSTEM_BACK each get their own back/cancel text rather than a shared
            // one.
            case VIEW_BACK:
                //浏览WEB 充值成功后自动关闭WEB
                str = context.getString(R.string.str_sys_back_cancel);
                break;
            // SUCCESS_CHECK_SKU_DETAIL shares the success text, so a caller shows it as an
            // ordinary success.
            case SUCCESS:
            case SUCCESS_CHECK_SKU_DETAIL:
                str = context.getString(R.string.str_success);
                break;
            case SYSTEM_BACK:
                str = context.getString(R.string.str_phone_back_cancel);
                break;
            case NO_SIM_CARD:
                str = context.getString(R.string.str_no_sim);
                break;
            case ORDER_PAY_FAIL:
                str = context.getString(R.string.str_pay_fail);
                break;
            case NO_NETWORK_CONNECTION:
                str = context.getString(R.string.str_network_wrong);
                break;
            case FAIL:
                str = context.getString(R.string.str_fail);
                break;
            case NO_SD_CARD:
                str = context.getString(R.string.str_no_sim_retry);
                break;
            case NETWORK_FAIL:
                str = context.getString(R.string.str_net_retry);
                break;
            case FAIL_REQUEST:
                str = context.getString(R.string.str_net_try);
                break;
            case CONTEXT_REVERT_ERROR:
                str = context.getString(R.string.str_context_fail);
                break;
            case MAKE_ORDER_ERROR:
                str = context.getString(R.string.str_zhifu_order_fail);
                break;
            // FAIL_GOOGLE and FAIL_GOOGLE_RESPONSE reuse ORDER_PAY_FAIL's text, so the message
            // alone does not tell these three apart.
            case FAIL_GOOGLE:
            case FAIL_GOOGLE_RESPONSE:
                str = context.getString(R.string.str_pay_fail);
                break;

            case FAIL_GOOGLE_CONSUM:
                str = context.getString(R.string.str_fail_consum);
                break;
            case FAIL_GOOGLE_INIT:
                str = context.getString(R.string.str_fail_google_msg);
                break;
            case FAIL_USER_CANCEL:
                str = context.getString(R.string.str_fail_google_cannel);
                break;
            case FAIL_GOOGLE_EXCEPTION:
                str = context.getString(R.string.str_exception);
                break;
            // A null Google payload reuses the same order-failure text as MAKE_ORDER_ERROR.
            case FAIL_GOOGLE_PADLOAD_NULL:
                str = context.getString(R.string.str_zhifu_order_fail);
                break;
            // These two codes break without assigning, so they return the unknown-error text set
            // before the switch.
            case FAIL_CONTEXT_NULL:
                break;
            case FAIL_GOOGLE_NEED_ACKNOWLEDGED:
                break;
            case FAIL_GOOGLE_NEED_NULL:
                str = context.getString(R.string.str_need_restore_null);
                break;
            case FAIL_GOOGLE_RESTORE_DONE:
                str = context.getString(R.string.str_fail_consum_done);
                break;
            case FAIL_RETURN_NULL:
                str = context.getString(R.string.str_fail_return_null);
                break;
            case FAIL_GOOGLE_QUERY:
                str = context.getString(R.string.str_fail_chaxun_null);
                break;
            case FAIL_GOOGLE_PENDING:
                str = context.getString(R.string.str_fast_confirm);
                break;
            case FAIL_INSTANCE_NULL:
                str = context.getString(R.string.str_fail_instance_null);
                break;
            case FAIL_NOTIFY_SERVER:
                str = context.getString(R.string.str_fail_notify_server);
                break;
            case FAIL_GOOGLE_QUERY_HISTORY:
                str = context.getString(R.string.str_fail_cache);
                break;
            case FAIL_EBANX_UNCONFIRM:
                str = context.getString(R.string.str_ebanx_un_confirm);
                break;
            case FAIL_APTOIDE_UNCONFIRM:
                str = context.getString(R.string.str_aptoide_un_confirm);
                break;
            case FAIL_CHECK_SKU_DETAIL:
                str = context.getString(R.string.str_check_sku_fail);
                break;

            // Of the subscription codes only this one has a message; ORDER_REPEAT_PREMIUM and
            // ORDER_SECONDARYCARD_FAIL fall to the unknown-error text.
            case ORDER_REPEAT_SUBSCRIP_FAIL:
                str = context.getString(R.string.str_not_repeat_order);
                break;
        }
        return str;
    }
}
