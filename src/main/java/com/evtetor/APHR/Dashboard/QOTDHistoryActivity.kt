/*
 * Shows the user's history of daily-question attempts as a list with a percent-correct summary.
 * updateStats loads the attempts from the database into arrData, then calls applyFilter.
 * applyFilter reorders arrData by the sort order saved in preferences and calls populateList to
 * rebuild the rows; the summary is then computed from the reordered list. The filter dialog saves
 * a new sort order and calls applyFilter again. Tapping a row stores that question's id in
 * preferences and opens QOTDActivity.
 */
package com.evtetor.APHR.Dashboard

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spanned
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.exam.db.AppPreferences
import app.exam.db.ExamDatabase
import app.model.DailyQuestion
import com.evtetor.APHR.utility_database.MyApplication
import com.goldeneggs.APHR.R
import kotlinx.android.synthetic.main.activity_qotdhistory.*
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Locale

class QOTDHistoryActivity : Activity() {

    /**
     * Preference store shared by every method: it holds the sort order, the current streak and the
     * selected question id.
     */
    lateinit var pref: AppPreferences

    /**
     * Rebuilt on each showFilterDialog call; each button listener dismisses it before re-sorting.
     */
    internal lateinit var dialog: Dialog
    lateinit var db: ExamDatabase

