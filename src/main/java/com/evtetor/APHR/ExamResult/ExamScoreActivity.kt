/*
 * Shows the score summary for a finished exam: the overall percentage, the correct and total
 * counts, and one row per question category with its own percentage. initData copies a question
 * list, chosen by pref.comingFrom, into the shared arrExamScore. onCreate then walks that list,
 * drops questions whose userAnswer is neither 0 nor 1, tallies correct answers and groups the rest
 * by categoryId into six lists keyed in hashMap. populateCategoryRows turns each map entry into an
 * inflated row; tapping a row puts that category's list in the shared arrDetailExamScore and opens
 * DetailExamScoreActivity. ExamScoreClickListener handles the back button and the retake button,
 * which resets every question and reopens ExamActivity.
 */
package com.evtetor.APHR.ExamResult

import app.exam.db.AppPreferences
import app.exam.db.ExamDatabase
import app.model.Question
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spanned
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.evtetor.APHR.Dashboard.PastExamActivity
import com.evtetor.APHR.ExamHistory.SubjectDateProgressActivity
import com.evtetor.APHR.Practice.ExamActivity
import com.evtetor.APHR.utility_database.MyApplication
import com.goldeneggs.APHR.R
import kotlinx.android.synthetic.main.activity_examresult.*
import java.util.Collections

class ExamScoreActivity :Activity(){

    /**
     * Counters of answered and correct questions; both restart at 0 in initData, and the overall
     * percent is correctCount * 100 / totalCount.
     */
    private var totalCount = 0
    private var correctCount = 0
    lateinit var pref: AppPreferences
    lateinit var db:ExamDatabase
    /**
     * Per-category lists of answered questions (userAnswer 0 or 1), filled in onCreate for
     * categoryId 1 to 6; a list is put in hashMap only once it holds a question.
     */
    lateinit var arrCatId1:ArrayList<Question>
    lateinit var arrCatId2:ArrayList<Question>
    lateinit var arrCatId3:ArrayList<Question>
    lateinit var arrCatId4:ArrayList<Question>
    lateinit var arrCatId5:ArrayList<Question>
    lateinit var arrCatId6:ArrayList<Question>
    /**
     * Each list gets one entry of 1 per correct answer in its category; only its size is read, as
     * the numerator of that category's percent.
     */
    private lateinit var arrCorrectCatId1:ArrayList<Int>
    private lateinit var arrCorrectCatId2:ArrayList<Int>
    private lateinit var arrCorrectCatId3:ArrayList<Int>
    private lateinit var arrCorrectCatId4:ArrayList<Int>
    private lateinit var arrCorrectCatId5:ArrayList<Int>
    private lateinit var arrCorrectCatId6:ArrayList<Int>
    /**
     * Maps categoryId to its list in arrCatId1 to arrCatId6; its keys decide which category rows
     * are drawn.
     */
    private lateinit var hashMap:HashMap<Int, ArrayList<Question>>
    private lateinit var arrHashMap:ArrayList<HashMap<Int, ArrayList<Question>>>

    /**
     * Resets all lists and counters and fills arrExamScore from the screen that opened this one.
     * It writes to tvDate, tvTimeTaken and linearList, so it must run after setContentView.
     */
    private fun initData(){
        arrExamScore = ArrayList()
        arrCatId1 = ArrayList()
        arrCatId2 = ArrayList()
        arrCatId3 = ArrayList()
        arrCatId4 = ArrayList()
        arrCatId5 = ArrayList()
        arrCatId6 = ArrayList()
        arrCorrectCatId1 = ArrayList()
        arrCorrectCatId2 = ArrayList()
        arrCorrectCatId3 = ArrayList()
        arrCorrectCatId4 = ArrayList()
        arrCorrectCatId5 = ArrayList()
        arrCorrectCatId6 = ArrayList()
        hashMap = HashMap()
        arrHashMap = ArrayList()
        totalCount = 0

        correctCount = 0
        pref = AppPreferences(this)
        db = MyApplication.getDatabase()!!
        tvDate.text = pref.sharedPreferences.getString(pref.dateKey, "")!!
        tvTimeTaken.text = pref.sharedPreferences.getString(pref.timeKey, "")!!
        // SubjectDateProgress and PastExam read those screens' static lists; every other value
        // reads ExamActivity.questionList.
        val list = when {
            pref.comingFrom == "SubjectDateProgress" -> SubjectDateProgressActivity.examScores
            pref.comingFrom == "PastExam" -> PastExamActivity.copiedExam
            else -> ExamActivity.questionList
        }
        // addAll adds the same question references, so later changes to userAnswer and other
        // fields on these objects also show through the source list.
        arrExamScore.addAll(list)
        // An empty source hides the category area; the overall score then shows 0% because
        // totalCount stays 0.
        if (arrExamScore.size == 0){
            linearList.visibility = View.GONE
        }
    }

