// Stand-in for Cloud Firestore, a server that can't be had here: an in-memory working replacement
// of collection(..).document(..).get() / set(data, SetOptions.merge()).
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task

class SetOptions private constructor() {
    companion object {
        @JvmStatic fun merge() = SetOptions()
    }
}

class DocumentSnapshot internal constructor(val data: Map<String, Any?>?) {
    fun exists() = data != null
}

class DocumentReference internal constructor(private val documents: MutableMap<String, Map<String, Any?>>, private val path: String) {
    fun get() = Task(DocumentSnapshot(documents[path]))

    /** Merges: only the given fields are replaced. */
    fun set(data: Map<String, Any?>, options: SetOptions): Task<Void?> {
        // Options are ignored, so every set merges, and only at the top level: a nested map
        // replaces the stored one whole, unlike Firestore's merge, which merges nested fields.
        documents[path] = (documents[path] ?: emptyMap()) + data
        return Task(null)
    }
}

class CollectionReference internal constructor(private val documents: MutableMap<String, Map<String, Any?>>, private val name: String) {
    fun document(id: String) = DocumentReference(documents, "$name/$id")
}

class FirebaseFirestore private constructor() {
    private val documents = java.util.concurrent.ConcurrentHashMap<String, Map<String, Any?>>()

    fun collection(name: String) = CollectionReference(documents, name)

    companion object {
        private val instance = FirebaseFirestore()
        @JvmStatic fun getInstance() = instance
    }
}
