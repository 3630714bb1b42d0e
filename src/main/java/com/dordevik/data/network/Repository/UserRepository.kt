/*
 * Passes each login, profile, ride and history call straight to UserApi.retrofitService with its
 * arguments in the same order. It adds no caching, mapping or error handling, so callers receive
 * the Retrofit Response and must check isSuccessful and the body.
 */
package com.dordevik.data.network.Repository

import com.dordevik.data.model.HistoryResponse
import com.dordevik.data.model.LoginResponse
import com.dordevik.data.model.Participation
import com.dordevik.data.model.RidesResponse
import com.dordevik.data.model.Vendor
import com.dordevik.data.network.apiServices.UserApi
import retrofit2.Response

class UserRepository {
    suspend fun doLogin(email: String,password: String): Response<LoginResponse> = UserApi.retrofitService.doLogin(email,password)
    /**
     * Delegates to the service's forgotPass, which sends the email as a GET query parameter.
     */
    suspend fun forgetPass(email: String): Response<Participation> = UserApi.retrofitService.forgotPass(email)
    suspend fun doRegister(email: String,name : String?,password: String?): Response<LoginResponse> = UserApi.retrofitService.doRegister(email,name,password)
    suspend fun getVendor(token: String, role: Int): Response<Vendor> = UserApi.retrofitService.getVendor(token,role)
    suspend fun updateProfile(token : String,id:Int, name: String, phone:String, blood:String, dob:String, gender:String, profile:String, address:String): Response<LoginResponse> = UserApi.retrofitService.updateProfile(token,id,name,phone,blood,dob,gender,profile,address)
    suspend fun getRides(token: String,index: Int, userId: Int): Response<RidesResponse> = UserApi.retrofitService.getRides(token,index,userId)
    suspend fun participate(token: String,userId: Int, rideId:Int, km:Int): Response<Participation> = UserApi.retrofitService.participate(token,userId,rideId,km)
    /**
     * Every value except userId is a string sent as a form field, and activity_type keeps the
     * server's field name.
     */
    suspend fun insertRide(token: String,trackName: String, userId:Int, time:String, speed: String, image:String, distance:String, activity_type : String): Response<HistoryResponse> = UserApi.retrofitService.insertRide(token,trackName,userId,time,speed,image,distance,activity_type)
    suspend fun getHistory(token: String,id: Int, limit:Int,index : Int): Response<HistoryResponse> = UserApi.retrofitService.getHistory(token,id,limit,index)
}
