/*
 * Runs a feedback form: the user types content and a contact and may attach up to three
 * screenshots picked through a media picker. The send button checks login, content and contact in
 * that order, then uploadImagesThenSubmit uploads any images through OssUploader and hands the
 * uploaded paths to submitFeedback, which posts the form and closes the screen on success.
 * imagePaths is the shared state: picker results are appended to it, the three delete buttons
 * remove by index, and refreshImagePreviews redraws the three preview slots from its size. A
 * loading indicator is shown once before upload and dismissed on every outcome of the upload or
 * the post.
 */
package com.galtatra.income.call.loginAndVip.ui;

import android.app.Application;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.doris.media.picker.model.MediaPickerParameter;
import com.doris.media.picker.result.MediaPickerResult;
import com.doris.media.picker.result.contract.MediaPickerContract;
import com.galtatra.income.call.App;
import com.galtatra.income.call.R;
import com.galtatra.income.call.ResIds;
import com.galtatra.income.call.account.UserManager;
import com.galtatra.income.call.base.BaseActivity;
import com.galtatra.income.call.loginAndVip.model.VipConfigModel;
import com.galtatra.income.call.util.oss.OssUploader;
import com.galtatra.income.call.util.oss.UploadCallback;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public final class VipFeedbackActivity extends BaseActivity {

    /**
     * Local paths of the attached images in display order: index 0 shows in slot 1, index 1 in
     * slot 2, index 2 in slot 3. The add check and the picker limit keep the count at three or
     * fewer.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Set in init; a tap on the add button before that reaches the uninitialized-property throw in
     * feedBtnClick.
     */
    private androidx.activity.result.ActivityResultLauncher<MediaPickerParameter> pickerLauncher;
    private HashMap viewCache;

    /**
     * Lets the picker callback in init reach the private list.
     */
    public static final ArrayList getImagePaths(VipFeedbackActivity vipFeedbackActivity) {
        return vipFeedbackActivity.imagePaths;
    }

    public static final void dismissLoading(VipFeedbackActivity vipFeedbackActivity) {
        vipFeedbackActivity.dismissLoading();
    }

    /**
     * Unlike the tip in the account screen, this goes through showToast from BaseActivity.
     */
    public static final void showTopTip(VipFeedbackActivity vipFeedbackActivity, View view, String str) {
        vipFeedbackActivity.showToast(view, str);
    }

    @Override // com.galtatra.income.call.base.BaseActivity
    protected int getLayoutId() {
        return R.layout.login_activity_vipfeedback;
    }

    /**
     * Memoises findViewById by id in a lazily created map; a null result is stored but looked up
     * again each time, since get returns null for it.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(id);
        this.viewCache.put(id, findViewById);
        return findViewById;
    }

    /**
     * Joins the given paths into one comma-separated string with no trailing comma, then posts it
     * with the form fields. For ["a","b","c"]: index 0 gives "a,", index 1 gives "a,b,", index 2
     * is the last so no comma is added, giving "a,b,c". A null or empty list leaves imgs as "".
     * The loading indicator this closes is opened by uploadImagesThenSubmit, not here.
     */
    public final void submitFeedback(List<String> list) {
        int index = 0;
        String imgs = "";
        if (!(list == null || list.isEmpty())) {
            for (String path : list) {
                StringBuilder sb = new StringBuilder();
                sb.append(imgs);
                sb.append(path);
                // Comma after every path except the last, tracked by index rather than by
                // comparing values, so duplicate paths are joined correctly.
                if (index < list.size() - 1) {
                    sb.append(',');
                } else {
                    sb.append("");
                }
                imgs = sb.toString();
                index++;
            }
        }
        // Fields sent: app name, package name, current username, content text, contact text and
        // the joined image paths; the two texts are read from the inputs at send time.
        RxHttpFormParam param = RxHttp.postForm("api/saveContact").add("appName", getString(R.string.app_name));
        Application context = App.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "App.getContext()");
        // RxLife.toMain delivers the result on the main thread and ties the subscription to this
        // activity's lifecycle.
        param.add("packageName", context.getPackageName()).add("accountName", UserManager.getInstance().getUser().getUsername()).add("content", ((EditText) findCachedView(ResIds.content)).getText().toString()).add("contact", ((EditText) findCachedView(ResIds.contact)).getText().toString()).add("imgs", imgs).asClass(VipConfigModel.class).to(RxLife.toMain(this)).subscribe(new io.reactivex.rxjava3.functions.Consumer<VipConfigModel>() {
            @Override // io.reactivex.rxjava3.functions.Consumer
            public final void accept(VipConfigModel vipConfigModel) {
                Intrinsics.checkNotNullExpressionValue(vipConfigModel, "apiModel");
                // Success here is the literal code 200; any other code shows the same failure tip
                // as a network error, and every path dismisses the loading indicator.
                if (vipConfigModel.getCode() == 200) {
                    VipFeedbackActivity.dismissLoading(VipFeedbackActivity.this);
                    Toast makeText = Toast.makeText(VipFeedbackActivity.this, "提交成功", Toast.LENGTH_SHORT);
                    makeText.show();
                    Intrinsics.checkNotNullExpressionValue(makeText, "Toast\n        .makeText(…         show()\n        }");
                    VipFeedbackActivity.this.finish();
                    return;
                }
                VipFeedbackActivity.dismissLoading(VipFeedbackActivity.this);
                VipFeedbackActivity vipFeedbackActivity = VipFeedbackActivity.this;
                VipFeedbackActivity.showTopTip(vipFeedbackActivity, vipFeedbackActivity.findCachedView(ResIds.topBar), "提交失败，请稍后再试！");
            }
        }, new io.reactivex.rxjava3.functions.Consumer<Throwable>() {
            @Override
            public final void accept(Throwable error) {
                VipFeedbackActivity.dismissLoading(VipFeedbackActivity.this);
                VipFeedbackActivity vipFeedbackActivity = VipFeedbackActivity.this;
                VipFeedbackActivity.showTopTip(vipFeedbackActivity, vipFeedbackActivity.findCachedView(ResIds.topBar), "提交失败，请稍后再试！");
            }
        });
    }

    /**
     * Shows as many slots as there are paths and loads each path into its ImageView with Glide.
     * With two paths, slots 1 and 2 are visible, slot 3 is gone, and paths 0 and 1 are loaded.
     * With none, all three slots are hidden. A count above three matches no branch and leaves the
     * slots as they were.
     */
    public final void refreshImagePreviews() {
        if (this.imagePaths.size() > 0) {
            if (this.imagePaths.size() == 1) {
                RelativeLayout relativeLayout = (RelativeLayout) findCachedView(ResIds.img1Layout);
                Intrinsics.checkNotNullExpressionValue(relativeLayout, "img1Layout");
                relativeLayout.setVisibility(View.VISIBLE);
                RelativeLayout relativeLayout2 = (RelativeLayout) findCachedView(ResIds.img2Layout);
                Intrinsics.checkNotNullExpressionValue(relativeLayout2, "img2Layout");
                relativeLayout2.setVisibility(View.GONE);
                RelativeLayout relativeLayout3 = (RelativeLayout) findCachedView(ResIds.img3Layout);
                Intrinsics.checkNotNullExpressionValue(relativeLayout3, "img3Layout");
                relativeLayout3.setVisibility(View.GONE);
                Intrinsics.checkNotNullExpressionValue(Glide.with(this).load(this.imagePaths.get(0)).into((ImageView) findCachedView(ResIds.img1)), "Glide.with(this).load(imgs[0]).into(img1)");
            } else if (this.imagePaths.size() == 2) {
                RelativeLayout relativeLayout4 = (RelativeLayout) findCachedView(ResIds.img1Layout);
                Intrinsics.checkNotNullExpressionValue(relativeLayout4, "img1Layout");
                relativeLayout4.setVisibility(View.VISIBLE);
                RelativeLayout relativeLayout5 = (RelativeLayout) findCachedView(ResIds.img2Layout);
                Intrinsics.checkNotNullExpressionValue(relativeLayout5, "img2Layout");
                relativeLayout5.setVisibility(View.VISIBLE);
                RelativeLayout relativeLayout6 = (RelativeLayout) findCachedView(ResIds.img3Layout);
                Intrinsics.checkNotNullExpressionValue(relativeLayout6, "img3Layout");
                relativeLayout6.setVisibility(View.GONE);
                Glide.with(this).load(this.imagePaths.get(0)).into((ImageView) findCachedView(ResIds.img1));
                Intrinsics.checkNotNullExpressionValue(Glide.with(this).load(this.imagePaths.get(1)).into((ImageView) findCachedView(ResIds.img2)), "Glide.with(this).load(imgs[1]).into(img2)");
            } else if (this.imagePaths.size() == 3) {
                RelativeLayout relativeLayout7 = (RelativeLayout) findCachedView(ResIds.img1Layout);
                Intrinsics.checkNotNullExpressionValue(relativeLayout7, "img1Layout");
                relativeLayout7.setVisibility(View.VISIBLE);
                RelativeLayout relativeLayout8 = (RelativeLayout) findCachedView(ResIds.img2Layout);
                Intrinsics.checkNotNullExpressionValue(relativeLayout8, "img2Layout");
                relativeLayout8.setVisibility(View.VISIBLE);
                RelativeLayout relativeLayout9 = (RelativeLayout) findCachedView(ResIds.img3Layout);
                Intrinsics.checkNotNullExpressionValue(relativeLayout9, "img3Layout");
                relativeLayout9.setVisibility(View.VISIBLE);
                Glide.with(this).load(this.imagePaths.get(0)).into((ImageView) findCachedView(ResIds.img1));
                Glide.with(this).load(this.imagePaths.get(1)).into((ImageView) findCachedView(ResIds.img2));
                Glide.with(this).load(this.imagePaths.get(2)).into((ImageView) findCachedView(ResIds.img3));
            }
        } else {
            RelativeLayout relativeLayout10 = (RelativeLayout) findCachedView(ResIds.img1Layout);
            Intrinsics.checkNotNullExpressionValue(relativeLayout10, "img1Layout");
            relativeLayout10.setVisibility(View.GONE);
            RelativeLayout relativeLayout11 = (RelativeLayout) findCachedView(ResIds.img2Layout);
            Intrinsics.checkNotNullExpressionValue(relativeLayout11, "img2Layout");
            relativeLayout11.setVisibility(View.GONE);
            RelativeLayout relativeLayout12 = (RelativeLayout) findCachedView(ResIds.img3Layout);
            Intrinsics.checkNotNullExpressionValue(relativeLayout12, "img3Layout");
            relativeLayout12.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the loading indicator once for the whole send flow; it is closed by the upload failure
     * branch below or by submitFeedback's callbacks.
     */
    public final void uploadImagesThenSubmit() {
        showLoading("请稍后...");
        if (this.imagePaths.size() > 0) {
            // Uploads the local paths; on success the callback receives the uploaded paths, which
            // are sent in place of the local ones.
            OssUploader.getInstance().uploadFiles(this.imagePaths, new UploadCallback() {
                @Override // com.galtatra.income.call.util.oss.UploadCallback
                public void onResult(Object obj) {
                    // A null result means the upload failed.
                    if (obj != null) {
                        // The result is cast unchecked to a List and its elements are joined as
                        // strings in submitFeedback.
                        VipFeedbackActivity.this.submitFeedback((List) obj);
                        return;
                    }
                    VipFeedbackActivity.dismissLoading(VipFeedbackActivity.this);
                    VipFeedbackActivity vipFeedbackActivity = VipFeedbackActivity.this;
                    VipFeedbackActivity.showTopTip(vipFeedbackActivity, vipFeedbackActivity.findCachedView(ResIds.topBar), "图片上传失败！");
                }
            });
        } else {
            // With no images the upload step is skipped, and null makes the imgs field empty.
            submitFeedback(null);
        }
    }

    /**
     * The add button shows a tip at three images; otherwise it opens the picker limited to the
     * free slots, so one attached image gives a limit of 2. Each delete button removes its slot's
     * index and redraws, and any other view returns without change.
     */
    public final void feedBtnClick(View view) {
        int index;
        ArrayList<String> paths;
        Intrinsics.checkNotNullParameter(view, "v");
        if (Intrinsics.areEqual(view, findCachedView(ResIds.addImage))) {
            if (this.imagePaths.size() == 3) {
                showAlertToast(findCachedView(ResIds.topBar), "最多上传3张截图哦！");
                return;
            }
            androidx.activity.result.ActivityResultLauncher<MediaPickerParameter> launcher = this.pickerLauncher;
            if (launcher != null) {
                launcher.launch(new MediaPickerParameter().max(3 - this.imagePaths.size()).sureIcon(R.mipmap.ic_sure).pageColor(Color.parseColor("#EFEFF4")));
            } else {
                // Throws Kotlin's uninitialized-property exception when the launcher is not yet
                // set; the throw null after it is never reached.
                Intrinsics.throwUninitializedPropertyAccessException("pickerMedia");
                throw null;
            }
        } else {
            if (Intrinsics.areEqual(view, findCachedView(ResIds.deleteImage1))) {
                paths = this.imagePaths;
                index = 0;
            } else if (Intrinsics.areEqual(view, findCachedView(ResIds.deleteImage2))) {
                paths = this.imagePaths;
                index = 1;
            } else if (!Intrinsics.areEqual(view, findCachedView(ResIds.deleteImage3))) {
                return;
            } else {
                paths = this.imagePaths;
                index = 2;
            }
            // Removal shifts later paths down: deleting slot 1 from [a,b,c] leaves [b,c], now
            // shown in slots 1 and 2 with slot 3 hidden.
            paths.remove(index);
            refreshImagePreviews();
        }
    }

    /**
     * Sets up the top bar's back and send buttons and registers the picker launcher; registration
     * must happen before the activity reaches STARTED.
     */
    @Override // com.galtatra.income.call.base.BaseActivity
    protected void init() {
        ((QMUITopBarLayout) findCachedView(ResIds.topBar)).setTitle("会员开通失败反馈");
        ((QMUITopBarLayout) findCachedView(ResIds.topBar)).addLeftImageButton(R.mipmap.login_vip_feedback_back, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                VipFeedbackActivity.this.finish();
            }
        });
        ((QMUITopBarLayout) findCachedView(ResIds.topBar)).addRightImageButton(R.mipmap.login_vip_feedback_send, R.id.top_bar_right_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Checks run in order and stop at the first failure, each showing its own tip;
                // only when all pass does the upload and submit start.
                if (!UserManager.getInstance().isLoggedIn()) {
                    VipFeedbackActivity vipFeedbackActivity = VipFeedbackActivity.this;
                    VipFeedbackActivity.showTopTip(vipFeedbackActivity, vipFeedbackActivity.findCachedView(ResIds.topBar), "您还未登录哦！");
                } else if (TextUtils.isEmpty(((EditText) VipFeedbackActivity.this.findCachedView(ResIds.content)).getText().toString())) {
                    VipFeedbackActivity vipFeedbackActivity2 = VipFeedbackActivity.this;
                    VipFeedbackActivity.showTopTip(vipFeedbackActivity2, vipFeedbackActivity2.findCachedView(ResIds.topBar), "请输入反馈内容");
                } else if (TextUtils.isEmpty(((EditText) VipFeedbackActivity.this.findCachedView(ResIds.contact)).getText().toString())) {
                    VipFeedbackActivity vipFeedbackActivity3 = VipFeedbackActivity.this;
                    VipFeedbackActivity.showTopTip(vipFeedbackActivity3, vipFeedbackActivity3.findCachedView(ResIds.topBar), "请输入联系方式");
                } else {
                    VipFeedbackActivity.this.uploadImagesThenSubmit();
                }
            }
        });
        androidx.activity.result.ActivityResultLauncher launcher = registerForActivityResult(new MediaPickerContract(), new androidx.activity.result.ActivityResultCallback<MediaPickerResult>() {
            @Override // androidx.activity.result.ActivityResultCallback
            public final void onActivityResult(MediaPickerResult mediaPickerResult) {
                // When isPicker is false, the list and the previews stay unchanged.
                if (mediaPickerResult.isPicker()) {
                    // New picks are appended after the existing paths, so they take the next free
                    // slots.
                    VipFeedbackActivity.getImagePaths(VipFeedbackActivity.this).addAll(mediaPickerResult.getPathData());
                    VipFeedbackActivity.this.refreshImagePreviews();
                }
            }
        });
        Intrinsics.checkNotNullExpressionValue(launcher, "registerForActivityResul…)\n            }\n        }");
        this.pickerLauncher = launcher;
    }
}
