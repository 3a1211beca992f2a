/*
 * Builds the alarm settings screen. It reads stored values from AppPreferences to set up two
 * toggles, their time rows, the reminder frequency and the exam date, then wires each row to a
 * small nested listener that calls back into this fragment. Each listener chooses its action from
 * an integer kind given when it is created, so the kinds passed in onCreateView and
 * showFrequencyDialog must match the when branches. Picking a time saves hour, minute and a
 * formatted label, then asks AlarmScheduler to schedule; switching a toggle off or choosing a
 * frequency cancels the matching alarm first. The reset dialog clears answer and exam data through
 * the app database and ExamDatabase.
 */
package app.alarm

import com.goldeneggs.APHR.R.id as ViewIds
import android.app.AlertDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.TimePicker
import androidx.fragment.app.Fragment
import app.exam.db.AppPreferences
import app.exam.db.ExamDatabase
import com.goldeneggs.APHR.R
import com.evtetor.APHR.utility_database.MyApplication
import com.tsongkha.spinnerdatepicker.DatePicker
import com.tsongkha.spinnerdatepicker.DatePickerDialog
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder
import com.zcw.togglebutton.ToggleButton
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The fragment is also the exam date callback: ClickListener kind 4 hands this fragment to the
 * date picker builder, which calls onDateSet with the chosen date.
 */
class SettingsFragment : Fragment(), DatePickerDialog.OnDateSetListener {

