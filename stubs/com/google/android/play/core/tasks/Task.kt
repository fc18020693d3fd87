// Stand-in for Play Core's Task: an already completed task; listeners are called right away.
package com.google.android.play.core.tasks

class Task<out T> private constructor(val result: T?, val exception: Exception?) {
    val isSuccessful: Boolean get() = exception == null

    @Suppress("UNCHECKED_CAST")
    fun addOnSuccessListener(listener: (T) -> Unit): Task<T> {
        if (isSuccessful) listener(result as T)
        return this
    }

    fun addOnCompleteListener(listener: (Task<T>) -> Unit): Task<T> {
        listener(this)
        return this
    }

    companion object {
        fun <T> success(result: T?): Task<T> = Task(result, null)
    }
}
