// Stand-in for Coil's AsyncImage (Coil for Android is not served here): a small working
// replacement that loads the image at the request's URL (file: URLs too) off the main thread and
// draws it; it draws nothing when the image can't be loaded.
package coil.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.layout.ContentScale
import coil.request.ImageRequest
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
fun AsyncImage(model: Any?, contentDescription: String?, modifier: Modifier = Modifier, contentScale: ContentScale = ContentScale.Fit) {
    val url = (if (model is ImageRequest) model.data else model)?.toString()
    val bitmap by produceState<ImageBitmap?>(null, url) {
        value = withContext(Dispatchers.IO) {
            runCatching { org.jetbrains.skia.Image.makeFromEncoded(URL(url).readBytes()).toComposeImageBitmap() }.getOrNull()
        }
    }
    bitmap?.let { Image(it, contentDescription, modifier, contentScale = contentScale) } ?: Box(modifier)
}
