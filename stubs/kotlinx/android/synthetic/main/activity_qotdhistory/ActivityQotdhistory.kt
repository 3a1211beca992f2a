// Stands in for the view accessors that the kotlin-android-extensions plugin generated for
// res/layout/activity_qotdhistory.xml (used by QOTDHistoryActivity).
package kotlinx.android.synthetic.main.activity_qotdhistory

import android.app.Activity
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import br.com.gilson.tlcpb.widget.TwoLevelCircularProgressBar
import com.goldeneggs.APHR.R

/**
 * Every read calls findViewById anew; the plugin's accessors instead cache each view per activity.
 */
val Activity.imbtn_back: ImageButton get() = findViewById(R.id.imbtn_back)
val Activity.tv_filter: TextView get() = findViewById(R.id.tv_filter)
val Activity.QOTDHistoryprogress: TwoLevelCircularProgressBar get() = findViewById(R.id.QOTDHistoryprogress)
val Activity.tvProgressValue: TextView get() = findViewById(R.id.tvProgressValue)
val Activity.tvCorrect: TextView get() = findViewById(R.id.tvCorrect)
val Activity.tvAttempt: TextView get() = findViewById(R.id.tvAttempt)
val Activity.tvCurrentStreak: TextView get() = findViewById(R.id.tvCurrentStreak)
val Activity.tvPercentcorrect: TextView get() = findViewById(R.id.tvPercentcorrect)
val Activity.linearlistQotdHistory: LinearLayout get() = findViewById(R.id.linearlistQotdHistory)
