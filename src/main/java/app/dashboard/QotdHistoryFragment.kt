/*
 * Shows the daily-question attempt history as a list of rows, with a summary of correct answers,
 * attempts, streak and percent correct. onCreateView binds the views, loads the joined attempts
 * from the database and reorders them by the sort label stored in AppPreferences. It then calls
 * populateList, which appends one row per entry to listLayout. The summary figures are counted
 * from the reordered entries, so entries left out while reordering are not counted. Tapping a row
 * stores that question's id as the selected question in the preferences and opens QOTDActivity.
 */
package app.dashboard

import com.goldeneggs.APHR.R.id as ViewIds
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spanned
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.exam.db.AppPreferences
import app.exam.db.ExamDatabase
import app.model.DailyQuestion
import br.com.gilson.tlcpb.widget.TwoLevelCircularProgressBar
import com.evtetor.APHR.Dashboard.QOTDActivity
import com.evtetor.APHR.utility_database.MyApplication
import com.goldeneggs.APHR.R
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Locale

class QotdHistoryFragment : Fragment() {
    lateinit var pref: AppPreferences

    lateinit var database: ExamDatabase
    /**
     * Replaced by a new list after each reordering; populateList and the summary both read
     * whatever list this holds at that moment.
     */
    lateinit var entries: ArrayList<DailyQuestion>

    /**
     * populateList only appends rows here, so each branch below empties it with removeAllViews
     * before calling it.
     */
    lateinit var listLayout: LinearLayout

    lateinit var progressBar : TwoLevelCircularProgressBar
    lateinit var correctText : TextView
    lateinit var attemptText : TextView
    lateinit var streakText : TextView
    lateinit var percentText : TextView
    lateinit var progressValueText : TextView


