/*
 * Adapter that turns a list of QuizResult into ListView rows. It inflates row_examlist only when
 * no recycled row is offered, and caches the four text views in a ViewHolder kept in the row's
 * tag. Each getView call rewrites the text, the header visibility and both colours, so a recycled
 * row shows nothing left over from its previous exam.
 */
package app.examhistory

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.model.QuizResult
import com.goldeneggs.APHR.R

/**
 * One row per exam: date, "correct of total correct" and the percent. With a header, each row
 * also shows it above the result (the category name on the subject-date screen); without one the
 * header line is hidden.
 */
open class ExamListAdapter(
        private val activity: Activity, private val exams: ArrayList<QuizResult>, private val header: String? = null) : BaseAdapter() {

    override fun getCount(): Int {
        return exams.size
    }

    override fun getItem(i: Int): Any {
        return exams[i]
    }

    override fun getItemId(i: Int): Long {
        // The position doubles as the id, so an id stays with a row only while the list keeps its
        // order.
        return i.toLong()
    }

    /**
     * Reuses the row in view when given one. Its ViewHolder travels in the view tag.
     */
    override fun getView(i: Int, view: View?, viewgroup: ViewGroup): View {
        val rowView: View
        val holder: ViewHolder
        if (view == null) {
            val layoutInflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            rowView = layoutInflater.inflate(R.layout.row_examlist, null)
            holder = ViewHolder(rowView)
            rowView.tag = holder
        } else {
            rowView = view
            holder = view.tag as ViewHolder
        }

        val exam = exams[i]
        if (header == null) {
            // The holder's views are nullable, so a layout that lacks one of these ids leaves that
            // field untouched instead of throwing.
            holder.categoryText?.visibility = View.GONE
        } else {
            holder.categoryText?.visibility = View.VISIBLE
            holder.categoryText?.text = header
        }
        holder.dateText?.text = exam.date
        // correct 7, total 9, percent 77 gives "7 of 9 correct" and "77%".
        holder.resultText?.text = String.format("%d of %d correct", exam.correct, exam.total)
        // percent is shown as stored; it is not worked out again from correct and total here.
        holder.statusText?.text = exam.percent.toString() + "%"

        // Up to 50 is red, 51 to 75 orange, above 75 green.
        val colourId = if (exam.percent <= 50) {
            R.color.redcolor
        } else if (exam.percent <= 75) {
            R.color.orangecolor
        } else {
            R.color.greencolor
        }
        // Colours are set on every call because a recycled row still carries the colour of the
        // exam it showed before.
        holder.resultText?.setTextColor(ContextCompat.getColor(activity, colourId))
        holder.statusText?.setTextColor(ContextCompat.getColor(activity, colourId))

        return rowView
    }

    class ViewHolder internal constructor(rowView: View) {
        internal val categoryText: TextView? = rowView.findViewById(R.id.tv_Category)
        internal val dateText: TextView? = rowView.findViewById(R.id.tv_Date)
        internal val resultText: TextView? = rowView.findViewById(R.id.tv_Result)
        internal val statusText: TextView? = rowView.findViewById(R.id.tv_Status)
    }
}
