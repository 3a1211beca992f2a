package app.exam.build

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.goldeneggs.APHR.R

import app.model.Question

import java.util.ArrayList

//adapter helps us display information for each item that we are interested to display instead of the whole object
//dynamic listview mapping to Question
class ViewAllAdapter(
        //creating instance variables for ViewAllAdapter
        var activity: Activity,//we want to work on given activity
        var items: ArrayList<Question>

) : BaseAdapter() {


    override fun getItem(position: Int): Any {
        return items[position]!!
    }


    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return items.size
    }


    //This function does the job of creating and controlling the rows of the list view and returns the created row.
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        //used view holder pattern to initialize information inside this holder for each item
        var rowView: View? = convertView
        var holder: ViewAllHolder

        //if(rowView==null)view has not been inflated already
        if (rowView == null) {
            //inflate it
            var inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as
                    LayoutInflater

            rowView = inflater!!.inflate(R.layout.row_listviewall, null)

            holder = ViewAllHolder(rowView)
            // Storing the holder in the tag lets recycled rows reuse their looked-up views. The
            // else branch assumes every convertView came from this adapter.
            rowView?.tag = holder
        } else {
            //no need to inflate it
            holder = rowView.tag as ViewAllHolder
        }

        //get item
        var item = items[position]

        //items whose text is one of the section titles are shown as section headers
        if (item.question.equals(activity.resources.getString(R.string.history)) || item.question.equals(activity.resources.getString(R.string.current)) || (item.question.equals(activity.resources.getString(R.string.togo))))  {
            // Matching is on the localized text, so any question whose text equals one of these
            // titles is also drawn as a header. Each row holds both layouts, and one is always
            // hidden so a recycled row never shows both.
            holder.itemLayout!!.visibility =View.GONE
            holder.sectionLayout!!.visibility = View.VISIBLE
            holder.sectionText!!.text = item.question

        } else {
            holder.sectionLayout!!.visibility = View.GONE
            holder.itemLayout!!.visibility = View.VISIBLE
            holder.itemText!!.text = item.question
            if (item.flag==1)
                // Only flag exactly 1 shows the flag. INVISIBLE rather than GONE keeps
                // the icon's space in the layout for unflagged rows.
                holder.flagIcon!!.visibility = View.VISIBLE
            else
                holder.flagIcon!!.visibility = View.INVISIBLE
        }




        return rowView
    }

    //this is used to improve performance
    class ViewAllHolder(view: View?) {
        /**
         * These fields are null when the view is null or the layout lacks the id. getView
         * dereferences them with !!, so a missing id throws there.
         */
        var sectionLayout = view?.findViewById<RelativeLayout>(R.id.relsection)

        var sectionText = view?.findViewById<TextView>(R.id.tv_section)
        var itemLayout = view?.findViewById<LinearLayout>(R.id.linearitem)

        var itemText = view?.findViewById<TextView>(R.id.tv_item)
        var flagIcon = view?.findViewById<ImageView>(R.id.iv_FLag)


    }
}
