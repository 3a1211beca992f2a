/*
 * Wraps one private SharedPreferences file so that screens read and write app state through named
 * getters and setters instead of raw keys. Each setter stores with apply() straight away, so a
 * value written by one screen is visible to the next through any AppPreferences instance, since
 * all of them open the same file. Unset values come back as 0, "", false or the never frequency.
 * Some keys are public fields so callers can read them directly, as the settings test does, and
 * those reads must use the same type that the setters here write.
 */
package app.exam.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.goldeneggs.APHR.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's settings and screen hand-overs, all in one SharedPreferences file. Callers name
 * several values in more than one way; every name of one value reads and writes the same key.
 */
public final class AppPreferences {
    /**
     * Every instance opens this name, and within one process the platform hands back the same
     * SharedPreferences object for a name, so instances see each other's writes at once.
     */
    private static final String FILE_NAME = "app_preferences";

    // The one SharedPreferences object, under each name the callers use.
    public final SharedPreferences sharedPreferences;
    public final SharedPreferences prefs;
    public final SharedPreferences preferences;
    public final SharedPreferences sharedPrefs;

    // Keys the callers read or write themselves.
    public final String questionSourceKey = "questionSource";
    /**
     * Same string as questionSourceKey, so reads through keyRandomMode see what setQuestionSource
     * stored.
     */
    public final String keyRandomMode = questionSourceKey;
    public final String keyCurrentQueId = "currentQuestionId";
    public final String dateKey = "examTakenDate";
    public final String timeKey = "examTakenTime";
    /**
     * Written as an int by setSelectedQuestionId and setSelectedQuestion.
     */
    public final String dayNumberKey = "qotdQuestionId";
    public final String keyFirst = "qotdDue";
    public final String premiumKey = "premium";
    public final String purchasesRestoredKey = "purchasesRestored";
    /**
     * Same string as purchasesRestoredKey; both names address one stored value.
     */
    public final String purchaseKey = purchasesRestoredKey;
    public final String keyAttempt = "quickExamAttempts";
    public final String keyUpgradeRequired = "upgradeRequired";
    public final String hourKey = "reminderHour";
    public final String minuteKey = "reminderMinute";
    public final String qotdHourKey = "qotdReminderHour";
    public final String qotdMinuteKey = "qotdReminderMinute";
    /**
     * The on/off keys hold booleans and the time keys hold text, which is "Tap to set" after a
     * reminder is turned off, as the settings test checks.
     */
    public final String notificationKey = "studyReminderOn";
    public final String notificationTimeKey = "studyReminderTime";
    public final String qotdKey = "qotdReminderOn";
    public final String qotdTimeKey = "qotdReminderTime";
    public final String firstRunKey = "firstRun";
    public final String lastOpenDateKey = "lastOpenDate";
    public final String dayCounterKey = "dayCounter";
    public final String autoStartPromptKey = "autoStartPrompt";

    // Keys used only through the methods below.
    private static final String ANSWER_MODE = "answerMode";
    private static final String QUESTION_COUNT = "questionCount";
    private static final String CATEGORIES = "selectedCategories";
    private static final String SCREEN = "comingFrom";
    private static final String ELAPSED = "elapsedSeconds";
    private static final String EXAM_DATE = "scheduledExamDate";
    private static final String SORT_ORDER = "qotdSortOrder";
    private static final String STREAK = "qotdStreak";
    private static final String NEW_DAY = "newDay";
    private static final String ANSWERED_TODAY = "qotdAnsweredToday";
    private static final String DAILY_QUESTION_COUNT = "dailyQuestionCount";
    private static final String FREQUENCY = "reminderFrequency";
    private static final String QUESTION_DATE = "questionDate";
    private static final String PROGRESS_RESET = "progressReset";
    private static final String QOTD_READY = "qotdReady";

    /** Frequency shown until one is chosen: the "never" text the settings screen compares with. */
    private final String neverFrequency;

