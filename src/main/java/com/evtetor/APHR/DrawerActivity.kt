/*
 * Hosts the app's main screens behind a navigation drawer and swaps fragments into the mainContent
 * container as drawer items are picked. onCreate wires the toolbar, drawer toggle, click listeners
 * and slide animations, starts a billing connection when the purchase flag is not set, and adds
 * DashboardFragment on a fresh start. Each drawer selection first sets the app-bar widgets (logo,
 * tv_setting title, filter button, upgrade banner), then calls replaceFragment, and finishItem
 * closes the drawer. For non-premium users the upgrade banner relupgrade slides down on the home
 * item and in onResume, and the slide-up animation's listener hides it again and re-enables the
 * toggle and filter. The filter dialog stores a "Keep"-prefixed choice in AppPreferences.filter
 * and reloads QotdHistoryFragment.
 */
package com.evtetor.APHR

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import app.alarm.SettingsFragment
import app.billing.PurchaseHelper
import app.billing.UpgradeFragment
import app.dashboard.DashboardFragment
import app.dashboard.QotdHistoryFragment
import app.examhistory.ExamHistoryFragment
import app.exam.build.BuildExamFragment
import app.exam.db.AppPreferences
import com.goldeneggs.APHR.R
import com.evtetor.APHR.Upgrade.UpgradeActivity
import com.google.android.material.navigation.NavigationView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import kotlinx.android.synthetic.main.drawer_layout.*

class DrawerActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {
    // Public so the nested listener classes can read and write filter through the activity
    // reference.
    lateinit var pref: AppPreferences
    // Created in onCreate. onConfigurationChanged, onPostCreate and onOptionsItemSelected all use
    // it, so they depend on onCreate having run first.
    private lateinit var toggle: ActionBarDrawerToggle
    private lateinit var animSlideDown: Animation
    // Public, unlike animSlideDown, because DrawerClickListener starts it from outside the
    // activity.
    lateinit var animSlideUp: Animation