    /**
     * Orders date strings of the form "MMMM dd, yyyy" from earliest to latest by parsing them in
     * the default locale; a string that does not match makes parse throw, and the whole sort fails
     * with it.
     */
    inner class AscDateComparator : Comparator<String> {
        internal var df = SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault())
        override fun compare(lhs: String, rhs: String): Int {
            val date1 = df.parse(lhs)
            val date2 = df.parse(rhs)
            return date1.compareTo(date2)
        }
    }

    /**
     * Parses the same way as AscDateComparator, but the operands are swapped in compare so later
     * dates come first.
     */
    inner class DescDateComparator : Comparator<String> {
        internal var df = SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault())
        override fun compare(lhs: String, rhs: String): Int {
            val date1 = df.parse(lhs)
            val date2 = df.parse(rhs)
            return date2.compareTo(date1)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?
    {
        val rootView = inflater!!.inflate(
            R.layout.activity_qotdhistory, container, false)

        val mheader = rootView.findViewById<RelativeLayout>(R.id.relheader)
        val mtvfilter = rootView.findViewById<TextView>(R.id.tv_filter)
        listLayout = rootView.findViewById(R.id.linearlistQotdHistory)
        progressBar = rootView.findViewById(R.id.QOTDHistoryprogress)
        correctText = rootView.findViewById(R.id.tvCorrect)
        attemptText = rootView.findViewById(R.id.tvAttempt)
        streakText = rootView.findViewById(R.id.tvCurrentStreak)
        percentText = rootView.findViewById(R.id.tvPercentcorrect)
        progressValueText = rootView.findViewById(R.id.tvProgressValue)
        mheader.visibility = View.GONE

        pref = AppPreferences(activity!!)
        database = MyApplication.getDatabase()!!
        entries =  ArrayList()
        entries = database.loadJoinedAttempts()

        // The stored label picks one of four orderings; for any other label no rows are added, and
        // only the summary below is filled in.
        val sort = pref.getSortOrder()
        if(sort == "Keep Date Ascending") {
            // Only the date strings are sorted; each sorted date is then matched back to the first
            // entry that has it. With two entries on the same date, that date appears twice in
            // tempdate, so the first entry is added twice and the second is left out.
            val tempdate = ArrayList<String>()
            for(i in 0 until entries.size) {
                tempdate.add(entries[i].getQuestionDate())
            }
            Collections.sort(tempdate, AscDateComparator())
            val tempquestions = ArrayList<DailyQuestion>()
            for(i in 0 until tempdate.size) {
                for(j in 0 until entries.size) {
                    if(entries[j].getQuestionDate()==tempdate[i]) {
                        tempquestions.add(entries[j])
                        break
                    }
                }

            }
            entries.clear()
            entries = ArrayList()
            entries = tempquestions
            listLayout.removeAllViews()
            populateList()
        }
        else if(sort == "Keep Date Descending") {
            // Matched back the same way as the ascending branch, so entries sharing a date behave
            // the same here.
            val tempdate = ArrayList<String>()
            for(i in 0 until entries.size) {
                tempdate.add(entries[i].getQuestionDate())
            }
            Collections.sort(tempdate, DescDateComparator())
            val tempquestions = ArrayList<DailyQuestion>()
            for(i in 0 until tempdate.size) {
                for(j in 0 until entries.size) {
                    if(entries[j].getQuestionDate()==tempdate[i]) {
                        tempquestions.add(entries[j])
                        break
                    }
                }

            }
            entries.clear()
            entries = ArrayList()
            entries = tempquestions
            listLayout.removeAllViews()
            populateList()
        }
        else if(sort == "Keep Correct Answer") {
            var tempquestions = ArrayList<DailyQuestion>()
            // Entries with correct 1 come first, then those with 0, each group keeping its loaded
            // order. Entries with any other correct value are not kept.
            for(i in 0 until entries.size) {
                if(entries[i].correct == 1) {
                    tempquestions.add(entries[i])
                }
            }
            for(i in 0 until entries.size) {
                if(entries[i].correct == 0) {
                    tempquestions.add(entries[i])
                }
            }
            entries.clear()
            entries = ArrayList()
            entries = tempquestions
            listLayout.removeAllViews()
            populateList()

        }
        else if(sort == "Keep Incorrect Answer") {
            var tempquestions = ArrayList<DailyQuestion>()
            // The same two passes as above in the opposite order, so correct 0 comes first.
            for(i in 0 until entries.size) {
                if(entries[i].correct == 0) {
                    tempquestions.add(entries[i])
                }
            }
            for(i in 0 until entries.size) {
                if(entries[i].correct == 1) {
                    tempquestions.add(entries[i])
                }
            }
            entries.clear()
            entries = ArrayList()
            entries = tempquestions
            listLayout.removeAllViews()
            populateList()

        }

        // Counted after reordering, so under the two answer orders only entries whose correct
        // value is 0 or 1 take part.
        var correct = 0

        for(i in 0 until entries.size) {
            if(entries[i].correct==1)
                correct++
        }
        // Integer percent rounded down: 2 correct of 3 gives 200/3 = 66. An empty list skips the
        // division and stays at 0.
        var value = 0
        if(entries.size>0)
            value = correct*100/entries.size
        progressBar.setProgressValue(value)
        correctText.text = correct.toString()
        attemptText.text = entries.size.toString()
        // A streak of 0 leaves whatever text the layout already shows.
        if(pref.getStreak()!=0)
            streakText.text = pref.getStreak().toString()

        val dummy = value.toString()+"%"
        percentText.text = dummy
        // Values from 0 to 50 show red, 51 to 75 orange and anything above 75 green, so the 66
        // from the example above is orange.
        if (value <= 50) {
            percentText.setTextColor(
                ContextCompat.getColor(
                    activity!!,
                    R.color.redcolor
                )
            )
        } else if (value > 50 && value <= 75) {
            percentText.setTextColor(
                ContextCompat.getColor(
                    activity!!,
                    R.color.orangecolor
                )
            )
        } else
            percentText.setTextColor(
                ContextCompat.getColor(
                    activity!!,
                    R.color.greencolor
                )
            )

        // Only the percent part, for example "66%", gets the app colour; the "\nCorrect" line
        // keeps the view's own text colour.
        var stringbuilder = SpannableString(dummy + "\nCorrect")
        val appcolor = resources.getColor(R.color.appcolor)
        stringbuilder.setSpan(ForegroundColorSpan(appcolor), 0, dummy.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        progressValueText.setText(stringbuilder)

        return rootView
    }
    /**
     * Inflates one row per entry, in list order, and appends it to listLayout without clearing it
     * first. It relies on entries, listLayout and pref already being set by onCreateView.
     */
    fun populateList() {
        for(i in 0 until entries.size) {

            val inflater = activity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val rowview = inflater.inflate(R.layout.row_listqotdhistory, null)

            var curr = entries[i]

            rowview.findViewById<TextView>(ViewIds.tvQuestion).setText(curr.text)
            // The question id is kept as the tag so the click listener below can read it back from
            // the row.
            rowview.findViewById<TextView>(ViewIds.tvQuestion).setTag(curr.id)

            rowview.findViewById<TextView>(ViewIds.tvDate).setText(curr.getQuestionDate())

            // The divider line is hidden only under the last row.
            if(i==entries.size-1)
                rowview.findViewById<View>(ViewIds.line).visibility = View.GONE
            else
                rowview.findViewById<View>(ViewIds.line).visibility = View.VISIBLE

            // Any correct value other than 1 is shown as incorrect in red.
            if(curr.correct==1) {
                rowview.findViewById<TextView>(ViewIds.tvStatus).setText(resources.getString(R.string.correct))
                rowview.findViewById<TextView>(ViewIds.tvStatus).setTextColor(ContextCompat.getColor(activity!!, R.color.greencolor))
            }
            else{
                rowview.findViewById<TextView>(ViewIds.tvStatus).setText(resources.getString(R.string.incorrect))
                rowview.findViewById<TextView>(ViewIds.tvStatus).setTextColor(ContextCompat.getColor(activity!!, R.color.redcolor))
            }

            rowview.setOnClickListener {

                // The tag is turned back into an Int through its string form and saved as the
                // selected question before QOTDActivity is started.
                pref.setSelectedQuestion(rowview.findViewById<TextView>(ViewIds.tvQuestion).getTag().toString().toInt())

                val i = Intent(activity, QOTDActivity::class.java)
                i.putExtra("comingFrom", "QOTDHistory")
                startActivity(i)
            }
            listLayout.addView(rowview)

        }
    }

    /**
     * Only delegates to the Fragment implementation; the bound views and entries stay in their
     * fields.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
