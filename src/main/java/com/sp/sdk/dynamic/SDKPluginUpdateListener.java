/*
 * Shows update download progress and errors as dialogs on the given Activity in response to
 * UpdateListener events. Each event posts its work through runOnUiThread, so callers may report
 * from any thread. One progress dialog is reused and reconfigured on every update. Cancelling
 * stops the update through InnerController and finishes the Activity; completion instead hands
 * over to InnerController's callSDKPlugin.
 */
package com.sp.sdk.dynamic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.format.Formatter;
import android.widget.Toast;

import com.sp.sdk.core.InnerController;

public class SDKPluginUpdateListener implements UpdateListener {

    /**
     * Built once, on the first error, and kept afterwards; it is never reset to null.
     */
    private Dialog updateErrorDialog;
    private ProgressDialog updateProgressDialog;

    private Activity mainActivity;

    public SDKPluginUpdateListener(Activity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * Creates a dialog only when none is held, then sets every property on each call, so the same
     * call both opens and refreshes the dialog; show runs only if the dialog is not already
     * visible.
     */
    private void showProgressDialog(String message, int progress) {
        if (updateProgressDialog == null) {
            updateProgressDialog = new ProgressDialog(mainActivity);
        }
        updateProgressDialog.setTitle("热更进度");
        updateProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        updateProgressDialog.setIndeterminate(false);
        updateProgressDialog.setCancelable(false);
        updateProgressDialog.setMessage(message);//内容
        updateProgressDialog.setProgress(progress);//当前进度
        updateProgressDialog.setMax(100);//最大进度
        updateProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "取消更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                InnerController.stop();
                dismissProgressDialog();
                Toast.makeText(mainActivity, "已取消更新，请下次继续更新！", Toast.LENGTH_SHORT).show();
                mainActivity.finish();
            }
        });
        if (!updateProgressDialog.isShowing()) {
            updateProgressDialog.show();
        }
    }

    /**
     * Clears the field only when the dialog was showing, so a dialog that is held but hidden stays
     * and is reused by the next showProgressDialog.
     */
    private void dismissProgressDialog() {
        if (updateProgressDialog != null && updateProgressDialog.isShowing()) {
            updateProgressDialog.dismiss();
            updateProgressDialog = null;
        }
    }

    private void showErrorDialog() {
        dismissProgressDialog();
        if (updateErrorDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
            builder.setTitle("错误提示");
            builder.setMessage("下载出错，请退出重试！");
            //设置正面按钮
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    mainActivity.finish();
                }
            });
            updateErrorDialog = builder.create();
            // This show sits inside the null check, so the error dialog appears only on the first
            // error and later calls do nothing.
            if (!updateErrorDialog.isShowing()) {
                updateErrorDialog.show();
            }
        }
    }

    @Override
    public void onStart() {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgressDialog("准备下载更新...", 0);
            }
        });
    }

    @Override
    public void onProgress(long current, long total) {
        // Casting to double first avoids integer division, so 512 of 2048 bytes gives 0.25 * 100 =
        // 25. With total 0 the result is NaN, cast to 0, when current is 0, and Infinity, cast to
        // Integer.MAX_VALUE, otherwise.
        final int percent = (int) ((double) current / total * 100);

        // Both sizes are formatted before posting and captured as finals for the Runnable.
        final String progressText = Formatter.formatFileSize(mainActivity, current);
        final String sizeText = Formatter.formatFileSize(mainActivity, total);
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgressDialog("更新进度(" + progressText + "/" + sizeText + ")", percent);
            }
        });
    }

    @Override
    public void onError() {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showErrorDialog();
            }
        });
    }

    @Override
    public void onComplete() {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dismisses the progress dialog and shows a toast before calling InnerController's
                // callSDKPlugin on the UI thread.
                dismissProgressDialog();
                Toast.makeText(mainActivity, "更新完成", Toast.LENGTH_SHORT).show();
                InnerController.getInstance().callSDKPlugin();
            }
        });
    }

    /**
     * Takes no action when the update stops; the cancel button handles its own dismissal.
     */
    @Override
    public void onStop() {

    }

}
