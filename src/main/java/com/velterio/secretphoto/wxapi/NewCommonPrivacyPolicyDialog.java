/*
 * Shows a consent dialog that cannot be cancelled, whose text embeds two clickable titles that
 * each open StyleWebViewActivity. It forwards each button press to the caller's OnClick before
 * dismissing. The caller decides what each button means; SplashActivity treats the right button as
 * acceptance and the left as refusal.
 */
package com.velterio.secretphoto.wxapi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.velterio.secretphoto.R;

public class NewCommonPrivacyPolicyDialog extends Dialog {

    /**
     * Both buttons call this without a null check, so it must not be null.
     */
    OnClick onClick;
    public NewCommonPrivacyPolicyDialog(Activity activity, OnClick onClick) {
        super(activity);
        mContext = activity;
        this.onClick = onClick;
    }

    private Activity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(mContext, R.layout.activity_policydiaolg, null);
        setContentView(view);
        // The back key and outside taps cannot close the dialog, so one of the two buttons has to
        // be pressed to close it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        Button bt_left = view.findViewById(R.id.bt_left);
        Button bt_right = view.findViewById(R.id.bt_right);
        TextView tv_privacy_content = view.findViewById(R.id.tv_privacy_content);
        SpannableString hetong = new SpannableString("《用户协议》");     //这个括号中的中的字符串，就是你需要设置点击事件的字
        SpannableString yinsi = new SpannableString("《隐私政策》");     //这个括号中的中的字符串，就是你需要设置点击事件的字
        MyClickableSpan mcsp1 = new MyClickableSpan("《用户协议》", mContext);
        MyClickableSpan mcsp2 = new MyClickableSpan("《隐私政策》", mContext);
        // The range 0..6 spans the whole title: 《 plus four characters plus 》 makes six chars.
        hetong.setSpan(mcsp1, 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        yinsi.setSpan(mcsp2,0,6,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // setText replaces any earlier content, and the appends that follow keep the spans of the
        // two SpannableStrings.
        tv_privacy_content.setText("欢迎使用"+ AppUtils.getAppName()+"!"+ AppUtils.getAppName()+"非常重视您的隐私和个人信息保护。在您使用"+ AppUtils.getAppName()+"前，请认真阅读");
        tv_privacy_content.append(hetong);
        tv_privacy_content.append("及");
        tv_privacy_content.append(yinsi);
        tv_privacy_content.append(", 您同意并接受全部条款后方可开始使用" +AppUtils.getAppName()+"。");
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
        tv_privacy_content.setMovementMethod(LinkMovementMethod.getInstance());

        bt_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClick.onLeftClick();
                dismiss();
            }
        });
        bt_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClick.onRight();
                dismiss();
            }
        });

        // Returning true consumes the long press, so the TextView's default long-press handling
        // does not run.
        tv_privacy_content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
    }

    public interface OnClick{
        public void onLeftClick();
        public void onRight();
    }

    public class MyClickableSpan extends ClickableSpan {
        String title;
        Activity context;

        public MyClickableSpan(String title, Activity context) {
            this.title = title;
            this.context = context;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Only the colour is set and super is not called, so the link is drawn without the
            // default underline.
            ds.setColor(Color.parseColor("#FF1C58"));
        }

        @Override
        public void onClick(View widget) {
            // Stores a "startWeb" flag as true before the web page starts.
            SPStaticUtils.put("startWeb",true);
            Intent intent = new Intent();
            intent.setClass(context, StyleWebViewActivity.class);
            // Any title without 用户协议 falls to the privacy page key; for example, 《隐私政策》 gives
            // "ysxy".
            if(title.contains("用户协议")){
                intent.putExtra("url","yhxy");
            }else {
                intent.putExtra("url","ysxy");
            }
            context.startActivity(intent);
        }
    }
}
