/*
 * Routes taps on the six dashboard tiles to their actions, choosing a branch by the integer given
 * at construction. Each branch reads the host fragment's preferences through getPref. It then
 * calls back into the fragment (resetExam or the companion openers), swaps in the exam builder,
 * starts another activity, or opens a date picker whose result returns to the fragment's
 * onDateSet. Since getPref returns a lateinit field that the fragment sets in onResume, taps are
 * handled only after the fragment has resumed, and any action outside 0 to 5 throws.
 */
package app.dashboard

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import com.tsongkha.spinnerdatepicker.DatePickerDialog
import app.exam.build.BuildExamFragment
import com.evtetor.APHR.Dashboard.QOTDActivity
import com.evtetor.APHR.Upgrade.UpgradeActivity
import com.goldeneggs.APHR.R
import java.util.Calendar
import java.util.GregorianCalendar

// action tells which dashboard tile was tapped
class DashboardClickListener(private val action: Int, private val host: Any) : View.OnClickListener {
  override fun onClick(v: View) {
    // host must be a DashboardFragment; any other type makes this cast throw ClassCastException.
    val fragment:DashboardFragment = host as DashboardFragment
    when (action) {
      0 -> {
        if (fragment.getPref().isUnlocked) {
          fragment.resetExam()
        } else {
          var attemptCount = fragment.getPref().attemptCount
          // For a locked user, a count of 5 or less together with the upgrade-required flag at 1
          // shows a warning with an OK button handled by ActionClickListener. For example, a count
          // of 3 shows attempt3. A count of 6, or a flag other than 1, goes straight to the
          // upgrade screen.
          if (attemptCount <= 5) {
            if (fragment.getPref().prefs.getInt(fragment.getPref().keyUpgradeRequired, 0) == 1) {
              val builder = AlertDialog.Builder(fragment.activity)
              if (attemptCount == 5) {
                builder.setMessage(R.string.attempt5)
              } else if (attemptCount == 4) {
                builder.setMessage(R.string.attempt4)
              } else if (attemptCount == 3) {
                builder.setMessage(R.string.attempt3)
              } else if (attemptCount == 2) {
                builder.setMessage(R.string.attempt2)
              } else if (attemptCount == 1) {
                builder.setMessage(R.string.attempt1)
              }
              builder.setPositiveButton(R.string.ok, ActionClickListener(fragment))
              val alert = builder.create()
              alert.show()
            } else {
              // With FLAG_ACTIVITY_CLEAR_TOP, if UpgradeActivity is already in the task, the
              // activities above it are closed instead of stacking another copy on top.
              val intent = Intent(fragment.activity, UpgradeActivity::class.java)
              intent.putExtra("comingFrom", "QuickQuestion")
              intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
              fragment.startActivity(intent)
            }
          } else {
            val intent = Intent(fragment.activity, UpgradeActivity::class.java)
            intent.putExtra("comingFrom", "QuickQuestion")
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            fragment.startActivity(intent)
          }
        }
      }
      // Only unlocked users reach the exam builder; it replaces what fills mainContent, and no
      // back stack entry is added.
      1 -> if (fragment.getPref().isUnlocked) {
        val fm = fragment.fragmentManager!!
        val ft = fm.beginTransaction()
        ft.replace(R.id.mainContent, BuildExamFragment())
        ft.commit()
      } else {
        val intent = Intent(fragment.activity, UpgradeActivity::class.java)
        intent.putExtra("comingFrom", "BuildExam")
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        fragment.startActivity(intent)
      }
      2 -> DashboardFragment.openPastExams(fragment)
      3 -> DashboardFragment.openQotdHistory(fragment)
      // The question-of-the-day screen opens only when dayFlag is 1 or quickFlag is 0; otherwise
      // the tap does nothing. The popup state is set to 0 before launch.
      4 -> if (fragment.getPref().dayFlag == 1 || fragment.getPref().quickFlag == 0) {
        fragment.getPref().setPopupState(0)
        val mainIntent = Intent(fragment.activity, QOTDActivity::class.java)
        mainIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        mainIntent.putExtra("comingFrom", "Dashboard")
        fragment.startActivity(mainIntent)
      }
      5 -> {
        val cal = Calendar.getInstance()
        val maxDate = GregorianCalendar(2100, Calendar.JANUARY, 1)
        val context = fragment.context
        // Only year, month and day are set, so the default and minimum dates are today at midnight
        // and earlier days cannot be picked. Passing the fragment as listener sends the chosen
        // date to its onDateSet.
        val defaultDate = GregorianCalendar(cal[Calendar.YEAR], cal[Calendar.MONTH], cal[Calendar.DAY_OF_MONTH])
        val minDate = GregorianCalendar(cal[Calendar.YEAR], cal[Calendar.MONTH], cal[Calendar.DAY_OF_MONTH])
        if (context == null) {
          throw IllegalArgumentException("Context must not be null")
        }
        if (maxDate.time.time <= minDate.time.time) {
          throw IllegalArgumentException("Max date is not after Min date")
        }
        DatePickerDialog(
          context,
          0,
          R.style.NumberPickerbirthdateStyle,
          fragment,
          defaultDate,
          minDate,
          maxDate,
          true,
          true
        ).show()
      }
      else -> throw NullPointerException()
    }
  }
}
