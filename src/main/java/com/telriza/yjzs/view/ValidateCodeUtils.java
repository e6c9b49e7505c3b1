/*
 * Validates a phone number typed into an EditText, asks the server to send a verification code,
 * and on a response with a non-zero code starts a 60-second countdown on the request button. The
 * two phone-based request methods run the same three checks (empty, length, pattern), then show a
 * progress dialog and call their own HttpRequest endpoint. The third method skips the local checks
 * and sends sno and key instead. All three pass a non-zero response code to startCountDown, which
 * locks the button until the timer ends.
 */
package com.telriza.yjzs.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.telriza.kit.httputil.BaseResponse;
import com.telriza.kit.httputil.HttpRequest;
import com.telriza.yjzs.R;
import com.telriza.yjzs.base.BaseActivity;
import com.telriza.yjzs.tools.HttpSubscriber;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidateCodeUtils {

    /**
     * Total countdown length in milliseconds: 60 × 1000 = 60 000. This matches the "60秒" text set
     * on the button before the timer starts.
     */
    public static final long TOTCAL_TIME = 60 * 1000;                      // 倒计时​ 60秒
    public static final long COUNT_DOWN_INTERVAL = 1000;                   // 每隔多少时间 调一次onTick()​ 1秒

    /**
     * 调用接口请求获取注册验证码
     */
    public static void requestValidateCode(final BaseActivity activity,EditText et_phone,final Button btn_get_code) {

        // 验证手机号码是否有效
        final String phone = et_phone.getText().toString().trim();
        // The input is trimmed first, so input of only spaces counts as empty and gets the
        // enter-number prompt.
        if (TextUtils.isEmpty(phone)) {
            activity.showToast("请输入手机号码");
            return;
        }

        // Length is checked apart from the pattern so that a wrong length gets its own message.
        // The regex alone would also reject any length other than 11, but it would show the format
        // message instead.
        if (phone.length() != 11) {
            activity.showToast("手机号长度不符合要求，请检查");
            return;
        }

        // Accepts 11 digits that start with 13x, 15x except 154, 18x except 181 and 184, 170 to
        // 178, 147 or 19x, followed by exactly 8 more digits. For example, 14712345678 passes and
        // 15412345678 fails.
        String pattern = "^((13[0-9])|(15[0-35-9])|(18[0235-9])|(17[0-8])|(147)|(19[0-9]))\\d{8}$";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(phone);
        boolean result = m.matches();
        if (!result) {
            activity.showToast("手机号格式不符合要求，请检查");
            return;
        }

        // 联网请求获取验证码
        activity.showProgressDialog();
        HttpRequest.getRegisterECode(phone, new HttpSubscriber<BaseResponse>((activity)) {
            @Override
            public void onSuccess(BaseResponse response) {
                // A response code of 0 shows the server's message and leaves the button usable.
                // Any other code starts the countdown and shows a fixed success toast.
                if (response.getCode() == 0) {
                    activity.showToast(response.getMessage());
                    activity.dismissProgressDialog();
                }else {
                    ValidateCodeUtils.startCountDown(activity,btn_get_code);
                    activity.showToast("验证码发送成功");
                    activity.dismissProgressDialog();
                }
            }
            @Override
            public void onFinish() {
                activity.dismissProgressDialog();
            }
        });
    }

    /**
     * 调用接口请求获取注册验证码（用于公众用户注册）
     */
    public static void requestPublicValidateCode(final BaseActivity activity, EditText et_phone, final Button btn_get_code) {

        // 验证手机号码是否有效
        final String phone = et_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            activity.showToast("请输入手机号码");
            return;
        }

        if (phone.length() != 11) {
            activity.showToast("手机号长度不符合要求，请检查");
            return;
        }

        String pattern = "^((13[0-9])|(15[0-35-9])|(18[0235-9])|(17[0-8])|(147)|(19[0-9]))\\d{8}$";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(phone);
        boolean result = m.matches();
        if (!result) {
            activity.showToast("手机号格式不符合要求，请检查");
            return;
        }

        // 联网请求获取验证码
        activity.showProgressDialog();
        // Same validation and response handling as the method above, sent to the
        // public-registration endpoint.
        HttpRequest.getPublicRegisterECode(phone, new HttpSubscriber<BaseResponse>((activity)) {
            @Override
            public void onSuccess(BaseResponse response) {
                if (response.getCode() == 0) {
                    activity.showToast(response.getMessage());
                    activity.dismissProgressDialog();
                } else {
                    ValidateCodeUtils.startCountDown(activity, btn_get_code);
                    activity.showToast("验证码发送成功");
                    activity.dismissProgressDialog();
                }
            }

            @Override
            public void onFinish() {
                activity.dismissProgressDialog();
            }
        });
    }

    /**
     * 调用接口请求获取验证码
     */
    public static void requestValidateCode(final BaseActivity activity,String phone,final Button btn_get_code,String sno,String key) {
        // 联网请求获取验证码
        activity.showProgressDialog();
        // The request is keyed by sno and key rather than a checked phone number. The same
        // handling follows: code 0 shows the message, and any other code starts the countdown.
        HttpRequest.getECode(sno,key, new HttpSubscriber<BaseResponse>((activity)) {
            @Override
            public void onSuccess(BaseResponse response) {
                if (response.getCode() == 0) {
                    activity.showToast(response.getMessage());
                    activity.dismissProgressDialog();
                }else {
                    ValidateCodeUtils.startCountDown(activity,btn_get_code);
                    activity.showToast("验证码发送成功");
                    activity.dismissProgressDialog();
                }
            }
            @Override
            public void onFinish() {
                activity.dismissProgressDialog();
            }
        });
    }

    /**
     * 开始倒计时,显示到按钮上
     */
    public static void startCountDown(final Context context,final Button btn_get_code) {

        // The text, grey colour and disabled click are set before the timer starts, so the button
        // locks at once and a second request is blocked during the countdown.
        btn_get_code.setText("60秒");
        btn_get_code.setTextColor(context.getResources().getColor(R.color.txt_gray));
        btn_get_code.setClickable(false);

        new CountDownTimer(TOTCAL_TIME, COUNT_DOWN_INTERVAL) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59 980 ms remaining shows as 59秒.
                int second = (int) (millisUntilFinished / 1000);
                btn_get_code.setText(second + "秒");
            }

            @Override
            public void onFinish() {
                // Restores the original label, primary colour and clickability so a new code can
                // be requested.
                btn_get_code.setText("获取短信验证码");
                btn_get_code.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                btn_get_code.setClickable(true);
            }
        }.start();
    }

}
