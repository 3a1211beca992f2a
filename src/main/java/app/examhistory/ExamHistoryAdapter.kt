package app.examhistory

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.model.ScoreRecord
import com.goldeneggs.APHR.R

class ExamHistoryAdapter(// Pass in the context and listData to the constructor
        private val activity: Activity, private val examHistory: ArrayList<ScoreRecord>) : BaseAdapter() {

    override fun getCount(): Int {
        // Return no of items we want to display in the list
        return examHistory.size
    }

    override fun getItem(i: Int): Any {
        // Used internally, to get single list item at a time to display
        return examHistory[i]
    }

    override fun getItemId(i: Int): Long {
        // Return list item position, which can be used internally
        return i.toLong()
    }

    /**
     * Reuses the row in view when given one. Its ViewHolder travels in the view tag.
     */
    override fun getView(i: Int, view: View?, viewgroup: ViewGroup): View {
        // Inflate the layout for each item of listView
        val rowView: View
        val holder: ViewHolder
        if (view == null) {
            val layoutInflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            rowView = layoutInflater.inflate(R.layout.row_examhistory, null)
            holder = ViewHolder(rowView)
            rowView.tag = holder
        } else {
            rowView = view
            // Recycled rows come only from this adapter, so the tag always holds a ViewHolder.
            holder = view.tag as ViewHolder
        }

        // Set the view for the particular item in the list
        val record = examHistory[i]
        holder.categoryText?.text = record.name
        // correct 12, attempted 20, remaining 5 gives "12 of 20  Correct | 5 remaining".
        holder.resultText?.text = String.format("%d of %d  Correct | %d remaining",
                record.correct,
                record.attempted,
                record.remaining)
        holder.statusText?.text = record.percent.toString() + "%"

        val colourId: Int
        //represent worst
        if (record.percent <= 50) {
            colourId = R.color.redcolor//awful
        } else if (record.percent <= 75) {//represent normal
            colourId = R.color.orangecolor
        } else {
            colourId = R.color.greencolor
        }// represent best

        // Throws if the row layout has no tv_Result or tv_Status.
        holder.resultText!!.setTextColor(ContextCompat.getColor(activity, colourId))
        holder.statusText!!.setTextColor(ContextCompat.getColor(activity, colourId))

        return rowView
    }

    /**
     * A null view leaves all three fields null.
     */
    class ViewHolder internal constructor(rowView: View?) {
        internal var categoryText: TextView?=null
        internal var resultText: TextView?=null
        internal var statusText: TextView?=null

        init {

            this.categoryText = rowView?.findViewById(R.id.tv_Category)
            this.resultText = rowView?.findViewById<View>(R.id.tv_Result) as TextView?
            this.statusText = rowView?.findViewById<View>(R.id.tv_Status) as TextView?
        }
    }


}
