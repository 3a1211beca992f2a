/*
 * Shows a splash layout, then after a two-second delay one posted runnable picks the next screen
 * and updates launch records in the activity's preferences. The runnable opens the introduction on
 * the first run and the drawer after that. It then records whether this open falls on a new
 * calendar day and whether a daily question is still due. It reads and writes all of this through
 * the prefs field, which onCreate must set before posting the runnable.
 */
package com.evtetor.APHR;

import app.exam.db.AppPreferences;
import app.exam.db.ExamDatabase;
import app.model.DailyQuestion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.evtetor.APHR.Introduction.IntoductionActivity;
import com.evtetor.APHR.utility_database.MyApplication;
import com.goldeneggs.APHR.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public final class SplashActivity extends Activity {
    public final long splashDelay = 2000L;
    public Handler handler;
    public final Runnable delayedStart = new Runnable() {
        @Override
        public final void run() {
            // Once the activity is finishing, the runnable skips everything, so a closed splash
            // screen opens nothing.
            if (SplashActivity.this.isFinishing()) {
                return;
            }
            // First launch opens the introduction, later launches go straight to the drawer.
            AppPreferences launchPrefs = SplashActivity.this.getPrefs();
            Intent intent;
            // A missing key reads as 1, so a fresh install counts as the first run; writing 2
            // sends every later launch down the drawer branch.
            if (launchPrefs.sharedPreferences.getInt(launchPrefs.firstRunKey, 1) == 1) {
                AppPreferences firstRunPrefs = SplashActivity.this.getPrefs();
                firstRunPrefs.sharedPreferences.edit().putInt(firstRunPrefs.firstRunKey, 2).apply();
                intent = new Intent(SplashActivity.this.getApplicationContext(), IntoductionActivity.class);
            } else {
                intent = new Intent(SplashActivity.this.getApplicationContext(), DrawerActivity.class);
            }
            // The date and question records below still run in this same call after startActivity
            // and finish, because neither call stops the runnable.
            SplashActivity.this.startActivity(intent);
            SplashActivity.this.finish();

            // Track whether this is the first open of the day.
            AppPreferences datePrefs = SplashActivity.this.getPrefs();
            String savedDate = datePrefs.sharedPreferences.getString(datePrefs.lastOpenDateKey, "");
            // An empty stored date means no open was ever recorded, so the day counter starts at 1
            // and this open counts as a new day.
            if ("".equals(savedDate)) {
                SimpleDateFormat format = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
                SplashActivity.this.getPrefs().setLastOpenDate(format.format(new Date()));
                AppPreferences counterPrefs = SplashActivity.this.getPrefs();
                counterPrefs.sharedPreferences.edit().putInt(counterPrefs.dayCounterKey, 1).apply();
                SplashActivity.this.getPrefs().setIsNewDay(1);
            } else {
                String today = new SimpleDateFormat("MMMM dd, yyyy", Locale.US).format(new Date());
                AppPreferences lastPrefs = SplashActivity.this.getPrefs();
                String lastDate = lastPrefs.sharedPreferences.getString(lastPrefs.lastOpenDateKey, "");
                // The dates are compared as formatted strings, so two opens on the same calendar
                // day give equal text and clear the new-day flag.
                if (today.equals(lastDate)) {
                    SplashActivity.this.getPrefs().setIsNewDay(0);
                } else {
                    SplashActivity.this.getPrefs().setLastOpenDate(today);
                    SplashActivity.this.getPrefs().setIsNewDay(1);
                }
            }

            // Decide whether a daily question still has to be shown today.
            AppPreferences questionPrefs;
            // If no question date is saved yet, the date is stored and control falls through to
            // mark a question as due.
            if ("".equals(SplashActivity.this.getPrefs().getQuestionDate())) {
                SimpleDateFormat format = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
                SplashActivity.this.getPrefs().setQuestionDate(format.format(new Date()));
                questionPrefs = SplashActivity.this.getPrefs();
            } else {
                String today = SplashActivity.this.getPrefs().todayDate();
                ExamDatabase database = MyApplication.Companion.getDatabase();
                ArrayList<DailyQuestion> questions = database.loadJoinedAttempts();
                int size = questions.size();
                boolean answeredToday = false;
                // Every stored attempt is checked, and one whose date equals today's is enough to
                // count today as answered.
                for (int i = 0; i < size; i++) {
                    if (questions.get(i).getQuestionDate().equals(today)) {
                        answeredToday = true;
                    }
                }
                SplashActivity.this.getPrefs().setQuestionDate(today);
                questionPrefs = SplashActivity.this.getPrefs();
                // Returning here leaves the question and answer counters unchanged when today's
                // question was already answered.
                if (answeredToday) {
                    questionPrefs.setNeedsDailyQuestion(0);
                    return;
                }
            }
            // Reached on the first run or when no attempt matches today: the question is flagged
            // as due and the counters restart at one question and zero answers.
            questionPrefs.setNeedsDailyQuestion(1);
            SplashActivity.this.getPrefs().setDailyQuestionCount(1);
            SplashActivity.this.getPrefs().setDailyAnswerCount(0);
        }
    };
    public AppPreferences prefs;

    public final AppPreferences getPrefs() {
        return this.prefs;
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_splash);
        // This must be set before posting, since the runnable reads every preference through
        // getPrefs.
        this.prefs = new AppPreferences(this);
        AppPreferences appPreferences = this.prefs;
        appPreferences.setSortOrder("Keep Date Descending");
        this.handler = new Handler();
        this.handler.postDelayed(this.delayedStart, this.splashDelay);
    }

    public void onDestroy() {
        if (this.handler != null) {
            // Cancels the runnable if the activity is destroyed during the two-second delay.
            this.handler.removeCallbacks(this.delayedStart);
        }
        super.onDestroy();
    }
}
