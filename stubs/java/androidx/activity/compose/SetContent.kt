// Stand-in for AndroidX Activity's setContent (Compose for Android is not served here): provides
// LocalContext and, when a display is there, shows the composition in a phone-sized Compose
// desktop window; headless, it only keeps it on the activity for a test to compose.
package androidx.activity.compose

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.platform.LocalContext
import java.awt.Dimension
import java.awt.GraphicsEnvironment
import javax.swing.SwingUtilities
import javax.swing.WindowConstants

fun ComponentActivity.setContent(content: @Composable () -> Unit) {
    val body: @Composable () -> Unit = { CompositionLocalProvider(LocalContext provides this) { content() } }
    this.content = body
    // Headless, nothing is shown; AndroidX's setContent always sets the activity's view.
    if (GraphicsEnvironment.isHeadless()) return
    SwingUtilities.invokeAndWait {
        composeWindow = ComposeWindow().apply {
            title = this@setContent.title.toString()
            size = Dimension(412, 860)
            defaultCloseOperation = WindowConstants.DISPOSE_ON_CLOSE
            setContent { body() }
            isVisible = true
        }
    }
}
