/*
 * Robolectric tests that drive screens, the scheduler and the helpers through real lifecycles on
 * the shadowed framework: launch flow, scheduler start, choice of the next alarm, swipe dismissal,
 * sound release and the alarm dialog. setUp clears the cached singletons and locks the keyguard
 * before each test. Shared helpers idle the main looper, check which component was started and
 * fake swipes. Start only prints what the launch screen shows.
 */
package com.lormeno

import android.app.*
import android.content.Intent
import android.os.Looper.getMainLooper
import android.os.PowerManager
import android.view.*
import android.widget.*
import com.lormeno.activity.*
import com.lormeno.database.DBHelper
import com.lormeno.dialog.AlarmScreenDialog
import com.lormeno.sync.AlarmSchedulerService
import com.lormeno.util.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import org.threeten.bp.*
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Robolectric keeps statics; its unlocked keyguard rejects a null callback.
        listOf(AdmobHelper::class.java, DBHelper::class.java).forEach { it.getDeclaredField("instance").apply { isAccessible = true }.set(null, null) }
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)
    }

    /**
     * Advances the main looper by one second, running tasks posted with delays up to that long.
     */
    private fun idle() = shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1))

    /**
     * By default it consumes the next started service, so each call checks a different start.
     */
    private fun assertStarted(type: Class<*>, intent: Intent = shadowOf(app).nextStartedService) = assertEquals(type.name, intent.component!!.className)

    private fun alarm(type: Class<out Activity>) = Robolectric.buildActivity(type, Intent().putExtra("extraEventTitle", "Meeting")).setup().get()

    /**
     * The list index doubles as the action code, 0 for ACTION_DOWN at x 0 and 1 for ACTION_UP at
     * the given fraction of the width; 0.3 stays under the half-width threshold, while 0.8 passes
     * it.
     */
    private fun swipe(button: View, fraction: Float) = listOf(0f, button.width * fraction).forEachIndexed { action, x ->
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 1f, 0))
    }

    /**
     * ZoneId.of throws when no rules are registered for the region, so this passes only if
     * time-zone data loaded.
     */
    @Test
    fun appLoadsTimeZoneData() = assertEquals("Europe/Paris", ZonedDateTime.now(ZoneId.of("Europe/Paris")).zone.id)

    @Test
    fun launchAsksOnceForBatteryThenShowsAdAndMainScreen() {
        val controller = Robolectric.buildActivity(LaunchActivity::class.java).setup()
        val logo = controller.get().findViewById<ImageView>(R.id.ivLaunchLogo)!!
        // Polls up to 100 times, sleeping 20 ms and idling the looper between checks, until the
        // logo has a drawable.
        repeat(100) { if (logo.drawable == null) Thread.sleep(20).also { idle() } }
        assertNotNull(logo.drawable)
        // Marks the app exempt before pause and resume, then expects exactly one dialog shown in
        // total, MainActivity started, the launch screen finishing and firstRun cleared.
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
        controller.pause().resume()
        idle()
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        assertStarted(MainActivity::class.java, shadowOf(app).nextStartedActivity)
        assertTrue(controller.get().isFinishing)
        assertFalse(app.getSharedPreferences("customization", 0).getBoolean("firstRun", true))
    }

    @Test
    fun mainScreenStartsTheScheduler() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertStarted(AlarmSchedulerService::class.java)
    }

    @Test
    fun schedulerSetsOneAlarmForTheNextEvent() {
        val now = System.currentTimeMillis()
        // "past" lies before the service's own clock reading, and "later" sorts after "soon", so
        // only "soon" qualifies.
        listOf("past" to now - 1, "later" to now + 2_000_000, "soon" to now + 1_000_000).forEach {
            DBHelper.getInstance(app).writableDatabase.execSQL("INSERT INTO events VALUES (?, ?)", arrayOf(it.first, it.second))
        }
        // Runs onStartCommand with flags 0 and startId 1.
        Robolectric.buildService(AlarmSchedulerService::class.java).create().startCommand(0, 1)
        // single() fails unless exactly one alarm was scheduled.
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms.single()
        assertEquals(now + 1_000_000, alarm.triggerAtMs)
        val intent = shadowOf(alarm.operation).savedIntent
        assertStarted(AlarmActivity::class.java, intent)
        assertEquals("soon", intent.getStringExtra("extraEventTitle"))
    }

    /**
     * Expects a swipe of 0.3 of the width to be ignored and one of 0.8 to finish the activity and
     * start the scheduler again.
     */
    @Test
    fun alarmShowsEventAndStopsOnSwipeRightOnly() {
        val activity = alarm(AlarmActivity::class.java)
        assertEquals("Meeting", activity.findViewById<TextView>(R.id.tvEventName)!!.text)
        val button = activity.findViewById<View>(R.id.btnDismissSwipe)!!
        swipe(button, 0.3f)
        assertFalse(activity.isFinishing)
        swipe(button, 0.8f)
        assertTrue(activity.isFinishing)
        assertStarted(AlarmSchedulerService::class.java)
    }

    @Test
    fun alarmSoundStopsWhenTheScreenGoes() {
        var player: ShadowMediaPlayer? = null
        // The provider supplies media info for any source, so the player can be created; the
        // listener captures its shadow.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
        ShadowMediaPlayer.setCreateListener { _, shadow -> player = shadow }
        Robolectric.buildActivity(AlarmActivity::class.java).setup().destroy()
        // END is the state a player enters once released.
        assertEquals(ShadowMediaPlayer.State.END, player!!.state)
    }

    @Test
    fun alarmDialogShowsEventAndSwipeClosesItsActivity() {
        val activity = alarm(AlarmDialogActivity::class.java) as AlarmDialogActivity
        // Idling lets the pending fragment transaction run, so the dialog is attached.
        idle()
        val dialog = activity.supportFragmentManager.fragments.single() as AlarmScreenDialog
        assertFalse(dialog.isCancelable)
        assertEquals("Meeting", dialog.requireView().findViewById<TextView>(R.id.tvEventName)!!.text)
        swipe(dialog.requireView().findViewById(R.id.btnDismissSwipe)!!, 0.8f)
        assertTrue(activity.isFinishing)
        assertStarted(AlarmSchedulerService::class.java)
    }
}

// The README's start; no test.
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // Resolves the manifest's launcher activity; the non-null assertion fails if none is
        // declared.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        // Runs the tasks already due on the main looper without advancing its clock.
        shadowOf(getMainLooper()).idle()
        println(activity.javaClass.name)
        // Walks the view tree depth first, printing the text of every TextView, buttons included.
        fun print(view: View) {
            if (view is TextView) println(view.text)
            if (view is ViewGroup) (0 until view.childCount).forEach { print(view.getChildAt(it)) }
        }
        print(activity.window.decorView)
        // Prints the latest alert dialog's message and positive-button label, if one was shown.
        ShadowAlertDialog.getLatestAlertDialog()?.run { println("${shadowOf(this).message} [${getButton(AlertDialog.BUTTON_POSITIVE).text}]") }
    }
}
