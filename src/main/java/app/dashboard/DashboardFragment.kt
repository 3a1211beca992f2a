/*
 * Shows the exam dashboard: progress counts, a two-level circular progress bar, days left until a
 * chosen exam date and, when flags allow, a question-of-the-day popup. onCreateView binds the
 * views and gives each tile a DashboardClickListener that carries an action number and this
 * fragment. That listener then calls back into getPref, resetExam, the companion openers and
 * onDateSet. onResume loads the database, preferences and summaries and refreshes every label, so
 * pref and db exist only after the first resume. The exam date is kept as dd/MM/yyyy text and
 * parsed back by examDate to count days.
 */
package app.dashboard

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.exam.db.AppPreferences
import app.exam.db.ExamDatabase
import app.model.QuizResult
import br.com.gilson.tlcpb.widget.TwoLevelCircularProgressBar
import com.evtetor.APHR.Dashboard.PastExamActivity
import com.evtetor.APHR.Dashboard.QOTDHistoryActivity
import com.evtetor.APHR.Practice.ExamActivity
import com.evtetor.APHR.utility_database.MyApplication
import com.goldeneggs.APHR.R
import com.tsongkha.spinnerdatepicker.DatePicker
import com.tsongkha.spinnerdatepicker.DatePickerDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

class DashboardFragment : Fragment(), DatePickerDialog.OnDateSetListener {
  /**
   * Created anew in each onResume from the hosting activity; reading it before then throws because
   * it is lateinit.
   */
  private lateinit var pref: AppPreferences
  lateinit var tvCorrect:TextView
  lateinit var tvAttempt:TextView
  lateinit var tvRemaining:TextView
  lateinit var tvEverydayQue:TextView
  lateinit var tvDaysLeft:TextView
  lateinit var progressBar:TwoLevelCircularProgressBar
  lateinit var tvProgressValue:TextView
  lateinit var db: ExamDatabase
  /**
   * Attempt summaries from the database; only the first entry feeds the dashboard.
   */
  lateinit var arrExam:ArrayList<QuizResult>
  /**
   * Reused by onDateSet, which overwrites only year, month and day; the stored text keeps just the
   * date anyway.
   */
  private val myCalendar = Calendar.getInstance()
  // The question-of-the-day popup, so that a resume while it is open shows no second one.
  private var qotdDialog: Dialog? = null

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val root = inflater.inflate(R.layout.fragment_dashboard, container, false)
    val quickQue:LinearLayout = root.findViewById(R.id.linear_quickque)
    val buildExam:LinearLayout = root.findViewById(R.id.linear_buildexam)
    val pastExam:RelativeLayout = root.findViewById(R.id.relPastExam)
    val quetionHistory:RelativeLayout = root.findViewById(R.id.relQueHistory)
    val daysLeft:LinearLayout = root.findViewById(R.id.linear_daysleft)
    val everyDayQue:LinearLayout = root.findViewById(R.id.linear_everydayQue)


    tvCorrect = root.findViewById(R.id.tv_correct)
    tvAttempt = root.findViewById(R.id.tv_attempt)
    tvRemaining = root.findViewById(R.id.tv_remaining)
    tvDaysLeft = root.findViewById(R.id.tv_daysleft)
    tvEverydayQue = root.findViewById(R.id.tv_everydayQue)
    progressBar = root.findViewById(R.id.dashboard_progress)
    tvProgressValue = root.findViewById(R.id.tv_progressvalue)

    // These numbers must match the branches in DashboardClickListener: 0 quick question, 1 build
    // exam, 2 past exams, 3 question history, 4 question of the day, 5 exam date.
    quickQue.setOnClickListener(DashboardClickListener(action = 0, host = this))
    buildExam.setOnClickListener(DashboardClickListener(action = 1, host = this))
    pastExam.setOnClickListener(DashboardClickListener(action = 2, host = this))
    quetionHistory.setOnClickListener(DashboardClickListener(action = 3, host = this))
    everyDayQue.setOnClickListener(DashboardClickListener(action = 4, host = this))
    daysLeft.setOnClickListener(DashboardClickListener(action = 5, host = this))

