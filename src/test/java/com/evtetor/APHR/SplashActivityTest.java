package com.evtetor.APHR;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.exam.db.AppPreferences;
import app.exam.db.ExamDatabase;

import com.evtetor.APHR.Introduction.IntoductionActivity;
import com.evtetor.APHR.utility_database.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the launcher's 2 s wait, its choice of next screen and its day bookkeeping. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private Context ctx;
    private AppPreferences p;
    private SharedPreferences sp;
    private final String today = new SimpleDateFormat("MMMM dd, yyyy", Locale.US).format(new Date());

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        p = new AppPreferences(ctx);
        sp = p.sharedPreferences;
    }

    /** Runs the launcher as the system does and lets its delay pass; returns the started screen. */
    private String launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue(splash.isFinishing());
        return next.getComponent().getClassName();
    }

    @Test
    public void firstRunBuildsDatabaseAndOpensIntroduction() {
        // MyApplication built exam.db from the raw script: 6 categories, 24 questions
        ExamDatabase db = MyApplication.Companion.getDatabase();
        assertTrue(ctx.getDatabasePath("exam.db").exists());
        assertEquals(6, db.loadTreatmentCategories().size());
        assertEquals(24, db.countPractice());

        p.setSortOrder("Keep Correct Answer");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("Keep Date Descending", p.getSortOrder());
        // nothing opens before the 2 s have passed
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(IntoductionActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, sp.getInt(p.firstRunKey, 0));
        assertEquals(today, sp.getString(p.lastOpenDateKey, ""));
        assertEquals(1, sp.getInt(p.dayCounterKey, 0));
        assertEquals(1, p.getDayFlag());
        assertEquals(today, p.getQuestionDate());
        assertEquals(1, sp.getInt(p.keyFirst, 0));
    }

    @Test
    public void laterRunsOpenDrawerAndKeepDayAndQuestionBookkeeping() {
        ExamDatabase db = MyApplication.Companion.getDatabase();
        sp.edit().putInt(p.firstRunKey, 2).apply();

        // new day, yesterday's question answered yesterday: today's question is due again
        p.setLastOpenDate("January 01, 2020");
        p.setQuestionDate("January 01, 2020");
        db.insertQuestion(3, "January 01, 2020", "B", 1, "A^B^C^D");
        p.setDailyQuestionCount(5);
        p.setDailyAnswerCount(1);
        assertEquals(DrawerActivity.class.getName(), launch());
        assertEquals(today, sp.getString(p.lastOpenDateKey, ""));
        assertEquals(1, p.getDayFlag());
        assertEquals(today, p.getQuestionDate());
        assertEquals(1, sp.getInt(p.keyFirst, 0));
        assertEquals(1, p.getPopupCount());
        assertEquals(0, p.getQuickFlag());

        // same day, today's question answered: not due, the day's counts stay
        db.insertQuestion(4, today, "C", 0, "A^B^C^D");
        p.setDailyQuestionCount(5);
        p.setDailyAnswerCount(1);
        launch();
        assertEquals(0, p.getDayFlag());
        assertEquals(0, sp.getInt(p.keyFirst, 1));
        assertEquals(5, p.getPopupCount());
        assertEquals(1, p.getQuickFlag());

        // leaving the splash before its 2 s starts nothing and records nothing
        p.setLastOpenDate("January 01, 2020");
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
        c.pause().stop().destroy();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        assertEquals("January 01, 2020", sp.getString(p.lastOpenDateKey, ""));
    }

    @Test
    @Config(qualifiers = "de")
    public void sameDayStartUnderAGermanLocaleKeepsTodaysAnsweredQuestion() {
        sp.edit().putInt(p.firstRunKey, 2).apply();
        p.setLastOpenDate(today);
        p.setQuestionDate(today);
        // stored as QOTDActivity's Submit stores it, in the device's locale
        MyApplication.Companion.getDatabase().insertQuestion(4, p.todayDate(), "C", 1, "A^B^C^D");
        launch();
        assertEquals(0, sp.getInt(p.keyFirst, 1));
    }
}
