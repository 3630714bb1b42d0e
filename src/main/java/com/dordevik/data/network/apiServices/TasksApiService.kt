/*
 * Declares the task endpoints as suspend GET calls through tasksRetrofit, each sending the token
 * unchanged as the Authorization header.
 */
package com.dordevik.data.network.apiServices

import com.dordevik.data.network.ApiClient
import com.dordevik.data.model.OfferResponse
import com.dordevik.data.model.Participation
import com.dordevik.data.model.WalletResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

internal val tasksRetrofit = ApiClient().retrofit

interface TasksApiService {
    /**
     * The path order is id then index, so id 5 and index 2 request get_payment_history/5/2.
     */
    @GET("get_payment_history/{id}/{index}")
    suspend fun getWalletData(@Header("Authorization") token: String, @Path("id") id: Int, @Path("index") index:Int) : Response<WalletResponse>
    /**
     * Although it moves points, this is a GET that puts user, recipient email, amount and date in
     * the query string.
     */
    @GET("transfer_point")
    suspend fun transferPoint(@Header("Authorization") token: String, @Query("user_id") userId: Int, @Query("email") email:String, @Query("point") point:Double, @Query("date") date:String) : Response<Participation>
    @GET("get_offer/{index}")
    suspend fun getOffer(@Header("Authorization") token: String, @Path("index") index:Int) : Response<OfferResponse>

}
