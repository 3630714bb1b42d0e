/*
 * Forwards wallet, point-transfer and offer calls unchanged to the TaskApi service and returns the
 * raw Retrofit Response, so callers check success and body themselves.
 */
package com.dordevik.data.network.Repository

import com.dordevik.data.model.OfferResponse
import com.dordevik.data.model.Participation
import com.dordevik.data.model.WalletResponse
import com.dordevik.data.network.apiServices.TaskApi
import retrofit2.Response

class TasksRepository {
    suspend fun getWalletData(token : String,id: Int, index: Int): Response<WalletResponse> = TaskApi.retrofitService.getWalletData(token,id,index)
    /**
     * The time argument is sent as the date query parameter.
     */
    suspend fun transferPoint(token : String,userId: Int,email:String,point:Double,time:String): Response<Participation> = TaskApi.retrofitService.transferPoint(token,userId,email,point,time)
    suspend fun getOffer(token : String, index: Int): Response<OfferResponse> = TaskApi.retrofitService.getOffer(token,index)
}
