/*
 * Shows the membership purchase page. It loads the three tier prices from the server, lets the
 * user pick a tier, charges through Alipay or WeChat Pay, and then reports the paid order to the
 * server. Both payment paths end in updateVipStatus, whose outcome goes to UpdateVipCallback or
 * UpdateVipErrorCallback. Those callbacks retry through the shared retryCount and finally call
 * onVipOpened, which saves the user and finishes the page with a result. The static bridge methods
 * let those package-level callback classes and the anonymous listeners reach private state.
 */
package com.galtatra.income.call.loginAndVip.ui;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtatra.income.call.App;
import com.galtatra.income.call.R;
import com.galtatra.income.call.ResIds;
import com.galtatra.income.call.account.UserManager;
import com.galtatra.income.call.account.VipTypeUtil;
import com.galtatra.income.call.account.alipay.AlipayResultCallback;
import com.galtatra.income.call.account.alipay.OrderInfoUtil;
import com.galtatra.income.call.account.alipay.task.AlipayTask;
import com.galtatra.income.call.activity.PrivacyActivity;
import com.galtatra.income.call.base.BaseActivity;
import com.galtatra.income.call.common.AppConfig;
import com.galtatra.income.call.loginAndVip.model.ApiModel;
import com.galtatra.income.call.loginAndVip.model.User;
import com.galtatra.income.call.loginAndVip.model.VipConfigModel;
import com.galtatra.income.call.loginAndVip.model.VipGoodsModel;
import com.galtatra.income.call.loginAndVip.wechatpay.WechatModel;
import com.galtatra.income.call.loginAndVip.wechatpay.WechatPayTools;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.rxjava.rxlife.RxLife;

