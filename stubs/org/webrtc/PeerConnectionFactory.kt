// Stand-in for WebRTC's PeerConnectionFactory, whose native library can't load off Android:
// only what PetrolHeadApp calls, and initialize loads nothing.
package org.webrtc

import android.content.Context

class PeerConnectionFactory {
    class InitializationOptions {
        class Builder {
            fun setEnableInternalTracer(enable: Boolean) = this
            fun createInitializationOptions() = InitializationOptions()
        }

        companion object {
            fun builder(context: Context) = Builder()
        }
    }

    companion object {
        fun initialize(options: InitializationOptions) {}
    }
}