    // Passes the new configuration to the toggle so its drawer indicator state is recomputed for
    // it.
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig);
        toggle.onConfigurationChanged(newConfig)
    }

    // One listener class serves four app-bar views, chosen by index: 0 for imbtn_toggle opens or
    // closes the drawer, 1 for icn_close slides the banner up, 2 for tvUpgrade opens
    // UpgradeActivity, and 3 for tv_filter shows the filter dialog. Any other index does nothing.
    class DrawerClickListener(private val index: Int, private val activity: DrawerActivity) : View.OnClickListener {
        override fun onClick(view: View) {
            when (index) {
                0 -> {
                    if (activity.drawer.isDrawerOpen(Gravity.START)) activity.drawer.closeDrawer(
                        Gravity.START
                    ) else activity.drawer.openDrawer(Gravity.START)
                }
                1 -> {
                    // Only starts the animation. Hiding the banner and re-enabling the controls
                    // happen in animSlideUp's onAnimationEnd, which is set up in onCreate.
                    activity.relupgrade.startAnimation(activity.animSlideUp)
                }
                2 -> {
                    val intent = Intent(activity, UpgradeActivity::class.java)
                    // Lets UpgradeActivity tell that it was opened from the banner.
                    intent.putExtra("comingFrom", "UpgradeView")
                    activity.startActivity(intent)
                }
                3 -> {
                    activity.showFilterDialog()
                }
            }

        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.drawer_layout)
        // Hides the status bar for this activity's window.
        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        pref = AppPreferences(this)

        val toolbar: Toolbar = findViewById(R.id.toolbar_main)
        setSupportActionBar(toolbar)
        nav_view.setNavigationItemSelectedListener(this)
        // Ties the drawer to the toolbar. The drawer listener added next keeps the toggle informed
        // as the drawer slides.
        toggle = ActionBarDrawerToggle(this, drawer, toolbar, R.string.drawer_open, R.string.drawer_close)
        drawer.addDrawerListener(toggle)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        // With the indicator off the toolbar shows no drawer icon, so imbtn_toggle is the button
        // that opens the drawer.
        toggle.isDrawerIndicatorEnabled = false
        /*Billing implementation*/
        if (!pref.prefs.getBoolean(pref.purchaseKey, false)) {
            // Runs only when the purchase flag is false; a missing key also counts as false.
            // "drawer" is passed as the caller tag.
            PurchaseHelper(this, "drawer").connectToPlayBillingService()
        }
        // A recreated activity gets its fragments back from the saved state.
        if (savedInstanceState == null) {
            val fragment = DashboardFragment()
            val transaction = supportFragmentManager.beginTransaction()
            // adds the fragment, no back stack entry
            transaction.add(R.id.mainContent, fragment, "Dashboard")
            transaction.commit()
        }
        imbtn_toggle.setOnClickListener(DrawerClickListener(0, this))
        // Both animations must be loaded before the listener is attached to animSlideUp below and
        // before any banner click can start them.
        animSlideDown = AnimationUtils.loadAnimation(applicationContext, R.anim.slide_down)
        animSlideUp = AnimationUtils.loadAnimation(applicationContext, R.anim.slide_up)
        icn_close.setOnClickListener(DrawerClickListener(1, this))
        tvUpgrade.setOnClickListener(DrawerClickListener(2, this))
        // Undoes the banner state set by the home item and by onResume. Once the banner has slid
        // away, the toggle and filter work again, the banner and its controls are hidden and
        // disabled, and the app bar goes back to bgcolor.
        animSlideUp.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                imbtn_toggle.isEnabled = true
                tv_filter.isEnabled = true
                relupgrade.visibility = View.GONE
                icn_close.isEnabled = false
                relupgrade.isEnabled = false
                tvUpgrade.isEnabled = false
                appBar.setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.bgcolor))
            }

            override fun onAnimationStart(animation: Animation?) {

            }

        })
        tv_filter.setOnClickListener(DrawerClickListener(3, this))
    }


    // The Back key goes to super and is reported as handled. Any other key returns false without
    // calling super.
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            super.onKeyDown(keyCode, event)
            return true
        }

        return false
    }

    // Uses the fragment manager of the activity passed in; every caller here passes this. A zero
    // container id throws before anything is added. Each call pushes a back stack entry, so Back
    // pops one navigation step at a time.
    fun replaceFragment(activity: AppCompatActivity, fragment: Fragment, layoutId: Int) {
        with(activity.supportFragmentManager.beginTransaction()) {
            if (layoutId == 0) {
                throw IllegalArgumentException("Must use non-zero containerViewId")
            }
            // replaces the container's fragment
            replace(layoutId, fragment)
            // back stack entry without a name
            addToBackStack(null)
            commit()
        }
    }



    // All four indices do the same thing: dismiss the dialog, store the button's tag as the filter
    // with a "Keep " prefix, and reload QotdHistoryFragment inside mainContent.
    class DrawerDialogClickListener(private val index: Int, private val activity: DrawerActivity, private val dialog: Dialog, private val button: Button):
            View.OnClickListener {
        override fun onClick(view: View?) {
            when(index){
                0 ->{
                    dialog.dismiss()
                    // For example, tag "Date Ascending" is stored as "Keep Date Ascending", while
                    // btn4's tag "Keep Date Ascending" is kept as it is. The stored value then
                    // matches one of showFilterDialog's cases the next time the dialog opens.
                    activity.pref.filter = if(button.tag.toString().startsWith("Keep")) button.tag.toString() else "Keep "+ button.tag
                    activity.replaceFragment(activity, QotdHistoryFragment(), R.id.mainContent)
                }
                1 ->{
                    dialog.dismiss()
                    activity.pref.filter = if(button.tag.toString().startsWith("Keep")) button.tag.toString() else "Keep "+ button.tag
                    activity.replaceFragment(activity, QotdHistoryFragment(), R.id.mainContent)
                }
                2 ->{
                    dialog.dismiss()
                    activity.pref.filter = if(button.tag.toString().startsWith("Keep")) button.tag.toString() else "Keep "+ button.tag
                    activity.replaceFragment(activity, QotdHistoryFragment(), R.id.mainContent)

                }
                3 ->{
                    dialog.dismiss()
                    activity.pref.filter = if(button.tag.toString().startsWith("Keep")) button.tag.toString() else "Keep "+ button.tag
                    activity.replaceFragment(activity, QotdHistoryFragment(), R.id.mainContent)
                }
            }
        }

    }

    // Builds the filter dialog. btn4 shows and carries the current filter, and btn1 to btn3 carry
    // the other three options without the prefix.
    private fun showFilterDialog(){
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.dialog_filter)
        val btn1 = dialog.findViewById(R.id.btn1) as Button
        val btn2 = dialog.findViewById(R.id.btn2) as Button
        val btn3 = dialog.findViewById(R.id.btn3) as Button
        val btn4 = dialog.findViewById(R.id.btn4) as Button

        // If pref.filter is "Keep Correct Answer", btn4 shows that value and btn1 to btn3 become
        // Date Ascending, Date Descending and Incorrect Answer. When no case matches, the texts
        // and tags stay as the dialog_filter layout defines them.
        when(pref.filter){
            "Keep Date Ascending" -> {
                btn4.text = "Keep Date Ascending"
                btn1.text = "Date Descending"
                btn2.text = "Correct Answer"
                btn3.text = "Incorrect Answer"
                btn4.tag = "Keep Date Ascending"
                btn1.tag = "Date Descending"
                btn2.tag = "Correct Answer"
                btn3.tag = "Incorrect Answer"

            }

            "Keep Date Descending" -> {
                btn4.text = "Keep Date Descending"
                btn1.text = "Date Ascending"
                btn2.text = "Correct Answer"
                btn3.text = "Incorrect Answer"
                btn4.tag = "Keep Date Descending"
                btn1.tag = "Date Ascending"
                btn2.tag = "Correct Answer"
                btn3.tag = "Incorrect Answer"
            }

            "Keep Correct Answer" -> {
                btn4.text = "Keep Correct Answer"
                btn1.text = "Date Ascending"
                btn2.text = "Date Descending"
                btn3.text = "Incorrect Answer"
                btn4.tag = "Keep Correct Answer"
                btn1.tag = "Date Ascending"
                btn2.tag = "Date Descending"
                btn3.tag = "Incorrect Answer"
            }

            "Keep Incorrect Answer" -> {
                btn4.text = "Keep Incorrect Answer"
                btn1.text = "Date Ascending"
                btn2.text = "Date Descending"
                btn3.text = "Correct Answer"
                btn4.tag = "Keep Incorrect Answer"
                btn1.tag = "Date Ascending"
                btn2.tag = "Date Descending"
                btn3.tag = "Correct Answer"
            }
        }


        // Each listener gets its own button, so the tag is read when that button is clicked.
        btn1.setOnClickListener(DrawerDialogClickListener(0, this, dialog, btn1))
        btn2.setOnClickListener(DrawerDialogClickListener(1, this, dialog, btn2))
        btn3.setOnClickListener(DrawerDialogClickListener(2, this, dialog, btn3))
        btn4.setOnClickListener(DrawerDialogClickListener(3, this, dialog, btn4))

        dialog.show()
    }

    // Back closes an open drawer; with the drawer closed it pops the back stack or finishes.
    override fun onBackPressed() {
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START)
        } else {
            super.onBackPressed()
        }
    }


    // Each branch sets the app-bar widgets for its screen, then replaces the fragment in
    // mainContent through replaceFragment.
    override fun onNavigationItemSelected(item:MenuItem): Boolean {
        // The checked item is read again in onResume to decide whether to show the upgrade banner.
        nav_view.menu.findItem(item.itemId).isChecked = true
        when(item.itemId){
            R.id.home -> {
                tv_setting.visibility = View.GONE
                tv_filter.visibility = View.GONE
                iv_logo.visibility = View.VISIBLE
                // Premium users get no banner. Everyone else gets the banner sliding down, with
                // the drawer toggle and filter disabled until icn_close slides it away.
                if (pref.isPremium) {
                    appBar.setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.bgcolor))
                    icn_close.isEnabled = false
                    relupgrade.isEnabled = false
                    relupgrade.visibility = View.GONE
                } else {
                    appBar.setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.appcolor))
                    icn_close.isEnabled = true
                    relupgrade.visibility = View.VISIBLE
                    imbtn_toggle.isEnabled = false
                    tv_filter.isEnabled = false
                    tvUpgrade.isEnabled = true
                    relupgrade.startAnimation(animSlideDown)
                }
                val fragment = DashboardFragment()
                replaceFragment(this, fragment, R.id.mainContent)
                // Clears the activity title; the action bar's own title display is turned off in
                // onCreate.
                title = ""
                return finishItem()
            }
            R.id.qotd_history -> {
                iv_logo.visibility = View.VISIBLE
                tv_setting.visibility = View.GONE
                icn_close.isEnabled = false
                tv_filter.visibility = View.VISIBLE
                tv_filter.isEnabled = true
                imbtn_toggle.isEnabled = true
                relupgrade.visibility = View.GONE
                relupgrade.isEnabled = false
                appBar.setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.bgcolor))
                val fragment = QotdHistoryFragment()
                replaceFragment(this, fragment, R.id.mainContent)
                title = ""
                return finishItem()
            }
            R.id.exam_history -> {
                iv_logo.visibility = View.VISIBLE
                tv_setting.visibility = View.GONE
                icn_close.isEnabled = false
                tv_filter.visibility = View.GONE
                relupgrade.visibility = View.GONE
                relupgrade.isEnabled = false
                imbtn_toggle.isEnabled = true
                appBar.setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.bgcolor))
                val fragment = ExamHistoryFragment()
                replaceFragment(this, fragment, R.id.mainContent)
                title = ""
                return finishItem()
            }
            // Premium users get BuildExamFragment. Others get UpgradeFragment, and tv_setting
            // shows the upgrade title at 16sp in place of the logo.
            R.id.startexam -> {
                appBar.setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.bgcolor))
                icn_close.isEnabled = false
                relupgrade.isEnabled = false
                imbtn_toggle.isEnabled = true
                tv_filter.visibility = View.GONE
                relupgrade.visibility = View.GONE
                if (pref.isPremium) {
                    tv_setting.visibility = View.GONE
                    iv_logo.visibility = View.VISIBLE
                    val fragment = BuildExamFragment()
                    replaceFragment(this, fragment, R.id.mainContent)
                } else {
                    tv_setting.visibility = View.VISIBLE
                    iv_logo.visibility = View.GONE
                    tv_setting.text = resources.getString(R.string.upgrade_title)
                    tv_setting.textSize = 16.0f
                    val fragment = UpgradeFragment()
                    replaceFragment(this, fragment, R.id.mainContent)
                }
                return finishItem()
            }

            // The settings title is shown in tv_setting at 18sp, and the logo is hidden.
            R.id.setting -> {
                iv_logo.visibility = View.GONE
                tv_setting.visibility = View.VISIBLE
                tv_setting.text = resources.getString(R.string.setting_title)
                tv_setting.textSize = 18.0f
                icn_close.isEnabled = false
                tv_filter.visibility = View.GONE
                relupgrade.visibility = View.GONE
                relupgrade.isEnabled = false
                imbtn_toggle.isEnabled = true
                appBar.setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.bgcolor))
                val fragment = SettingsFragment()
                replaceFragment(this, fragment, R.id.mainContent)
                title = ""
                return finishItem()
            }

            R.id.rateapp -> {
                // The market scheme targets an installed store app. If no app handles it,
                // ActivityNotFoundException is caught and a toast is shown.
                val uri =
                    Uri.parse("market://details?id=" + this.packageName)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(
                        this, "Couldn't launch the market", Toast.LENGTH_SHORT
                    ).show()
                }
                return finishItem()
            }

            R.id.support -> {
                // Starts the message with blank lines and a divider so the user types above it,
                // then appends the SDK level and the app version.
                var message = ""
                message += "\n\n_________________________________\n Please write feedback above line."
                message += "\n\nDevice: Android"
                message += "\nDevice version: " + Build.VERSION.SDK_INT
                // Reads this package's own PackageInfo with flags 0 to get its versionName.
                val pManager = this.packageManager
                var pInfo: PackageInfo? = null
                try {
                    pInfo = pManager.getPackageInfo(this.packageName, 0)
                } catch (e1: PackageManager.NameNotFoundException) {
                    e1.printStackTrace()
                }

                val version = pInfo!!.versionName
                message += "\nApp Version: " + pInfo.versionName

                // ACTION_SENDTO with a bare mailto: URI limits the chooser to mail apps. The
                // recipient and subject are passed as extras.
                val intent = Intent(Intent.ACTION_SENDTO)
                val to  = arrayOf("feedback@app.example")
                val uri = Uri.parse("mailto:")
                intent.data = uri
                intent.putExtra(Intent.EXTRA_EMAIL, to)
                // The subject is the view_app_name string followed by " Practice Test".
                val subject = "" + applicationContext.getString(R.string.view_app_name) + " Practice Test"
                intent.putExtra(Intent.EXTRA_SUBJECT, subject)
                intent.putExtra(Intent.EXTRA_TEXT, message)
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(this, "Couldn't launch the mail app", Toast.LENGTH_SHORT).show()
                }
                return finishItem()
            }
        }
        // Ids that match no branch still close the drawer and report the selection as handled.
        return finishItem()
    }

    // Closes the drawer and returns true, which tells NavigationView to show the item as selected.
    private fun finishItem():Boolean{
        drawer.closeDrawer(Gravity.START)
        return true
    }

    // The toggle gets the first chance at the item; anything it does not consume goes to the
    // default handling.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (toggle.onOptionsItemSelected(item)) {
          return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Runs after state restoration so the toggle's indicator matches whether the drawer is
        // open.
        toggle.syncState()
    }

    override fun onResume() {
        super.onResume()
        // Compares the string form of the checked item with "Home". With no checked item, Kotlin's
        // nullable toString gives "null", so the else branch runs.
        if (nav_view.checkedItem.toString() == "Home" && !pref.isPremium) {
            icn_close.isEnabled = true
            relupgrade.isEnabled = true
            relupgrade.visibility = View.VISIBLE
            imbtn_toggle.isEnabled = false
            tv_filter.isEnabled = false
            tvUpgrade.isEnabled = true
            appBar.setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.appcolor))
            // Replays the slide-down each time the activity resumes on the home item for a
            // non-premium user.
            relupgrade.startAnimation(animSlideDown)
        } else {
            icn_close.isEnabled = false
            // Otherwise hides the banner at once, without animation, and resets the app bar
            // colour.
            relupgrade.visibility = View.GONE
            relupgrade.isEnabled = false
            appBar.setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.bgcolor))
        }
    }
}
