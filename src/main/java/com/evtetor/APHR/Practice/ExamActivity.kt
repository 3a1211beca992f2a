/*
 * Runs a timed multiple-choice exam over the shared questionList. When the stored screen name is
 * "DetailExamScore", it replays a finished exam read-only for review. onResume decides which list
 * to show and where to start; showQuestion loads one question from ExamDatabase and fills four
 * answer rows, and the check methods grade a row and paint it. Button taps reach
 * ExamButtonListener through an action code, exit choices reach ExamDialogListener, and submitExam
 * folds the entries into a QuizResult before opening the score screen. AppPreferences carries the
 * screen name, elapsed seconds and current question id between this screen and others, so the
 * prefs and questionList are state shared with them.
 */
package com.evtetor.APHR.Practice

import app.exam.db.AppPreferences
import app.exam.db.ExamDatabase
import app.exam.db.ScrollGestureListener
import app.model.QuizResult
import app.model.Question
import com.evtetor.APHR.Dashboard.PastExamActivity
import com.evtetor.APHR.ExamResult.DetailExamScoreActivity
import com.evtetor.APHR.ExamResult.ExamScoreActivity
import com.evtetor.APHR.utility_database.MyApplication
import com.goldeneggs.APHR.R
import androidx.core.content.ContextCompat
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

class ExamActivity : Activity() {
    /**
     * 1-based position of the shown question. showQuestion receives currentIndex - 1, and the
     * label shows "currentIndex/totalQuestions".
     */
    private var currentIndex: Int = 1
    /**
     * Count used for navigation bounds, the progress percentage and the flag search. onResume
     * takes it from pref.totalQuestions for a new exam and from questionList.size otherwise, so
     * the two sources can differ.
     */
    private var totalQuestions: Int = 0
    /**
     * Id of the question on screen, set by showQuestion from the loaded record. The answer, flag
     * and view-all actions all act on this id.
     */
    private var currentQueId: Int = 0
    /**
     * Text of the right option for the shown question. Each check method compares a row's text
     * with it exactly.
     */
    private lateinit var correctAnswer: String
    /**
     * Set once in onCreate from MyApplication.database, where the !! throws if that is null.
     */
    internal lateinit var db: ExamDatabase
        private set

    /**
     * Running sum of what db.recordAnswer returns for each tap on an answer row. It drives the
     * progress bar and is set back to 0 when a retake starts from the score screen.
     */
    private var score: Int = 0

    private lateinit var pref: AppPreferences

    /**
     * Explanation text of the shown question, put on screen by action 0.
     */
    private lateinit var explanation: String
    /**
     * Seconds counted by the timer ticks. pref.elapsed holds a copy while the explanation is open
     * or the view-all screen is on top.
     */
    private var elapsedSeconds: Int = 0
    /**
     * The shown question's four options in display order; index 0 to 3 maps to rows tv_ans1 to
     * tv_ans4.
     */
    private lateinit var answerList: ArrayList<String>

    /**
     * Replaced by startTimer on every start, because a cancelled java.util.Timer cannot schedule
     * again.
     */
    private lateinit var timer: Timer

