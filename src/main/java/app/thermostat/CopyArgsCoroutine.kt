package app.thermostat

import app.core.AsyncRequest

/**
 * Prepares the request, then dispatches a copy of the given arguments to it.
 */
suspend fun AsyncRequest<*, *, *>.copyArgs(args: Array<Any?>) {
    this.prepare()
    // Spreading into varargs copies the array; dispatch never mutates args.
    dispatch(*args)
}
