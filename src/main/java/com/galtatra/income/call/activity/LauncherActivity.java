/*
 * Runs the launch screen: it fetches remote config over HTTP, sets global ad flags and the ad
 * cooldown from it, then either shows a splash ad or goes straight to MainActivity. init picks one
 * of two config requests. Both feed proceedAfterConfig, which waits 500 ms and calls
 * initAdSdkAndShowSplash. That method either opens the main screen or loads the splash through
 * loadSplashAd. Every exit path ends in launchMain, which also finishes this activity. The two
 * requests share retryCount, and results are written to static fields in AppConfig and
 * AdBaseActivity that other screens read.
 */
package com.galtatra.income.call.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.galtatra.income.call.R;
import com.galtatra.income.call.account.QqContactLoader;
import com.galtatra.income.call.account.UserManager;
import com.galtatra.income.call.base.BaseActivity;
import com.galtatra.income.call.common.AdBaseActivity;
import com.galtatra.income.call.common.AppConfig;
import com.galtatra.income.call.common.AdManager;
import com.galtatra.income.call.common.ScreenUtils;
import com.galtatra.income.call.loginAndVip.model.AdConfigModel;
import com.rxjava.rxlife.RxLife;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public class LauncherActivity extends BaseActivity {

    /**
     * Failed-request counter shared by both config requests. Starting at 1 means a failed request
     * is retried while the count is 2 or less: the first failure makes it 2, the second makes it
     * 3, and the third failure proceeds. That gives three requests in all.
     */
    private int retryCount = 1;
    @BindView(R.id.splash_container)
    @SuppressLint("NonConstantResourceId")
    FrameLayout mSplashContainer;
    /**
     * When true, loadSplashAd asks for ads four fifths of the screen height. Nothing in this class
     * sets it.
     */
    private boolean shrinkAd = false;

    /**
     * Finishing right after starting MainActivity keeps the launcher out of the back stack. The
     * overridden finish also removes the exit animation.
     */
    private void launchMain() {
        startActivity(new Intent(context, MainActivity.class));
        finish();
    }

    /**
     * Used when an app key is set and a code id exists. Asks the config endpoint for this app's
     * key, and RxLife ties the subscription to this activity's lifecycle. The result sets
     * AppConfig.adDisabled, AppConfig.vacation and AdBaseActivity.adDelay.
     */
    private void fetchAdConfig() {
        RxHttpFormParam request = RxHttp.postForm("api/queryConfigByKey");
        request.add("key", AppConfig.getAppKey());

        request.asClass(AdConfigModel.class).to(RxLife.toMain(this)).subscribe(new io.reactivex.rxjava3.observers.DefaultObserver<AdConfigModel>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(AdConfigModel model) {
                if (model.getCode() == AdConfigModel.SUCCESSCODE) {
                    Map<String, String> obj = model.getObj();
                    if (obj != null) {
                        // 解析参数
                        String status = obj.get("status");

                        // The channel's entry of "1.1" disables ads in two cases. One is when
                        // status is "0". The other is on non-huawei/vivo channels, or when closeAd
                        // is -1. On huawei or vivo with closeAd 0 or 1, closeAd wins: for example,
                        // with channel vivo, closeAd 0, status "1" and vivo "1.1", ads stay
                        // enabled.
                        if ("0".equals(status) && "1.1".equalsIgnoreCase(obj.get(getString(R.string.channel)))) {
                            AppConfig.adDisabled = true;
                        } else {
                            String channel = getString(R.string.channel);
                            if (model.getCloseAd() != -1 && ("huawei".equals(channel) || "vivo".equals(channel))) {
                                AppConfig.adDisabled = (model.getCloseAd() == 1);
                            } else {
                                AppConfig.adDisabled = "1.1".equalsIgnoreCase(obj.get(getString(R.string.channel)));
                            }
                        }

                        AppConfig.vacation = model.getVacation();

                        // 设置广告冷却时间
                        if ("0".equals(status)) {
                            AdBaseActivity.adDelay = 2 * 60 * 1000;
                            AppConfig.vacation = 0;
                        } else {
                            switch (AppConfig.vacation) {
                                case 2:
                                    AdBaseActivity.adDelay = 30 * 1000;
                                    break;
                                case 1:
                                    AdBaseActivity.adDelay = 60 * 1000;
                                    break;
                                case 0:
                                    AdBaseActivity.adDelay = 2 * 60 * 1000;
                            }
                        }
                    } else {
                        AppConfig.adDisabled = (model.getCloseAd() == 1); // 无数据则取closeAd
                    }
                } else {
                    AppConfig.adDisabled = (model.getCloseAd() == 1); // 非200响应码也取closeAd
                }

                // 这里无论closeAd是啥都需要往下走，决定要不要显示广告
                proceedAfterConfig();
            }

            @Override
            public void onError(Throwable e) {
                // After three failed requests the flow continues with whatever AppConfig already
                // holds, so the launcher does not get stuck on a network error.
                if (retryCount > 2) {
                    // 失败次数过多，不再重试
                    proceedAfterConfig();
                } else {
                    // 重试
                    retryCount++;
                    fetchAdConfig();
                }
            }
        });
    }

    private void initUmengAnalytics() {
        // 初始化 UMengSDK
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY",
                getString(R.string.channel), UMConfigure.DEVICE_TYPE_PHONE, "");
        //设置页面采集模式
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    /**
     * Umeng analytics is set up only on the ad path. When ads are disabled the main screen opens
     * without it. If the ad SDK is already initialized, the splash loads at once. Otherwise
     * initialization runs first, and a failure turns ads off and opens the main screen.
     */
    private void initAdSdkAndShowSplash() {
        if (!AppConfig.adDisabled) {
            initUmengAnalytics();
            // 初始化广告SDK
            Log.i("广告TAG", "开始初始化");
            if (TTAdSdk.isInitSuccess()) {//是否初始化成功
                Log.i("广告TAG", "初始化成功1");
                loadSplashAd();
            } else {
                AdManager.init(new TTAdSdk.InitCallback() {
                    @Override
                    public void success() {
                        Log.i("广告TAG", "初始化成功");
                        loadSplashAd();
                    }

                    @Override
                    public void fail(int code, String msg) {
                        Log.i("广告TAG", "初始化失败");
                        AppConfig.adDisabled = true;
                        launchMain();
                    }
                });
            }

        } else {
            // 广告禁用, 直接跳主页
            launchMain();
        }
    }

    /**
     * Sizes the ad to the screen. The express size uses the width from getScreenWidth and a height
     * from getExpressHeightDp, while the image size uses pixel width and height. Each load
     * outcome, whether error, timeout, skip or countdown end, leads to launchMain.
     */
    private void loadSplashAd() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        float expressWidth = ScreenUtils.getScreenWidth(this);
        int width = ScreenUtils.getScreenWidthPx(this);
        int height = ScreenUtils.getScreenHeightPx(this);

        float expressHeight = ScreenUtils.getExpressHeightDp(this, height);
        if (shrinkAd) {
            // Shrinking scales both heights by 4/5, for example 2000 px becomes 1600 px.
            expressHeight = 4 * expressHeight / 5f;
            height = (int) (4 * height / 5f);
        }

        // The trailing 3000 is the load timeout in milliseconds handed to the SDK. When it passes,
        // onTimeout opens the main screen.
        AdManager.getAdManager().createAdNative(this).loadSplashAd(new AdSlot.Builder().setCodeId(AppConfig.getCodeId())
                .setExpressViewAcceptedSize(expressWidth, expressHeight).setImageAcceptedSize(width, height).build(), new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("广告TAG", String.valueOf(message));
                launchMain();
            }

            @Override
            public void onTimeout() {
                launchMain();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd splashAd) {
                Log.d("广告TAG", "开屏广告请求成功");
                if (splashAd == null) {
                    return;
                }
                //获取SplashView
                View splashView = splashAd.getSplashView();
                //把SplashView 添加到ViewGroup中
                if (splashView != null && mSplashContainer != null && !LauncherActivity.this.isFinishing()) {
                    // Clearing the container first ensures only one splash view is shown.
                    mSplashContainer.removeAllViews();
                    mSplashContainer.addView(splashView);
                    mSplashContainer.setVisibility(View.VISIBLE);
                    // If ads were turned off after loading began, the shown ad and its container
                    // are made non-clickable.
                    if (AppConfig.adDisabled) {
                        mSplashContainer.setClickable(false);
                        mSplashContainer.setEnabled(false);
                        splashView.setClickable(false);
                        splashView.setEnabled(false);
                    }
                } else {
                    launchMain();
                }
                splashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d("广告TAG", "onAdClicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d("广告TAG", "onAdShow");
                    }

                    @Override
                    public void onAdSkip() {
                        Log.d("广告TAG", "onAdSkip");
                        launchMain();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d("广告TAG", "onAdTimeOver");
                        launchMain();
                    }
                });
                // A download listener is registered only for ads whose interaction type is an app
                // download.
                if (splashAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    splashAd.setDownloadListener(new TTAppDownloadListener() {
                        boolean hasShow = false;

                        @Override
                        public void onIdle() {
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName,
                                                     String appName) {
                            if (!hasShow) {
                                hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName,
                                                     String appName) {
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName,
                                                     String appName) {
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                        }
                    });
                }
            }

        }, 3000);
    }

    /**
     * Used when the app key is "1" or no code id is set. Requests config under this package's
     * name. Besides the ad flags, it stores the app name and the huawei, vivo, xiaomi and oppo
     * values from the response.
     */
    private void fetchAppConfig() {
        RxHttpFormParam request = RxHttp.postForm("api/queryConfigByKey");
        request.add("key", "com.galtatra.income.call");
        request.asClass(AdConfigModel.class).to(RxLife.toMain(this)).subscribe(new io.reactivex.rxjava3.observers.DefaultObserver<AdConfigModel>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(AdConfigModel model) {
                if (model.getCode() == AdConfigModel.SUCCESSCODE) {
                    Map<String, String> obj = model.getObj();
                    if (obj != null) {
                        //客户端配置
                        AppConfig.setAppName(obj.get("appName"));
                        AppConfig.setHuawei(obj.get("huawei"));
                        AppConfig.setVivo(obj.get("vivo"));
                        AppConfig.setXiaomi(obj.get("xiaomi"));
                        AppConfig.setOppo(obj.get("oppo"));


                        String channel = getString(R.string.channel);
                        // This rule has no status "0" branch. closeAd decides only on huawei or
                        // vivo channels when it is not -1. Otherwise the channel's entry of "1.1"
                        // disables ads.
                        if ((model.getCloseAd() == -1) || (!"huawei".equals(channel) && !"vivo".equals(channel))) {
                            AppConfig.adDisabled = "1.1".equalsIgnoreCase(obj.get(getString(R.string.channel)));
                        } else {
                            AppConfig.adDisabled = (model.getCloseAd() == 1);
                        }

                        AppConfig.vacation = model.getVacation();
                        // 设置广告冷却时间
                        if ("0".equals(obj.get("status"))) {
                            AdBaseActivity.adDelay = 2 * 60 * 1000;
                            AppConfig.vacation = 0;
                        } else {
                            switch (AppConfig.vacation) {
                                case 2:
                                    AdBaseActivity.adDelay = 30 * 1000;
                                    break;
                                case 1:
                                    AdBaseActivity.adDelay = 60 * 1000;
                                    break;
                                case 0:
                                    AdBaseActivity.adDelay = 2 * 60 * 1000;
                            }
                        }
                    } else {
                        AppConfig.adDisabled = (model.getCloseAd() == 1);
                    }
                } else {
                    AppConfig.adDisabled = (model.getCloseAd() == 1);
                }
                // Reached on every response, including a failed code or an empty obj, so the
                // splash decision always runs.
                proceedAfterConfig();
            }

            @Override
            public void onError(Throwable e) {
                if (retryCount > 2) {
                    proceedAfterConfig();
                } else {
                    retryCount++;
                    fetchAppConfig();
                }
            }
        });
    }

    private void proceedAfterConfig() {
        // 配置结果后流程
        if (TextUtils.isEmpty(AppConfig.getCodeId())) {
            AppConfig.adDisabled = true;
        }

        // 延迟500ms后再初始化广告
        // A launcher that was left in the meantime goes no further.
        new Handler(getMainLooper()).postDelayed(() -> {
            if (!isFinishing() && !isDestroyed()) initAdSdkAndShowSplash();
        }, 500);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_launcher;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void init() {
        // A launch that only brings an existing task to the front finishes at once, so no second
        // splash runs over the open app.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        QqContactLoader.loadQqNumber();
        UserManager.getInstance().restoreUser();

        // The branch uses an app key of "1" or an empty code id to choose the package-keyed
        // request, which also fills app-level settings.
        if ("1".equals(AppConfig.getAppKey()) || TextUtils.isEmpty(AppConfig.getCodeId())) {
            fetchAppConfig();
        } else {
            fetchAdConfig();
        }
    }

    @Override
    protected void onDestroy() {
        // The splash view is detached before the activity is torn down.
        if (mSplashContainer != null) {
            mSplashContainer.removeAllViews();
        }
        super.onDestroy();
    }

}
