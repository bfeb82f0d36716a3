/*
 * A dialog shown after an update download that offers to install the downloaded package. The
 * constructor fills the shared notification layout with update texts and routes both buttons to
 * onClick. Install passes the stored file path to the system through a view intent. Either button
 * then closes the dialog.
 */
package com.raltetra.qa.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.raltetra.qa.R;
import com.raltetra.qa.activities.MyApplication;

import java.io.File;

/**
 * Shown when the new version of the app has been downloaded: Install hands the downloaded package
 * file to the system installer, Later just closes.
 */
public class DownloadSuccessfulDialogForUpdateApp extends Dialog implements View.OnClickListener {
    /**
     * Kept for starting the installer and reading strings after construction.
     */
    Context ctx;
    private String filePath;

    public DownloadSuccessfulDialogForUpdateApp(Context context, String filePath) {
        super(context);
        this.ctx = context;
        this.filePath = filePath;
        // remove title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // findViewById below only works once this layout is set.
        setContentView(R.layout.custom_noti_dialog);

        TextView tvHeader = (TextView) findViewById(R.id.dialog_header);
        TextView tvMessage = (TextView) findViewById(R.id.txtMessage);
        Button btnInstall = (Button) findViewById(R.id.btn_ok);
        Button btnLater = (Button) findViewById(R.id.btn_Cancel);

        tvHeader.setText(context.getResources().getString(R.string.lbl_update_downloaded));
        tvMessage.setText(context.getResources().getString(R.string.msg_update_downloaded));
        btnInstall.setText(context.getResources().getString(R.string.lbl_install));
        btnLater.setText(context.getResources().getString(R.string.lbl_later));

        btnInstall.setOnClickListener(this);
        btnLater.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener, and only the install button also starts the installer.
        if (v.getId() == R.id.btn_ok) {
            installDownloadedApp();
        }
        // Runs even when the installer could not be opened, so the dialog never stays up after a
        // click.
        dismiss();
    }

    private void installDownloadedApp() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The package-archive MIME type is what lets the system installer accept the file.
            intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
            // Needed because ctx may not be an Activity, and starting an activity from another
            // context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        } catch (Exception e) {
            // No installer to take the file, or the platform refuses a file URI: say so instead.
            Log.e("EXCEPTION", e.toString(), e);
            // The file path is formatted into the message so the user can find the package
            // themselves.
            MyApplication.showMsg(ctx.getResources().getString(R.string.msg_installer_not_opened, filePath), ctx);
        }
    }
}
