// Stands in for the view accessors that the kotlin-android-extensions plugin generated for
// res/layout/drawer_layout.xml: one extension property per view DrawerActivity uses, found by id.
package kotlinx.android.synthetic.main.drawer_layout

import android.app.Activity
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import com.goldeneggs.APHR.R
import com.google.android.material.navigation.NavigationView

/**
 * Each read looks the view up again by id; the plugin's accessors cache each view per activity.
 */
val Activity.drawer: DrawerLayout get() = findViewById(R.id.drawer)
val Activity.nav_view: NavigationView get() = findViewById(R.id.nav_view)
val Activity.appBar: RelativeLayout get() = findViewById(R.id.appBar)
val Activity.imbtn_toggle: ImageButton get() = findViewById(R.id.imbtn_toggle)
val Activity.iv_logo: ImageView get() = findViewById(R.id.iv_logo)
val Activity.tv_setting: TextView get() = findViewById(R.id.tv_setting)
val Activity.tv_filter: TextView get() = findViewById(R.id.tv_filter)
val Activity.relupgrade: RelativeLayout get() = findViewById(R.id.relupgrade)
val Activity.tvUpgrade: TextView get() = findViewById(R.id.tvUpgrade)
val Activity.icn_close: ImageView get() = findViewById(R.id.icn_close)