    /**
     * Adds one row to linearList per key in hashMap, in the map's key iteration order. A key is
     * only inserted together with a question, so the divisor arrCatIdN.size is at least 1 for
     * every row drawn.
     */
    private fun populateCategoryRows(){
        var counter = 0
        var categoryId : Int
        while (counter < hashMap.size){
            val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val row = inflater.inflate(R.layout.row_examresult, null)
            // The counter is the row position, not the category id; the id comes from the key at
            // that position.
            categoryId = hashMap.keys.toList()[counter]
            row.findViewById<TextView>(R.id.tvCategory)!!.text = db.getCategoryName(categoryId)
            // The divider line is hidden on the last row only.
            row.findViewById<View>(R.id.line).visibility =
                if (counter == hashMap.size-1) View.GONE else View.VISIBLE
            when {
                // All six branches are the same apart from their lists. The percent uses integer
                // division, so 2 of 3 correct gives 200 / 3 = 66, shown as 66% in orange.
                categoryId == 1 -> {
                    val percent = arrCorrectCatId1.size * 100/ arrCatId1.size
                    row.findViewById<TextView>(R.id.tvResult).text = String.format("%d of %d correct",arrCorrectCatId1.size, arrCatId1.size)
                    row.findViewById<TextView>(R.id.tvStatus).text = "$percent%"
                    // The category id is stored on tvStatus so the click listener below can pick
                    // the matching list.
                    row.findViewById<TextView>(R.id.tvStatus).tag = 1
                    // Bands: above 75 is green, above 50 is orange and the rest is red. Exactly 75
                    // is therefore orange, and exactly 50 is red.
                    val color= when {
                        percent > 75 ->  R.color.greencolor
                        percent > 50 ->  R.color.orangecolor
                        else ->  R.color.redcolor
                    }
                    row.findViewById<TextView>(R.id.tvResult).setTextColor(ContextCompat.getColor(this,color))
                    row.findViewById<TextView>(R.id.tvStatus).setTextColor(ContextCompat.getColor(this,color))
                }
                categoryId == 2 -> {
                    val percent = arrCorrectCatId2.size * 100/ arrCatId2.size
                    row.findViewById<TextView>(R.id.tvResult).text = String.format("%d of %d correct",arrCorrectCatId2.size, arrCatId2.size)
                    row.findViewById<TextView>(R.id.tvStatus).text = "$percent%"
                    row.findViewById<TextView>(R.id.tvStatus).tag = 2
                    val color= when {
                        percent > 75 ->  R.color.greencolor
                        percent > 50 ->  R.color.orangecolor
                        else ->  R.color.redcolor
                    }
                    row.findViewById<TextView>(R.id.tvResult).setTextColor(ContextCompat.getColor(this,color))
                    row.findViewById<TextView>(R.id.tvStatus).setTextColor(ContextCompat.getColor(this,color))
                }
                categoryId == 3 -> {
                    val percent = arrCorrectCatId3.size * 100/ arrCatId3.size
                    row.findViewById<TextView>(R.id.tvResult).text = String.format("%d of %d correct",arrCorrectCatId3.size, arrCatId3.size)
                    row.findViewById<TextView>(R.id.tvStatus).text = "$percent%"
                    row.findViewById<TextView>(R.id.tvStatus).tag = 3
                    val color= when {
                        percent > 75 ->  R.color.greencolor
                        percent > 50 ->  R.color.orangecolor
                        else ->  R.color.redcolor
                    }
                    row.findViewById<TextView>(R.id.tvResult).setTextColor(ContextCompat.getColor(this,color))
                    row.findViewById<TextView>(R.id.tvStatus).setTextColor(ContextCompat.getColor(this,color))
                }
                categoryId == 4 -> {
                    val percent = arrCorrectCatId4.size * 100/ arrCatId4.size
                    row.findViewById<TextView>(R.id.tvResult).text = String.format("%d of %d correct",arrCorrectCatId4.size, arrCatId4.size)
                    row.findViewById<TextView>(R.id.tvStatus).text = "$percent%"
                    row.findViewById<TextView>(R.id.tvStatus).tag = 4
                    val color= when {
                        percent > 75 ->  R.color.greencolor
                        percent > 50 ->  R.color.orangecolor
                        else ->  R.color.redcolor
                    }
                    row.findViewById<TextView>(R.id.tvResult).setTextColor(ContextCompat.getColor(this,color))
                    row.findViewById<TextView>(R.id.tvStatus).setTextColor(ContextCompat.getColor(this,color))
                }
                categoryId == 5 -> {
                    val percent = arrCorrectCatId5.size * 100/ arrCatId5.size
                    row.findViewById<TextView>(R.id.tvResult).text = String.format("%d of %d correct",arrCorrectCatId5.size, arrCatId5.size)
                    row.findViewById<TextView>(R.id.tvStatus).text = "$percent%"
                    row.findViewById<TextView>(R.id.tvStatus).tag = 5
                    val color= when {
                        percent > 75 ->  R.color.greencolor
                        percent > 50 ->  R.color.orangecolor
                        else ->  R.color.redcolor
                    }
                    row.findViewById<TextView>(R.id.tvResult).setTextColor(ContextCompat.getColor(this,color))
                    row.findViewById<TextView>(R.id.tvStatus).setTextColor(ContextCompat.getColor(this,color))
                }
                categoryId == 6 -> {
                    val percent = arrCorrectCatId6.size * 100/ arrCatId6.size
                    row.findViewById<TextView>(R.id.tvResult).text = String.format("%d of %d correct",arrCorrectCatId6.size, arrCatId6.size)
                    row.findViewById<TextView>(R.id.tvStatus).text = "$percent%"
                    row.findViewById<TextView>(R.id.tvStatus).tag = 6
                    val color= when {
                        percent > 75 ->  R.color.greencolor
                        percent > 50 ->  R.color.orangecolor
                        else ->  R.color.redcolor
                    }
                    row.findViewById<TextView>(R.id.tvResult).setTextColor(ContextCompat.getColor(this,color))
                    row.findViewById<TextView>(R.id.tvStatus).setTextColor(ContextCompat.getColor(this,color))
                }
            }
            // Sets the shared arrDetailExamScore to the row's category list itself, not a copy. It
            // then opens the detail screen with the category name and the comingFrom marker
            // ExamScore.
            row.setOnClickListener {
                arrDetailExamScore = ArrayList()
                val tvStatus = row.findViewById<TextView>(R.id.tvStatus)
                when {
                    tvStatus.tag == 1 -> arrDetailExamScore = arrCatId1
                    tvStatus.tag == 2 -> arrDetailExamScore = arrCatId2
                    tvStatus.tag == 3 -> arrDetailExamScore = arrCatId3
                    tvStatus.tag == 4 -> arrDetailExamScore = arrCatId4
                    tvStatus.tag == 5 -> arrDetailExamScore = arrCatId5
                    tvStatus.tag == 6 -> arrDetailExamScore = arrCatId6
                }
                val intent = Intent(this, DetailExamScoreActivity::class.java)
                intent.putExtra("Category", row.findViewById<TextView>(R.id.tvCategory)!!.text.toString())
                intent.putExtra("comingFrom","ExamScore")
                startActivity(intent)
            }
            linearList.addView(row)
            counter +=1
        }
    }