    /**
     * These views and preferences are public lateinit so the nested listeners can update them
     * through their fragment reference; they exist only after onCreateView has run, and any
     * earlier access throws.
     */
    lateinit var tvNotificationTime: TextView
    lateinit var tvQotdNotiTime: TextView
    lateinit var tvFrequency: TextView
    lateinit var tvScheduleExam: TextView
    lateinit var pref: AppPreferences
    /**
     * Starting hour and minute for both time pickers. They are taken once from the clock in
     * onCreateView and are not changed after a time is chosen.
     */
    private var hour = 0
    private var minute = 0
    lateinit var cal: Calendar

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_setting, container, false)
        val relFrequency = view.findViewById<RelativeLayout>(R.id.rel_studyreminderfreq)
        val relResetProgress = view.findViewById<RelativeLayout>(R.id.rel_resetprogress)
        val tgbtnNotification = view.findViewById<ToggleButton>(R.id.tgbtnNotification)
        val tgbtnQOTD = view.findViewById<ToggleButton>(R.id.tgbtnQOTD)
        val relNotificationTime = view.findViewById<RelativeLayout>(R.id.rel_notitime)
        val relQotdNotificationTime = view.findViewById<RelativeLayout>(R.id.rel_qotdnotitime)
        val relScheduleExam = view.findViewById<RelativeLayout>(R.id.rel_scheduleexamtime)
        val notiline = view.findViewById<View>(R.id.notiline)
        val qotdline = view.findViewById<View>(R.id.qotdline)

        tvNotificationTime = view.findViewById(R.id.tv_notitime)
        tvQotdNotiTime = view.findViewById(R.id.tv_qotdnotitime)
        tvScheduleExam = view.findViewById(R.id.tv_scheduleexam)
        tvFrequency = view.findViewById(R.id.tv_frequency)
        // activity!! throws if the fragment is not attached when the view is created.
        pref = AppPreferences(activity!!)
        tvScheduleExam.text = pref.getScheduleExam()
        cal = Calendar.getInstance()
        hour = cal.get(Calendar.HOUR_OF_DAY)
        minute = cal.get(Calendar.MINUTE)

        //automatic notification start permissin handle
        val isFirstRun = pref.prefs.getBoolean(pref.autoStartPromptKey, true)
        // The flag defaults to true, so this block runs when the key has never been written. It is
        // cleared after the manufacturer test whether or not a dialog was shown, so the prompt
        // appears at most once, unless an exception is thrown before the flag is saved.
        if (isFirstRun) {
            val context = activity as Context

            try {
                val intent = Intent()
                val manufacturer = Build.MANUFACTURER
                // Letter case is ignored, as devices report e.g. "Xiaomi", "OPPO" or "HONOR".
                if (manufacturer.equals("xiaomi", true) || manufacturer.equals("oppo", true) ||
                        manufacturer.equals("vivo", true) || manufacturer.equals("Letv", true) || manufacturer.equals("Honor", true)) {
                    // The dialog cannot be cancelled, so it closes only through OK, whose
                    // AutoStartClickListener gets the manufacturer, an empty Intent and the
                    // context.
                    val builder = AlertDialog.Builder(activity!!)
                    builder.setMessage("For enable notification turn button ON from the Autostart list.")
                    builder.setCancelable(false)
                            .setPositiveButton("OK", AutoStartClickListener(manufacturer, intent, context))
                    val dialog = builder.create()
                    dialog.setTitle("Permission For Notification")
                    dialog.show()
                }
                pref.prefs.edit().putBoolean(pref.autoStartPromptKey, false).apply()
            } catch (e: Exception) {
                Log.e("exc", e.toString())
            }
        }
        //auto start notification permission handle


        //check initial state of notification toggle button
        val isToggleOn = pref.prefs.getBoolean(pref.notificationKey, false)
        // Both toggles start from stored flags that default to false. The time row and divider
        // under each are shown only when the flag is true, and ToggleListener applies the same
        // rule when the user switches.
        if (isToggleOn) {
            tgbtnNotification.b()
            relNotificationTime.visibility = View.VISIBLE
            notiline.visibility = View.VISIBLE
        } else {
            tgbtnNotification.a()
            relNotificationTime.visibility = View.GONE
            notiline.visibility = View.GONE
        }

        // check initial state of qotd toggle button
        val isQotdOn = pref.prefs.getBoolean(pref.qotdKey, false)
        if (isQotdOn) {
            tgbtnQOTD.b()
            relQotdNotificationTime.visibility = View.VISIBLE
            qotdline.visibility = View.VISIBLE
        } else {
            tgbtnQOTD.a()
            relQotdNotificationTime.visibility = View.GONE
            qotdline.visibility = View.GONE
        }


        // initial values of notification time, frequency and question of to day
        tvFrequency.text = pref.getFrequency()
        // A missing time key gives the label Tap to set, which is also the value saved when a
        // toggle is switched off, so the row returns to that label.
        tvNotificationTime.text = pref.prefs.getString(pref.notificationTimeKey, "Tap to set")!!
        tvQotdNotiTime.text = pref.prefs.getString(pref.qotdTimeKey, "Tap to set")!!

        //attach listeners
        relFrequency.setOnClickListener(ClickListener(0, this))
        relResetProgress.setOnClickListener(ClickListener(1, this))
        tgbtnNotification.setOnToggleChanged(ToggleListener(0, this, relNotificationTime, notiline))
        tgbtnQOTD.setOnToggleChanged(ToggleListener(1, this, relQotdNotificationTime, qotdline))
        relNotificationTime.setOnClickListener(ClickListener(2, this))
        relQotdNotificationTime.setOnClickListener(ClickListener(3, this))
        relScheduleExam.setOnClickListener(ClickListener(4, this))

        return view
    }

    // On settings row click
    class ClickListener(private val kind: Int, private val fragment: SettingsFragment) : View.OnClickListener {
        /**
         * Dispatches on kind. A kind outside 0 to 4 does nothing, because the when has no else
         * branch.
         */
        override fun onClick(v: View?) {
            when (kind) {
                0 -> fragment.showFrequencyDialog()
                1 -> fragment.showResetDialog()
                2 -> fragment.showNotificationTimePicker()
                3 -> fragment.showQotdTimePicker()
                4 -> {
                    // The picker opens on today and also uses today as its minimum, so earlier
                    // dates cannot be chosen; the result arrives in the fragment's onDateSet.
                    val calendar3 = Calendar.getInstance()

                    SpinnerDatePickerDialogBuilder()
                            .context(fragment.context)
                            .callback(fragment)
                            .showTitle(true)
                            .showDaySpinner(true)
                            .defaultDate(calendar3.get(Calendar.YEAR), calendar3.get(Calendar.MONTH), calendar3.get(Calendar.DATE))
                            .minDate(calendar3.get(Calendar.YEAR), calendar3.get(Calendar.MONTH), calendar3.get(Calendar.DATE))
                            .maxDate(2100, 0, 1)
                            .spinnerTheme(R.style.NumberPickerbirthdateStyle)
                            .build()
                            .show()
                }
            }
        }
    }

    // On Toggle Button Click
    class ToggleListener(private val kind: Int, private val fragment: SettingsFragment, private val layout: RelativeLayout, private val line: View) : ToggleButton.OnToggleChanged {
        override fun onToggle(on: Boolean) {
            when (kind) {
                // Switching the reminder on only reveals the row and shows the stored time. The
                // enabled flag is saved as true later, when TimeSetListener kind 1 receives a
                // time.
                0 -> if (on) {
                    layout.visibility = View.VISIBLE
                    line.visibility = View.VISIBLE
                    fragment.tvNotificationTime.text = fragment.pref.prefs.getString(fragment.pref.notificationTimeKey, "Tap to set")!!
                } else {
                    // Switching off clears the whole reminder: the flag becomes false, the
                    // frequency becomes the never string in both label and preferences, the time
                    // resets to Tap to set, and the scheduled alarm is cancelled.
                    layout.visibility = View.GONE
                    line.visibility = View.GONE
                    fragment.pref.setNotificationEnabled(false)
                    fragment.tvFrequency.text = fragment.activity!!.resources.getString(R.string.never)
                    fragment.pref.setNotificationTime("Tap to set")
                    fragment.pref.setFrequency(fragment.activity!!.resources.getString(R.string.never))
                    AlarmScheduler.cancelAlarm(fragment.activity!!, AlarmScheduler.alarmTypeAlarm)
                }
                1 -> if (on) {
                    layout.visibility = View.VISIBLE
                    line.visibility = View.VISIBLE
                    // Unlike the reminder branch, the question of the day flag is saved as true as
                    // soon as the toggle turns on, before any time is picked.
                    fragment.pref.setQotdEnabled(true)
                    fragment.tvQotdNotiTime.text = fragment.pref.prefs.getString(fragment.pref.qotdTimeKey, "Tap to set")!!
                } else {
                    layout.visibility = View.GONE
                    line.visibility = View.GONE
                    fragment.pref.setQotdEnabled(false)
                    fragment.pref.setQotdTime("Tap to set")
                    // cancel qotd alarm
                    AlarmScheduler.cancelAlarm(fragment.activity!!, AlarmScheduler.alarmTypeQotd)
                }
            }
        }
    }

    //  On Dialog Box Click
    class FrequencyClickListener(private val kind: Int, private val fragment: SettingsFragment, private val dialog: Dialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            //if alarm is already set , cancel it.
            AlarmScheduler.cancelAlarm(fragment.activity!!, AlarmScheduler.alarmTypeAlarm)

            // Kind 3 and any other value fall through the else branch to monthly.
            val indexReminderFrequency = when (kind) {
                0 -> R.string.never
                1 -> R.string.daily
                2 -> R.string.weekly
                else -> R.string.monthly
            }

            fragment.tvFrequency.text = fragment.resources.getString(indexReminderFrequency)
            // The frequency is stored as the localized text itself, so later checks, such as the
            // never comparison in TimeSetListener, rely on the same resource string.
            fragment.pref.setFrequency(fragment.resources.getString(indexReminderFrequency))
            if (kind != 0) {
                // schedule an alarm for selected frequency
                AlarmScheduler(fragment.activity!!).scheduleAlarm(fragment.activity!!, AlarmScheduler.alarmTypeAlarm)
            }
            dialog.dismiss()
        }
    }


    // On Reset Dialog Box Click
    object DismissListener : DialogInterface.OnClickListener {
        /**
         * A shared singleton used as the reset dialog's negative button. It only dismisses and
         * holds no state.
         */
        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog!!.dismiss()
        }
    }

    fun showQotdTimePicker() {
        // Opens at the hour and minute captured in onCreateView with a 12-hour display, yet the
        // listener still receives hourOfDay from 0 to 23.
        val timePickerDialog = TimePickerDialog(activity!!, TimePickerDialog.THEME_HOLO_LIGHT, qotdTimeListener, hour, minute, false)
        timePickerDialog.setOnCancelListener(DialogInterface.OnCancelListener {
            // Cancelling the picker checks the stored flag, and if the feature is still not
            // enabled, calls a() on the toggle found through ViewIds. view!! throws if the
            // fragment's view is gone by then.
            if (!pref.prefs.getBoolean(pref.qotdKey, false))
                view!!.findViewById<ToggleButton>(ViewIds.tgbtnQOTD).a()
        })
        timePickerDialog.show()
    }

    fun showNotificationTimePicker() {
        val timePickerDialog = TimePickerDialog(activity!!, TimePickerDialog.THEME_HOLO_LIGHT, notificationTimeListener, hour, minute, false)
        timePickerDialog.setOnCancelListener(DialogInterface.OnCancelListener {
            if (!pref.prefs.getBoolean(pref.notificationKey, false))
                view!!.findViewById<ToggleButton>(ViewIds.tgbtnNotification).a()
        })
        timePickerDialog.show()
    }

    /**
     * Property initializers run while the fragment is being built, so these listeners hold it
     * before onCreateView runs. Here kind 0 is the question of the day and 1 the study reminder,
     * the reverse of ToggleListener's numbering.
     */
    private var qotdTimeListener = TimeSetListener(0, this)
    private var notificationTimeListener = TimeSetListener(1, this)

    class TimeSetListener(private val kind: Int, private val fragment: SettingsFragment) : TimePickerDialog.OnTimeSetListener {

        override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {

            val myPref = fragment.pref

            when (kind) {
                0 -> {
                    // qotd handler
                    myPref.prefs.edit().putInt(myPref.qotdHourKey, hourOfDay).apply()
                    myPref.prefs.edit().putInt(myPref.qotdMinuteKey, minute).apply()
                    myPref.setQotdEnabled(true)

                    // Only the minute is zero-padded, and the hour stays in 24-hour form: hour 9
                    // and minute 5 give 9:05, hour 14 and minute 30 give 14:30, and hour 0 and
                    // minute 0 give 0:00.
                    val message = if (myPref.getQotdMinute() < 10) {
                        "%d:0%d"
                    } else {
                        "%d:%d"
                    }
                    val time = String.format(Locale.US, message, myPref.getQotdHour(), myPref.getQotdMinute())
                    fragment.tvQotdNotiTime.text = time
                    myPref.setQotdTime(time)

                    //schedule alarm
                    AlarmScheduler(fragment.activity!!).scheduleQotdAlarm(fragment.activity!!, AlarmScheduler.alarmTypeQotd)
                }
                1 -> {

                    //notification time set

                    myPref.prefs.edit().putInt(myPref.hourKey, hourOfDay).apply()
                    myPref.prefs.edit().putInt(myPref.minuteKey, minute).apply()
                    myPref.setNotificationEnabled(true)

                    val message = if (myPref.getMinute() < 10) {
                        "%d:0%d"
                    } else {
                        "%d:%d"
                    }

                    val time = String.format(Locale.US, message, myPref.getHour(), myPref.getMinute())
                    fragment.tvNotificationTime.text = time
                    myPref.setNotificationTime(time)

                    // A frequency still set to never becomes daily, so picking a time never leaves
                    // the reminder enabled with a frequency of never when the alarm is scheduled
                    // below.
                    if (myPref.getFrequency() == fragment.activity!!.resources.getString(R.string.never)) {
                        fragment.tvFrequency.text = fragment.resources.getString(R.string.daily)
                        myPref.setFrequency(fragment.resources.getString(R.string.daily))
                    }

                    //schedule alarm
                    AlarmScheduler(fragment.activity!!).scheduleAlarm(fragment.activity!!, AlarmScheduler.alarmTypeAlarm)
                }
            }
        }
    }


    private fun showFrequencyDialog() {
        // The dialog can be cancelled, so back or an outside tap closes it without changing the
        // frequency or the alarm. Only the four buttons act, each through a FrequencyClickListener
        // that also dismisses this dialog.
        val dialog = Dialog(activity!!)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.dialog_reminder_freq)

        val btnNever = dialog.findViewById<View>(R.id.btnNever) as Button
        val btnDaily = dialog.findViewById<View>(R.id.btnDaily) as Button
        val btnWeekly = dialog.findViewById<View>(R.id.btnWeekly) as Button
        val btnMonthly = dialog.findViewById<View>(R.id.btnMonthly) as Button

        val btnNeverListener = FrequencyClickListener(0, this, dialog)
        val btnDailyListener = FrequencyClickListener(1, this, dialog)
        val btnWeeklyListener = FrequencyClickListener(2, this, dialog)
        val btnMonthlyListener = FrequencyClickListener(3, this, dialog)

        btnNever.setOnClickListener(btnNeverListener)
        btnDaily.setOnClickListener(btnDailyListener)
        btnWeekly.setOnClickListener(btnWeeklyListener)
        btnMonthly.setOnClickListener(btnMonthlyListener)

        dialog.show()
    }


    // ON SCHEDULE EXAM DATE SET
    override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // The calendar keeps today's time of day, but only the date goes into the string.
        // monthOfYear goes straight into the zero-based Calendar.MONTH, so day 7 with monthOfYear
        // 2 formats as 07/03 followed by the four-digit year.
        val myCalendar = Calendar.getInstance()
        myCalendar.set(Calendar.YEAR, year)
        myCalendar.set(Calendar.MONTH, monthOfYear)
        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)

        val sdf = SimpleDateFormat("dd/MM/yyyy", Locale.US)
        val date = sdf.format(myCalendar.time)
        // The date is stored as text and read back for the label, so the row shows what
        // preferences hold.
        pref.setScheduleExam(date)
        tvScheduleExam.text = pref.getScheduleExam()
    }

    private fun showResetDialog() {
        val builder = AlertDialog.Builder(activity!!)
        builder.setTitle(R.string.reset_title)
        builder.setMessage(R.string.reset_desc)
        // All reset work runs when the positive button is clicked; the AlertDialog closes by
        // itself after that click.
        builder.setPositiveButton(R.string.ok) { dialog, _ ->

            //Set preference that progress is reset.
            pref.markProgressReset(1)
            // These calls are not inside any try. An exception here, including a null database,
            // skips the rest of the reset. The later steps each have their own try, so one failing
            // does not stop the next.
            val db = MyApplication.getDatabase()!!
            db.clearSelectedAnswers()
            db.hideAllQuestions()
            db.resetUserAnswers()

            // Reset practice attempts
            try {
                // A null where clause updates every Practice row, setting Attempted to 0 and
                // clearing AttemptedAns. The returned row count only decides which log line is
                // written.
                val contentValues = ContentValues()
                contentValues.put("Attempted", 0)
                contentValues.put("AttemptedAns", "")
                if (ExamDatabase.database!!.update("Practice", contentValues, null, null) > 0)
                    Log.e("update", "update attempt successfully")
                else
                    Log.e("not update", "not update")
            } catch (exception: Exception) {
                exception.printStackTrace()
            }

            // Delete all rows from Exam
            try {
                // DELETE without a WHERE clause removes every row from Exam but keeps the table.
                val DeleteQuery = "DELETE From " + "Exam"
                ExamDatabase.database!!.execSQL(DeleteQuery)
                Log.e("Delete", "Deleted Successfully")
            } catch (exception: Exception) {
                Log.e("error", "error occured while deleting")
            }

            // Delete all rows from QuestionTBL
            try {
                // The same full delete for QuestionTBL. A failure is only logged, and earlier
                // steps are not undone.
                val DeleteQuery = "DELETE From " + "QuestionTBL"
                ExamDatabase.database!!.execSQL(DeleteQuery)
                Log.e("Delete", "Deleted Successfully")
            } catch (exception: Exception) {
                Log.e("error", "error occured while deleting")
            }
        }
        builder.setNegativeButton(R.string.cancel, SettingsFragment.DismissListener)
        builder.create().show()
    }
}
