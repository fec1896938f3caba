/*
 * Shows a dialog that must be answered, asking the user to accept the user agreement and privacy
 * policy until they have accepted once. showPrivacy reads the "first" flag from the "LuckyPrivacy"
 * preferences and only builds and shows the dialog while it is true. Accepting writes false, so
 * later calls show nothing; declining leaves the flag set. The message's two highlighted titles
 * open PrivacyActivity, and either button calls the listener and then closes the dialog.
 */
package com.galtatra.income.call.view;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.galtatra.income.call.R;
import com.galtatra.income.call.activity.PrivacyActivity;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

public class PrivacyDialog extends Dialog {


    private TextView     negtiveBn;
    private QMUIAlphaImageButton   positiveBn;
    private TextView     messageTv;


    /**
     * The listener must not be null, since both click handlers call it without a check.
     */
    public PrivacyDialog(Context context, OnClickBottomListener onClickBottomListener) {
        super(context, R.style.CustomDialog);
        this.onClickBottomListener=onClickBottomListener;

    }

    /**
     * The flag is written with apply, which saves it asynchronously, before the listener runs and
     * before the dialog closes.
     */
    private void onPositiveClicked(View view) {
        getContext().getSharedPreferences("LuckyPrivacy",Context.MODE_PRIVATE).edit().putBoolean("first",false).apply();
        onClickBottomListener.onPositiveClick();
        dismiss();
    }

    private void onNegativeClicked(View view) {
        onClickBottomListener.onNegtiveClick();
        dismiss();
    }

    /**
     * Must run after initView, because the button fields stay null until the views are found.
     */
    private void initEvent() {
        positiveBn.setOnClickListener(view -> onPositiveClicked(view));
        negtiveBn.setOnClickListener(view -> onNegativeClicked(view));
    }

    private void initView() {
        negtiveBn = findViewById(R.id.negtive);
        positiveBn = findViewById(R.id.positive);
        messageTv = findViewById(R.id.message);
    }

    /**
     * Builds the message text with two clickable, blue-colored ranges over the document titles.
     */
    private void refreshView() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

            spannableStringBuilder.append("请您先阅读并了解《用户协议》和《隐私政策》我们将严格按照上述协议为您提供服务，保护您的信息安全，点击“同意”即表示您已阅读并同意全部条款，可以继续使用我们的产品和服务。");

        ClickableSpan span1 =new ClickableSpan() {
            @Override
            public void onClick(View view) {

                // The agreement title opens PrivacyActivity with code 1 and the policy title opens
                // it with code 0.
                PrivacyActivity.start(getContext(),1);

            }
        };
        ClickableSpan span2 =new ClickableSpan() {
            @Override
            public void onClick(View view) {

                PrivacyActivity.start(getContext(),0);


            }
        };

        // Offsets are fixed character indices: 《 sits at 8, so 9 to 13 covers 用户协议, and 《 at 15
        // makes 16 to 20 cover 隐私政策; editing the text means updating these numbers.
        spannableStringBuilder.setSpan(span1,9,13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(span2,16,20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageTv.setText(spannableStringBuilder);

        ForegroundColorSpan span3 =new ForegroundColorSpan(Color.parseColor("#0000FF"));
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#0000FF")),9,13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(span3,16,20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what lets the ClickableSpans receive taps inside the TextView.
        messageTv.setMovementMethod(LinkMovementMethod.getInstance());
        messageTv.setText(spannableStringBuilder);

    }



    /**
     * Returns true when the dialog was shown because the user has not yet accepted, and false
     * otherwise.
     */
    public static boolean showPrivacy(Context context, OnClickBottomListener onClickBottomListener){
        SharedPreferences sharedPreferences = context.getSharedPreferences("LuckyPrivacy",Context.MODE_PRIVATE);
        boolean first = sharedPreferences.getBoolean("first", true);
        if(first){
            new PrivacyDialog(context,onClickBottomListener).show();
        }
        return first;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy);
        // With both settings off, neither the back key nor an outside touch closes the dialog, so
        // only its buttons do.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        initView();
        refreshView();
        initEvent();


    }


    @Override
    public void show() {
        // On the first show, super.show has already called onCreate, so messageTv exists when
        // refreshView runs.
        super.show();
        refreshView();
    }

    public OnClickBottomListener onClickBottomListener;

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }
}