    return root
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  override fun onResume() {
    super.onResume()

    // Loading here rather than in onCreateView refreshes the counts each time the dashboard comes
    // back to the foreground.
    db = MyApplication.getDatabase()!!
    pref = AppPreferences(activity!!)
    arrExam = ArrayList()
    arrExam = db.loadAttemptSummaries()!!
    // Only the first summary is read; its percent drives the first bar level and the attempted
    // share drives the second.
    val quizResult=arrExam[0]
    tvCorrect.text = quizResult.correct.toString()
    tvAttempt.text = quizResult.attempted.toString()
    tvRemaining.text = quizResult.remaining.toString()
    tvEverydayQue.text = db.countQuestions().toString()

    val percent=quizResult.percent
    val attempted=quizResult.attempted
    // Share of attempted in attempted plus remaining as a whole percent, e.g. attempted 30 and
    // remaining 10 give 3000 / 40 = 75. Throws ArithmeticException when both are 0.
    val attemptedPercent=attempted*100/(quizResult.remaining+attempted)

    progressBar.setProgressValue(percent);
    progressBar.setProgressValue2(attemptedPercent);
    val percentage = "$percent%"
    // Colours only the percent part; for "75%" the span covers indices 0 to 3 (end exclusive),
    // leaving the "Correct" line in the default colour.
    val mSpannableString = SpannableString(percentage + "\nCorrect")
    mSpannableString.setSpan(
      ForegroundColorSpan(ContextCompat.getColor(activity!!, R.color.appcolor)),
      0,
      percentage.length,
      Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    tvProgressValue.text = mSpannableString

    // Days left until the saved exam date, "0" when none is set or it has passed
    val remainingDaysStr = if (pref.examDate.isEmpty()) "0" else {
      // examDate is midnight of the saved day. DAYS.convert truncates, so 36 hours ahead gives 1 +
      // 1 = 2 and 3 hours ahead gives 0 + 1 = 1. Once that midnight has passed, diff is not
      // positive and the label shows "0".
      val examDate = examDate
      val today = Date()
      val diff = examDate.time - today.time
      val remainingDays = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS) + 1
      if (diff > 0) remainingDays.toString() else "0"
    }
    tvDaysLeft.text = remainingDaysStr

    // Shown only when dayFlag is 1, quickFlag is 0 and it is not open already. The dialog cannot
    // be cancelled, so it is left through the close or answer button only.
    if (this.pref.dayFlag == 1){
      if (this.pref.quickFlag== 0 && qotdDialog?.isShowing != true){
        // Kept in a field so the isShowing check on a later resume can see this dialog.
        val dialog = Dialog(activity!!)
        qotdDialog = dialog
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_quickquestion)
        val close: ImageButton = dialog.findViewById(R.id.imbgtn_close) as ImageButton
        val ans: Button = dialog.findViewById(R.id.btn_ansQue) as Button
        close.setOnClickListener(DialogClickListener(0, this, dialog))
        ans.setOnClickListener(DialogClickListener(1, this, dialog))
        dialog.show()

      // Pick a new question of the day that has not been answered yet
      if (pref.prefs.getInt(pref.keyFirst, 0) == 1) {
        pref.setQotdStatus(0)
        val practiceCount = db.countPractice()
        for (i in 1..practiceCount) {
          val id = db.randomQuestionId
          if (db.questionExists(id) != 1) {
            if (id != 0) {
              pref.setSelectedQuestionId(id)
              break
            }
          }
        }
      }
    }

    }
  }

  /**
   * Called by the picker opened from tile 5. The day is saved as dd/MM/yyyy with US locale and
   * read back through examDate, so the label uses the same day count as onResume.
   */
  override fun onDateSet(picker: DatePicker, year: Int, month: Int, day: Int) {
    myCalendar[Calendar.YEAR] = year
    myCalendar[Calendar.MONTH] = month
    myCalendar[Calendar.DAY_OF_MONTH] = day
    val dateFormat = "dd/MM/yyyy"
    val sdf = SimpleDateFormat(dateFormat, Locale.US)
    pref.examDate = sdf.format(myCalendar.time)
    val remainingDaysStr = if (pref.examDate.isEmpty()) "0" else {
      val examDate = examDate
      val today = Date()
      val diff = examDate.time - today.time
      val remainingDays = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS) + 1
      if (diff > 0) remainingDays.toString() else "0"
    }
    tvDaysLeft.text = remainingDaysStr
  }

  companion object {

    /**
     * Give DashboardClickListener a way to reach the private activity starters.
     */
    fun openPastExams(startFragment: DashboardFragment) {
      startFragment.startPastExam()
    }

    fun openQotdHistory(startFragment: DashboardFragment) {
      startFragment.startQotdHistory()
    }

    }


  private fun startPastExam() {
    startActivity(Intent(activity, PastExamActivity::class.java))
  }

  private fun startQotdHistory() {
    val intent = Intent(activity, QOTDHistoryActivity::class.java)
    intent.putExtra("comingFrom", "Dashboard")
    startActivity(intent)
  }

  /**
   * Starts a fresh quick exam. The incremented attemptCount is written under keyAttempt. The exam
   * settings are set to ten questions, source 0, categories 1 to 6, show-answer mode "AsGo" and
   * zero elapsed time. Selected answers, question visibility and user answers are then cleared in
   * the database. All of this happens before ExamActivity starts, so it opens on the reset state.
   */
  fun resetExam() {
    pref.setCurrentIndex(0)
    var attemptCount = pref.attemptCount
    attemptCount += 1
    pref.prefs.edit().putInt(pref.keyAttempt, attemptCount).apply()
    pref.questionCount = 10
    pref.setQuestionSource(0)
    pref.setCurrentQuestionId(0)
    pref.setShowAnswer("AsGo")
    pref.selectedCategories = "1,2,3,4,5,6"
    pref.elapsed = 0
    pref.comingFrom = "ExamActivity"
    db.clearSelectedAnswers()
    db.hideAllQuestions()
    db.resetUserAnswers()
    val intent = Intent(activity, ExamActivity::class.java)
    intent.putExtra("comingFrom", "ExamActivity")
    startActivity(intent)
  }

  /**
   * Parses the saved text as midnight of that day in the default time zone. Callers check that
   * pref.examDate is not empty first, because parse throws ParseException on text it cannot read.
   */
  val examDate: Date
    get() {
      var date: Date?
      val formatter = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
      date = formatter.parse(pref.examDate)
      return date!!

    }

  /**
   * Accessor used by DashboardClickListener; valid only after onResume has set pref.
   */
  fun getPref():AppPreferences{
    return pref!!
  }
}