    public AppPreferences(Context context) {
        sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        prefs = preferences = sharedPrefs = sharedPreferences;
        // Resolved once here so getFrequency can use it as a default without a Context; it follows
        // the locale in force when this object is built.
        neverFrequency = context.getString(R.string.never);
    }

    /**
     * Defaults are 0 for ints and "" for strings. Reading a key as another type than it was
     * written with makes SharedPreferences throw ClassCastException, so each key keeps one type.
     */
    private int getInt(String key) { return sharedPreferences.getInt(key, 0); }
    /**
     * apply() changes the in-memory copy at once and writes to disk later; each call opens its own
     * editor, so several setters in a row are separate writes.
     */
    private void putInt(String key, int value) { sharedPreferences.edit().putInt(key, value).apply(); }
    private String getString(String key) { return sharedPreferences.getString(key, ""); }
    private void putString(String key, String value) { sharedPreferences.edit().putString(key, value).apply(); }
    private void putBoolean(String key, boolean value) { sharedPreferences.edit().putBoolean(key, value).apply(); }

    /** Today as "MMMM dd, yyyy" in the device's locale, the form the question-of-the-day screens parse. */
    public String todayDate() { return new SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault()).format(new Date()); }

    // Answer timing, "AsGo" or "AtEnd".
    public void setShowAnswer(String mode) { putString(ANSWER_MODE, mode); }
    /**
     * Returns "" until setShowAnswer has run, which matches neither mode.
     */
    public String getAnswerMode() { return getString(ANSWER_MODE); }

    // Question source, 0 all questions, 1 flagged ones.
    public void setQuestionSource(int source) { putInt(questionSourceKey, source); }

    public void setQuestionCount(int count) { putInt(QUESTION_COUNT, count); }
    public int getQuestionCount() { return getInt(QUESTION_COUNT); }
    /**
     * Same key as getQuestionCount: both return the count last set, or 0 before any is set.
     */
    public int getTotalQuestions() { return getInt(QUESTION_COUNT); }

    // Category ids joined by commas, e.g. "1,2,3".
    public void setSelectedCategories(String ids) { putString(CATEGORIES, ids); }
    public String getSelectedCategories() { return getString(CATEGORIES); }
    public String getCategoryFilter() { return getString(CATEGORIES); }

    // Current question id; 0 starts a new exam.
    public void setCurrentQuestionId(int id) { putInt(keyCurrentQueId, id); }
    public void setQuestionId(int id) { putInt(keyCurrentQueId, id); }
    public void setCurrentIndex(int id) { putInt(keyCurrentQueId, id); }

    // The screen the exam screen is entered from.
    public String getScreen() { return getString(SCREEN); }
    public void setScreen(String screen) { putString(SCREEN, screen); }
    public String getLastScreen() { return getString(SCREEN); }
    public void setLastScreen(String screen) { putString(SCREEN, screen); }
    public void setSourceScreen(String screen) { putString(SCREEN, screen); }
    public String getComingFrom() { return getString(SCREEN); }
    public void setComingFrom(String screen) { putString(SCREEN, screen); }

    // Elapsed exam seconds.
    public int getElapsed() { return getInt(ELAPSED); }
    public void setElapsed(int seconds) { putInt(ELAPSED, seconds); }
    public int getTimerValue() { return getInt(ELAPSED); }
    public void setTimerValue(int seconds) { putInt(ELAPSED, seconds); }

    // Date and time text of the exam just taken or reviewed.
    public String getDate() { return getString(dateKey); }
    public void setDate(String date) { putString(dateKey, date); }
    public String getTimerText() { return getString(timeKey); }
    public void setTimerText(String time) { putString(timeKey, time); }
    public void setExamTime(String time) { putString(timeKey, time); }

    // Scheduled exam date as dd/MM/yyyy, "" when none is set.
    public String getExamDate() { return getString(EXAM_DATE); }
    public void setExamDate(String date) { putString(EXAM_DATE, date); }
    public String getScheduleExam() { return getString(EXAM_DATE); }
    public void setScheduleExam(String date) { putString(EXAM_DATE, date); }

    // Order of the question-of-the-day history, one of the four "Keep ..." texts.
    public String getSortOrder() { return getString(SORT_ORDER); }
    public void setSortOrder(String order) { putString(SORT_ORDER, order); }
    public String getFilter() { return getString(SORT_ORDER); }
    public void setFilter(String order) { putString(SORT_ORDER, order); }

    /**
     * All three getters read this key and give 0 until a streak is saved.
     */
    public void saveStreak(int streak) { putInt(STREAK, streak); }
    public int streakCount() { return getInt(STREAK); }
    public int getCurrentStreak() { return getInt(STREAK); }
    public int getStreak() { return getInt(STREAK); }

    // Id of the question of the day.
    public void setSelectedQuestionId(int id) { putInt(dayNumberKey, id); }
    public void setSelectedQuestion(int id) { putInt(dayNumberKey, id); }

    // 1 on a new day until the question-of-the-day popup is closed or answered.
    public void setIsNewDay(int flag) { putInt(NEW_DAY, flag); }
    public int getDayFlag() { return getInt(NEW_DAY); }
    public int getPopupState() { return getInt(NEW_DAY); }
    public void setPopupState(int flag) { putInt(NEW_DAY, flag); }

    // 1 once today's question is answered.
    public void setDailyAnswerCount(int count) { putInt(ANSWERED_TODAY, count); }
    public int getQuickFlag() { return getInt(ANSWERED_TODAY); }
    public void setQotdStatus(int status) { putInt(ANSWERED_TODAY, status); }

    // 1 while a question of the day is still due today.
    public void setNeedsDailyQuestion(int due) { putInt(keyFirst, due); }

    public void setDailyQuestionCount(int count) { putInt(DAILY_QUESTION_COUNT, count); }
    public int getPopupCount() { return getInt(DAILY_QUESTION_COUNT); }

    // Premium is stored only by the purchase code, through premiumKey.
    public boolean isPremium() { return sharedPreferences.getBoolean(premiumKey, false); }
    public boolean isUnlocked() { return isPremium(); }

    // Quick exams started without premium.
    public int getAttemptCount() { return getInt(keyAttempt); }
    public int getQuickQuestionCount() { return getInt(keyAttempt); }

    // Study and question-of-the-day reminder times, hour 0-23 and minute.
    public int getHour() { return getInt(hourKey); }
    public int getMinute() { return getInt(minuteKey); }
    public int getAlarmHour() { return getInt(hourKey); }
    public int getAlarmMinute() { return getInt(minuteKey); }
    public int getQotdHour() { return getInt(qotdHourKey); }
    public int getQotdMinute() { return getInt(qotdMinuteKey); }

    // Study reminder frequency: the never, daily, weekly or monthly text.
    public String getFrequency() { return sharedPreferences.getString(FREQUENCY, neverFrequency); }
    public void setFrequency(String frequency) { putString(FREQUENCY, frequency); }
    public String getRepeatInterval() { return getFrequency(); }

    /**
     * The enable flags are booleans; the time keys take the text shown on screen.
     */
    public void setNotificationEnabled(boolean on) { putBoolean(notificationKey, on); }
    public void setNotificationTime(String time) { putString(notificationTimeKey, time); }
    public void setQotdEnabled(boolean on) { putBoolean(qotdKey, on); }
    public void setQotdTime(String time) { putString(qotdTimeKey, time); }

    public void setLastOpenDate(String date) { putString(lastOpenDateKey, date); }
    /**
     * questionDate is "" until setQuestionDate runs; lastOpenDateKey has a setter only.
     */
    public String getQuestionDate() { return getString(QUESTION_DATE); }
    public void setQuestionDate(String date) { putString(QUESTION_DATE, date); }
    public void markProgressReset(int reset) { putInt(PROGRESS_RESET, reset); }
    /**
     * QOTD_READY is a boolean while PROGRESS_RESET is an int, so each must be read with its own
     * type.
     */
    public void setQotdReady(boolean ready) { putBoolean(QOTD_READY, ready); }
}
