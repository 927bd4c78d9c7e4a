// The host's part of starting the app, standing in for an Android device: Robolectric (the app's
// Android host) starts the activity that the manifest's launcher intent names and keeps the main
// looper going until its window is closed, or for -Dapp.seconds=N seconds when given.
package host

import android.os.Looper
import androidx.activity.ComponentActivity
import java.time.Duration
import javax.swing.SwingUtilities
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.swing.Swing
import kotlinx.coroutines.test.setMain
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AppLauncher {
    @OptIn(ExperimentalCoroutinesApi::class)
    @Test
    fun run() {
        System.setProperty("java.awt.headless", "false")
        System.setProperty("skiko.renderApi", "SOFTWARE")
        ShadowLog.stream = System.out
        // The Compose window's lifecycle wants Dispatchers.Main on the AWT event thread.
        Dispatchers.setMain(Dispatchers.Swing)
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(launch.component!!.className) as Class<ComponentActivity>
        val activity = Robolectric.buildActivity(activityClass, launch).setup().get()
        val end = System.getProperty("app.seconds")?.let { System.currentTimeMillis() + it.toLong() * 1000 } ?: Long.MAX_VALUE
        while (activity.composeWindow?.isDisplayable == true && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        SwingUtilities.invokeAndWait { activity.composeWindow?.dispose() }
    }
}
