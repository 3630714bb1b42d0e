/*
 * Exposes the UserApiService proxy, built from userRetrofit once, on first access.
 */
package com.dordevik.data.network.apiServices

object UserApi {
    val retrofitService : UserApiService by lazy {
        userRetrofit.create(UserApiService::class.java) }
}
