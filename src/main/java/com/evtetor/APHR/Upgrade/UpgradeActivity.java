/*
 * Shows the upgrade screen. It fills the question-count and price texts from string resources and
 * wires the close and upgrade buttons to UpgradeClickListener actions 0 and 1. When opened from
 * the quick-question flow, it also shows a dialog whose message depends on the stored
 * quick-question count.
 */
package com.evtetor.APHR.Upgrade;

import app.exam.db.AppPreferences;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.goldeneggs.APHR.R;

import java.util.HashMap;

public final class UpgradeActivity extends Activity {
    public AppPreferences prefs;
    /**
     * Created lazily by findCachedViewById; a null lookup result is stored but looked up again on
     * the next call.
     */
    public HashMap<Integer, View> viewCache;

    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_upgrade);
        // Must be created before the quick-question count is read below.
        this.prefs = new AppPreferences(this);

        ((TextView) this.findCachedViewById(R.id.tv_no_of_question)).setText(
                this.getString(R.string.question_count) + " " + this.getString(
                        R.string.practice_que
                )
        );
        ((TextView) this.findCachedViewById(R.id.tv_upgrade_price)).setText(
                this.getString(R.string.upgrade_price) + " " + this.getString(R.string.price)
        );
        ((ImageButton) this.findCachedViewById(R.id.imbtn_close)).setOnClickListener(new UpgradeClickListener(0, this));
        ((Button) this.findCachedViewById(R.id.btn_upgrade)).setOnClickListener(new UpgradeClickListener(1, this));
        // The launching intent must carry a "comingFrom" extra: getStringExtra returns null when
        // it is absent, and equals on null throws. Any value other than "QuickQuestion" skips the
        // dialog.
        if (getIntent().getStringExtra("comingFrom").equals("QuickQuestion")) {
            AlertDialog.Builder builder;

            // A count of 6 shows the upgrade_quickque message with dismissUpgrade. A count of 5 or
            // less shows the remaining-questions message, built from three strings joined by
            // spaces, with dismissRemain.
            if (prefs.getQuickQuestionCount() > 5) {
                builder = new AlertDialog.Builder(UpgradeActivity.this);
                builder.setTitle(R.string.upgrade_dig_title);
                builder.setMessage(R.string.upgrade_quickque);
                builder.setPositiveButton(R.string.ok, DismissDialogListener.dismissUpgrade);
            } else {
                builder = new AlertDialog.Builder(UpgradeActivity.this);
                builder.setTitle(R.string.upgrade_dig_title);
                builder.setMessage(
                        this.getString(R.string.upgrade_quickqueremain) + " " + this.getString(
                                R.string.question_count
                        ) +
                                " " +
                                this.getString(R.string.upgrade_quickqueremain2)
                );
                builder.setPositiveButton(R.string.ok, DismissDialogListener.dismissRemain);
            }
            // Both possible OK buttons only dismiss the dialog, so the activity stays open.
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }
}
