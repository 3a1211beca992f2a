package app.exam.build

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.goldeneggs.APHR.R

import app.model.Setting

import java.util.ArrayList

/**
 * Backs a list of Setting rows. categories is read on every call, so changes to the list appear
 * once the ListView redraws, e.g. after notifyDataSetChanged.
 */
class CategoryAdapter(
        //creating instance variables for CategoryAdapter
        var activity: Activity,
        var categories: ArrayList<Setting>

) : BaseAdapter() {


    override fun getItem(position: Int): Any {
        return categories[position]
    }


    override fun getItemId(position: Int): Long {
        // Position doubles as the id, so ids change when categories are inserted or removed.
        return position.toLong()
    }

    override fun getCount(): Int {
        return categories.size
    }


    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        //used view holder pattern to initialize information inside this holder for each item
        var rowView: View? = convertView
        lateinit var holder: CategoryHolder;

        //if(rowView==null)view has not been inflated already
        if (rowView == null) {
            //inflate it
            var inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as
                    LayoutInflater

            rowView = inflater!!.inflate(R.layout.row_buildexam_listcat, null)
            holder = CategoryHolder(rowView)
            // Keeping the holder in the tag lets a recycled row skip the findViewById lookups.
            rowView?.tag = holder
        } else {
            //no need to inflate it
            holder = rowView.tag as CategoryHolder
        }

        //get category item
        var category = categories[position]

        holder.catName?.text = category.category

        //show the selection icon only for selected categories
        if (category.version == 1)
            // Both branches set visibility because a recycled row keeps the icon state of the item
            // it showed before.
            holder.selectedIcon!!.visibility = View.VISIBLE
        else
            holder.selectedIcon!!.visibility = View.GONE


        return rowView

    }


    //this is used to improve performance
    class CategoryHolder(view: View?) {
        var catName = view?.findViewById<TextView>(R.id.tv_catname)
        var selectedIcon = view?.findViewById<ImageView>(R.id.iv_catsel)

    }
}
