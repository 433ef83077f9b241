/*
 * Stand-in for Firebase Instance ID, a Google cloud service that can't be reached here. It hands
 * out a token made on the device, one per process, through a real gms Task.
 */
package com.google.firebase.iid

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

interface InstanceIdResult {
    val token: String
}

class FirebaseInstanceId private constructor() {
    private val result = object : InstanceIdResult {
        override val token = UUID.randomUUID().toString()
    }

    val instanceId: Task<InstanceIdResult>
        get() = Tasks.forResult(result)

    companion object {
        private val instance = FirebaseInstanceId()

        @JvmStatic
        fun getInstance() = instance
    }
}
