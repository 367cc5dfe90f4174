package com.app.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.app.common.activity.PolicyActivity;

public class PermissionDialog extends AlertDialog.Builder {

    private PermissionDialogListener listener = null;


    /**
     * Two-argument form used by showIfNeeded; it picks the device-default light theme.
     */
    private PermissionDialog(final Context context, PermissionDialogListener listener) {
        this(context, listener, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
    }


    /**
     * The default is true, so on a fresh install, or after setShowDialog(context, true), the
     * dialog is shown.
     */
    public static boolean shouldShow(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("commondata", Context.MODE_PRIVATE);
        return preferences.getBoolean("showDialog", true);
    }

    /**
     * buildContent runs before listener is set, which works because the button handlers read the
     * listener field only when clicked.
     */
    public PermissionDialog(final Context context, PermissionDialogListener listener, int theme) {
        super(context, theme);
        buildContent(context);
        this.listener = listener;
    }

    public static void showIfNeeded(final Context context, PermissionDialogListener listener) {
        if (shouldShow(context)) {
            new PermissionDialog(context, listener).show();
        } else {
            if (listener != null) {
                listener.agreeAction();
            }
        }
    }

    /**
     * 设置内容
     */
    private void buildContent(final Context context) {
        View contentView = View.inflate(context, R.layout.c_permission_hint_dialog_layout, null);
        TextView tvContent = contentView.findViewById(R.id.tv_content);
        PackageManager packageManager = context.getPackageManager();
        String appName = packageManager.getApplicationLabel(context.getApplicationInfo()).toString();
        String permissions = context.getResources().getString(R.string.c_permissions);
        // c_tips_summary gets the app label as its first format argument and the c_permissions
        // text as its second.
        tvContent.setText(String.format(context.getResources().getString(R.string.c_tips_summary), appName, permissions));
        TextView tvLink = contentView.findViewById(R.id.tv_link);
        setLinkText(context, tvLink);

        setTitle(R.string.c_reminder)
                .setView(contentView)
                .setPositiveButton(R.string.c_positive_button_tx, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Written before the listener runs, so the preference is stored whatever
                        // agreeAction then does.
                        setShowDialog(context, false);
                        if (listener != null) {
                            listener.agreeAction();
                        }
                    }
                })
                .setNegativeButton(R.string.c_negative_button_txt, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.disagreeAction();
                        }

                    }
                })
                .setCancelable(false);

    }


    /**
     * 为提示语设置点击事件
     */
    private void setLinkText(final Context context, TextView textView) {
        // Assembles the line as tips text, user-protocol link, privacy-policy link, then the
        // closing mark; any exception is printed, and the view keeps whatever it held before the
        // failing step.
        try {
            SpannableString spaStr1 = new SpannableString(context.getResources().getString(R.string.c_user_protocol));
            SpannableString spaStr2 = new SpannableString(context.getResources().getString(R.string.c_private_policy));
            // Both spans cover their whole string and open the same PolicyActivity page.
            spaStr1.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                   PolicyActivity.start(context);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // The super call keeps the default link drawing before the color and underline
                    // are overridden.
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#00afec"));    //设置颜色
                    ds.setUnderlineText(true);      //设置下划线
                }

            }, 0, spaStr1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spaStr2.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    PolicyActivity.start(context);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#00afec"));    //设置颜色
                    ds.setUnderlineText(true);      //设置下划线
                }

            }, 0, spaStr2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod lets taps reach the ClickableSpans; without it the links are
            // drawn but do not respond.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(context.getResources().getString(R.string.c_tips));
            textView.append(spaStr1);
            textView.append(spaStr2);
            textView.append(context.getResources().getString(R.string.c_tips_mark));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    public static void setShowDialog(final Context context, boolean show) {
        SharedPreferences commonConfig = context.getSharedPreferences("commondata", Context.MODE_PRIVATE);
        // apply() writes to disk in the background, but the in-memory value changes at once, so an
        // immediate shouldShow already sees it.
        commonConfig.edit().putBoolean("showDialog", show).apply();
    }


    /**
     * Callbacks for the two buttons; agreeAction is also called directly by showIfNeeded when the
     * dialog is skipped.
     */
    public interface PermissionDialogListener {
        /**
         * 同意
         */
        void agreeAction();

        /**
         * 不同意
         */
        void disagreeAction();
    }

}
