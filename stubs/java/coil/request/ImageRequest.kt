// Stand-in for Coil's ImageRequest (Coil for Android is not served here).
package coil.request

import android.content.Context

class ImageRequest private constructor(val data: Any?) {
    class Builder(context: Context) {
        private var data: Any? = null
        fun data(data: Any?) = apply { this.data = data }
        /**
         * enable is ignored here; Coil's builder records it for the request.
         */
        fun crossfade(enable: Boolean) = this
        fun build() = ImageRequest(data)
    }
}