    /**
     * The attempts being shown. applyFilter replaces it with a new list rather than sorting it in
     * place, so a reference taken before a re-sort points at an emptied list.
     */
    internal lateinit var arrData: ArrayList<DailyQuestion>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qotdhistory)

        // Filter Button

        val tv_filter: TextView = this.tv_filter
        // Opens the dialog that chooses the sort order.
        tv_filter.setOnClickListener { openFilterDialog(this) }

        //  Back Button

        imbtn_back.setOnClickListener { finishActivity(this) }
        // Must be assigned before updateStats, because applyFilter reads sortOrder and updateStats
        // reads currentStreak; reversing the order throws on the uninitialised lateinit.
        pref = AppPreferences(this)

        updateStats()

    }

     private fun finishActivity(qotdHistoryActivity: QOTDHistoryActivity) {
        qotdHistoryActivity.finish()
    }

    private fun openFilterDialog(qotdHistoryActivity: QOTDHistoryActivity) {
        qotdHistoryActivity.showFilterDialog()
    }

    fun updateStats() {
        // The !! throws NullPointerException if the application has no database instance.
        db = MyApplication.getDatabase()!!

        arrData = ArrayList()
        arrData = db!!.loadJoinedAttempts()

        // Sorts and also draws the rows. If the saved sort order matches none of the four known
        // strings, it returns early and no rows are added.
        this@QOTDHistoryActivity.applyFilter()

        // Update Stats
        var count = 0
        // Only a flag of exactly 1 counts as correct.
        for (i in arrData.indices) {
            if (arrData[i].correct == 1) {
                count++
            }
        }
        var score = 0
        if (arrData.size > 0) {
            // Integer division truncates, so 2 correct of 3 gives 200 / 3 = 66. The size check
            // avoids dividing by zero, and an empty history shows 0.
            score = count * 100 / arrData.size
        }
        this@QOTDHistoryActivity.QOTDHistoryprogress.setProgressValue(score.toFloat())
        this@QOTDHistoryActivity.tvCorrect.setText("" + count)
        this@QOTDHistoryActivity.tvAttempt.setText("" + arrData.size)
        // The streak label is only updated when the streak is nonzero; otherwise the layout's own
        // text stays.
        if (pref.currentStreak != 0) {
            this@QOTDHistoryActivity.tvCurrentStreak.setText("" + pref.currentStreak)
        }
        val progresstext = score.toString() + "%"
        this@QOTDHistoryActivity.tvPercentcorrect.setText(progresstext)
        val colourId: Int

        // Colour bands: 0 to 50 red, 51 to 75 orange, 76 to 100 green; the 66 from the example
        // above is orange.
        if (score <= 50) {
            colourId = R.color.redcolor
        } else if (score > 50 && score <= 75) {
            colourId = R.color.orangecolor
        } else {
            colourId = R.color.greencolor
        }
        this@QOTDHistoryActivity.tvPercentcorrect.setTextColor(ContextCompat.getColor(this, colourId))

        // Only the percentage part, for example the 3 characters of "66%", gets the app colour;
        // the "\nCorrect" line keeps the default colour.
        val mainCount = progresstext + "\nCorrect"
        val text = SpannableString(mainCount)
        text.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(this, R.color.appcolor)), 0, progresstext.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        this@QOTDHistoryActivity.tvProgressValue.setText(text)
    }

    /**
     * Populate Layout
     */
    fun populateList() {
        // Builds one row per attempt in the current arrData order and appends it to the container,
        // so callers must clear the container first, as applyFilter does.
        for (i in arrData.indices) {
            val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val row = inflater.inflate(R.layout.row_listqotdhistory, null)
            val qotd = arrData[i]
            val tvQuestion = row.findViewById(R.id.tvQuestion) as TextView
            tvQuestion.text = qotd.text
            // The id is kept as the view's tag so the click handler can recover which question the
            // row shows.
            tvQuestion.setTag(qotd.id)

            val tvDate = row.findViewById(R.id.tvDate) as TextView
            tvDate.text = qotd.getQuestionDate()

            // The divider line is hidden on the last row only.
            if (i == arrData.size - 1) {
                row.findViewById<View>(R.id.line).visibility = View.GONE
            } else {
                row.findViewById<View>(R.id.line).visibility = View.VISIBLE
            }
            // A flag of 1 shows "correct" in green; any other value shows "incorrect" in red.
            if (qotd.correct == 1) {
                row.findViewById<TextView>(R.id.tvStatus).setText(resources.getString(R.string.correct))
                row.findViewById<TextView>(R.id.tvStatus).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.greencolor
                    )
                )
            } else {
                row.findViewById<TextView>(R.id.tvStatus).setText(resources.getString(R.string.incorrect))
                row.findViewById<TextView>(R.id.tvStatus).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.redcolor
                    )
                )
            }

            row.setOnClickListener {
                val tvQuestion = row.findViewById(R.id.tvQuestion) as TextView
                // The tag is parsed back to an Int and passed through preferences. The intent
                // carries only the comingFrom extra.
                pref.setSelectedQuestionId(Integer.parseInt(tvQuestion.getTag().toString()))
                val intent = Intent(this@QOTDHistoryActivity, QOTDActivity::class.java)
                intent.putExtra("comingFrom", "QOTDHistory")
                startActivity(intent)
            }
            linearlistQotdHistory.addView(row)

        }
    }

    /**
     * Apply Filter
     */
    fun applyFilter() {
        // Four exact strings are recognised, each beginning with "Keep ", which is the form the
        // dialog saves.
        if (pref.sortOrder.equals("Keep Date Ascending")) {

            // The date sort first sorts the date strings, then for each sorted date takes the
            // first attempt with that date. If two attempts share a date string, both slots get
            // the first of them, so the count stays the same but that attempt repeats and the
            // other is left out.
            val arrDate = ArrayList<String>()
            for (i in 0 until arrData.size) {
                arrDate.add(arrData[i].getQuestionDate())
            }
            // The comparator parses each string as "MMMM dd, yyyy" in the default locale; a string
            // that does not parse makes SimpleDateFormat.parse throw ParseException.
            Collections.sort(arrDate, DateAscComparator())
            val arrTemp = ArrayList<DailyQuestion>()
            for (i in 0 until arrDate.size) {
                for (j in 0 until arrData.size) {
                    val tempData = arrData[j]
                    if (tempData.getQuestionDate().equals(arrDate[i])) {
                        arrTemp.add(tempData)
                        break
                    }
                }
            }
            arrData.clear()
            arrData = ArrayList()
            arrData = arrTemp
        } else if (pref.sortOrder.equals("Keep Date Descending")) {
            val arrDate = ArrayList<String>()
            for (i in 0 until arrData.size) {
                arrDate.add(arrData[i].getQuestionDate())
            }
            // Same match-back as the ascending branch, with the comparator reversed.
            Collections.sort(arrDate, DateDescComparator())
            val arrTemp = ArrayList<DailyQuestion>()
            for (i in 0 until arrDate.size) {
                for (j in 0 until arrData.size) {
                    val tempData = arrData[j]
                    if (tempData.getQuestionDate().equals(arrDate[i])) {
                        arrTemp.add(tempData)
                        break
                    }
                }
            }
            arrData.clear()
            arrData = ArrayList()
            arrData = arrTemp

        } else if (pref.sortOrder.equals("Keep Correct Answer")) {
            // Two passes put correct attempts first and incorrect ones after, each keeping its
            // original order. For example, flags [0, 1, 0] become [1, 0, 0]. A flag other than 0
            // or 1 matches neither pass and is dropped.
            val arrTemp = ArrayList<DailyQuestion>()
            for (i in 0 until arrData.size) {
                val qotd = arrData[i]
                if (qotd.correct == 1) {
                    arrTemp.add(qotd)
                }
            }

            for (i in 0 until arrData.size) {
                val qotd = arrData[i]
                if (qotd.correct == 0) {
                    arrTemp.add(qotd)
                }
            }
            arrData.clear()
            arrData = ArrayList<DailyQuestion>()
            arrData = arrTemp


        } else if (pref.sortOrder.equals("Keep Incorrect Answer")) {
            // Mirror of the branch above: flag 0 first, then flag 1.
            val arrTemp = ArrayList<DailyQuestion>()
            for (i in 0 until arrData.size) {
                val qotd = arrData[i]
                if (qotd.correct == 0) {
                    arrTemp.add(qotd)
                }
            }

            for (i in 0 until arrData.size) {
                val qotd = arrData[i]
                if (qotd.correct == 1) {
                    arrTemp.add(qotd)
                }
            }
            arrData.clear()
            arrData = ArrayList()
            arrData = arrTemp

        } else {
            // Unknown sort order: leave the list as it is
            return
        }
        // populateList only appends, so the old rows are removed first.
        linearlistQotdHistory.removeAllViews()
        populateList()
    }

    /**
     * Filter Dialog
     */
    fun showFilterDialog() {

        dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.dialog_filter)

        val btn1 = dialog.findViewById(R.id.btn1) as Button
        val btn2 = dialog.findViewById(R.id.btn2) as Button
        val btn3 = dialog.findViewById(R.id.btn3) as Button
        val btn4 = dialog.findViewById(R.id.btn4) as Button

        // btn4 shows the current order with its "Keep " prefix, and btn1 to btn3 show the other
        // three orders without it. Each tag matches its button's text, and the tag is what the
        // listeners read.
        when (pref.sortOrder) {
            "Keep Date Ascending" -> {
                btn4.setText("Keep Date Ascending");
                btn1.setText("Date Descending");
                btn2.setText("Correct Answer");
                btn3.setText("Incorrect Answer");
                btn4.setTag("Keep Date Ascending");
                btn1.setTag("Date Descending");
                btn2.setTag("Correct Answer");
                btn3.setTag("Incorrect Answer");
            }
            "Keep Date Descending" -> {
                btn4.setText("Keep Date Descending");
                btn1.setText("Date Ascending");
                btn2.setText("Correct Answer");
                btn3.setText("Incorrect Answer");
                btn4.setTag("Keep Date Descending");
                btn1.setTag("Date Ascending");
                btn2.setTag("Correct Answer");
                btn3.setTag("Incorrect Answer");
            }
            "Keep Correct Answer" -> {
                btn4.setText("Keep Correct Answer");
                btn1.setText("Date Ascending");
                btn2.setText("Date Descending");
                btn3.setText("Incorrect Answer");
                btn4.setTag("Keep Correct Answer");
                btn1.setTag("Date Ascending");
                btn2.setTag("Date Descending");
                btn3.setTag("Incorrect Answer");
            }
            "Keep Incorrect Answer" -> {
                btn4.setText("Keep Incorrect Answer");
                btn1.setText("Date Ascending");
                btn2.setText("Date Descending");
                btn3.setText("Correct Answer");
                btn4.setTag("Keep Incorrect Answer");
                btn1.setTag("Date Ascending");
                btn2.setTag("Date Descending");
                btn3.setTag("Correct Answer");
            }
        }
        // Each listener normalises its tag to the saved form by adding "Keep " when missing, so
        // "Date Descending" becomes "Keep Date Descending". It then saves the order and re-sorts
        // the list.
        btn1.setOnClickListener(View.OnClickListener {
            dialog.dismiss();
            val filterText: String
            if (btn1.getTag().toString().startsWith("Keep")) {
                filterText = btn1.getTag().toString();
            } else {
                filterText = "Keep " + btn1.getTag().toString();
            }
            pref.setSortOrder(filterText);
            applyFilter();
        });
        btn2.setOnClickListener(View.OnClickListener {
            dialog.dismiss();
            val filterText: String
            if (btn2.getTag().toString().startsWith("Keep")) {
                filterText = btn2.getTag().toString();
            } else {
                filterText = "Keep " + btn2.getTag().toString();
            }
            pref.setSortOrder(filterText);
            applyFilter();
        });
        btn3.setOnClickListener(View.OnClickListener {
            dialog.dismiss();
            val filterText: String
            if (btn3.getTag().toString().startsWith("Keep")) {
                filterText = btn3.getTag().toString();
            } else {
                filterText = "Keep " + btn3.getTag().toString();
            }
            pref.setSortOrder(filterText);
            applyFilter();
        });
        btn4.setOnClickListener(View.OnClickListener {
            dialog.dismiss();
            val filterText: String
            if (btn4.getTag().toString().startsWith("Keep")) {
                filterText = btn4.getTag().toString();
            } else {
                filterText = "Keep " + btn4.getTag().toString();
            }
            pref.setSortOrder(filterText);
            applyFilter();
        });

        // Re-sorts and redraws the list with the current order when the dialog opens, before any
        // button is pressed.
        this.applyFilter();
        dialog.show()
    }

    /**
     * Compares date strings by their parsed dates, so that "MMMM dd, yyyy" strings sort by
     * calendar order rather than alphabetically. Each comparison parses both strings again.
     */
    class DateAscComparator : Comparator<String> {
        var dateFormat = SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault())

        override fun compare(lhs: String, rhs: String): Int {
            val dt1 = dateFormat.parse(lhs)
            val dt2 = dateFormat.parse(rhs)
            return dt1.compareTo(dt2) //compares dates
        }
    }

    /**
     * Same parsing as DateAscComparator, with the operands swapped so later dates come first.
     */
    class DateDescComparator : Comparator<String> {
        var dateFormat = SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault())

        override fun compare(lhs: String, rhs: String): Int {
            val dt1 = dateFormat.parse(lhs)
            val dt2 = dateFormat.parse(rhs)
            return dt2.compareTo(dt1) //compares dates
        }
    }

}
