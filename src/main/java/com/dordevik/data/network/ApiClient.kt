/*
 * Builds one Retrofit instance per ApiClient, taking the base URL from the dordevik.api.url system
 * property (else the default) and parsing JSON with lenient Gson.
 */
package com.dordevik.data.network

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ApiClient {
    private val apiUrl = System.getProperty("dordevik.api.url", "https://fitness-api.example/dordevik/public/api/")
    private val gson: Gson = GsonBuilder().setLenient().create()


     var retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(apiUrl)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()
}
