/*
 * Runs a question-of-the-day screen in two modes: answering, when the intent's comingFrom extra is
 * Dashboard, and review in every other case. In answering mode onCreate loads the day's question
 * by a day number kept in AppPreferences and shuffles the four options. Clicks on the options
 * record a pick in selectedAnswer. Submitting updates the streak and stores the pick with a 1 or 0
 * correctness flag and the displayed option order. It then calls loadQuestion, which redraws the
 * same question read-only, with the right option in green and the stored pick in green or red. One
 * listener class, keyed by an index, handles every click.
 */
package com.evtetor.APHR.Dashboard

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import app.exam.db.AppPreferences
import app.exam.db.ExamDatabase
import app.model.Question
import com.evtetor.APHR.utility_database.MyApplication
import com.goldeneggs.APHR.R
import kotlinx.android.synthetic.main.activity_qotd.*
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Locale
import java.util.concurrent.TimeUnit

class QOTDActivity : Activity() {
    /**
     * Set in onCreate before any listener can fire, and shared by the screen and every
     * AnswerClickListener.
     */
    lateinit var database: ExamDatabase
    lateinit var preferences: AppPreferences
    /**
     * Assigned only when a query returns at least one row; submitting or toggling the explanation
     * before that throws UninitializedPropertyAccessException.
     */
    lateinit var practice: Question
    /**
     * Read from preferences under dayNumberKey, defaulting to 0, and used as the key for loading
     * the question and storing or reading its record.
     */
    var dayNumber = 0
    /**
     * Holds the text of the last tapped option, not its position, so scoring still works after the
     * options are shuffled; it stays empty until a row is tapped.
     */
    var selectedAnswer = ""

