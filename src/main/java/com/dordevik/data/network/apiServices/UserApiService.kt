/*
 * Declares the user, profile, ride and history endpoints that Retrofit implements over
 * userRetrofit. Login, registration, participation and ride insertion post form-encoded bodies,
 * and profile updates use a form-encoded PUT. The remaining calls are GETs that carry their values
 * in the query or path. Every call except login, registration and the forgot-password link sends
 * the token as the Authorization header.
 */
package com.dordevik.data.network.apiServices

import com.dordevik.data.network.ApiClient
import com.dordevik.data.model.HistoryResponse
import com.dordevik.data.model.LoginResponse
import com.dordevik.data.model.Participation
import com.dordevik.data.model.RidesResponse
import com.dordevik.data.model.Vendor
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * This comes from a separate ApiClient from the one behind TasksApiService, so the two services
 * share no Retrofit or Gson instance.
 */
internal val userRetrofit = ApiClient().retrofit

interface UserApiService {
    @POST("login")
    @FormUrlEncoded
    suspend fun doLogin(@Field("email") email: String, @Field("password") password: String) : Response<LoginResponse>

    @POST("do_register")
    @FormUrlEncoded
    suspend fun doRegister(@Field("email") email: String, @Field("name") name: String?,@Field("password") password: String?) : Response<LoginResponse>

    @GET("forgot_password_link")
    suspend fun forgotPass(@Query("email") email: String) : Response<Participation>

    @GET("get_user")
    suspend fun getVendor(@Header("Authorization") token: String, @Query("role") role:Int) : Response<Vendor>

    /**
     * For example, id 7 sends PUT profile/7 with all seven fields in the form body, and none of
     * them may be null.
     */
    @FormUrlEncoded
    @PUT("profile/{id}")
    suspend fun updateProfile(
        @Header("Authorization") token: String,
        @Path("id") id: Int,
        @Field("name") name: String,
        @Field("phone") phone: String,
        @Field("blood") blood: String,
        @Field("dob") dob: String,
        @Field("gender") gender: String,
        @Field("profile") profile: String,
        @Field("address") address: String
     ) : Response<LoginResponse>

    @GET("ride")
    suspend fun getRides(@Header("Authorization") token: String,@Query("index") index: Int, @Query("user_id") userId:Int) : Response<RidesResponse>
    @POST("participate")
    @FormUrlEncoded
    suspend fun participate(@Header("Authorization") token: String, @Field("user_id") userId: Int, @Field("ride_id") rideId:Int, @Field("km") km:Int) : Response<Participation>
    /**
     * The history path is both a POST that inserts with a form body and a GET that reads with
     * query parameters, and only the HTTP method tells them apart.
     */
    @POST("history")
    @FormUrlEncoded
    suspend fun insertRide(@Header("Authorization") token: String, @Field("track_name") trackName: String, @Field("user_id") userId: Int,
                           @Field("time") time:String, @Field("speed") speed:String,@Field("image") image:String,
                           @Field("distance") distance:String,@Field("activity_type") activity_type:String) : Response<HistoryResponse>
    /**
     * Paging uses the limit and index query values, and the user id goes out as id rather than
     * user_id.
     */
    @GET("history")
    suspend fun getHistory(@Header("Authorization") token: String, @Query("id") id: Int,@Query("limit") limit:Int,@Query("index") index:Int ) : Response<HistoryResponse>

}