    // True when no foreground process belongs to this package
    private val isAppInBackground: Boolean
        @SuppressLint("NewApi")
        get() {
            var isInBackground: Boolean = true
            val am = getSystemService(ACTIVITY_SERVICE) as ActivityManager
            // From API 21 the running processes are scanned for a foreground one whose package
            // list holds this package. Older releases check the package of the top activity in the
            // most recent task.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                val processInfos = am.runningAppProcesses
                for (processInfo in processInfos) {
                    if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        for (activeProcess in processInfo.pkgList) {
                            if (activeProcess == this.packageName) {
                                isInBackground = false
                            }
                        }
                    }
                }
            } else {
                val taskInfo = am.getRunningTasks(1)
                val componentInfo = taskInfo[0].topActivity
                if (componentInfo!!.packageName == this.packageName) {
                    isInBackground = false
                }
            }

            return isInBackground
        }

    /**
     * Back does not close the exam directly. It goes through the same exit handling as the back
     * arrow (action 3).
     */
    override fun onBackPressed() {
        showExitDialog()
    }

    /**
     * Click handler with an empty body, shared through instance. The exit dialog's Cancel button
     * uses it, and the dialog closes by itself after any button press.
     */
    class NoOpDialogListener :DialogInterface.OnClickListener{
        companion object{
            val instance:NoOpDialogListener = NoOpDialogListener()
        }
        override fun onClick(dialog: DialogInterface?, which: Int){
        }
    }

    /**
     * Builds the screen and wires each control to an ExamButtonListener with its action code. No
     * question is loaded here; onResume picks the list and the question every time the screen
     * comes to the front.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exam)

        // Keeps the display on for the whole exam, so the device does not sleep while the timer
        // runs.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        pref = AppPreferences(this)
        db = MyApplication.database!!
        timer = Timer()
        answerList = ArrayList()

        // Progress starts at 0 and is recomputed from score on each answer tap.
        val progressNoofQue = findViewById<ProgressBar>(R.id.progressNoofQue)
        progressNoofQue.progress = 0

        // In review mode the answer rows are made not clickable, the timer area is hidden and the
        // submit button reads Done. onResume applies the same settings again after the click
        // listeners below have been attached.
        if (pref.screen == "DetailExamScore") {
            val relAns1 = findViewById<LinearLayout>(R.id.relAns1)
            relAns1.isClickable = false

            val relAns2 = findViewById<LinearLayout>(R.id.relAns2)
            relAns2.isClickable = false

            val relAns3 = findViewById<LinearLayout>(R.id.relAns3)
            relAns3.isClickable = false

            val relAns4 = findViewById<LinearLayout>(R.id.relAns4)
            relAns4.isClickable = false

            val reltimer = findViewById<RelativeLayout>(R.id.reltimer)
            reltimer.visibility = View.INVISIBLE

            val btnsubmit = findViewById<Button>(R.id.btnSubmit)
            btnsubmit.text = resources.getString(R.string.done)
        } else {
            val relAns1 = findViewById<LinearLayout>(R.id.relAns1)
            relAns1.isClickable = true

            val relAns2 = findViewById<LinearLayout>(R.id.relAns2)
            relAns2.isClickable = true

            val relAns3 = findViewById<LinearLayout>(R.id.relAns3)
            relAns3.isClickable = true

            val relAns4 = findViewById<LinearLayout>(R.id.relAns4)
            relAns4.isClickable = true

            val reltimer = findViewById<RelativeLayout>(R.id.reltimer)
            reltimer.visibility = View.VISIBLE

            val btnsubmit = findViewById<Button>(R.id.btnSubmit)
            btnsubmit.text = resources.getString(R.string.submit)
        }

        // Action codes: 0 explanation, 1 submit, 2 view all, 3 back arrow, 4 to 7 answer rows one
        // to four, 8 previous, 9 next, 10 flag.
        val imbtnBack = findViewById<ImageButton>(R.id.imbtn_back)
        imbtnBack.setOnClickListener(ExamButtonListener(3,this))

        val relAns1 = findViewById<LinearLayout>(R.id.relAns1)
        relAns1.setOnClickListener(ExamButtonListener(4,this))

        val relAns2 = findViewById<LinearLayout>(R.id.relAns2)
        relAns2.setOnClickListener(ExamButtonListener(5,this))

        val relAns3 = findViewById<LinearLayout>(R.id.relAns3)
        relAns3.setOnClickListener(ExamButtonListener(6,this))

        val relAns4 = findViewById<LinearLayout>(R.id.relAns4)
        relAns4.setOnClickListener(ExamButtonListener(7,this))

        // A left swipe on the question area moves forward and a right swipe moves back, through
        // the same companion methods as the arrow buttons.
        val scrollView = findViewById<ScrollView>(R.id.scrollview)
        scrollView.setOnTouchListener(object :ScrollGestureListener(this){
            override fun onSwipeLeft(){
                nextQuestion(this@ExamActivity)
            }

            override fun onSwipeRight(){
                previousQuestion(this@ExamActivity)
            }
        })

        val imbtnPrevious = findViewById<ImageButton>(R.id.imbtnPrev)
        imbtnPrevious.setOnClickListener(ExamButtonListener(8,this))

        val imbtnNext = findViewById<ImageButton>(R.id.imbtnNext)
        imbtnNext.setOnClickListener(ExamButtonListener(9,this))

        val imbtnFlag = findViewById<ImageButton>(R.id.imbtnFlag)
        imbtnFlag.setOnClickListener(ExamButtonListener(10,this))

        val showExplanation = findViewById<Button>(R.id.btnshowExplanation)
        showExplanation.setOnClickListener(ExamButtonListener(0,this))

        val btnsubmit = findViewById<Button>(R.id.btnSubmit)
        btnsubmit.setOnClickListener(ExamButtonListener(1,this))

        val imgbtnviewall = findViewById<ImageButton>(R.id.imbtnviewAll)
        imgbtnviewall.setOnClickListener(ExamButtonListener(2,this))
    }

    /**
     * Dispatches every button tap on the screen by action code, reaching into the activity it
     * holds for state and views.
     */
    private class ExamButtonListener(private val action: Int,private val activity: ExamActivity) : View.OnClickListener {
        override fun onClick(v: View?){
            when(action){
                // Toggles between the explanation and the answer rows, based on the button's
                // current text. Opening stores elapsedSeconds in pref.elapsed and stops the timer.
                // Closing reads that count back and starts a new timer, so the time spent on the
                // explanation is not counted.
                0 ->{
                    activity.pref.elapsed = activity.elapsedSeconds
                    activity.stopTimer()

                    val btnshowAns = activity.findViewById<Button>(R.id.btnshowExplanation)
                    if (btnshowAns.text.toString() == activity.resources.getString(R.string.showexplanation)) {
                        btnshowAns.text = activity.resources.getString(R.string.done)
                        activity.findViewById<Button>(R.id.btnshowExplanation).setBackgroundColor(ContextCompat.getColor(activity,R.color.appcolor))
                        val relExplanation = activity.findViewById<LinearLayout>(R.id.linearExplanation)
                        relExplanation.visibility = View.VISIBLE
                        val relAns = activity.findViewById<LinearLayout>(R.id.linearAnswer)
                        relAns.visibility = View.GONE

                        val tvCorrectAns = activity.findViewById<TextView>(R.id.tvCorrectAns)
                        tvCorrectAns.text = activity.correctAnswer
                        val tvExplanation = activity.findViewById<TextView>(R.id.tvExplanation)
                        tvExplanation.text = activity.explanation
                    } else {
                        btnshowAns.text = activity.resources.getString(R.string.showexplanation)
                        activity.findViewById<Button>(R.id.btnshowExplanation).setBackgroundColor(ContextCompat.getColor(activity,R.color.title_font))
                        val relExplanation = activity.findViewById<LinearLayout>(R.id.linearExplanation)
                        relExplanation.visibility = View.GONE
                        val relAns = activity.findViewById<LinearLayout>(R.id.linearAnswer)
                        relAns.visibility = View.VISIBLE

                        activity.elapsedSeconds= activity.pref.elapsed
                        activity.startTimer()
                    }
                }
                // Submit goes straight to submitExam, without the confirmation dialog.
                1 -> submitExam(activity)
                // Pauses the timer with the count saved in pref.elapsed, then opens
                // ViewAllActivity with the current question id under "currqueid". The screen name
                // stays "DetailExamScore" in review and becomes "ExamActivity" otherwise.
                2 ->{
                    activity.pref.elapsed = activity.elapsedSeconds
                    activity.stopTimer()

                    if (activity.pref.screen == "DetailExamScore")
                        activity.pref.screen = "DetailExamScore"
                    else
                        activity.pref.screen = "ExamActivity"
                    val intent = Intent(activity, ViewAllActivity::class.java)
                    intent.putExtra("currqueid", activity.currentQueId)
                    activity.startActivity(intent)
                }
                3 -> exitFromListener(activity)
                // Answer row one. Rows two to four below differ only in the text view they read
                // and the check method they call.
                4 ->{
                    // In AsGo mode, answering reveals the submit area and the explanation button
                    // for this question.
                    if (activity.pref.answerMode == "AsGo") {
                        val submitLayout = activity.findViewById<LinearLayout>(R.id.linearSubmit)
                        submitLayout.visibility = View.VISIBLE
                        val btnShowExplanation = activity.findViewById<Button>(R.id.btnshowExplanation)
                        btnShowExplanation.visibility = View.VISIBLE
                    }
                    // checkFirstAnswer runs while the arguments are built: it paints the row and
                    // yields 1 when the row text equals correctAnswer, 0 otherwise. recordAnswer
                    // gets the id, the row text, that result and the list, and its return value is
                    // added to score.
                    activity.score += activity.db.recordAnswer(activity.currentQueId , activity.findViewById<TextView>(R.id.tv_ans1).text.toString(), activity.checkFirstAnswer(),questionList)
                    // Integer percentage: a score of 3 with totalQuestions 10 gives 30, and 2 of 3
                    // gives 66.
                    activity.findViewById<ProgressBar>(R.id.progressNoofQue).progress= (activity.score* 100) / (activity.totalQuestions)
                    activity.showSubmitIfLast()
                    // Reads back what recordAnswer stored, so the list entry's selectedAnswer
                    // matches the database before the next move or submit.
                    activity.restoreSavedAnswer()
                    activity.resetExplanationButton()
                }
                // Answer row two, the same steps as row one.
                5 ->{
                    if (activity.pref.answerMode == "AsGo") {
                        val submitLayout2 = activity.findViewById<LinearLayout>(R.id.linearSubmit)
                        submitLayout2.visibility = View.VISIBLE
                        val btnShowExplanation2 = activity.findViewById<Button>(R.id.btnshowExplanation)
                        btnShowExplanation2.visibility = View.VISIBLE
                    }
                    activity.score += activity.db.recordAnswer(activity.currentQueId , activity.findViewById<TextView>(R.id.tv_ans2).text.toString(), activity.checkSecondAnswer(), questionList)
                    activity.findViewById<ProgressBar>(R.id.progressNoofQue).progress = (activity.score * 100)/(activity.totalQuestions)
                    activity.showSubmitIfLast()
                    activity.restoreSavedAnswer()
                    activity.resetExplanationButton()
                }
                6->{
                    if (activity.pref.answerMode == "AsGo") {
                        val submitLayout3 = activity.findViewById<LinearLayout>(R.id.linearSubmit)
                        submitLayout3.visibility = View.VISIBLE
                        val btnShowExplanation3 = activity.findViewById<Button>(R.id.btnshowExplanation)
                        btnShowExplanation3.visibility = View.VISIBLE
                    }
                    activity.score += activity.db.recordAnswer(activity.currentQueId , activity.findViewById<TextView>(R.id.tv_ans3).text.toString(), activity.checkThirdAnswer(), questionList)
                    activity.findViewById<ProgressBar>(R.id.progressNoofQue).progress = (activity.score * 100)/(activity.totalQuestions)
                    activity.showSubmitIfLast()
                    activity.restoreSavedAnswer()
                    activity.resetExplanationButton()
                }
                7->{
                    if (activity.pref.answerMode == "AsGo") {
                        val submitLayout4 = activity.findViewById<LinearLayout>(R.id.linearSubmit)
                        submitLayout4.visibility = View.VISIBLE
                        val btnShowExplanation4 = activity.findViewById<Button>(R.id.btnshowExplanation)
                        btnShowExplanation4.visibility = View.VISIBLE
                    }
                    activity.score += activity.db.recordAnswer(activity.currentQueId , activity.findViewById<TextView>(R.id.tv_ans4).text.toString(), activity.checkFourthAnswer(), questionList)
                    activity.findViewById<ProgressBar>(R.id.progressNoofQue).progress = (activity.score * 100)/(activity.totalQuestions)
                    activity.showSubmitIfLast()
                    activity.restoreSavedAnswer()
                    activity.resetExplanationButton()
                }
                // Codes 8 and 9 use the same bounds checks as the swipes.
                8->{
                    previousQuestion(activity)

                }
                9->{
                    nextQuestion(activity)
                }
                10->{
                    // tag holds the Int set in showQuestion, where 0 means not flagged. Each
                    // change goes to the database and to the matching entry's flag, so
                    // both stay in step.
                    if (activity.findViewById<ImageButton>(R.id.imbtnFlag).tag == 0) {
                        activity.db.updateFlag(1, activity.currentQueId)
                        activity.findViewById<ImageButton>(R.id.imbtnFlag).setImageResource(R.drawable.icn_flag_fill)
                        activity.findViewById<ImageButton>(R.id.imbtnFlag).tag=1
                        val questionCount=activity.totalQuestions
                        for(i in 0 until questionCount){
                            val q = questionList[i]
                            if(activity.currentQueId ==q.questionId){
                                q.flag=1
                                break
                            }
                        }
                    } else {
                        activity.db.updateFlag(0, activity.currentQueId)
                        activity.findViewById<ImageButton>(R.id.imbtnFlag).setImageResource(R.drawable.icn_flag)
                        activity.findViewById<ImageButton>(R.id.imbtnFlag).tag=0
                        val questionCount=activity.totalQuestions
                        for(i in 0 until questionCount){
                            val q = questionList[i]
                            if(activity.currentQueId ==q.questionId){
                                q.flag=0
                                break
                            }
                        }
                    }
                }
                else -> throw NullPointerException()
            }
        }
    }

    /**
     * Puts whatever db.getSelectedAnswer returns for the current id into that entry's selectedAnswer
     * field. submitExam writes this field after "@", and onStop and the quit path treat a
     * non-empty value as answered. The search covers the first totalQuestions entries and stops at
     * the first id match.
     */
    private fun restoreSavedAnswer() {
        val qc = totalQuestions
        for (i in 0 until qc) {
            val q=questionList[i]
            if(currentQueId==q.questionId){
                q.selectedAnswer=db.getSelectedAnswer(currentQueId)
                break
            }
        }
    }

    fun populateAnswers() {
        findViewById<TextView>(R.id.tv_ans1).text = answerList[0]
        findViewById<TextView>(R.id.tv_ans2).text = answerList[1]
        findViewById<TextView>(R.id.tv_ans3).text = answerList[2]
        findViewById<TextView>(R.id.tv_ans4).text = answerList[3]
    }

    /**
     * In review mode the screen closes at once, with the timer stopped and pref.elapsed cleared.
     * Otherwise a dialog offers Submit, Quit and Cancel, and Cancel leaves the exam and its timer
     * running.
     */
    private fun showExitDialog() {
        if (pref.screen == "DetailExamScore") {
            stopTimer()
            pref.elapsed = 0
            finish()
        } else {
            val builder = AlertDialog.Builder(this)
            builder.setTitle(R.string.examprogress)
            builder.setMessage(R.string.examprogress_desc)
            builder.setPositiveButton(R.string.submit, ExamDialogListener(0,this))
            builder.setNegativeButton(R.string.quit, ExamDialogListener(1,this))
            builder.setNeutralButton(R.string.cancel, NoOpDialogListener.instance)

            val dialog = builder.create()
            dialog.show()
        }
    }

    /**
     * Handles the Submit (0) and Quit (1) buttons of the exit dialog.
     */
    private class ExamDialogListener( private val action:Int,private val activity:ExamActivity):DialogInterface.OnClickListener{
        override fun onClick(di: DialogInterface?,i: Int){
            when(action){
                // Stops the timer and clears pref.elapsed before submitExam. submitExam cancels
                // the timer again, and a second cancel on a java.util.Timer has no further effect.
                0 ->{
                    stopTimerFromListener(activity)
                    activity.pref.elapsed = 0
                    submitExam(activity)
                }
                // Quit saves no QuizResult. Each answered entry (non-empty selectedAnswer) has its
                // flag toggled, both in the list and in the database, and its attempted and
                // attemptedAns values stored. An answered entry with flag 1 ends with 0, and one
                // with flag 0 ends with 1; unanswered entries are left as they are.
                1 ->{
                    stopTimerFromListener(activity)
                    activity.pref.elapsed = 0
                    val questionCount=questionList.size
                    for(i in 0 until questionCount){
                        val q = questionList[i]
                        if(q.selectedAnswer.length>0) {
                            if(q.flag==1){
                                q.flag=0
                                activity.db.updateFlag(0,q.questionId)
                            }else{
                                q.flag=1
                                activity.db.updateFlag(1,q.questionId)
                            }
                            activity.db.updateAttempt(q.attempted, q.attemptedAns, q.questionId)
                        }
                    }
                    // After a retake started from the score screen, Quit opens PastExamActivity
                    // without finishing this activity. From any other screen it finishes this one.
                    if (activity.pref.screen == "ExamScore") {
                        val intent = Intent(activity, PastExamActivity::class.java)
                        activity.startActivity(intent)
                    } else {
                        activity.finish()
                    }

                }
                else -> throw NullPointerException()
            }
        }
    }

    /**
     * Cancels the current Timer so its task stops. Counting resumes only through startTimer, which
     * makes a new Timer.
     */
    private fun stopTimer() {
        timer.cancel()
    }

    /**
     * Holds questionList as one list shared by every instance of this screen, so it outlives a
     * recreated activity. The helpers take the activity as a parameter and act on it.
     */
    companion object ExamActivityCompanion{
        /**
         * onResume replaces this list with a fresh load or with the score screen's list, or
         * refills it from DetailExamScoreActivity.scores. The flag, answer and submit code read
         * and change its entries in place.
         */
        var questionList =ArrayList<Question>()

        /**
         * In review mode this only closes the screen. Otherwise it sorts the entries into six
         * categories, counts correct answers and saves one QuizResult through db.saveExam. It then
         * records the timer text and date in prefs and replaces this screen with
         * ExamScoreActivity.
         */
        fun submitExam(activity:ExamActivity){
            if (activity.pref.screen == "DetailExamScore") {
                activity.stopTimer()
                activity.pref.elapsed = 0
                activity.finish()
            } else {
                var category1Entries: StringBuilder
                var category2Entries: StringBuilder
                var category3Entries: StringBuilder
                var category4Entries: StringBuilder
                var category5Entries: StringBuilder
                var category6Entries: StringBuilder
                // Date text for the report and for pref.date. Locale.US keeps month and AM/PM
                // names independent of the device language.
                val df = SimpleDateFormat("MMM dd, yyy hh:mm:ss a", Locale.US)
                val date = Date()
                val strDate = df.format(date)

                var category1Correct = 0
                var category2Correct = 0
                var category3Correct = 0
                var category4Correct = 0
                var category5Correct = 0
                var category6Correct = 0
                var totalQuestion = 0
                var correctCount = 0

                // Worked case with three entries. Entry 5 is category 1, userAnswer 1, selected x;
                // entry 9 is category 1, userAnswer 0, selected y; entry 12 is category 3,
                // userAnswer 2. The loop gives category1Entries "^5A1@x^9A0@y", an empty
                // category3Entries, category1Correct 1, correctCount 1 and totalQuestion 2.
                category1Entries = StringBuilder()
                category2Entries = StringBuilder()
                category3Entries = StringBuilder()
                category4Entries = StringBuilder()
                category5Entries = StringBuilder()
                category6Entries = StringBuilder()

                // The loop covers the whole list, not only the first totalQuestions entries.
                val questionCount = questionList.size

                for (i in 0 until questionCount) {
                    val question = questionList[i]

                    // Only questions with userAnswer 1 are counted, while the entries below also
                    // take userAnswer 0. A question shuffled in showQuestion has userAnswer set to
                    // 2, so it falls out of both. categoryId picks one of six counters and lists, and
                    // any other value is left out of all of them.
                    if (question.userAnswer == 1) {
                        correctCount++

                        if (question.categoryId == 1) {
                            category1Correct++
                        } else if (question.categoryId == 2) {
                            category2Correct++
                        } else if (question.categoryId == 3) {
                            category3Correct++
                        } else if (question.categoryId == 4) {
                            category4Correct++
                        } else if (question.categoryId == 5) {
                            category5Correct++
                        } else if (question.categoryId == 6) {
                            category6Correct++
                        }
                    }

                    // Each entry is "^<id>A<status>@<selected answer>"
                    if (question.userAnswer == 1 || question.userAnswer == 0) {
                        totalQuestion++
                        if (question.categoryId == 1) {
                            category1Entries.append("^${question.questionId}")
                            category1Entries.append("A${question.userAnswer}")
                            category1Entries.append("@${question.selectedAnswer}")
                        } else if (question.categoryId == 2) {
                            category2Entries.append("^${question.questionId}")
                            category2Entries.append("A${question.userAnswer}")
                            category2Entries.append("@${question.selectedAnswer}")
                        } else if (question.categoryId == 3) {
                            category3Entries.append("^${question.questionId}")
                            category3Entries.append("A${question.userAnswer}")
                            category3Entries.append("@${question.selectedAnswer}")
                        } else if (question.categoryId == 4) {
                            category4Entries.append("^${question.questionId}")
                            category4Entries.append("A${question.userAnswer}")
                            category4Entries.append("@${question.selectedAnswer}")
                        } else if (question.categoryId == 5) {
                            category5Entries.append("^${question.questionId}")
                            category5Entries.append("A${question.userAnswer}")
                            category5Entries.append("@${question.selectedAnswer}")
                        } else if (question.categoryId == 6) {
                            category6Entries.append("^${question.questionId}")
                            category6Entries.append("A${question.userAnswer}")
                            category6Entries.append("@${question.selectedAnswer}")
                        }
                    }
                }

                // Category fields whose list stayed empty are not assigned below, so they keep
                // what a new QuizResult holds.
                val report = QuizResult()
                report.date = strDate

                val allEntries=StringBuilder()
                if (category1Entries.isNotEmpty()) {
                    // Each list starts with "^", and substring(1) drops it, so "^5A1@x^9A0@y"
                    // becomes "5A1@x^9A0@y". allCategory gets the same text with "^" put back in front,
                    // so groups are joined by "^" and the leading one is removed below.
                    report.category1 = category1Entries.substring(1)
                    allEntries.append("^" + category1Entries.substring(1))
                }

                if (category2Entries.isNotEmpty()) {
                    report.category2 = category2Entries.substring(1)
                    allEntries.append("^" + category2Entries.substring(1))
                }

                if (category3Entries.isNotEmpty()) {
                    report.category3 = category3Entries.substring(1)
                    allEntries.append("^" + category3Entries.substring(1))
                }

                if (category4Entries.isNotEmpty()) {
                    report.category4 = category4Entries.substring(1)
                    allEntries.append("^" + category4Entries.substring(1))
                }

                if (category5Entries.isNotEmpty()) {
                    report.category5 = category5Entries.substring(1)
                    allEntries.append("^" + category5Entries.substring(1))
                }

                if (category6Entries.isNotEmpty()) {
                    report.category6 = category6Entries.substring(1)
                    allEntries.append("^" + category6Entries.substring(1))
                }

                // With category 1 holding "5A1@x" and category 2 holding "7A0@z", allEntries is
                // "^5A1@x^7A0@z" and allCategory becomes "5A1@x^7A0@z". When every list is empty,
                // allCategory is not assigned.
                if (allEntries.isNotEmpty()) {
                    report.allCategory = allEntries.substring(1)
                }


                report.category1Correct = category1Correct
                report.category2Correct = category2Correct
                report.category3Correct = category3Correct
                report.category4Correct = category4Correct
                report.category5Correct = category5Correct
                report.category6Correct = category6Correct
                // The time taken is the text on the timer view, such as "02:05", not the raw
                // elapsedSeconds.
                report.timeTaken = activity.findViewById<TextView>(R.id.tvTimer).text.toString()
                // total holds the count of entries with userAnswer 0 or 1, and correct holds those
                // with userAnswer 1.
                report.total = totalQuestion
                report.correct = correctCount

                activity.db.saveExam(report)

                // After saving, the timer stops and the prefs are reset to a finished state. The
                // timer text and date are then kept in prefs before ExamScoreActivity starts and
                // this screen finishes.
                activity.stopTimer()
                activity.pref.elapsed = 0
                activity.pref.screen = "ExamActivity"
                activity.pref.timerText = activity.findViewById<TextView>(R.id.tvTimer).text.toString()
                activity.pref.date = strDate
                val intent = Intent(activity, ExamScoreActivity::class.java)
                activity.startActivity(intent)
                activity.finish()
            }
        }


        /**
         * Moves back one question; on position 1 it does nothing. The submit button is hidden
         * first, and showSubmitIfLast shows it again only when the new position is the last.
         */
        fun previousQuestion(activity:ExamActivity){
            if (activity.currentIndex > 1) {
                val btnSubmit = activity.findViewById<Button>(R.id.btnSubmit)
                btnSubmit.visibility = View.GONE

                val btnShowExplanation = activity.findViewById<Button>(R.id.btnshowExplanation)
                btnShowExplanation.text = activity.resources.getString(R.string.showexplanation)
                activity.currentIndex--
                activity.findViewById<TextView>(R.id.lblQueno).text = String.format("%d/%d", activity.currentIndex, activity.totalQuestions)
                // showQuestion takes a 0-based index, so position 3 shows questionList[2].
                activity.showQuestion(activity.currentIndex - 1)

                activity.showSubmitIfLast()
                // hideExplanation also restarts the timer, so moving between questions keeps
                // counting from the current elapsedSeconds.
                activity.hideExplanation()
            }
        }

        /**
         * Moves forward one question unless the last is already shown. Reaching the last position
         * shows the submit button, for example when going from 9 to 10 of 10.
         */
        fun nextQuestion(activity:ExamActivity){
            if (activity.currentIndex < activity.totalQuestions) {
                val btnSubmit = activity.findViewById<Button>(R.id.btnSubmit)
                btnSubmit.visibility = View.GONE

                val btnShowExplanation = activity.findViewById<Button>(R.id.btnshowExplanation)
                btnShowExplanation.text = activity.resources.getString(R.string.showexplanation)
                activity.currentIndex++
                if (activity.currentIndex == activity.totalQuestions) {
                    val btnSubmitEnd = activity.findViewById<Button>(R.id.btnSubmit)
                    btnSubmitEnd.visibility = View.VISIBLE
                }
                activity.findViewById<TextView>(R.id.lblQueno).text = String.format("%d/%d", activity.currentIndex, activity.totalQuestions)
                activity.showQuestion(activity.currentIndex - 1)

                activity.showSubmitIfLast()
                activity.hideExplanation()
            }
        }

        /**
         * Lets the listener classes open the exit handling through the companion.
         */
        fun exitFromListener(activity:ExamActivity){
            activity.showExitDialog()
        }

        /**
         * Lets ExamDialogListener stop the activity's timer through the companion.
         */
        fun stopTimerFromListener(activity: ExamActivity){
            activity.stopTimer()
        }
    }

    /**
     * Runs on first show and on every return to this screen. It first sets up the timer according
     * to the stored screen name, then chooses the question list. A stored current id of 0 starts a
     * new exam; a retake from the score screen takes that screen's list; any other case resumes or
     * reviews a list located by the stored id.
     */
    public override fun onResume() {
        super.onResume()
        // Coming from the score screen, pref.elapsed is cleared and a new timer starts from the
        // in-memory elapsedSeconds.
        if (pref.screen == "ExamScore") {
            pref.elapsed = 0
            stopTimer()
            startTimer()
        } else if (pref.screen == "DetailExamScore") {
            pref.elapsed = 0
            elapsedSeconds = 0
        } else if (pref.screen == "ViewAll") {
            elapsedSeconds = pref.elapsed
            stopTimer()
            startTimer()
        } else {
            pref.elapsed = 0
            stopTimer()
            startTimer()
        }
        // A stored current question id of 0 starts a new exam. A fresh list is loaded, position 1
        // is shown and the timer restarts, whichever screen branch ran above.
        if (pref.sharedPrefs.getInt(pref.keyCurrentQueId, 0) == 0) {
            stopTimer()
            startTimer()

            // questionList becomes a new object, so anything still holding the old list keeps the
            // old entries.
            questionList=ArrayList()
            currentIndex = 1
            // keyRandomMode 0 loads random questions, and any other value loads flagged ones. Both
            // calls ask for pref.totalQuestions questions within pref.categoryFilter.
            if(pref.sharedPrefs.getInt(pref.keyRandomMode,0)==0){
                questionList = db.loadRandomQuestions(pref.totalQuestions,pref.categoryFilter)
            }else{
                questionList = db.loadFlaggedQuestions(pref.totalQuestions,pref.categoryFilter)
            }
            // On this path totalQuestions comes from the preference, not from the size of the
            // loaded list.
            totalQuestions = pref.totalQuestions
            findViewById<TextView>(R.id.lblQueno).text = String.format("%d/%d", currentIndex, totalQuestions)
            showQuestion(currentIndex-1)
        } else if (pref.screen == "ExamScore" && questionList === ExamScoreActivity.arrExamScore) {
            // A later resume of a retake (screen unlock, or back after quitting it) has taken
            // the score screen's list already: it keeps the list and the question it shows.
        } else {
            // On this path the stored id decides which question is shown.
            currentQueId = pref.sharedPrefs.getInt(pref.keyCurrentQueId, 0)
            if (pref.screen == "DetailExamScore") {
                questionList.clear()
                // Review mode copies the entries of DetailExamScoreActivity.scores into the
                // existing list.
                questionList.addAll(DetailExamScoreActivity.scores)
                val relAns1 = findViewById<LinearLayout>(R.id.relAns1)
                relAns1.isClickable = false

                val relAns2 = findViewById<LinearLayout>(R.id.relAns2)
                relAns2.isClickable = false

                val relAns3 = findViewById<LinearLayout>(R.id.relAns3)
                relAns3.isClickable = false

                val relAns4 = findViewById<LinearLayout>(R.id.relAns4)
                relAns4.isClickable = false

                val reltimer = findViewById<RelativeLayout>(R.id.reltimer)
                reltimer.visibility = View.INVISIBLE

                val btnsubmit = findViewById<Button>(R.id.btnSubmit)
                btnsubmit.text = resources.getString(R.string.done)
            } else {
                // Retake from the score screen. This point is reached only when questionList is
                // not already arrExamScore, because that case stops at the branch above, so clear
                // empties the list held until now.
                if (pref.screen == "ExamScore") {
                    questionList.clear()
                    // The list reference becomes ExamScoreActivity.arrExamScore itself, so later
                    // changes to the list or its entries show up there too.
                    questionList= ExamScoreActivity.arrExamScore
                }
                val relAns1 = findViewById<LinearLayout>(R.id.relAns1)
                relAns1.isClickable = true

                val relAns2 = findViewById<LinearLayout>(R.id.relAns2)
                relAns2.isClickable = true

                val relAns3 = findViewById<LinearLayout>(R.id.relAns3)
                relAns3.isClickable = true

                val relAns4 = findViewById<LinearLayout>(R.id.relAns4)
                relAns4.isClickable = true


                val reltimer = findViewById<RelativeLayout>(R.id.reltimer)
                reltimer.visibility = View.VISIBLE

                findViewById<Button>(R.id.btnSubmit).text = resources.getString(R.string.submit)
            }
            // From here on, totalQuestions matches the list actually shown.
            totalQuestions = questionList.size
            // Resume and review look up the stored id. If no entry has it, no question is shown
            // and currentIndex keeps its old value.
            if (pref.screen != "ExamScore") {
                val totalQuestions = questionList.size
                for (i in 0 until totalQuestions) {
                    val question = questionList[i]

                    if (currentQueId == question.questionId) {
                        currentIndex = i + 1
                        findViewById<TextView>(R.id.lblQueno).text = String.format("%d/%d", currentIndex, totalQuestions)
                        showQuestion(currentIndex-1)
                        break
                    }
                }
            } else {
                // A retake starts over: score and progress are zeroed and position 1 is shown.
                score=0
                findViewById<ProgressBar>(R.id.progressNoofQue).progress=0
                currentIndex = 1
                findViewById<TextView>(R.id.lblQueno).text = String.format("%d/%d", currentIndex, totalQuestions)
                showQuestion(currentIndex-1)
            }
        }
        // A one-question exam shows submit at once, since no forward move would reveal it.
        // Otherwise the button stays hidden until the last position.
        if (totalQuestions == 1) {
            val btnSubmitSingle = findViewById<Button>(R.id.btnSubmit)
            btnSubmitSingle.visibility = View.VISIBLE
        } else {
            val btnSubmitMultiple = findViewById<Button>(R.id.btnSubmit)
            btnSubmitMultiple.visibility = View.GONE
        }
    }

    /**
     * onStop also runs when another screen of this app covers this one. The exam ends here only
     * when isAppInBackground reports true.
     */
    public override fun onStop() {
        super.onStop()
        // Quit the exam when the app has gone to the background
        if (isAppInBackground) {
            stopTimer()
            pref.elapsed = 0
            // Each answered entry (non-empty selectedAnswer) has its flag toggled and its attempt
            // data stored, the same as the Quit button in the exit dialog.
            val questionCount = questionList.size
            for (i in 0 until questionCount) {
                val q = questionList[i]
                if (q.selectedAnswer.length > 0) {
                    if (q.flag == 1) {
                        q.flag = 0
                        db.updateFlag(0, q.questionId)
                    } else {
                        q.flag = 1
                        db.updateFlag(1, q.questionId)
                    }
                    db.updateAttempt(q.attempted, q.attemptedAns, q.questionId)
                }
            }
            // As with the Quit button, a retake from the score screen opens PastExamActivity, and
            // any other exam finishes this screen.
            if (pref.screen == "ExamScore") {
                startActivity(Intent(this, PastExamActivity::class.java))
            } else {
                finish()
            }
        }
    }


    /**
     * A cancelled java.util.Timer cannot be scheduled again, so every start builds a new one. The
     * task runs on the timer's own thread and posts each tick to the UI thread, so elapsedSeconds
     * and the timer view are only changed there. The first tick comes a second after the start, so
     * a restart adds no unearned second.
     */
    private fun startTimer() {
        // schedule with a delay and a period is fixed-delay, so a late tick pushes the later ones
        // back instead of catching up.
        timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                runOnUiThread(object : Runnable {
                    override fun run() {
                        elapsedSeconds++
                        updateTimerView()
                    }
                })
            }
        }, 1000, 1000)
    }

    // A screen destroyed without quitting (rotation, the system ending it) stops its timer.
    override fun onDestroy() {
        super.onDestroy()
        stopTimer()
    }

    /**
     * Shows the entry at a 0-based index. It toggles the submit area for the last entry, loads the
     * full record by id with loadPracticeQuestions, and fills the text, options and flag. It then
     * either shuffles a question shown for the first time or marks its saved answer again.
     */
    internal fun showQuestion(index: Int) {
        // For the last entry, the submit area shows and the explanation button hides. For any
        // other entry only the submit area hides, and the explanation button keeps its current
        // visibility.
        if (index == questionList.size - 1) {
            val linearSubmit = findViewById<LinearLayout>(R.id.linearSubmit)
            linearSubmit.visibility = View.VISIBLE
            val btnShowExplanationLast = findViewById<Button>(R.id.btnshowExplanation)
            btnShowExplanationLast.visibility = View.GONE
        } else {
            val linearSubmitHide = findViewById<LinearLayout>(R.id.linearSubmit)
            linearSubmitHide.visibility = View.GONE
        }
        val relAnswer = findViewById<LinearLayout>(R.id.linearAnswer)
        relAnswer.visibility = View.VISIBLE
        val relExplanation = findViewById<LinearLayout>(R.id.linearExplanation)
        relExplanation.visibility = View.GONE

        val question = questionList[index]
        val dbManager = db
        // Only the first record returned is used; an empty result throws IndexOutOfBoundsException
        // at temp[0].
        val temp = dbManager.loadPracticeQuestions(question.questionId)
        val que = temp[0]
        currentQueId = que.questionId

        findViewById<TextView>(R.id.tvQuestion).text = que.question

        // correctAnswer and explanation are replaced before any row is checked below, since the
        // check methods compare against correctAnswer.
        correctAnswer = que.rightAnswer
        explanation = que.explanation

        findViewById<TextView>(R.id.tv_ans1).setTextColor(ContextCompat.getColor(this,R.color.title_font))
        findViewById<TextView>(R.id.tv_ans2).setTextColor(ContextCompat.getColor(this,R.color.title_font))
        findViewById<TextView>(R.id.tv_ans3).setTextColor(ContextCompat.getColor(this,R.color.title_font))
        findViewById<TextView>(R.id.tv_ans4).setTextColor(ContextCompat.getColor(this,R.color.title_font))

        // The four wrongAnswer fields supply the displayed options in order; correctAnswer is
        // matched against them by text.
        answerList = ArrayList()
        answerList.add(que.wrongAnswer1)
        answerList.add(que.wrongAnswer2)
        answerList.add(que.wrongAnswer3)
        answerList.add(que.wrongAnswer4)

        // The tag mirrors the flag, so action 10 can tell the state without another database read.
        if (que.flag == 1) {
            findViewById<ImageButton>(R.id.imbtnFlag).setImageResource(R.drawable.icn_flag_fill)

            findViewById<ImageButton>(R.id.imbtnFlag).tag = 1
        } else {
            findViewById<ImageButton>(R.id.imbtnFlag).setImageResource(R.drawable.icn_flag)
            findViewById<ImageButton>(R.id.imbtnFlag).tag = 0
        }

        // Resource id 0 clears each row's icon left from the previous question.
        findViewById<ImageView>(R.id.iv_ans1).setImageResource(0)
        findViewById<ImageView>(R.id.iv_ans2).setImageResource(0)
        findViewById<ImageView>(R.id.iv_ans3).setImageResource(0)
        findViewById<ImageView>(R.id.iv_ans4).setImageResource(0)

        // Shuffling only happens for questions not yet shown (Visible 0, read into visible)
        // outside review mode. The new order is written back into que and stored with
        // updateOptions, which sets Visible, and userAnswer on the list entry becomes 2.
        if (que.visible == 0 && pref.screen != "DetailExamScore") {
            // Options like "Both A and B" keep their original order
            if (!que.wrongAnswer3.contains("Both A") && !que.wrongAnswer4.contains("Both A"))
                answerList.shuffle()

            que.wrongAnswer1 = answerList[0]
            que.wrongAnswer2 = answerList[1]
            que.wrongAnswer3 = answerList[2]
            que.wrongAnswer4 = answerList[3]

            question.userAnswer = 2
            dbManager.updateOptions(que)
            populateAnswers()
        } else {
            // For a question already shown, the stored option order is displayed as it is and any
            // saved answer is marked again.
            populateAnswers()
            val correctanswer: String
            // selectedAnswer may hold several options joined by "#"; for "B#C" the loop checks the
            // rows reading "B" and "C". In AsGo or review mode each match is painted green or red.
            // In other modes each check clears the other arrows, so only the last match keeps one.
            if (question.selectedAnswer.isNotEmpty()) {
                correctanswer = question.selectedAnswer
                val splitanswer = correctanswer.split("#")
                // When the whole saved text equals correctAnswer, the right row is first marked
                // through markCorrectAnswer, and the loop then checks the same row again.
                if (correctAnswer == question.selectedAnswer) {
                    markCorrectAnswer()
                }
                for (m in splitanswer) {
                    if (m ==findViewById<TextView>(R.id.tv_ans1).text.toString()) {
                        checkFirstAnswer()
                    } else if (m ==findViewById<TextView>(R.id.tv_ans2).text.toString()) {
                        checkSecondAnswer()
                    } else if (m ==findViewById<TextView>(R.id.tv_ans3).text.toString()) {
                        checkThirdAnswer()
                    } else if (m ==findViewById<TextView>(R.id.tv_ans4).text.toString()) {
                        checkFourthAnswer()
                    }
                }
            }
        }
    }

    /**
     * Acts only on the last position and otherwise leaves the submit controls as they are. This is
     * why navigation hides the button before calling it.
     */
    private fun showSubmitIfLast() {
        if (currentIndex == totalQuestions) {
            val linearSubmit = findViewById<LinearLayout>(R.id.linearSubmit)
            linearSubmit.visibility = View.VISIBLE
            findViewById<Button>(R.id.btnSubmit).visibility = View.VISIBLE
            if (pref.screen == "DetailExamScore") {
                findViewById<Button>(R.id.btnSubmit).text = resources.getString(R.string.done)
            }
        }
    }

    /**
     * Returns from the explanation view to the answer rows and restarts the timer. It runs on
     * every move, review mode included, where the timer view is hidden.
     */
    private fun hideExplanation() {
        findViewById<Button>(R.id.btnshowExplanation).text = resources.getString(R.string.showexplanation)
        findViewById<Button>(R.id.btnshowExplanation).setBackgroundColor(ContextCompat.getColor(this,R.color.title_font))
        val relExplanation = findViewById<LinearLayout>(R.id.linearExplanation)
        relExplanation.visibility = View.GONE
        val relAns = findViewById<LinearLayout>(R.id.linearAnswer)
        relAns.visibility = View.VISIBLE
        stopTimer()
        startTimer()
    }

    /**
     * Resets only the button's text and colour, leaving the explanation and answer layouts as they
     * are.
     */
    private fun resetExplanationButton() {
        findViewById<Button>(R.id.btnshowExplanation).text = resources.getString(R.string.showexplanation)
        findViewById<Button>(R.id.btnshowExplanation).setBackgroundColor(ContextCompat.getColor(this,R.color.title_font))
    }

    /**
     * Splits elapsedSeconds into hours, minutes and seconds: 125 shows "02:05" and 3725 shows
     * "01:02:05". The hours part appears only from 3600 seconds on.
     */
    private fun updateTimerView() {
        val i = elapsedSeconds
        val sec = i % 60
        val min = i / 60 % 60
        val hrs = i / 3600

        if (hrs == 0) {
            findViewById<TextView>(R.id.tvTimer).text = String.format("%02d:%02d", min, sec)
        } else {
            findViewById<TextView>(R.id.tvTimer).text = String.format("%02d:%02d:%02d", hrs, min, sec)
        }
    }

    /**
     * Grades row one against correctAnswer and returns 1 for a match, 0 otherwise. In AsGo mode or
     * review the row gets a green tick or a red cross. In other modes it gets no colour: the row
     * shows an arrow while the other three icons are cleared.
     */
    internal fun checkFirstAnswer():Int {
        val modeanswer: String
        val selectedAnswer:String
        var correctanswer = 0
        if (pref.answerMode == "AsGo" || pref.screen=="DetailExamScore") {
            modeanswer = findViewById<TextView>(R.id.tv_ans1).text.toString()
            if (modeanswer == correctAnswer) {
                correctanswer = 1
                findViewById<TextView>(R.id.tv_ans1).setTextColor(ContextCompat.getColor(this,R.color.greencolor))
                findViewById<ImageView>(R.id.iv_ans1).setImageResource(R.drawable.icn_correct)
            } else {
                correctanswer = 0
                findViewById<TextView>(R.id.tv_ans1).setTextColor(ContextCompat.getColor(this,R.color.redcolor))
                findViewById<ImageView>(R.id.iv_ans1).setImageResource(R.drawable.icn_incorrect)
            }

        } else {
            findViewById<ImageView>(R.id.iv_ans1).setImageResource(R.drawable.icn_right_arrow)
            findViewById<ImageView>(R.id.iv_ans2).setImageResource(0)
            findViewById<ImageView>(R.id.iv_ans3).setImageResource(0)
            findViewById<ImageView>(R.id.iv_ans4).setImageResource(0)
            selectedAnswer = findViewById<TextView>(R.id.tv_ans1).text.toString()
            if (selectedAnswer==correctAnswer) {
                correctanswer = 1
            }else{
                correctanswer = 0
            }
        }
        return correctanswer
    }

    /**
     * Same grading and painting as checkFirstAnswer, for row two.
     */
    internal fun checkSecondAnswer():Int {
        val modeanswer: String
        val selectedAnswer:String
        var correctanswer = 0
        if (pref.answerMode == "AsGo" || pref.screen=="DetailExamScore") {
            modeanswer = findViewById<TextView>(R.id.tv_ans2).text.toString()
            if (modeanswer == correctAnswer) {
                correctanswer = 1
                findViewById<TextView>(R.id.tv_ans2).setTextColor(ContextCompat.getColor(this,R.color.greencolor))
                findViewById<ImageView>(R.id.iv_ans2).setImageResource(R.drawable.icn_correct)
            } else {
                correctanswer = 0
                findViewById<TextView>(R.id.tv_ans2).setTextColor(ContextCompat.getColor(this,R.color.redcolor))
                findViewById<ImageView>(R.id.iv_ans2).setImageResource(R.drawable.icn_incorrect)
            }

        } else {
            findViewById<ImageView>(R.id.iv_ans1).setImageResource(0)
            findViewById<ImageView>(R.id.iv_ans2).setImageResource(R.drawable.icn_right_arrow)
            findViewById<ImageView>(R.id.iv_ans3).setImageResource(0)
            findViewById<ImageView>(R.id.iv_ans4).setImageResource(0)
            selectedAnswer = findViewById<TextView>(R.id.tv_ans2).text.toString()
            if (selectedAnswer==correctAnswer) {
                correctanswer = 1
            }else{
                correctanswer = 0
            }
        }
        return correctanswer
    }

    /**
     * Same grading and painting as checkFirstAnswer, for row three.
     */
    internal fun checkThirdAnswer():Int {
        val modeanswer: String
        val selectedAnswer:String
        var correctanswer = 0
        if (pref.answerMode == "AsGo" || pref.screen=="DetailExamScore") {
            modeanswer = findViewById<TextView>(R.id.tv_ans3).text.toString()
            if (modeanswer == correctAnswer) {
                correctanswer = 1
                findViewById<TextView>(R.id.tv_ans3).setTextColor(ContextCompat.getColor(this,R.color.greencolor))
                findViewById<ImageView>(R.id.iv_ans3).setImageResource(R.drawable.icn_correct)
            } else {
                correctanswer = 0
                findViewById<TextView>(R.id.tv_ans3).setTextColor(ContextCompat.getColor(this,R.color.redcolor))
                findViewById<ImageView>(R.id.iv_ans3).setImageResource(R.drawable.icn_incorrect)
            }

        } else {
            findViewById<ImageView>(R.id.iv_ans1).setImageResource(0)
            findViewById<ImageView>(R.id.iv_ans2).setImageResource(0)
            findViewById<ImageView>(R.id.iv_ans3).setImageResource(R.drawable.icn_right_arrow)
            findViewById<ImageView>(R.id.iv_ans4).setImageResource(0)
            selectedAnswer = findViewById<TextView>(R.id.tv_ans3).text.toString()
            if (selectedAnswer==correctAnswer) {
                correctanswer = 1
            }else{
                correctanswer = 0
            }

        }
        return correctanswer
    }

    /**
     * Same grading and painting as checkFirstAnswer, for row four.
     */
    internal fun checkFourthAnswer():Int {
        val modeanswer: String
        val selectedAnswer: String
        var correctanswer = 0

        if (pref.answerMode == "AsGo" || pref.screen=="DetailExamScore") {
            modeanswer = findViewById<TextView>(R.id.tv_ans4).text.toString()
            if (modeanswer == correctAnswer) {
                correctanswer = 1
                findViewById<TextView>(R.id.tv_ans4).setTextColor(ContextCompat.getColor(this,R.color.greencolor))
                findViewById<ImageView>(R.id.iv_ans4).setImageResource(R.drawable.icn_correct)
            } else {
                correctanswer = 0
                findViewById<TextView>(R.id.tv_ans4).setTextColor(ContextCompat.getColor(this,R.color.redcolor))
                findViewById<ImageView>(R.id.iv_ans4).setImageResource(R.drawable.icn_incorrect)
            }

        } else {
            findViewById<ImageView>(R.id.iv_ans1).setImageResource(0)
            findViewById<ImageView>(R.id.iv_ans2).setImageResource(0)
            findViewById<ImageView>(R.id.iv_ans3).setImageResource(0)
            findViewById<ImageView>(R.id.iv_ans4).setImageResource(R.drawable.icn_right_arrow)
            selectedAnswer = findViewById<TextView>(R.id.tv_ans4).text.toString()
            if (selectedAnswer==correctAnswer) {
                correctanswer = 1
            }else{
                correctanswer = 0
            }
        }
        return correctanswer
    }

    /**
     * Checks the row whose text equals correctAnswer. When none of the first three match, row four
     * is checked, and if its text differs too it is graded 0 and painted red in AsGo or review
     * mode.
     */
    private fun markCorrectAnswer() {
        if (correctAnswer == findViewById<TextView>(R.id.tv_ans1).text.toString()) {
            checkFirstAnswer()
        } else if (correctAnswer == findViewById<TextView>(R.id.tv_ans2).text.toString()) {
            checkSecondAnswer()
        } else if (correctAnswer ==findViewById<TextView>(R.id.tv_ans3).text.toString()) {
            checkThirdAnswer()
        } else {
            checkFourthAnswer()
        }
    }

}
