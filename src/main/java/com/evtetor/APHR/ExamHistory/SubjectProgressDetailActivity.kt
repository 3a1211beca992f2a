/*
 * Shows one subject's progress. The Intent supplies a category key and the correct, attempted and
 * remaining question counts, and the database supplies that category's past quiz results and its
 * display name. The counts feed the score text, its colour and the two rings of the progress bar,
 * while the results fill a list. Tapping a result stores it in ExamHolder.examObj and opens
 * SubjectDateProgressActivity with that result's date and the shown category name. The category
 * extra must be the word Category followed by an integer, or the name lookup throws.
 */
package com.evtetor.APHR.ExamHistory

import com.goldeneggs.APHR.R.id as ViewIds
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.AdapterView
import android.widget.ImageButton
import android.widget.ListView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.exam.db.ExamDatabase
import app.examhistory.ExamListAdapter
import app.model.QuizResult
import br.com.gilson.tlcpb.widget.TwoLevelCircularProgressBar
import com.evtetor.APHR.utility_database.MyApplication
import com.goldeneggs.APHR.R

class SubjectProgressDetailActivity : Activity() {

    @JvmField
    var correctCount: Int = 0
    @JvmField
    var attemptCount: Int = 0
    @JvmField
    var remainingCount: Int = 0
    @JvmField
    var arrCat = ArrayList<QuizResult>()
    @JvmField
    var database: ExamDatabase? = null

    override fun onCreate(inState: Bundle?) {
        super.onCreate(inState)
        setContentView(R.layout.activity_subjectprogressdetail)
        arrCat = ArrayList()

        database = MyApplication.getDatabase()
        // Gives the lateinit examObj a value before any row is tapped, so reading it never throws
        // for an uninitialized property.
        ExamHolder.examObj = QuizResult()

        val subjectCat = intent.getStringExtra("Category")
        val catCorrAns = intent.getStringExtra("catCorrAns")

        // Both the database and its result are asserted non-null, so a missing database or a null
        // list crashes here.
        arrCat = database!!.loadExamByCategory(subjectCat, catCorrAns)!!

        val tvSubjectCategory = findViewById<TextView>(ViewIds.tvSubjectCategory)
        val category = intent.getStringExtra("Category")
        // The key is stripped of the word Category and parsed, so Category3 gives id 3; a null
        // extra or leftover non-digits throws.
        tvSubjectCategory.text = database!!.getCategoryName(
                category!!.replace("Category", "").toInt()
        )

        val tvExamTaken = findViewById<TextView>(ViewIds.tvExamTaken)
        // This is the number of past results for the category, not a count from the extras.
        tvExamTaken.text = arrCat.size.toString()

        correctCount = intent.getIntExtra("correctQue", 0)
        attemptCount = intent.getIntExtra("attemptQue", 0)
        remainingCount = intent.getIntExtra("remainingQue", 0)

        val tvCorrect: TextView = findViewById(ViewIds.tv_Correct)
        tvCorrect.text = correctCount.toString()
        val tvAttempt: TextView = findViewById(ViewIds.tvAttempt)
        tvAttempt.text = attemptCount.toString()
        val tvRemaining: TextView = findViewById(ViewIds.tvRemaining)
        tvRemaining.text = remainingCount.toString()

        // The score is correct answers over all questions in the subject, not over attempted ones:
        // 6 correct, 8 attempted and 2 remaining give 600 / 10 = 60. Integer division truncates,
        // and with nothing attempted the score is 0 without dividing.
        val percent = if (attemptCount != 0) correctCount * 100 / (attemptCount + remainingCount) else 0
        val score = "$percent%"

        findViewById<TextView>(ViewIds.tvAvgScore).text = score
        // Up to 50 is red, 51 to 75 is orange and above 75 is green, so a score of 60 shows
        // orange.
        findViewById<TextView>(ViewIds.tvAvgScore).setTextColor(
                ContextCompat.getColor(
                        this,
                        if (percent <= 50) R.color.redcolor else if (percent > 50 && percent <= 75) R.color.orangecolor else R.color.greencolor
                )
        )


        // Share of questions attempted; 8 attempted, 2 remaining gives 800 / 10 = 80. Nothing
        // attempted is 0, also when nothing remains.
        val Attemptpercent = if (attemptCount != 0) attemptCount * 100 / (remainingCount + attemptCount) else 0
        // The first ring shows the score and the second shows the attempted share.
        findViewById<TwoLevelCircularProgressBar>(ViewIds.SubjectProgress).setProgressValue(percent)
        findViewById<TwoLevelCircularProgressBar>(ViewIds.SubjectProgress).setProgressValue2(Attemptpercent)

        val avgScoreAndCorrect = score + "\nCorrect"
        val spannable = SpannableString(avgScoreAndCorrect)
        val color = ContextCompat.getColor(this, R.color.appcolor)
        val spanForeColor = ForegroundColorSpan(color)
        // Only the percentage takes the app colour, such as the three characters of 60%; the
        // Correct line keeps the view's default colour.
        spannable.setSpan(spanForeColor, 0, score.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(ViewIds.tvSubProgressValue).setText(spannable)

        findViewById<ListView>(ViewIds.listSubprogressDetail).adapter = ExamListAdapter(this, arrCat)
        findViewById<ListView>(ViewIds.listSubprogressDetail).onItemClickListener = object : AdapterView.OnItemClickListener{
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The tapped row's item must be a QuizResult, or the cast throws.
                ExamHolder.examObj = parent?.getItemAtPosition(position) as QuizResult
                val intent = Intent(this@SubjectProgressDetailActivity, SubjectDateProgressActivity::class.java)
                intent.putExtra("Date",ExamHolder.examObj.date)
                // The category passed on is the name shown from the database, not the CategoryN
                // key this screen received.
                intent.putExtra("Category",tvSubjectCategory.text.toString() )
                startActivity(intent)
            }
        }


        findViewById<ImageButton>(ViewIds.imbtn_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The back image button acts like the system back key.
                onBackPressed()
            }
        })
    }

    companion object ExamHolder {

        lateinit var examObj: QuizResult

    }

}
