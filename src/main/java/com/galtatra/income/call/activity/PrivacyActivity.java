/*
 * Shows one of three documents in a web view, chosen by the integer "type" extra: 0 or a missing
 * extra fetches the privacy policy from the server, 2 loads the bundled purchase notes page, and
 * any other value loads the bundled user agreement. A page-finished listener is set before any
 * load starts. After each load it runs page scripts that insert the company and app names, plus
 * the VIP text and QQ number for type 2 and an ad notice on the vivo channel. Views come from a
 * lazily filled id-to-view cache, and callers open the screen through the static start method.
 */
package com.galtatra.income.call.activity;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.galtatra.income.call.R;
import com.galtatra.income.call.ResIds;
import com.galtatra.income.call.base.BaseActivity;
import com.galtatra.income.call.loginAndVip.model.PolicyModel;
import com.galtatra.income.call.account.QqContactLoader;
import com.galtatra.income.call.view.ProgressWebView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;

import io.reactivex.rxjava3.observers.DefaultObserver;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import org.jetbrains.anko.internals.AnkoInternals;
import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

/**
 * 隐私政策
 */
public final class PrivacyActivity extends BaseActivity {

    /**
     * Holds the start helper; the static start method at the end of the class delegates to it.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * Maps view ids to found views; it is created on first use in getCachedView.
     */
    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy;
    }

    /**
     * Each id goes through findViewById once and is then served from the map. Ids missing from the
     * layout store null, so they are looked up again on every call.
     */
    public View getCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        Object cacheView = viewCache.get(id);
        if (cacheView == null) {
            cacheView = this.findViewById(id);
            viewCache.put(id, cacheView);
        }

        return (View) cacheView;
    }

    @Override
    protected void init() {
        ((QMUITopBarLayout) this.getCachedView(ResIds.top_bar)).addLeftBackImageButton().setOnClickListener((View v) -> {
            this.finish();
        });

        // A missing extra gives 0, which takes the server-fetched privacy policy branch below.
        final int type = getIntent().getIntExtra("type", 0);
        // Fill the placeholders of the loaded page once it has finished loading
        ((ProgressWebView) this.getCachedView(ResIds.web_view)).setOnPageFinishedListener(() -> {
            ((ProgressWebView) this.getCachedView(ResIds.web_view)).evaluateJavascript("setCompany('" + this.getString(R.string.companyname) + "')", ScriptCompanyCallback.INSTANCE);
            ((ProgressWebView) this.getCachedView(ResIds.web_view)).evaluateJavascript("textModify('" + this.getString(R.string.app_name) + "')", ScriptAppNameCallback.INSTANCE);
            // Only the purchase notes page (type 2) gets the VIP text and QQ number.
            if (type == 2) {
                ((ProgressWebView) this.getCachedView(ResIds.web_view)).evaluateJavascript("setVipContent('解锁接听样式，模拟来电，铃声切换，无广告打扰')", ScriptVipCallback.INSTANCE);
                ((ProgressWebView) this.getCachedView(ResIds.web_view)).evaluateJavascript("setqq('" + QqContactLoader.qqNumber + "')", ScriptQqCallback.INSTANCE);
            }
            // The channel string resource decides; only builds whose channel is exactly "vivo" get
            // the personalized-ads notice.
            if (Intrinsics.areEqual("vivo", this.getString(R.string.channel))) {
                ((ProgressWebView) this.getCachedView(ResIds.web_view)).evaluateJavascript("setNotice('3.若您不想接受个性化广告服务，您可以在【我的-个性化推荐】进行关闭管理。若您选择关闭，您看到的广告数量不会减少，但本产品将不再向您展示个性化广告，您看到的广告将可能与您的偏好相关度降低')", ScriptNoticeCallback.INSTANCE);
            }
        });

        // For example, type 1 gives the "用户协议" title and user_agreement.html, and type 2 gives
        // "购买须知" and vip.html.
        if (type != 0) {
            ((QMUITopBarLayout) this.getCachedView(ResIds.top_bar)).setTitle(type != 2 ? "用户协议" : "购买须知");
            ((ProgressWebView) this.getCachedView(ResIds.web_view)).loadUrl(type != 2 ? "file:///android_asset/user_agreement.html" : "file:///android_asset/vip.html");
        } else {
            ((QMUITopBarLayout) this.getCachedView(ResIds.top_bar)).setTitle("隐私政策");
            // The title is set right away; the body arrives when the request below answers.
            loadPolicy();
        }
    }

    /**
     * Posts a form to api/getPolicy with the package name as "umengid" and shows a loading dialog
     * until a callback runs. Usable server text is loaded as HTML; anything else loads the bundled
     * privacy_policy.html.
     */
    private void loadPolicy() {
        showLoading("加载中...");

        RxHttpFormParam request = RxHttp.postForm("api/getPolicy");
        request.add("umengid", "com.galtatra.income.call");

        // RxLife.toMain(this) delivers the callbacks on the main thread and ties the request to
        // this activity's lifecycle, so the web view calls below run on the UI thread.
        request.asClass(PolicyModel.class).to(RxLife.toMain(this)).subscribe(new DefaultObserver<PolicyModel>() {
            @Override
            public void onNext(PolicyModel policyModel) {
                dismissLoading();
                String content = "file:///android_asset/privacy_policy.html";
                // Only code 200 with a non-null obj and a non-empty privContent uses the server
                // text. Any other reply falls through to the bundled asset.
                if (policyModel.code == 200) {
                    if (policyModel.obj != null) {
                        String privContent = policyModel.obj.privContent;
                        if (!TextUtils.isEmpty(privContent)) {
                            // Html.fromHtml strips tags and decodes entities, so escaped markup
                            // such as "&lt;p&gt;" becomes a real "<p>" before the text is loaded
                            // as HTML.
                            privContent = Html.fromHtml(privContent).toString();
                            ((ProgressWebView) PrivacyActivity.this.getCachedView(ResIds.web_view)).loadDataWithBaseURL(null, privContent, "text/html", "UTF-8", null);
                            // Returns early so the asset fallback below does not replace the
                            // server text.
                            return;
                        }
                    }
                }

                ((ProgressWebView) PrivacyActivity.this.getCachedView(ResIds.web_view)).loadUrl(content);
            }

            @Override
            public void onError(Throwable t) {
                // Network or parsing failures show the bundled policy instead of an empty page.
                dismissLoading();
                ((ProgressWebView) PrivacyActivity.this.getCachedView(ResIds.web_view)).loadUrl("file:///android_asset/privacy_policy.html");
            }

            @Override
            public void onComplete() {
                // On success this runs after onNext, so dismissLoading is called twice on that
                // path.
                dismissLoading();
            }
        });
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Passes type as the "type" extra read in init. A null context starts nothing.
         */
        public final void start(Context context, int type) {
            if (context != null) {
                AnkoInternals.internalStartActivity(context, PrivacyActivity.class, new Pair[]{TuplesKt.to("type", type)});
            }
        }

        /**
         * Only forwards to the private constructor; the static Companion field is built through
         * it.
         */
        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

    /**
     * Static accessor that dismisses the given activity's loading dialog.
     */
    public static final void hideLoadingDialog(final PrivacyActivity activity) {
        activity.dismissLoading();
    }

    /**
     * Same as Companion.start: a null context is ignored, and type picks the document shown.
     */
    public static final void start(Context context, int type) {
        PrivacyActivity.Companion.start(context, type);
    }
}
