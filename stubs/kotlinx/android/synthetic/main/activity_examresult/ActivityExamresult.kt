// Stands in for the view accessors that the kotlin-android-extensions plugin generated for
// res/layout/activity_examresult.xml (used by ExamScoreActivity).
package kotlinx.android.synthetic.main.activity_examresult

import android.app.Activity
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import br.com.gilson.tlcpb.widget.TwoLevelCircularProgressBar
import com.goldeneggs.APHR.R

/**
 * Every read calls findViewById anew; the plugin's accessors instead cache each view per activity.
 */
val Activity.imbtnBack: ImageButton get() = findViewById(R.id.imbtnBack)
val Activity.tv_retake: TextView get() = findViewById(R.id.tv_retake)
val Activity.tvDate: TextView get() = findViewById(R.id.tvDate)
val Activity.tvTimeTaken: TextView get() = findViewById(R.id.tvTimeTaken)
val Activity.examprogress: TwoLevelCircularProgressBar get() = findViewById(R.id.examprogress)
val Activity.tvProgressValue: TextView get() = findViewById(R.id.tvProgressValue)
val Activity.tvCorrect: TextView get() = findViewById(R.id.tvCorrect)
val Activity.tvTotal: TextView get() = findViewById(R.id.tvTotal)
val Activity.tvExamScore: TextView get() = findViewById(R.id.tvExamScore)
val Activity.linearList: LinearLayout get() = findViewById(R.id.linearList)