import kotlin.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public final class VipActivity extends BaseActivity {
    /**
     * Tier goods from the last successful price load; it is replaced as a whole only when the
     * server returns a non-empty list, and it is read by getCurrentPrice and applyPriceTexts.
     */
    private final ArrayList<VipGoodsModel> vipList = new ArrayList<>();
    /**
     * Name of the selected tier, compared against product names; init sets it to "永久会员" and the
     * tier branches of vipBtnClick change it.
     */
    private String curVipType;
    /**
     * Remaining server-update retries, shared by both update callbacks; it is reset to 3 only
     * before a WeChat payment, so an Alipay payment uses whatever is left.
     */
    private int retryCount = 3;
    /**
     * Chosen payment method; init sets it to false, and only the payment icon branches of
     * vipBtnClick change it afterwards.
     */
    private boolean useWechatPay = true;
    /**
     * Created on first use by getViewById and maps a view id to its looked-up view.
     */
    private HashMap<Integer, View> viewCache;

    public static final String getCurVipType(VipActivity activity) {
        return activity.curVipType;
    }

    public static final int getRetryCount(VipActivity activity) {
        return activity.retryCount;
    }

    public static final ArrayList<VipGoodsModel> getVipList(VipActivity activity) {
        return activity.vipList;
    }

    public static final void retryLoadVipPrices(VipActivity activity) {
        activity.loadVipPrices();
    }

    public static final void dismissLoadingDialog(VipActivity activity) {
        activity.dismissLoading();
    }

    public static final void updateVipOnServer(VipActivity activity, String orderNo) {
        activity.updateVipStatus(orderNo);
    }

    public static final void setRetryCount(VipActivity activity, int retryCount) {
        activity.retryCount = retryCount;
    }

    public static final void showTopBarTip(VipActivity activity, View view, String message) {
        activity.showToast(view, message);
    }

    public static final void showLoadFailDialog(VipActivity activity) {
        activity.displayLoadFailDialog();
    }

    public static final void notifyVipOpened(VipActivity activity, User user) {
        activity.onVipOpened(user);
    }

    public static final void showPriceTexts(VipActivity activity) {
        activity.applyPriceTexts();
    }

    private final String buildOrderTag() {
        // Math.random() is in [0,1), so times 9 plus 1 lies in [1,10), and times 1000 truncated
        // gives 1000 to 9999; for example 0.5 gives 5.5 and then 5500. The tag reads
        // "<millis>_5500_<channel>" and serves both as the trade number and as orderNo.
        int random = (int) ((Math.random() * 9 + 1) * 1000);
        return System.currentTimeMillis() + "_" + random + "_" + getString(R.string.channel);
    }

    /**
     * Asks the PackageManager for the package info of the app's own package name and returns its
     * package name; any exception is printed and yields null, which payWithWechat passes into the
     * WeChat order as it is.
     */
    private final String getAppPackageName() {
        try {
            Application context = App.getContext();
            PackageManager packageManager = context.getPackageManager();
            Application context1 = App.getContext();
            return packageManager.getPackageInfo(context1.getPackageName(), 0).packageName;
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Linear search for the goods whose product name equals curVipType, returning that goods'
     * price string; when nothing matches, for example while vipList is still empty, the result is
     * "0".
     */
    private final String getCurrentPrice() {
        int size = this.vipList.size();
        for (int i = 0; i < size; i++) {
            VipGoodsModel goodsModel = this.vipList.get(i);
            if (TextUtils.equals(this.curVipType, goodsModel.getProductName())) {
                return goodsModel.getProductPrice();
            }
        }
        return "0";
    }

    /**
     * Fetches the tier prices and fills the page. RxLife observes the result on the main thread,
     * bound to this activity's lifecycle. Every outcome other than code 200 with exactly three
     * goods ends in the load-fail dialog, whose retry action calls this method again.
     */
    private final void loadVipPrices() {
        showLoading("请稍后...");
        RxHttpFormParam request = RxHttp.postForm("api/queryVipPriceByKey");
        request.add("key", "YOUR_APP_KEY");
        request.asClass(VipConfigModel.class).to(RxLife.toMain(this)).subscribe(new io.reactivex.rxjava3.functions.Consumer<VipConfigModel>() {
            @Override
            public final void accept(VipConfigModel apiModel) {
                if (apiModel.getCode() == 200) {
                    // The raw collection from the reply is copied into the typed vipList below.
                    Collection tmpList = apiModel.getObj();
                    // An empty list leaves the previous vipList contents untouched.
                    if (!tmpList.isEmpty()) {
                        VipActivity.getVipList(VipActivity.this).clear();
                        VipActivity.getVipList(VipActivity.this).addAll(tmpList);
                        // the page needs all three membership tiers
                        if (VipActivity.getVipList(VipActivity.this).size() == 3) {
                            VipActivity.showPriceTexts(VipActivity.this);
                        } else {
                            VipActivity.showLoadFailDialog(VipActivity.this);
                        }
                    } else {
                        VipActivity.showLoadFailDialog(VipActivity.this);
                    }
                } else {
                    VipActivity.showLoadFailDialog(VipActivity.this);
                }
                // Runs on every branch of a delivered result, after the fail dialog may already
                // have been shown.
                VipActivity.dismissLoadingDialog(VipActivity.this);
            }
        }, new io.reactivex.rxjava3.functions.Consumer<Throwable>() {
            @Override
            public final void accept(Throwable throwable) {
                VipActivity.dismissLoadingDialog(VipActivity.this);
                VipActivity.showLoadFailDialog(VipActivity.this);
            }
        });
    }

    /**
     * Reports a paid order to the server with the stored user's name and password, the selected
     * tier as a type code, and the order number. The reply goes to UpdateVipCallback and failures
     * go to UpdateVipErrorCallback. Both keep orderNo, so each retry resends the same order.
     */
    private final void updateVipStatus(String orderNo) {
        RxHttpFormParam request = RxHttp.postForm("api/updateVip");
        request.add("appid", "YOUR_APP_KEY");
        UserManager userManager0 = UserManager.getInstance();
        User user0 = userManager0.getUser();
        request.add("username", user0.getUsername());
        UserManager userManager1 = UserManager.getInstance();
        User user1 = userManager1.getUser();
        request.add("psw", user1.getPassword());
        request.add("vipType", VipTypeUtil.vipNameToType(this.curVipType));
        request.add("orderNo", orderNo);
        ((com.rxjava.rxlife.ObservableLife) request.asClass(ApiModel.class).to(RxLife.toMain(this)))
                .subscribe(new UpdateVipCallback<>(this, orderNo), new UpdateVipErrorCallback<>(this, orderNo));
    }

    /**
     * Non-cancelable dialog, so the user has to choose. The exit action closes the page and the
     * positive retry action runs loadVipPrices again.
     */
    private final void displayLoadFailDialog() {
        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(this);
        builder.setTitle("提示");
        builder.setMessage("会员数据加载失败");
        builder.setCancelable(false);
        builder.addAction("退出", new com.qmuiteam.qmui.widget.dialog.QMUIDialogAction.ActionListener() {
            @Override
            public final void onClick(QMUIDialog dialog, int index) {
                dialog.dismiss();
                VipActivity.this.finish();
            }
        });
        builder.addAction(0, "重试", QMUIDialogAction.ACTION_PROP_POSITIVE, new com.qmuiteam.qmui.widget.dialog.QMUIDialogAction.ActionListener() {
            @Override
            public final void onClick(QMUIDialog dialog, int index) {
                dialog.dismiss();
                VipActivity.retryLoadVipPrices(VipActivity.this);
            }
        });
        builder.create(R.style.QMUI_Dialog).show();
    }

    /**
     * Charges the amount through Alipay, unscaled as vipBtnClick passes it, unlike the WeChat
     * path, which multiplies by 100. The subject is the app name plus the displayed name of the
     * selected tier. The order parameters and the signature built from the same map are joined by
     * "&" to form the order info handed to AlipayTask.
     */
    private final void payWithAlipay(int amount) {
        // Final so that the result callback can send this same number to the server.
        final String outTradeNo = buildOrderTag();
        if (TextUtils.isEmpty(outTradeNo)) {
            finish();
            Toast.makeText(this, "请重新登录", Toast.LENGTH_SHORT).show();
            return;
        }
        String subject = getString(R.string.app_name);
        // Slot 1 holds "永久会员", slot 2 "年度会员" and slot 3 "月度会员", as in applyPriceTexts; an
        // unmatched tier leaves the subject as the bare app name.
        if (TextUtils.equals(this.curVipType, "永久会员")) {
            subject = subject + "-" + ((TextView) getViewById(ResIds.name1)).getText().toString();
        } else if (TextUtils.equals(this.curVipType, "年度会员")) {
            subject = subject + "-" + ((TextView) getViewById(ResIds.name2)).getText().toString();
        } else if (TextUtils.equals(this.curVipType, "月度会员")) {
            subject = subject + "-" + ((TextView) getViewById(ResIds.name3)).getText().toString();
        }
        // A price of "68" gives a totalAmount of "68".
        String totalAmount = String.valueOf(amount);
        Application context = App.getContext();
        Map<String, String> params = OrderInfoUtil.buildOrderParamMap("YOUR_ALIPAY_APP_ID", true,
                context.getPackageName(), totalAmount, subject, outTradeNo);
        String orderParam = OrderInfoUtil.buildOrderParam(params);
        String sign = OrderInfoUtil.getSign(params, "YOUR_RSA2_PRIVATE_KEY", true);
        String orderInfo = orderParam + "&" + sign;
        // On cancel or failure the result callback closes this dialog; on success it stays up
        // until the update callbacks close it.
        showLoading("正在支付，请稍后...");
        AlipayTask task = new AlipayTask(this);
        task.setOrderInfo(orderInfo);
        task.setCallback(new AlipayResultCallback() {
            @Override
            public void onResult(String status, String result, String memo) {
                // 9000: paid, 6001: cancelled by the user
                if (TextUtils.equals(status, "9000")) {
                    // The loading dialog is left open here; UpdateVipCallback or
                    // UpdateVipErrorCallback closes it.
                    VipActivity.updateVipOnServer(VipActivity.this, outTradeNo);
                } else if (TextUtils.equals(status, "6001")) {
                    VipActivity.dismissLoadingDialog(VipActivity.this);
                    VipActivity.showTopBarTip(VipActivity.this,
                            (QMUITopBarLayout) VipActivity.this.getViewById(ResIds.topBar), "支付取消");
                } else {
                    VipActivity.dismissLoadingDialog(VipActivity.this);
                    VipActivity.showTopBarTip(VipActivity.this,
                            (QMUITopBarLayout) VipActivity.this.getViewById(ResIds.topBar), "支付失败");
                }
            }
        });
        task.setShowLoading(true);
        task.pay();
    }

    /**
     * Charges the amount, in fen, through WeChat Pay. The body is the displayed tier name, then
     * "-", then the app name, which is the reverse of the Alipay subject. An order is built only
     * for the three known tier names; any other name shows a message and closes the page. The
     * result comes back through WechatPayCallback carrying the same order tag.
     */
    private final void payWithWechat(int amount) {
        String orderTag = buildOrderTag();
        if (TextUtils.isEmpty(orderTag)) {
            Toast.makeText(this, "请重新登录", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        WechatModel model;
        if (TextUtils.equals(this.curVipType, "永久会员")) {
            String price = String.valueOf(amount);
            String body = new StringBuilder().append(((TextView) getViewById(ResIds.name1)).getText())
                    .append('-').append(getString(R.string.app_name)).toString();
            String packageName = getAppPackageName();
            model = new WechatModel(orderTag, price, body, packageName, "https://www.baidu.com/");
        } else if (TextUtils.equals(this.curVipType, "月度会员")) {
            String price = String.valueOf(amount);
            String body = new StringBuilder().append(((TextView) getViewById(ResIds.name3)).getText())
                    .append('-').append(getString(R.string.app_name)).toString();
            String packageName = getAppPackageName();
            model = new WechatModel(orderTag, price, body, packageName, "https://www.baidu.com/");
        } else if (TextUtils.equals(this.curVipType, "年度会员")) {
            String price = String.valueOf(amount);
            String body = new StringBuilder().append(((TextView) getViewById(ResIds.name2)).getText())
                    .append('-').append(getString(R.string.app_name)).toString();
            String packageName = getAppPackageName();
            model = new WechatModel(orderTag, price, body, packageName, "https://www.baidu.com/");
        } else {
            model = null;
        }
        if (model == null) {
            Toast.makeText(this, "会员信息获取失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        showLoading("正在支付，请稍后...");
        // Gives the server update that follows a payment a fresh budget of three retries.
        this.retryCount = 3;
        WechatPayTools.wechatPayUnifyOrder(this, "", "", "", model, new WechatPayCallback(this, orderTag));
    }

    /**
     * Last step of both update callbacks: it saves the given user through UserManager, turns off
     * the VIP prompt flag in AppConfig, sets RESULT_OK (-1) for the caller and closes the page.
     */
    private final void onVipOpened(User user) {
        Toast.makeText(this, "会员开通成功", Toast.LENGTH_SHORT).show();
        UserManager.getInstance().saveUser(user);
        AppConfig.showVipPrompt = false;
        setResult(-1);
        finish();
    }

    /**
     * Writes each tier's name, "¥"-prefixed price and original price into the slot matching its
     * product name, skipping goods with no name. It then labels the open button with the selected
     * tier's shown price; for example, a price of "68" gives "¥68  开通VIP".
     */
    @SuppressLint("SetTextI18n")
    private final void applyPriceTexts() {
        int size = this.vipList.size();
        for (int i = 0; i < size; i++) {
            VipGoodsModel goodsModel = this.vipList.get(i);
            String productName = goodsModel.getProductName();
            if (productName == null) {
                continue;
            }
            if (productName.equals("年度会员")) {
                ((TextView) getViewById(ResIds.name2)).setText(goodsModel.getProductName());
                ((TextView) getViewById(ResIds.price2)).setText("¥" + goodsModel.getProductPrice());
                ((TextView) getViewById(ResIds.originalPrice2)).setText("¥" + goodsModel.getProductOriginalPrice());
            } else if (productName.equals("月度会员")) {
                ((TextView) getViewById(ResIds.name3)).setText(goodsModel.getProductName());
                ((TextView) getViewById(ResIds.price3)).setText("¥" + goodsModel.getProductPrice());
                ((TextView) getViewById(ResIds.originalPrice3)).setText("¥" + goodsModel.getProductOriginalPrice());
            } else if (productName.equals("永久会员")) {
                ((TextView) getViewById(ResIds.name1)).setText(goodsModel.getProductName());
                ((TextView) getViewById(ResIds.price1)).setText("¥" + goodsModel.getProductPrice());
                ((TextView) getViewById(ResIds.originalPrice1)).setText("¥" + goodsModel.getProductOriginalPrice());
            }
        }

        // Reads the slot's TextView rather than vipList, so the button matches what was just
        // displayed.
        if (TextUtils.equals("永久会员", this.curVipType)) {
            ((TextView) getViewById(ResIds.openVip)).setText(((TextView) getViewById(ResIds.price1)).getText() + "  开通VIP");
        } else if (TextUtils.equals("年度会员", this.curVipType)) {
            ((TextView) getViewById(ResIds.openVip)).setText(((TextView) getViewById(ResIds.price2)).getText() + "  开通VIP");
        } else if (TextUtils.equals("月度会员", this.curVipType)) {
            ((TextView) getViewById(ResIds.openVip)).setText(((TextView) getViewById(ResIds.price3)).getText() + "  开通VIP");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_vip;
    }

    /**
     * Each id is looked up once and then cached; because a stored null reads back as null, a view
     * that is not found is searched for again on every call.
     */
    public View getViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        View view = this.viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Sets up the page before prices arrive: a transparent top bar with a back button that closes
     * the page, the first tier preselected and the original prices struck through. It ends by
     * starting loadVipPrices, which fills the price slots.
     */
    @Override
    @SuppressLint("SetTextI18n")
    protected void init() {
        ((QMUITopBarLayout) getViewById(ResIds.topBar)).setBackgroundAlpha(0);
        ((QMUITopBarLayout) getViewById(ResIds.topBar)).addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        VipActivity.this.finish();
                    }
                });
        this.curVipType = "永久会员";
        ((LinearLayout) getViewById(ResIds.vipLayout1)).setSelected(true);
        // strike through the original prices
        TextView textView0 = (TextView) getViewById(ResIds.originalPrice1);
        // OR-ing in the strike-through flag keeps the TextView's other paint flags.
        textView0.setPaintFlags(((TextView) getViewById(ResIds.originalPrice1)).getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        TextView textView1 = (TextView) getViewById(ResIds.originalPrice2);
        textView1.setPaintFlags(((TextView) getViewById(ResIds.originalPrice2)).getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        TextView textView2 = (TextView) getViewById(ResIds.originalPrice3);
        textView2.setPaintFlags(((TextView) getViewById(ResIds.originalPrice3)).getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        ((ImageView) getViewById(ResIds.payWechat)).setImageResource(R.mipmap.login_vip_wechat_pay_nor);
        ((ImageView) getViewById(ResIds.payAli)).setImageResource(R.mipmap.login_vip_ali_pay_sel);
        // only Alipay is offered: the WeChat option is hidden and the choice is locked
        ImageView imageView0 = (ImageView) getViewById(ResIds.payWechat);
        // 8 is View.GONE and 0 is View.VISIBLE.
        imageView0.setVisibility(8);
        ImageView imageView1 = (ImageView) getViewById(ResIds.payAli);
        imageView1.setVisibility(0);
        this.useWechatPay = false;
        ImageView imageView2 = (ImageView) getViewById(ResIds.payWechat);
        // Both payment icons are disabled, and disabled views ignore clicks, so the false value
        // set above stays and Alipay is used.
        imageView2.setEnabled(false);
        ImageView imageView3 = (ImageView) getViewById(ResIds.payAli);
        imageView3.setEnabled(false);
        this.loadVipPrices();
    }

    /**
     * Single click handler for the page. It picks a branch by comparing the clicked view with the
     * cached views, so it relies on getViewById returning the same instance each time.
     */
    @SuppressLint("SetTextI18n")
    public final void vipBtnClick(View view) {
        if (view == this.getViewById(ResIds.payWechat)) {
            // The payment branches only flip useWechatPay and swap the selected and unselected
            // icons.
            this.useWechatPay = true;
            ((ImageView) this.getViewById(ResIds.payWechat)).setImageResource(R.mipmap.login_vip_wechat_pay_sel);
            ((ImageView) this.getViewById(ResIds.payAli)).setImageResource(R.mipmap.login_vip_ali_pay_nor);
        } else if (view == this.getViewById(ResIds.payAli)) {
            this.useWechatPay = false;
            ((ImageView) this.getViewById(ResIds.payWechat)).setImageResource(R.mipmap.login_vip_wechat_pay_nor);
            ((ImageView) this.getViewById(ResIds.payAli)).setImageResource(R.mipmap.login_vip_ali_pay_sel);
        } else if (view == this.getViewById(ResIds.vipLayout1)) {
            // Each tier branch sets curVipType, relabels the open button from that slot's shown
            // price and marks only that slot as selected; slot 1 uses its own normal and checked
            // backgrounds.
            this.curVipType = "永久会员";
            ((TextView) this.getViewById(ResIds.openVip)).setText(((TextView) this.getViewById(
                    ResIds.price1)).getText() + "  开通VIP");
            ((LinearLayout) this.getViewById(ResIds.vipLayout1)).setSelected(true);
            ((LinearLayout) this.getViewById(ResIds.vipLayout2)).setSelected(false);
            ((LinearLayout) this.getViewById(ResIds.vipLayout3)).setSelected(false);
            ((LinearLayout) this.getViewById(ResIds.vipLayout1)).setBackgroundResource(
                    R.mipmap.login_vip_price_check1);
            ((LinearLayout) this.getViewById(ResIds.vipLayout2)).setBackgroundResource(
                    R.mipmap.login_vip_price_normal);
            ((LinearLayout) this.getViewById(ResIds.vipLayout3)).setBackgroundResource(
                    R.mipmap.login_vip_price_normal);
        } else if (view == this.getViewById(ResIds.vipLayout2)) {
            this.curVipType = "年度会员";
            ((TextView) this.getViewById(ResIds.openVip)).setText(((TextView) this.getViewById(
                    ResIds.price2)).getText() + "  开通VIP");
            ((LinearLayout) this.getViewById(ResIds.vipLayout1)).setSelected(false);
            ((LinearLayout) this.getViewById(ResIds.vipLayout2)).setSelected(true);
            ((LinearLayout) this.getViewById(ResIds.vipLayout3)).setSelected(false);
            ((LinearLayout) this.getViewById(ResIds.vipLayout1)).setBackgroundResource(
                    R.mipmap.login_vip_price_normal1);
            ((LinearLayout) this.getViewById(ResIds.vipLayout2)).setBackgroundResource(
                    R.mipmap.login_vip_price_check);
            ((LinearLayout) this.getViewById(ResIds.vipLayout3)).setBackgroundResource(
                    R.mipmap.login_vip_price_normal);
        } else if (view == this.getViewById(ResIds.vipLayout3)) {
            this.curVipType = "月度会员";
            ((TextView) this.getViewById(ResIds.openVip)).setText(((TextView) this.getViewById(
                    ResIds.price3)).getText() + "  开通VIP");
            ((LinearLayout) this.getViewById(ResIds.vipLayout1)).setSelected(false);
            ((LinearLayout) this.getViewById(ResIds.vipLayout2)).setSelected(false);
            ((LinearLayout) this.getViewById(ResIds.vipLayout3)).setSelected(true);
            ((LinearLayout) this.getViewById(ResIds.vipLayout1)).setBackgroundResource(
                    R.mipmap.login_vip_price_normal1);
            ((LinearLayout) this.getViewById(ResIds.vipLayout2)).setBackgroundResource(
                    R.mipmap.login_vip_price_normal);
            ((LinearLayout) this.getViewById(ResIds.vipLayout3)).setBackgroundResource(
                    R.mipmap.login_vip_price_check);
        } else if (view == this.getViewById(ResIds.openVip)) {
            UserManager userManager0 = UserManager.getInstance();
            // A user who is already VIP gets a notice, and no payment starts.
            if (userManager0.isVip()) {
                showAlertToast(
                        (QMUITopBarLayout) this.getViewById(ResIds.topBar),
                        "您已经是会员了");
            } else {
                String s0 = this.getCurrentPrice();
                if (TextUtils.isEmpty(s0)) {
                    showToast(
                            (QMUITopBarLayout) this.getViewById(ResIds.topBar),
                            "会员数据加载失败");
                } else {
                    boolean wechat = this.useWechatPay;
                    // The price has to be a whole-number string; "68" becomes 6800 fen for WeChat
                    // and stays 68 for Alipay.
                    int price = Integer.parseInt(s0);
                    if (wechat) {
                        // WeChat Pay takes the amount in fen
                        this.payWithWechat(price * 100);
                    } else {
                        this.payWithAlipay(price);
                    }
                }
            }
        } else if (view == this.getViewById(ResIds.privacy)) {
            PrivacyActivity.Companion.start(this, 2);
        } else if (view == this.getViewById(ResIds.feedback)) {
            // Starts VipFeedbackActivity through Anko with no extras.
            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(this, VipFeedbackActivity.class, new Pair[0]);
        }
    }
}
