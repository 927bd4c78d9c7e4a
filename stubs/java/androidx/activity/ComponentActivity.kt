// Stand-in for AndroidX Activity's ComponentActivity (Compose for Android is not served here): an
// Android Activity that keeps the composition set by setContent and the desktop window showing it.
package androidx.activity

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.ui.awt.ComposeWindow

open class ComponentActivity : Activity() {
    /**
     * Neither property exists on AndroidX's ComponentActivity.
     */
    var content: (@Composable () -> Unit)? = null
    var composeWindow: ComposeWindow? = null
}
