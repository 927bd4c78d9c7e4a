package com.talrito.spotitube

import android.os.Looper
import java.time.Duration
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/** Runs the main looper, where the view model's coroutines resume, until [done] holds. */
fun waitUntil(done: () -> Boolean) {
    // Up to 600 tries, each advancing the looper 50 ms and sleeping 10 ms so background threads
    // can run.
    repeat(600) {
        if (done()) return
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(10)
    }
    fail("la condición no se cumplió a tiempo")
}
