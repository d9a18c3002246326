/*
 * Update prompt built from the first entry of QueryFlurry.mListUpdateVersion. showDialogUpdate
 * compares that entry's version code with the installed one; when the entry is newer and its
 * status is 1, it creates the dialog with the entry's description and makes it dismissable unless
 * the entry is forced. onCreate sizes the window to the activity's display width, finds views by
 * name through FindViewID and fills the title and text. The update button opens the entry's URL
 * with a view intent. The dismissable flag must be set before show(), because onCreate reads it.
 */
package com.selvolor.editvideo.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.selvolor.editvideo.man.FindViewID;
import com.selvolor.editvideo.man.QueryFlurry;

public class UADialog extends Dialog implements View.OnClickListener {
    private TextView tvNameApp, tvContentVersion, tvCancelUpdateVersion, tvOkeUpdateVersion;
    private String mUrlAppUpdate;
    private String mContent;
    private Context mContext;
    private boolean isCheckForceDismiss = false;
    private onEventClick mOnEventClick;
    private Activity mainActivity;

    /**
     * onCreate reads mainActivity's display, which only the four-argument constructor sets, so a
     * dialog that will be shown needs that constructor.
     */
    public UADialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    public UADialog(@NonNull Context context, String content, String urlAppUpdate, Activity mainActivity) {
        super(context);
        this.mContext = context;
        this.mContent = content;
        this.mUrlAppUpdate = urlAppUpdate;
        this.mainActivity = mainActivity;
    }

    public void setOnEventClick(onEventClick onEventClick){
        this.mOnEventClick = onEventClick;
    }

    public boolean isCheckForceDismiss() {
        return isCheckForceDismiss;
    }

    public void setCheckForceDismiss(boolean checkForceDismiss) {
        isCheckForceDismiss = checkForceDismiss;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(FindViewID.getIdLayout(mContext, "dialog_update"));

        Display display = mainActivity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Display.getWidth is the full display width in pixels, so the dialog spans the screen
        // horizontally.
        lp.width = display.getWidth();
        getWindow().setAttributes(lp);
        // Touching outside never closes it. Closing depends only on isCheckForceDismiss, which
        // also decides whether the back key closes it.
        setCanceledOnTouchOutside(false);
        setCancelable(isCheckForceDismiss);

        tvNameApp = findViewById(FindViewID.findViewId(mContext,"tv_name_app"));
        tvContentVersion = findViewById(FindViewID.findViewId(mContext,"tv_content_update_version_dialog"));
        tvCancelUpdateVersion = findViewById(FindViewID.findViewId(mContext,"btn_cancel_update_version_dialog"));
        tvOkeUpdateVersion = findViewById(FindViewID.findViewId(mContext,"btn_oke_update_version_dialog"));

        // The title comes from the shared list rather than a constructor argument, so the list
        // must still hold an entry when the dialog is created.
        tvNameApp.setText(QueryFlurry.mListUpdateVersion.get(0).getTitle());

        tvContentVersion.setText(mContent);

        initEvent();

    }

    private void initEvent() {
        tvOkeUpdateVersion.setOnClickListener(this);
        tvCancelUpdateVersion.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // Cancel closes the dialog only when it is dismissable; for a forced update the tap does
        // nothing and the dialog stays open.
        if (view.getId() == tvCancelUpdateVersion.getId()){
            if (isCheckForceDismiss()){
                dismiss();
            }

        }else if (view.getId() == tvOkeUpdateVersion.getId()){
            // The URL is read from the list again rather than from mUrlAppUpdate; when the dialog
            // is created through showDialogUpdate, both come from the same entry.
            showUpdateApp(mContext, QueryFlurry.mListUpdateVersion.get(0).getUrl());

        }
    }

    public static void showDialogUpdate(Activity activity){
        try {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            int currentVersionCode = pInfo.versionCode;
            // An empty list shows nothing; a NameNotFoundException for the app's own package is
            // only logged.
            if (QueryFlurry.mListUpdateVersion.size() != 0){
                if (QueryFlurry.mListUpdateVersion.get(0).getVersionCode() > currentVersionCode  && QueryFlurry.mListUpdateVersion.get(0).getStatus() == 1){
                    Log.e("showDialogUpdate", "showDialogUpdate: " + currentVersionCode + "......" + QueryFlurry.mListUpdateVersion.get(0).getVersionCode());
                    UADialog uaDialog = new UADialog(activity,  QueryFlurry.mListUpdateVersion.get(0).getDes(), QueryFlurry.mListUpdateVersion.get(0).getUrl(), activity);
                    // A forced entry makes the dialog non-dismissable, which disables both the
                    // back key and the cancel button.
                    if (QueryFlurry.mListUpdateVersion.get(0).isForce()){
                        uaDialog.setCheckForceDismiss(false);
                    }else {
                        uaDialog.setCheckForceDismiss(true);
                    }
                    uaDialog.show();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }
    /**
     * Lets callers close the dialog from outside, again only when it is dismissable.
     */
    public void dismissDialogUpdate(){
        if (isCheckForceDismiss()){
            dismiss();
        }
    }

    public void showUpdateApp(Context context, String urlApp) {
        Uri uri = Uri.parse(urlApp);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            // The dialog closes only after the intent starts. If no activity handles it, one more
            // view intent for the same URL is tried, and a toast reports the failure while the
            // dialog stays open.
            context.startActivity(goToMarket);
            dismiss();
        } catch (ActivityNotFoundException e) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(urlApp)));
            } catch (Exception e1) {
                Toast toast = Toast.makeText(context,
                        "Unable to find market app", Toast.LENGTH_SHORT);
                toast.show();
                e1.printStackTrace();
            }
        }

    }

    public interface onEventClick{
        void onClickUpdate();
        void onClickDismiss();
    }
}
