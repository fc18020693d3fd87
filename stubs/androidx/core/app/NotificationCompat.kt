// Stand-in for AndroidX Core's NotificationCompat: its Builder wraps the framework
// Notification.Builder for a channel id.
package androidx.core.app

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap

object NotificationCompat {
    /**
     * Builds on the framework Notification.Builder(context, channelId), which exists only from API
     * 26, while the AndroidX builder also runs on older releases.
     */
    class Builder(context: Context, channelId: String) {
        private val builder = Notification.Builder(context, channelId)

        var priority: Int = Notification.PRIORITY_DEFAULT
            set(value) {
                field = value
                builder.setPriority(value)
            }

        fun setContentIntent(intent: PendingIntent?) = apply { builder.setContentIntent(intent) }
        fun setContentTitle(title: CharSequence?) = apply { builder.setContentTitle(title) }
        fun setContentText(text: CharSequence?) = apply { builder.setContentText(text) }
        fun setSmallIcon(icon: Int) = apply { builder.setSmallIcon(icon) }
        fun setLargeIcon(icon: Bitmap?) = apply { builder.setLargeIcon(icon) }
        fun setDefaults(defaults: Int) = apply { builder.setDefaults(defaults) }
        fun setOngoing(ongoing: Boolean) = apply { builder.setOngoing(ongoing) }
        fun setAutoCancel(autoCancel: Boolean) = apply { builder.setAutoCancel(autoCancel) }
        fun setTicker(ticker: CharSequence?) = apply { builder.setTicker(ticker) }
        fun setVibrate(pattern: LongArray?) = apply { builder.setVibrate(pattern) }
        fun build(): Notification = builder.build()
    }
}