    /**
     * Builds the screen in a fixed order: layout, initData, click listeners, the tally loop, the
     * overall score and finally the category rows, which need hashMap already filled by the loop.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_examresult)
        initData()
        imbtnBack.setOnClickListener(ExamScoreClickListener(0,this))
        tv_retake.setOnClickListener(ExamScoreClickListener(1,this))
        var i = 0
        // Only questions with state 0 or 1 are counted; all others are dropped from the list
        while (i < arrExamScore.size){
            val question = arrExamScore[i]
            // question.categoryId is the category, 1 to 6. userAnswer == 1 counts as
            // correct, and it also passes the check below, so correctCount never exceeds
            // totalCount.
            if (question.userAnswer == 1){
                correctCount++
                when(question.categoryId) {
                    1 -> arrCorrectCatId1.add(1)
                    2 -> arrCorrectCatId2.add(1)
                    3 -> arrCorrectCatId3.add(1)
                    4 -> arrCorrectCatId4.add(1)
                    5 -> arrCorrectCatId5.add(1)
                    6 -> arrCorrectCatId6.add(1)
                }
            }
            // A question with a categoryId outside 1 to 6 is still counted in the total but gets no
            // category row.
            if (question.userAnswer == 1 ||question.userAnswer == 0){
                totalCount++
                when(question.categoryId) {
                    1 -> {
                        arrCatId1.add(question)
                        // Putting the same list under its key again on every question leaves the
                        // map with one entry per category.
                        hashMap[1] = arrCatId1
                    }

                    2 -> {
                        arrCatId2.add(question)
                        hashMap[2] = arrCatId2
                    }


                    3 -> {
                        arrCatId3.add(question)
                        hashMap[3] = arrCatId3
                    }

                    4 -> {
                        arrCatId4.add(question)
                        hashMap[4] = arrCatId4
                    }

                    5 -> {
                        arrCatId5.add(question)
                        hashMap[5] = arrCatId5
                    }

                    6 -> {
                        arrCatId6.add(question)
                        hashMap[6] = arrCatId6
                    }
                }
                arrHashMap.add(hashMap)
            }
            else{
                // Removing shifts the later elements left. Decrementing i before the i++ below
                // keeps the index on the element that moved into this slot: with [a, b, c] where a
                // is dropped, i goes from 0 back to 0, and b is examined next.
                arrExamScore.remove(question)
                i--
            }
            i++
        }

        tvCorrect.text = correctCount.toString()
        tvTotal.text = totalCount.toString()

        // With 0 answered questions the percent is 0 instead of a division by zero. For example, 7
        // correct of 9 gives 700 / 9 = 77, which is green.
        val percent = if(totalCount != 0) correctCount *100/totalCount else 0
        examprogress.setProgressValue(percent)
        val text = "$percent%"
        tvExamScore.text = text
        val color= when {
            percent > 75 ->  R.color.greencolor
            percent > 50 ->  R.color.orangecolor
            else ->  R.color.redcolor
        }
        tvExamScore.setTextColor(ContextCompat.getColor(this,color))
        // Only the percent part of the two-line label gets the app color; the span ends at
        // text.length, so the Correct line keeps the view's own color.
        val string = text + "\nCorrect"
        val progressText = SpannableString(string)
        progressText.setSpan(ForegroundColorSpan(ContextCompat.getColor(this,R.color.appcolor)), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        tvProgressValue.text = progressText
        populateCategoryRows()
    }

    /**
     * These lists are static, so they outlive this activity and can be read by other screens;
     * initData replaces arrExamScore each time this screen is created.
     */
    companion object {
        lateinit var arrDetailExamScore:ArrayList<Question>
        lateinit var arrExamScore:ArrayList<Question>


        /**
         * kind 0 goes back, kind 1 starts a retake, and any other value throws
         * NullPointerException.
         */
        class ExamScoreClickListener(private val kind: Int, private val activity: ExamScoreActivity) : View.OnClickListener {
            override fun onClick(v: View) {
                when (kind) {
                    0 -> activity.onBackPressed()

                    // Empty here means no question with userAnswer 0 or 1 was left after onCreate;
                    // the dialog's button only dismisses it.
                    1 -> if (arrExamScore.size == 0) {

                        val builder = AlertDialog.Builder(activity)
                        builder.setTitle(R.string.unablecreateexam)
                        builder.setMessage(R.string.unablecreateexamdesc)

                        builder.setPositiveButton(R.string.submit) { _, _ -> }

                        val dialog = builder.create()

                        dialog.show()

                    } else {
                        // The first question's id is saved to preferences before the shuffle, so
                        // it is the first question in the order this screen counted them.
                        val question = arrExamScore[0]
                        activity.pref.setQuestionId(question.questionId)
                        // Shuffles the shared list in place; the reset loop below then visits each
                        // question once.
                        Collections.shuffle(arrExamScore)
                        // Each question is reset before the retake. userAnswer = 2 lies outside
                        // the 0/1 states this screen counts.
                        for (i in 0 until arrExamScore.size) {
                            val q = arrExamScore[i]
                            q.userAnswer = 2
                            q.selectedAnswer = ""
                            q.visible = 0
                            arrExamScore[i] = q
                        }
                        // The stored answers and visibility are reset in the database as well as
                        // in memory, so both start clean for ExamActivity.
                        activity.db.clearSelectedAnswers()
                        activity.db.hideAllQuestions()
                        activity.db.resetUserAnswers()
                        // With "ExamScore" here, initData picks ExamActivity.questionList when this
                        // screen is next shown.
                        activity.pref.comingFrom = "ExamScore"
                        val intent = Intent(activity, ExamActivity::class.java)
                        activity.startActivity(intent)
                    }
                    else -> throw NullPointerException()
                }
            }

        }
    }

    /**
     * super.onBackPressed finishes this activity, and PastExamActivity is then started in its
     * place. The back button reaches here through ExamScoreClickListener kind 0.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val intent = Intent(this, PastExamActivity::class.java)
        startActivity(intent)
    }

}
