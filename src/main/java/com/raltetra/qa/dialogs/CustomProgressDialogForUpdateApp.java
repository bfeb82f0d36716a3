/*
 * Shows a titleless progress dialog with a percentage label and a bar that uses a custom drawable;
 * callers update both through the getters.
 */
package com.raltetra.qa.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltetra.qa.R;

public class CustomProgressDialogForUpdateApp extends Dialog {
    Context ctx;
    private TextView tvPercentage;
    private ProgressBar progress;

    public CustomProgressDialogForUpdateApp(Context context) {
        super(context);
        this.ctx = context;
        // remove title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // show custom layout
         setContentView(R.layout.custom_progress_nortify);

        // init textview
        tvPercentage = (TextView)findViewById(R.id.progress_percentage);
        progress= (ProgressBar)findViewById(R.id.progressBar1);
        progress.setProgressDrawable(context.getResources().getDrawable(R.drawable.my_progress));
    }
    /**
     * Returns the label from the layout unless the setter has replaced the reference.
     */
    public TextView getTvPercentage() {
        return tvPercentage;
    }

    /**
     * Only replaces the stored reference; the view shown in the layout is unchanged.
     */
    public void setTvPercentage(TextView tvPercentage) {
        this.tvPercentage = tvPercentage;
    }

    public ProgressBar getProgress() {
        return progress;
    }

    public void setProgress(ProgressBar progress) {
        this.progress = progress;
    }

}
