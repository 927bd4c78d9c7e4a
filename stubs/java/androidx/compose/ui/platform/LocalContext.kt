// Stand-in for Compose for Android's LocalContext, absent from Compose's desktop build: the
// composition local holding the Context, provided by whatever hosts the composition.
package androidx.compose.ui.platform

import android.content.Context
import androidx.compose.runtime.staticCompositionLocalOf

val LocalContext = staticCompositionLocalOf<Context> { error("LocalContext no está provisto") }
