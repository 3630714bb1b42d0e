/*
 * Holds the TasksApiService proxy, created from tasksRetrofit once, on first access.
 */
package com.dordevik.data.network.apiServices

object TaskApi {
    val retrofitService : TasksApiService by lazy { tasksRetrofit.create(TasksApiService::class.java) }
}
