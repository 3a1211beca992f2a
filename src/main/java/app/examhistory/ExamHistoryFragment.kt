/*
 * Shows per-category exam results in a list, worst first, and lets the user re-sort them or open a
 * category's detail screen. onCreateView loads the stats from the application database into
 * examHistory, sorts it in place and binds an ExamHistoryAdapter to that same list. Each of the
 * two tab layouts gets a SortClickListener that re-sorts the list and swaps the tab styling. A row
 * click reads the ScoreRecord at that position in the current order and passes its counts and
 * category keys to SubjectProgressDetailActivity.
 */
package app.examhistory

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.exam.db.ExamDatabase
import app.model.ScoreRecord
import com.evtetor.APHR.ExamHistory.SubjectProgressDetailActivity
import com.evtetor.APHR.utility_database.MyApplication
import com.goldeneggs.APHR.R
import java.util.Collections
import java.util.Comparator

class ExamHistoryFragment// Required empty public constructor
: Fragment() {

    // Both comparators hold no state, so one instance of each serves the initial sort and both tab
    // listeners.
    private val ascComparator = AscendingComparator()
    private val descComparator = DescendingComparator()
    // Assigned in onCreateView; the listeners sort this list in place, so the adapter and later
    // row clicks see the order of the last sort.
    lateinit var examHistory: ArrayList<ScoreRecord>
    lateinit var db: ExamDatabase

    @SuppressLint("NewApi")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_examhistory, container, false)
        val linearWorst = view.findViewById<View>(R.id.linearWorstSub) as LinearLayout
        val linearBest = view.findViewById<View>(R.id.linearBestSub) as LinearLayout
        val tvWorst = view.findViewById<View>(R.id.tvWorst) as TextView
        val tvBest = view.findViewById<View>(R.id.tvBest) as TextView
        // Get ListView from fragment_examhistory.xml
        val listView = view.findViewById<View>(R.id.list_examhistory) as ListView
        // A null database or a null stats list throws NullPointerException here through !!.
        db = MyApplication.getDatabase()!!
        // Load the history and set the list adapter

        examHistory = db.loadCategoryStats()!!

        // The first order is ascending by percent, worst first, which matches the Worst tab.
        Collections.sort(examHistory, ascComparator)
        // activity!! throws if the fragment is not attached to an activity.
        listView.adapter = ExamHistoryAdapter(activity!!, examHistory)
        // Worst sorts ascending and Best descending by percent.
        linearWorst.setOnClickListener(SortClickListener(ascComparator, listView, linearWorst, linearBest, tvWorst, tvBest))
        linearBest.setOnClickListener(SortClickListener(descComparator, listView, linearBest, linearWorst, tvBest, tvWorst))

        // position indexes the list in its current sort order, so after a Best click position 0 is
        // the highest percent.
        listView.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->

            // Open the detail screen for the selected category
            val a_detailHistory_act: Intent

            // Extras map correct to correctQue, attempted to attemptQue and remaining to
            // remainingQue, the same three values the row shows as "x of y Correct | z remaining".
            val o = parent.getItemAtPosition(position) as ScoreRecord
            a_detailHistory_act = Intent(activity, SubjectProgressDetailActivity::class.java)
            a_detailHistory_act.putExtra("correctQue", o.correct)
            a_detailHistory_act.putExtra("attemptQue", o.attempted)
            a_detailHistory_act.putExtra("remainingQue", o.remaining)
            // categoryId is read as a category number from 1 to 6. Any other value starts the
            // activity without the Category and catCorrAns extras.
            when (o.categoryId) {
                1 -> {
                    a_detailHistory_act.putExtra("Category", "Category1")
                    a_detailHistory_act.putExtra("catCorrAns", "Cat1CorrAns")
                }
                2 -> {
                    a_detailHistory_act.putExtra("Category", "Category2")
                    a_detailHistory_act.putExtra("catCorrAns", "Cat2CorrAns")
                }
                3 -> {
                    a_detailHistory_act.putExtra("Category", "Category3")
                    a_detailHistory_act.putExtra("catCorrAns", "Cat3CorrAns")
                }
                4 -> {
                    a_detailHistory_act.putExtra("Category", "Category4")
                    a_detailHistory_act.putExtra("catCorrAns", "Cat4CorrAns")
                }
                5 -> {
                    a_detailHistory_act.putExtra("Category", "Category5")
                    a_detailHistory_act.putExtra("catCorrAns", "Cat5CorrAns")
                }
                6 -> {
                    a_detailHistory_act.putExtra("Category", "Category6")
                    a_detailHistory_act.putExtra("catCorrAns", "Cat6CorrAns")
                }
            }
            startActivity(a_detailHistory_act)

        }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    // Sorts the shared list with its comparator and binds a new adapter over it. The clicked tab
    // is passed in as unselectedLayout and unselectedTextView and gets the detail_tab background
    // and white text. The other tab gets grey_history_bg and the app colour.
    inner class SortClickListener internal constructor(private val comparator: Comparator<ScoreRecord>, private val listView: ListView, private val unselectedLayout: LinearLayout,
                                                       private val selectedLayout: LinearLayout, private val unselectedTextView: TextView, private val selectedTextView: TextView) : View.OnClickListener {
        override fun onClick(view: View) {

            Collections.sort(examHistory, comparator)
            listView.adapter = ExamHistoryAdapter(activity!!, examHistory)

            unselectedLayout.background = ContextCompat.getDrawable(activity!!, R.drawable.detail_tab)
            selectedLayout.background = ContextCompat.getDrawable(activity!!, R.drawable.grey_history_bg)

            unselectedTextView.setTextColor(ContextCompat.getColor(activity!!, android.R.color.white))
            selectedTextView.setTextColor(ContextCompat.getColor(activity!!, R.color.appcolor))

        }
    }

    // Example: percents 80 and 40 give 40 - 80 = -40, so the 80 record comes first.
    class DescendingComparator : Comparator<ScoreRecord> {

        override fun compare(object1: ScoreRecord, object2: ScoreRecord): Int {
            // A positive result when object2 has the higher percent puts higher percents first.
            return object2.percent - object1.percent
        }
    }

    // Ascending by percent, matching the Worst tab; equal percents compare as 0, and
    // Collections.sort, being stable, keeps their previous relative order.
    class AscendingComparator : Comparator<ScoreRecord> {

        override fun compare(object1: ScoreRecord, object2: ScoreRecord): Int {
            return object1.percent - object2.percent
        }
    }

}
