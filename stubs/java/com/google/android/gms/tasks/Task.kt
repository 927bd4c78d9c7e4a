// Stand-in for Play services' Task (not served here): the Firestore stand-in answers at once, so
// a Task is born complete, with its result.
package com.google.android.gms.tasks

class Task<T>(val result: T)
