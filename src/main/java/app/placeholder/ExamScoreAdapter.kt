/*
 * Lists exam results: each row shows a question's text and a Correct or Incorrect label, colored
 * green or red according to the question's userAnswer. getView reuses recycled rows through the
 * ExamScoreHolder stored in the row's tag, and inflates a new row only when none is passed in.
 */
package app.placeholder

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.goldeneggs.APHR.R

import app.model.Question

import java.util.ArrayList

class ExamScoreAdapter(
        //creating instance variables for ExamScoreAdapter
        var activity: Activity,
        var items: ArrayList<Question>

) : BaseAdapter() {

    /**
     * Positions come straight from the ListView, so they must stay below items.size.
     */
    override fun getItem(position: Int): Any {
        return items[position]
    }



    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var rowView: View? = convertView
        var holder: ExamScoreHolder
        if (rowView == null) {
            //inflate it
            var inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as
                    LayoutInflater

            rowView = inflater!!.inflate(R.layout.row_detaillist, null)
            holder = ExamScoreHolder(rowView)
            // Storing the holder in the tag lets recycled rows skip the findViewById lookups.
            rowView?.tag = holder
        } else {
            //no need to inflate it
            holder = rowView.tag as ExamScoreHolder
        }

        //get item
        var item = items[position]
        holder.questionText?.text = item.question
        // Only userAnswer == 1 counts as correct. A value of 0, 2 or anything else shows incorrect
        // in red.
        if (item.userAnswer == 1) {
            // Both branches set the text and the color, because a recycled row still carries the
            // previous row's color.
            holder.statusText!!.text = activity.resources.getString(R.string.correct)
            holder.statusText!!.setTextColor(ContextCompat.getColor(activity, R.color.greencolor))

        } else {
            holder.statusText!!.text = activity.resources.getString(R.string.incorrect)
            holder.statusText!!.setTextColor(ContextCompat.getColor(activity, R.color.redcolor))
        }


        return rowView


    }


    /**
     * The id is the row's position, so it changes whenever items are reordered.
     */
    override fun getItemId(position: Int): Long {
        return  position.toLong()
    }


    override fun getCount(): Int {
        Log.e("size", items.size.toString())
        return items.size
    }


    //used to improve performance
    class ExamScoreHolder(view: View?) {
        var questionText = view?.findViewById<TextView>(R.id.tvQuestion)
        var statusText = view?.findViewById<TextView>(R.id.tvStatus)

    }


}