    // Shows the question of the day read-only, marking the right answer and the stored one.
    fun loadQuestion() {
        // Review mode: no further submit, and the explanation toggle becomes available.
        btnSubmit.visibility = View.GONE
        btnshowExplanation.visibility = View.VISIBLE
        // Re-read here because loadQuestion is also reached without onCreate's answering branch
        // having set it.
        dayNumber =preferences.sharedPreferences.getInt(preferences.dayNumberKey, 0)
        val practiceQuestion = database.loadPracticeWithAnswers(dayNumber)
        if (practiceQuestion.size > 0) {
            practice = practiceQuestion[0]
            tvQuestion.text = practice.question
            tvAns1.text = practice.wrongAnswer1
            tvAns2.text = practice.wrongAnswer2
            tvAns3.text = practice.wrongAnswer3
            tvAns4.text = practice.wrongAnswer4
            // The colours are reset first because loadQuestion runs again after submit and after
            // closing the explanation, and earlier green or red marks must not linger.
            tvAns1.setTextColor(ContextCompat.getColor(this, R.color.title_font))
            tvAns2.setTextColor(ContextCompat.getColor(this, R.color.title_font))
            tvAns3.setTextColor(ContextCompat.getColor(this, R.color.title_font))
            tvAns4.setTextColor(ContextCompat.getColor(this, R.color.title_font))
            // The pick's arrow goes; the review below draws its own icons.
            iv_ans1.setImageResource(0)
            iv_ans2.setImageResource(0)
            iv_ans3.setImageResource(0)
            iv_ans4.setImageResource(0)
            linearAns.visibility = View.VISIBLE
            linearExplanation.visibility = View.GONE
            // Rows stop taking taps so the pick shown in review can't be changed.
            relAns1.isClickable = false
            relAns2.isClickable = false
            relAns3.isClickable = false
            relAns4.isClickable = false
            // This local shadows the field and holds row 1's text, not the user's pick. The chain
            // below marks the first row whose text equals rightAnswer, and nothing is marked if no
            // row matches.
            val selectedAnswer = tvAns1.text.toString()
            if (selectedAnswer == practice.rightAnswer) {
                tvAns1.setTextColor(ContextCompat.getColor(this, R.color.greencolor))
                tvAns2.setTextColor(ContextCompat.getColor(this, R.color.title_font))
                tvAns3.setTextColor(ContextCompat.getColor(this, R.color.title_font))
                tvAns4.setTextColor(ContextCompat.getColor(this, R.color.title_font))
                iv_ans1.setImageResource(R.drawable.icn_correct)

            } else {
                val selectedAnswer2 = tvAns2.text.toString()
                if (selectedAnswer2 == practice.rightAnswer) {
                    tvAns2.setTextColor(ContextCompat.getColor(this, R.color.greencolor))
                    tvAns1.setTextColor(ContextCompat.getColor(this, R.color.title_font))
                    tvAns3.setTextColor(ContextCompat.getColor(this, R.color.title_font))
                    tvAns4.setTextColor(ContextCompat.getColor(this, R.color.title_font))
                    iv_ans2.setImageResource(R.drawable.icn_correct)

                } else {
                    val selectedAnswer3 = tvAns3.text.toString()
                    if (selectedAnswer3 == practice.rightAnswer) {
                        tvAns3.setTextColor(ContextCompat.getColor(this, R.color.greencolor))
                        tvAns1.setTextColor(ContextCompat.getColor(this, R.color.title_font))
                        tvAns2.setTextColor(ContextCompat.getColor(this, R.color.title_font))
                        tvAns4.setTextColor(ContextCompat.getColor(this, R.color.title_font))
                        iv_ans3.setImageResource(R.drawable.icn_correct)

                    } else {
                        val selectedAnswer4 = tvAns4.text.toString()
                        if (selectedAnswer4 == practice.rightAnswer) {
                            tvAns4.setTextColor(ContextCompat.getColor(this, R.color.greencolor))
                            tvAns1.setTextColor(ContextCompat.getColor(this, R.color.title_font))
                            tvAns2.setTextColor(ContextCompat.getColor(this, R.color.title_font))
                            tvAns3.setTextColor(ContextCompat.getColor(this, R.color.title_font))
                            iv_ans4.setImageResource(R.drawable.icn_correct)
                        }
                    }
                }
            }
        }
        // A second pass paints the stored record over the first one. If the pick was right, the
        // green row stays green. If the pick was wrong, its row turns red with the incorrect icon
        // while the right row keeps its green mark.
        val practiceSolved = database.loadQuestionRecords(dayNumber)
        if (practiceSolved.size > 0) {
            val solved = practiceSolved[0]
            if (tvAns1.text.toString() == solved.getAnswer()) {
                // A correct value of 1 shows as right, anything else as wrong. The stored
                // answer is matched to a row by text, so the first row with equal text wins.
                when (solved.correct) {
                    1 -> {
                        tvAns1.setTextColor(ContextCompat.getColor(this, R.color.greencolor))
                        iv_ans1.setImageResource(R.drawable.icn_correct)
                    }
                    else -> {
                        tvAns1.setTextColor(ContextCompat.getColor(this, R.color.redcolor))
                        iv_ans1.setImageResource(R.drawable.icn_incorrect)
                    }
                }
            } else if (tvAns2.text.toString() == solved.getAnswer()) {
                when (solved.correct) {
                    1 -> {
                        tvAns2.setTextColor(ContextCompat.getColor(this, R.color.greencolor))
                        iv_ans2.setImageResource(R.drawable.icn_correct)
                    }
                    else -> {
                        tvAns2.setTextColor(ContextCompat.getColor(this, R.color.redcolor))
                        iv_ans2.setImageResource(R.drawable.icn_incorrect)
                    }
                }
            } else if (tvAns3.text.toString() == solved.getAnswer()) {
                when (solved.correct) {
                    1 -> {
                        tvAns3.setTextColor(ContextCompat.getColor(this, R.color.greencolor))
                        iv_ans3.setImageResource(R.drawable.icn_correct)
                    }
                    else -> {
                        tvAns3.setTextColor(ContextCompat.getColor(this, R.color.redcolor))
                        iv_ans3.setImageResource(R.drawable.icn_incorrect)
                    }
                }
            } else if (tvAns4.text.toString() == solved.getAnswer()) {
                when (solved.correct) {
                    1 -> {
                        tvAns4.setTextColor(ContextCompat.getColor(this, R.color.greencolor))
                        iv_ans4.setImageResource(R.drawable.icn_correct)
                    }
                    else->{
                        tvAns4.setTextColor(ContextCompat.getColor(this, R.color.redcolor))
                        iv_ans4.setImageResource(R.drawable.icn_incorrect)
                    }
                }
            }
        }


    }
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qotd)
        preferences =AppPreferences(this)
        // A null database throws here, so nothing below runs without one.
        database = MyApplication.Companion.getDatabase()!!
        // Each index maps to one branch of AnswerClickListener.onClick: 0 closes the screen, 1 to
        // 4 pick a row, 5 submits and 6 toggles the explanation.
        imbtn_back.setOnClickListener (AnswerClickListener(0, this))
        relAns1.setOnClickListener(AnswerClickListener(1, this))
        relAns2.setOnClickListener(AnswerClickListener(2, this))
        relAns3.setOnClickListener(AnswerClickListener(3, this))
        relAns4.setOnClickListener(AnswerClickListener(4, this))
        btnSubmit.setOnClickListener(AnswerClickListener(5, this))
        btnshowExplanation.setOnClickListener(AnswerClickListener(6, this))
        // A missing extra throws NullPointerException through the !! operator; any value other
        // than Dashboard opens review mode.
        if (intent.getStringExtra("comingFrom")!! == "Dashboard") {
            dayNumber =preferences.sharedPreferences.getInt(preferences.dayNumberKey, 0)
            val practiceQuestions: ArrayList<Question> =
                database.loadPracticeQuestions(dayNumber)
            if (practiceQuestions.size > 0) {
                practice = practiceQuestions[0]
                val ans = ArrayList<String>()
                ans.add(practice!!.wrongAnswer1)
                ans.add(practice!!.wrongAnswer2)
                ans.add(practice!!.wrongAnswer3)
                ans.add(practice!!.wrongAnswer4)
                // Options that refer to the ones before them keep their order.
                if (!practice!!.wrongAnswer3.contains("Both A") && !practice!!.wrongAnswer4.contains(
                        "Both A"
                    )
                ) {
                    // Shuffling is safe for scoring because the pick is compared with rightAnswer
                    // by text, not by slot.
                    Collections.shuffle(ans)
                }
                tvQuestion.text = practice!!.question
                tvAns1.text = ans[0]
                tvAns2.text = ans[1]
                tvAns3.text = ans[2]
                tvAns4.text = ans[3]
                // If the query returns no row, none of this runs and the layout keeps its default
                // visibility.
                linearExplanation.visibility = View.GONE
                linearAns.visibility = View.VISIBLE
                relAns1.isClickable = true
                relAns2.isClickable = true
                relAns3.isClickable = true
                relAns4.isClickable = true
                btnshowExplanation.visibility = View.GONE
                btnSubmit.visibility = View.VISIBLE
            }
        } else {
            loadQuestion()
        }
    }

    /**
     * Kept as a nested, not inner, class, so it holds the activity as an untyped target and casts
     * it on every use. A target of another type fails with ClassCastException.
     */
    class AnswerClickListener(val _index: Int, obj: Any?) :
        View.OnClickListener {
        val target: Any? = obj
        override fun onClick(v: View) {
            when (_index) {
                // Index 0 belongs to the back button.
                0 -> finishActivity(target as QOTDActivity)
                // A tap only stores the row's text and moves the arrow to that row, clearing the
                // other three; nothing is saved until submit.
                1 -> {
                    (target as QOTDActivity).selectedAnswer = (target as QOTDActivity).tvAns1.getText().toString()
                    (target as QOTDActivity).iv_ans1.setImageResource(R.drawable.icn_right_arrow)
                    (target as QOTDActivity).iv_ans2.setImageResource(0)
                    (target as QOTDActivity).iv_ans3.setImageResource(0)
                    (target as QOTDActivity).iv_ans4.setImageResource(0)
                }
                2 -> {
                    (target as QOTDActivity).selectedAnswer = (target as QOTDActivity).tvAns2.getText().toString()
                    (target as QOTDActivity).iv_ans2.setImageResource(R.drawable.icn_right_arrow)
                    (target as QOTDActivity).iv_ans1.setImageResource(0)
                    (target as QOTDActivity).iv_ans3.setImageResource(0)
                    (target as QOTDActivity).iv_ans4.setImageResource(0)
                }
                3 -> {
                    (target as QOTDActivity).selectedAnswer = (target as QOTDActivity).tvAns3.getText().toString()
                    (target as QOTDActivity).iv_ans3.setImageResource(R.drawable.icn_right_arrow)
                    (target as QOTDActivity).iv_ans1.setImageResource(0)
                    (target as QOTDActivity).iv_ans2.setImageResource(0)
                    (target as QOTDActivity).iv_ans4.setImageResource(0)
                }
                4 -> {
                    (target as QOTDActivity).selectedAnswer = (target as QOTDActivity).tvAns4.getText().toString()
                    (target as QOTDActivity).iv_ans4.setImageResource(R.drawable.icn_right_arrow)
                    (target as QOTDActivity).iv_ans1.setImageResource(0)
                    (target as QOTDActivity).iv_ans2.setImageResource(0)
                    (target as QOTDActivity).iv_ans3.setImageResource(0)
                }
                // The streak is updated before the insert. If getLatestQueDate already returned
                // today's date, daysBetween would come out 0 and the streak would restart at 1.
                5 -> {
                    updateStreakOf(target as QOTDActivity)
                    // Records the order the options were shown in, joined by '#': options P, Q, R,
                    // S on screen give "P#Q#R#S".
                    val answer = java.lang.String.format(
                        "%s#%s#%s#%s",
                        (target as QOTDActivity).tvAns1.getText().toString(),
                        (target as QOTDActivity).tvAns2.getText().toString(),
                        (target as QOTDActivity).tvAns3.getText().toString(),
                        (target as QOTDActivity).tvAns4.getText().toString()
                    )
                    // With no row tapped, the empty selectedAnswer is what gets stored, with the
                    // flag this comparison gives.
                    val isPracticeRight = (target as QOTDActivity).selectedAnswer == (target as QOTDActivity).practice!!.rightAnswer
                    (target as QOTDActivity).database.insertQuestion(
                        (target as QOTDActivity).dayNumber,
                        (target as QOTDActivity).preferences.todayDate(),
                        (target as QOTDActivity).selectedAnswer,
                        if (isPracticeRight) 1 else 0, answer
                    )
                    (target as QOTDActivity).loadQuestion()
                }
                // The toggle's state lives only in the button's text: showexplanation means the
                // answers are on screen, and anything else means the explanation is.
                6 -> if ((target as QOTDActivity).btnshowExplanation.getText()
                        .equals(
                            (target as QOTDActivity).getResources().getString(
                                R.string.showexplanation
                            )
                        )
                ) {
                    (target as QOTDActivity).btnshowExplanation.setText((target as QOTDActivity).getResources().getString(R.string.done))
                    (target as QOTDActivity).btnSubmit.setVisibility(View.GONE)
                    (target as QOTDActivity).linearAns.setVisibility(View.GONE)
                    (target as QOTDActivity).linearExplanation.setVisibility(View.VISIBLE)
                    (target as QOTDActivity).tvCorrectAns.setText((target as QOTDActivity).practice!!.rightAnswer)
                    (target as QOTDActivity).tvExplanation.text = (target as QOTDActivity).practice!!.explanation
                } else {
                    (target as QOTDActivity).btnshowExplanation.setText((target as QOTDActivity).getResources().getString(R.string.showexplanation))
                    (target as QOTDActivity).btnSubmit.setVisibility(View.GONE)
                    (target as QOTDActivity).linearAns.setVisibility(View.VISIBLE)
                    (target as QOTDActivity).linearExplanation.setVisibility(View.GONE)
                    (target as QOTDActivity).loadQuestion()
                }
                else -> throw NullPointerException()
            }
        }

    }

    /**
     * Private helpers that the nested listener can still call, since it shares the outer class's
     * scope.
     */
    companion object {
        private fun finishActivity(instance: QOTDActivity?) {
            instance!!.finish()
        }
        private fun updateStreakOf(instance: QOTDActivity) {
            instance.updateStreak()
        }
    }
    // Continues the streak when the last answer was given the day before, else restarts it.
    fun updateStreak() {
        // Both dates must be text in this pattern and the device locale, or parse throws
        // ParseException.
        val format = SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault())
        val preference = preferences
        // An empty latest date means no earlier record exists, so control falls through to a
        // streak of 1.
        if (!database.getLatestQueDate().equals("")) {
            val startDate = format.parse(database.getLatestQueDate())
            val endDate = format.parse(preference.todayDate())
            val difference = endDate.time - startDate.time
            // Half a day is added before the truncating conversion, so a midnight-to-midnight gap
            // of 23 or 25 hours across a clock change still gives 1, and 48 hours gives 2.
            val daysBetween = TimeUnit.DAYS.convert(
                difference + TimeUnit.HOURS.toMillis(12),
                TimeUnit.MILLISECONDS
            ).toInt()
            // Worked case: answers on consecutive days differ by 24 hours; adding 12 gives 36
            // hours, which truncates to 1, so the streak grows by one. A second answer on the same
            // day gives 0 + 12 = 12 hours, which truncates to 0.
            if (daysBetween == 1) {
                preference.saveStreak(preference.streakCount() + 1)
                return
            }
        }
        // Reached with no earlier record, a gap of 0 days, a gap of 2 or more days, or a negative
        // gap.
        preference.saveStreak(1)
    }


}
