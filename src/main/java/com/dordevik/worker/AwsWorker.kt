/*
 * Runs as a background WorkManager job that uploads a ride snapshot image to S3 and then records
 * the ride through UserRepository. doWork copies the input data into fields, starts the upload,
 * and blocks on a one-count latch that the transfer listener releases when the upload completes or
 * fails. On completion the listener builds the object URL, launches an IO coroutine that inserts
 * the ride, and stores a success result. doWork then joins that coroutine and returns success only
 * if the insert answered successfully, which also posts a notification through a channel created
 * just before it.
 */
package com.dordevik.worker

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.lifecycle.MutableLiveData
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.amazonaws.auth.BasicAWSCredentials
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility
import com.amazonaws.services.s3.AmazonS3Client
import com.velvedor.dordevik.R
import com.dordevik.data.network.Repository.UserRepository
import com.dordevik.util.storage.DordeVik
import com.dordevik.view.activity.MainActivity
import com.google.gson.Gson

import java.io.File
import java.util.concurrent.CountDownLatch

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class AwsWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
    private var creds: BasicAWSCredentials? = null
    private var s3Client: AmazonS3Client? = null
    private var userId: Int = 0
    /**
     * Becomes "Success" only inside the insert coroutine after a successful response; every other
     * path leaves "Failure", which makes doWork return failure.
     */
    private var awsResponse = "Failure"
    /**
     * Set in the listener's COMPLETED branch before the latch is released: success with a
     * "response" entry, or failure if that branch throws.
     */
    private var result: ListenableWorker.Result? = null
    /**
     * Counted down once by the transfer listener on COMPLETED or FAILED; until then the worker
     * thread in doWork stays blocked.
     */
    private val uploaded = CountDownLatch(1)
    val TAG = "AwsWorker";
    /**
     * Insert coroutine, assigned before the latch is released so doWork's join waits for it; stays
     * null when the upload failed, which makes the join return at once.
     */
    private var job: Job? = null
    var url = ""
    private val dordeVik = DordeVik()


    /**
     * Routes exceptions thrown by the insert coroutine to onError, so a thrown insert leaves
     * awsResponse at "Failure".
     */
    private val exceptionHandler =
        CoroutineExceptionHandler { _, throwable ->
            onError("Exception handled: ${throwable.localizedMessage}")
        }

    private var errorMessage = MutableLiveData<String>()
    var token = ""
    var speed = ""
    var distance = ""
    var time = ""
    private var dateTime = ""
    private var filePath = ""
    var rideName = ""
    var activityType = ""
    private val gson = Gson();

    private  var context: Context? = null
    private var workerParams: WorkerParameters? = null

    init {
        this.context = context
        this.workerParams = workerParams
    }

    override fun doWork(): Result {

        // A missing string key turns into the text "null" through the template, e.g. no token
        // gives "Bearer null" in the insert; a missing user id becomes 0.
        this.token = "${inputData.getString(dordeVik.TOKEN)}"
        var userId = inputData.getInt(dordeVik.USER_ID, 0)
        filePath = "${inputData.getString(dordeVik.IMAGE)}"
        rideName = "${inputData.getString(dordeVik.RIDE_NAME)}"
        time = "${inputData.getString(dordeVik.TIME)}"
        speed = "${inputData.getString(dordeVik.SPEED)}"
        distance = "${inputData.getString(dordeVik.DISTANCE)}"
        activityType = "${inputData.getString(dordeVik.ACT_TYPE)}"

            val file = File(filePath)
        this.uploadNewImage(file, userId, context!!)

        // the work ends with the upload and the ride's insert, which answer later
        uploaded.await()
        // The join comes after await: the latch ensures job is already assigned when the upload
        // completed, and joining makes awsResponse's final value visible on this thread.
        runBlocking { job?.join() }
        // result is non-null whenever awsResponse is "Success", because the COMPLETED branch sets
        // it before counting down.
        return if (awsResponse == "Success") result!! else ListenableWorker.Result.failure()
    }

    private fun uploadNewImage(file: File, userId: Int, context: Context): String {

        creds = BasicAWSCredentials(dordeVik.ACCESS_ID, dordeVik.SECRET_KEY)
        s3Client = AmazonS3Client(creds)

        val transferUtility = TransferUtility.builder()
            .context(context)
            .s3Client(s3Client)
            .build()

        Log.i(TAG, "Inside upload newfile " + userId + " " + filePath)

        val uploadObserver = transferUtility.upload(
            dordeVik.BUCKET,
            "trackSnapshot/$userId/${file.name}",
            file,
        )
        uploadObserver.setTransferListener(object : TransferListener {

            override fun onStateChanged(id: Int, state: TransferState) {

                if (state === TransferState.COMPLETED) {

                    // This URL is the value stored in the ride record by the insert below.
                    this@AwsWorker.url = s3Client!!.getResourceUrl(dordeVik.BUCKET, "trackSnapshot/$userId/${file.name}")

                    Log.i(TAG, "Success " + this@AwsWorker.url)

                    try {

                        Log.i(TAG, "Response Aws Worker: " + rideName + " "
                                + userId + " " + time + " " + speed + " " + url + " " + distance)
                        val userRepository = UserRepository()


                        // Launched on its own scope, not bound to the worker; doWork waits for it
                        // only through job.
                        job = CoroutineScope(Dispatchers.IO + exceptionHandler).launch {
                            val response = userRepository.insertRide("Bearer $token", rideName, userId, time, speed, url, distance, activityType)
                            Log.i(TAG, "Response Aws Worker: $response")
                            if (response.isSuccessful) {
                                Log.i(TAG,"Ride added successfully")
                                awsResponse = "Success"
                                showNotification("DordeVik","Your recent ride has been successfully saved.");
                            } else {
                                Log.i(TAG,"Something went wrong")
                            }
                        }

                        // gson.toJson(null) yields the text "null", so that string is what the
                        // output carries under "response".
                        val output = Data.Builder()
                            .putString("response", gson.toJson(null))
                            .build()
                        result = Result.success(output)
                    }
                    catch (e: Exception) {
                        e.printStackTrace()
                        Log.i(TAG, "Inside catch block ${e.printStackTrace()} ${e.message}")
                        result = Result.failure()
                    }
                    // Counted down only after job and result are assigned, so doWork reads both in
                    // their final state.
                    uploaded.countDown()
                } else if (state === TransferState.FAILED) {

                    Log.i("msg", "fail")
                    // No result is set here; awsResponse is still "Failure", so doWork returns
                    // failure.
                    uploaded.countDown()
                }
            }

            override fun onProgressChanged(id: Int, current: Long, total: Long) {
            }

            // Marks failure and logs; the latch is released only by onStateChanged.
            override fun onError(id: Int, ex: Exception) {

                awsResponse = "Failure"
                Log.i("error", "Exception found $ex");
            }
        })


        return awsResponse
    }


    /**
     * postValue may be called from the IO thread the exception handler runs on.
     */
    fun onError(message: String) {

        Log.i(TAG, "Inside onError $message")
        errorMessage.postValue(message)
    }

    /**
     * The channel id must match the one sendNotification uses; creating a channel whose id already
     * exists does not add a second one.
     */
    fun createNotificationChannel(context: Context) {


        val channelId = "dordevik_channel_01"
        val channelName = "DordeVik Notifications"
        val channelDescription = "Notifications for DordeVik app"
        val importance = NotificationManager.IMPORTANCE_DEFAULT

        val channel = NotificationChannel(channelId, channelName, importance).apply {
            description = channelDescription
        }
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }


    fun sendNotification(context: Context, title: String, message: String) {
        val channelId = "dordevik_channel_01"
        // A fixed id of 1 means each new notification replaces the previous one if it is still
        // shown.
        val notificationId = 1
        val intent = Intent(context, MainActivity::class.java)
        // Tapping opens MainActivity in a new task, clearing any existing one.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // The immutable flag keeps the wrapped intent from being changed by whoever fires it.
        val pending = PendingIntent.getActivity(
            context, 0, intent,
            PendingIntent.FLAG_IMMUTABLE
        )
        val notificationBuilder =
            NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.icon_dordevik)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(pending)
                .setAutoCancel(true)
                .build()

        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(notificationId, notificationBuilder)
    }

    fun showNotification(title:String,message:String){
        // The channel is created first because on Android 8.0 and later a notification posted to a
        // channel that does not exist is not shown.
        createNotificationChannel(context!!)
        sendNotification(context!!, title, message)
    }

    /**
     * Checks run in order: isActive first, so a completing job reads "Active/Completing"; a job
     * still carrying out its cancellation has isCancelled true but isCompleted false and reads
     * "Cancelling"; a job that is neither active, completed nor cancelled has not started yet.
     */
    fun Job.status(): String {
        return if (isActive) {
            "Active/Completing"
        } else if (isCompleted && isCancelled) {
            "Cancelled"
        } else if (isCancelled) {
            "Cancelling"
        } else if (isCompleted) {
            "Completed"
        } else {
            "New"
        }
    }
}
