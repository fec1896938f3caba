/*
 * Screen for editing the fake caller's name, number and location, stored in the shared call
 * configuration from App. The fields start out filled from that configuration. A contact can be
 * picked through PickerContactsActivity, or a random one read from the device, and both ways need
 * READ_CONTACTS first. The confirm button in the top bar starts the interstitial ad; only when
 * that flow ends does onInterstitialAdFinished check the fields and save them, and the screen
 * closes once all three fields are filled.
 */
package com.galtatra.income.call.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.galtatra.income.call.App;
import com.galtatra.income.call.R;
import com.galtatra.income.call.ResIds;
import com.galtatra.income.call.common.AdBaseActivity;
import com.galtatra.income.call.entity.CallConfigModel;
import com.galtatra.income.call.entity.ContactsModel;
import com.galtatra.income.call.permission.ContactsLoader;
import com.galtatra.income.call.permission.PermissionUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;

public final class CallerInfoActivity extends AdBaseActivity {
    /**
     * Maps view ids to views for findViewCached; created on the first lookup.
     */
    private HashMap viewCache;

    /**
     * These static bridges let the anonymous listeners below reach the activity's own fields and
     * methods.
     */
    public static final com.galtatra.income.call.base.BaseActivity getBaseActivity(CallerInfoActivity activity
    ) {
        return activity.activity;
    }

    public static final Context getContext(CallerInfoActivity activity) {
        return activity.context;
    }

    public static final void hideLoading(CallerInfoActivity activity) {
        activity.dismissLoading();
    }

    public static final void loadRandomContactStatic(CallerInfoActivity activity) {
        activity.loadRandomContact();
    }

    public static final void showTipOnView(CallerInfoActivity activity, View view, String string
    ) {
        activity.showAlertToast(view, string);
    }

    public static final void confirmCaller(CallerInfoActivity activity) {
        activity.showInterstitialAd();
    }

    public static final void validateAndSaveStatic(CallerInfoActivity activity) {
        activity.validateAndSave();
    }

