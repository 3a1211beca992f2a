/*
 * Lists every saved exam from the shared ExamDatabase. On a tap it prepares the score screen: it
 * writes the screen name, date and time into AppPreferences, fills the static copiedExam with that
 * exam's questions, then starts ExamScoreActivity. The handover depends on those writes and that
 * list being in place before the next screen reads them.
 */
package com.evtetor.APHR.Dashboard

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.AdapterView
import android.widget.ImageButton
import android.widget.ListView
import app.exam.db.AppPreferences
import app.exam.db.ExamDatabase
import app.examhistory.ExamListAdapter
import app.model.Question
import app.model.QuizResult
import com.evtetor.APHR.ExamResult.ExamScoreActivity
import com.evtetor.APHR.utility_database.MyApplication
import com.goldeneggs.APHR.R

/**
 * The saved exams, one row each (date, score). A row opens that exam's score screen.
 */
class PastExamActivity : Activity() {

    lateinit var pref: AppPreferences
    lateinit var db: ExamDatabase
    lateinit var arrExam: ArrayList<QuizResult>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pastexam)
        pref = AppPreferences(this)
        // Throws if the application has no database yet.
        db = MyApplication.getDatabase()!!
        // loadExamRecords gives null when the query fails; the list is then empty.
        arrExam = db.loadExamRecords() ?: ArrayList()

        val listPastExam = findViewById<ListView>(R.id.listPastExam)
        // No header is passed, so the adapter hides each row's category line.
        listPastExam.adapter = ExamListAdapter(this, arrExam)
        listPastExam.onItemClickListener = AdapterView.OnItemClickListener { parent, _, position, _ ->
            val exam = parent.getItemAtPosition(position) as QuizResult
            // As the subject-date screen's "review full exam": the score screen reads where it
            // comes from, the date and time from the preferences and the questions from
            // copiedExam.
            pref.comingFrom = "PastExam"
            pref.date = exam.date
            pref.timerText = exam.timeTaken
            // Cleared first, so a date with no stored exam gives the score screen an empty list
            // and not the previous exam's questions.
            copiedExam = ArrayList()
            val byDate = db.loadExamByDate(exam.date)
            if (byDate != null && byDate.size > 0) {
                // When several exams share the date, the first one's questions are used.
                copiedExam = db.loadQuestionsByIds(byDate[0].questionIds)
            }
            // The preference setters use apply(), which updates the in-memory values at once, so
            // the new screen reads them even before they reach disk.
            startActivity(Intent(this, ExamScoreActivity::class.java))
        }

        findViewById<ImageButton>(R.id.imbtn_back).setOnClickListener { finish() }
    }

    companion object {
        /**
         * Questions of the exam last opened here, read by ExamScoreActivity.
         */
        var copiedExam = ArrayList<Question>()
    }
}
