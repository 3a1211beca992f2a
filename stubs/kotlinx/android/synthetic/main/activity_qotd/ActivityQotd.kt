// Stands in for the view accessors that the kotlin-android-extensions plugin generated for
// res/layout/activity_qotd.xml (used by QOTDActivity).
package kotlinx.android.synthetic.main.activity_qotd

import android.app.Activity
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.goldeneggs.APHR.R

/**
 * Each read here looks the view up again by id, while the plugin's accessors keep each view in a
 * per-activity cache after the first lookup.
 */
val Activity.imbtn_back: ImageButton get() = findViewById(R.id.imbtn_back)
val Activity.tvQuestion: TextView get() = findViewById(R.id.tvQuestion)
val Activity.linearAns: LinearLayout get() = findViewById(R.id.linearAns)
val Activity.relAns1: LinearLayout get() = findViewById(R.id.relAns1)
val Activity.relAns2: LinearLayout get() = findViewById(R.id.relAns2)
val Activity.relAns3: LinearLayout get() = findViewById(R.id.relAns3)
val Activity.relAns4: LinearLayout get() = findViewById(R.id.relAns4)
val Activity.iv_ans1: ImageView get() = findViewById(R.id.iv_ans1)
val Activity.iv_ans2: ImageView get() = findViewById(R.id.iv_ans2)
val Activity.iv_ans3: ImageView get() = findViewById(R.id.iv_ans3)
val Activity.iv_ans4: ImageView get() = findViewById(R.id.iv_ans4)
val Activity.tvAns1: TextView get() = findViewById(R.id.tvAns1)
val Activity.tvAns2: TextView get() = findViewById(R.id.tvAns2)
val Activity.tvAns3: TextView get() = findViewById(R.id.tvAns3)
val Activity.tvAns4: TextView get() = findViewById(R.id.tvAns4)
val Activity.linearExplanation: LinearLayout get() = findViewById(R.id.linearExplanation)
val Activity.tvCorrectAns: TextView get() = findViewById(R.id.tvCorrectAns)
val Activity.tvExplanation: TextView get() = findViewById(R.id.tvExplanation)
val Activity.btnshowExplanation: Button get() = findViewById(R.id.btnshowExplanation)
val Activity.btnSubmit: Button get() = findViewById(R.id.btnSubmit)
