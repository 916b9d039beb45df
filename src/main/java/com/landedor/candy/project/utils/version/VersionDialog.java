/*
 * Shows the version-update dialog with the given message and passes clicks on its update button to
 * the caller's callback. The back key never closes it; isCancel only decides whether a close icon
 * is offered.
 */
package com.landedor.candy.project.utils.version;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.landedor.candy.project.R;
import com.landedor.candy.project.utils.OnClickUtil;

/**
 * 版本更新弹窗
 */
public class VersionDialog {
    /**
     * Receives the dialog itself, so the callback decides whether and when it is dismissed.
     */
    public interface upDateDialog {
        void onClick(AlertDialog dialog);
    }

    public static void Dialog(Context context, upDateDialog upDateDialog, String mMsg, boolean isCancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final View view = View.inflate(context, R.layout.panda_update_layout, null);
        TextView title = view.findViewById(R.id.title);
        TextView content = view.findViewById(R.id.content);
        ImageView update_close = view.findViewById(R.id.update_close);
        content.setText(mMsg);
        Button button = view.findViewById(R.id.update_button);

        builder.setView(view);
        final AlertDialog dialog = builder.create();
        // With isCancel false and the close icon hidden, the only way out is the update button's
        // callback.
        dialog.setCancelable(false);
        if(isCancel) {
            update_close.setVisibility(View.VISIBLE);
            update_close.setOnClickListener(v ->
                dialog.dismiss()
            );
        }else {
            update_close.setVisibility(View.GONE);
        }
        // Must come after create(), because the window is only available once the dialog exists.
        dialog.getWindow().setBackgroundDrawableResource(R.color.colorTranslate);
        dialog.show();
        button.setOnClickListener(
                v -> {
                    // Clicks that OnClickUtil.isTooFast(2000) reports are ignored, so rapid taps
                    // do not fire the callback more than once.
                    if (OnClickUtil.isTooFast(2000)) {
                        return;
                    }
                    upDateDialog.onClick(dialog);
                });
    }
}