    /**
     * Shows a loading dialog that cannot be cancelled and loads the contacts on a worker thread;
     * both outcomes hide the dialog again on the UI thread.
     */
    private final void loadRandomContact() {
        this.showUncancelableLoading("");
        // Reads the contacts off the main thread and fills in a random one
        ThreadsKt.thread(true, false, null, null, -1, () -> {
            ArrayList contacts = ContactsLoader.getContacts();
            // With no contacts, a tip is shown under the top bar and the fields stay as they are.
            if (contacts.isEmpty()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        CallerInfoActivity.hideLoading(CallerInfoActivity.this);
                        CallerInfoActivity.showTipOnView(CallerInfoActivity.this,
                                CallerInfoActivity.this.findViewCached(ResIds.topBar), "暂无联系人");
                    }
                });
            } else {
                // nextInt(size) returns an index from 0 to size minus 1; with 5 contacts it picks
                // one of indexes 0 to 4.
                final ContactsModel contact = (ContactsModel) contacts.get(kotlin.random.Random.Default.nextInt(contacts.size()));
                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        CallerInfoActivity.hideLoading(CallerInfoActivity.this);
                        ((EditText) CallerInfoActivity.this.findViewCached(ResIds.etName)).setText(contact.getName());
                        ((EditText) CallerInfoActivity.this.findViewCached(ResIds.etNumber)).setText(contact.getContent());
                    }
                });
            }
            // The Kotlin thread function takes a lambda that returns Unit.
            return Unit.INSTANCE;
        });
    }

    /**
     * Checks name, then number, then location; the first empty field shows its own toast and stops
     * the save. Only the length is checked, so a field holding only spaces passes. When all three
     * are filled, they are written to the shared configuration, saved with saveCaller, and the
     * screen closes.
     */
    private final void validateAndSave() {
        EditText nameText = (EditText) this.findViewCached(ResIds.etName);
        String name = nameText.getText().toString();
        if (name.length() == 0) {
            this.showToast(this.findViewCached(ResIds.topBar), "请输入来电者");
        } else {
            EditText numberText = (EditText) this.findViewCached(ResIds.etNumber);
            String number = numberText.getText().toString();
            if (number.length() == 0) {
                this.showToast(this.findViewCached(ResIds.topBar), "请输入来电号码");
            } else {
                EditText cityText = (EditText) this.findViewCached(ResIds.etCity);
                String city = cityText.getText().toString();
                if (city.length() == 0) {
                    this.showToast(this.findViewCached(ResIds.topBar), "请输入归属地");
                } else {
                    CallConfigModel config = App.getCallConfig();
                    config.setName(name);
                    config.setNumber(number);
                    config.setCity(city);
                    config.saveCaller();
                    this.finish();
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_caller_info;
    }

    // The caller is saved once the confirm flow started by the sure button has finished
    @Override
    protected void onInterstitialAdFinished() {
        super.onInterstitialAdFinished();
        // Posting through the top bar runs the check and save on the UI thread after the current
        // callback returns.
        this.findViewCached(ResIds.topBar).post(new Runnable() {
            @Override
            public final void run() {
                CallerInfoActivity.validateAndSaveStatic(CallerInfoActivity.this);
            }
        });
    }

    /**
     * Returns the cached view for the id or searches for it and stores the result; a null result
     * is also stored, so the search repeats for that id.
     */
    public View findViewCached(int id) {
        if (this.viewCache == null) {

            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {

            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    protected void init() {

        ((QMUITopBarLayout) this.findViewCached(ResIds.topBar)).
                setTitle("来电者信息");
        ((QMUITopBarLayout) this.findViewCached(ResIds.topBar)).
                addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CallerInfoActivity.this.finish();
            }
        });


        // Tapping this button does not save directly; it starts the ad flow, and the save waits
        // for onInterstitialAdFinished.
        ImageButton sureBtn = ((QMUITopBarLayout) this.findViewCached(ResIds.topBar))
                .addRightImageButton(R.mipmap.ic_sure, R.id.top_bar_right_image);
        sureBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CallerInfoActivity.confirmCaller(CallerInfoActivity.this);
            }
        });

        // The fields start with the values already stored in the shared configuration.
        CallConfigModel config = App.getCallConfig();

        ((EditText) this.findViewCached(ResIds.etName)).setText(config.getName());
        ((EditText) this.findViewCached(ResIds.etNumber)).setText(config.getNumber());
        ((EditText) this.findViewCached(ResIds.etCity)).setText(config.getCity());


        // Registered once here and captured by the pick-contact listener below; the picker returns
        // the chosen contact under the "Model" extra.
        final ActivityResultLauncher<Intent> launcher = this.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public final void onActivityResult(ActivityResult result) {
                // A cancelled pick or a missing "Model" extra leaves the fields unchanged.
                if (result.getResultCode() == RESULT_OK) {
                    Intent data = result.getData();
                    // A result with no data counts the same as a missing contact.
                    ContactsModel contactsModel = data != null ? (ContactsModel) data
                            .getParcelableExtra("Model") : null;
                    if (contactsModel != null) {
                        ((EditText) CallerInfoActivity.this.findViewCached(ResIds.etName))
                                .setText(contactsModel.getName());
                        ((EditText) CallerInfoActivity.this.findViewCached(ResIds.etNumber))
                                .setText(contactsModel.getContent());
                    }
                }

            }
        });


        // The picker opens only from onGranted, after READ_CONTACTS has been granted.
        this.findViewCached(ResIds.btnPickContact)
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PermissionUtils.requestPermissions(CallerInfoActivity.getBaseActivity
                                (CallerInfoActivity.this),
                        new PermissionUtils.PermissionCallback() {
                            @Override
                            public final void onGranted() {
                                launcher.launch(new Intent(CallerInfoActivity.getContext
                                        (CallerInfoActivity.this), PickerContactsActivity.class));
                            }
                        },
                        "android.permission.READ_CONTACTS");
            }
        } );


        // A random contact is loaded only after the same READ_CONTACTS permission has been
        // granted.
        this.findViewCached(ResIds.btnRandomContact)
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PermissionUtils.requestPermissions
                        (CallerInfoActivity.getBaseActivity(CallerInfoActivity.this),
                                new PermissionUtils.PermissionCallback() {
                                    @Override
                                    public final void onGranted() {
                                        CallerInfoActivity.loadRandomContactStatic(CallerInfoActivity.this);
                                    }
                                },
                                "android.permission.READ_CONTACTS");
            }
        } );
        // The banner ad is shown inside the layoutAd container.
        this.showBannerAd((FrameLayout) this.findViewCached(ResIds.layoutAd));
    }

}
