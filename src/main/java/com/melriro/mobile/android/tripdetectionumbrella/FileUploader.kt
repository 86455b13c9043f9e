/*
 * Moves files from the trips and logs directories into a tmp/ subfolder of each and uploads them
 * through WorkManager, one file per worker run. upload() clears the set of exhausted files, moves
 * the files, then enqueues a FileUploadWorker unless unfinished work with the uploader tag already
 * exists. Each worker sends the first sorted file that is not exhausted through an UploadRequest
 * and blocks until the callback or a two-minute timeout. A successful upload deletes the file and
 * chains a request for the next one. initialize must run first, since every enqueue, cancel and
 * status lookup is skipped while workManager is null.
 */
package com.melriro.mobile.android.tripdetectionumbrella

import android.content.Context

import androidx.annotation.VisibleForTesting
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.norsatia.android.log.Log
import com.norsatia.android.trips.DsTripManager
import com.melriro.mobile.android.common.Container
import com.melriro.mobile.android.common.common
import com.melriro.mobile.android.common.Directories
import com.melriro.mobile.android.common.InjectionException
import com.melriro.mobile.android.common.NetworkException
import com.melriro.mobile.android.gateway.UploadRequest
import com.melriro.mobile.android.gateway.UploadService

import java.io.BufferedInputStream
import java.io.File
import java.io.IOException
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal object FileUploader : Uploader {
    private const val TEMP_DIRECTORY_PATH = "tmp/"

    internal val LOG_TAG = FileUploader::class.java.simpleName

    /**
     * Only a real change acts: all tagged work is cancelled and upload() starts again, so the next
     * request carries the new network constraint.
     */
    override var isUploadWiFiOnly: Boolean = false
        set(value) {
            if (value != field) {
                Log.d(LOG_TAG, "value of upload mode changed")

                field = value
                disable()
                Log.d(LOG_TAG, "worker disabled")

                upload()
                Log.d(LOG_TAG, "worker upload() called")
            }
        }

    /**
     * Stays null until initialize runs. While it is null the safe calls skip enqueueing and
     * cancelling, and the status check sees no work.
     */
    internal var workManager: WorkManager? = null

    override fun initialize(context: Context, isUploadWiFiOnly: Boolean): FileUploader {
        workManager = WorkManager.getInstance(context.applicationContext)
        // Goes through the setter: passing true to a fresh object cancels work and starts
        // upload(), while false matches the default and does nothing.
        this.isUploadWiFiOnly = isUploadWiFiOnly

        return this
    }

    /**
     * Handles a single file per run and decides whether the next file gets a new request.
     */
    internal class FileUploadWorker(appContext: Context, params: WorkerParameters) :
        Worker(appContext, params) {

        /**
         * A set mockUploadService takes precedence. Without one, a missing identity fails this run
         * and chains no further work.
         */
        override fun doWork(): Result {
            return mockUploadService?.let {
                uploadFile(it)
            } ?: run {

                // We can only initialize a UploadService if user identity has been set.
                DsTripManager.identity?.let {
                    uploadFile(UploadService(it))
                } ?: run {
                    Log.e(
                        LOG_TAG,
                        "Cannot upload because user Identity has not been specified. Call DsTripManager.initializeFileUploader."
                    )
                    Result.failure()
                }
            }
        }

        /**
         * Blocks the worker thread on the latch. result starts as retry, so a callback that does
         * not arrive within two minutes leaves the run asking for a retry. A null file, for
         * example when only exhausted files remain, fails the run.
         */
        private fun uploadFile(uploadService: UploadRequest): Result {
            val fileToUpload = getNextFile()
            if (fileToUpload == null) {
                Log.e(LOG_TAG, "File not found")
                return Result.failure()
            }
            val uploadLatch = CountDownLatch(1)
            var result: Result = Result.retry()
            val byteArray = ByteArray(fileToUpload.length().toInt())
            try {
                BufferedInputStream(fileToUpload.inputStream()).apply {
                    read(byteArray, 0, byteArray.size)
                    close()
                }
            } catch (exception: IOException) {
                Log.e(LOG_TAG, "Error reading trip from disk: $exception")
                // A read error counts as a failed attempt and goes through the same limit as a
                // failed upload.
                return returnRetryOrFail(fileToUpload)
            }

            val fileName = fileToUpload.name
            // A null throwable in the callback result means the upload succeeded.
            uploadService.upload(fileName, byteArray) {
                it.throwable?.let { throwable ->
                    if (throwable is NetworkException &&
                        (throwable.statusCode == 407 || throwable.statusCode == 410)
                    ) {
                        // Status 407 or 410 empties both tmp folders, including this file, and
                        // fails the run without chaining another request.
                        Log.d(
                            LOG_TAG,
                            "Upload unsuccessful: Got a status code of ${throwable.statusCode}." +
                                    " Deleting all files because user is deactivated or this device is a non " +
                                    "uploading device."
                        )

                        // Since we received this status code, we delete all trips in the queue because
                        // the deactivated user wouldn't be able to upload other trips either.
                        FileUploader.delete()

                        result = Result.failure()
                        // Every branch counts down once, which releases the await below.
                        uploadLatch.countDown()
                    } else {
                        Log.e(LOG_TAG, "Upload unsuccessful: $throwable")
                        Log.d(LOG_TAG, "Going to retry ${fileToUpload.name}")
                        // Any other error goes through the retry limit, which may mark the file
                        // exhausted.
                        result = returnRetryOrFail(fileToUpload)
                        uploadLatch.countDown()
                    }
                } ?: run {
                    Log.d(LOG_TAG, "Success. Deleting file: ${fileToUpload.name}")
                    // Only this file is removed from tmp.
                    fileToUpload.delete()
                    result = Result.success()
                    uploadLatch.countDown()
                }
            }

            // The return value is ignored, so a timeout falls through with whatever result holds
            // at that moment.
            uploadLatch.await(2, TimeUnit.MINUTES)

            if (result == Result.success()) {
                // The worker's own id is passed so that this still-running work is not counted as
                // live and a new request can be enqueued.
                tryToUploadNextFile(id)
            }

            return result
        }

        private fun returnRetryOrFail(fileToUpload: File): Result {
            val currentRetryAttempts = runAttemptCount

            // runAttemptCount starts at 0 on the first run. With MAXIMUM_RETRY_ATTEMPTS of 3, runs
            // numbered 0 through 4 ask for a retry, and the run numbered 5 returns failure and
            // queues the next file, passing over this one until the next upload() call.
            return if (currentRetryAttempts <= MAXIMUM_RETRY_ATTEMPTS + 1) {
                Log.i(LOG_TAG, "Retry uploading file. Tried $currentRetryAttempts times already.")
                Result.retry()
            } else {
                // The file stays on disk, but getNextFile skips it until upload() clears the set.
                exhaustedFiles += fileToUpload
                tryToUploadNextFile(id)
                Log.e(LOG_TAG, "All tries for this file upload failed; worker restarting.")
                Result.failure()
            }
        }

        companion object {

            /**
             * disable cancels work by this tag, and shouldStartUploadWorker looks up live work by
             * it.
             */
            const val UPLOADER_TAG = "FileUploadWorker_Tag"

            private const val MAX_TRIES_TAG = "MaxTries"
            private const val RETRY_DELAY_TAG = "RetryDelay"
            private const val RESTRICT_TO_UNMETERED_TAG = "RestrictToUnMetered"

            /**
             * Creates and returns a configured one-time upload request
             *
             * @param maxRetries: The maximum amount of retry attempts for this upload.
             * @param retryDelay: The time in milliseconds between retry attempts
             * @param restrictToUnmeteredConnection: Whether it is necessary to be on an unmetered
             * connection to upload
             *
             * @return a worker request that can now be passed to the work manager instance to be scheduled.
             */
            internal fun createOneTimeUploadRequest(
                maxRetries: Int = 3,
                retryDelay: Long = 60000, // 1 minute,
                restrictToUnmeteredConnection: Boolean = false
            ): OneTimeWorkRequest {
                // The values are stored as Int, Long and Boolean, all types Data.Builder accepts.
                val inputDataPairs = arrayOf(
                    MAX_TRIES_TAG to maxRetries,
                    RETRY_DELAY_TAG to retryDelay,
                    RESTRICT_TO_UNMETERED_TAG to restrictToUnmeteredConnection
                )

                val data = Data.Builder().run {
                    inputDataPairs.forEach { dataParam ->
                        put(dataParam.first, dataParam.second)
                    }

                    build()
                }

                // WorkManager holds the work until the required network is available. UNMETERED
                // typically means Wi-Fi.
                val constraints = Constraints.Builder().apply {
                    if (restrictToUnmeteredConnection) {
                        setRequiredNetworkType(NetworkType.UNMETERED)
                    } else {
                        setRequiredNetworkType(NetworkType.CONNECTED)
                    }
                }.build()

                return OneTimeWorkRequest.Builder(FileUploadWorker::class.java)
                    .run {
                        setInputData(data)
                        setConstraints(constraints)
                        addTag(UPLOADER_TAG)
                        // Each Result.retry() is delayed by WorkManager's exponential backoff
                        // starting from retryDelay, so 60000 ms gives about 1, 2 and then 4
                        // minutes.
                        setBackoffCriteria(
                            BackoffPolicy.EXPONENTIAL,
                            retryDelay,
                            TimeUnit.MILLISECONDS
                        )
                        build()
                    }
            }
        }
    }

    /**
     * Read on every worker run, so setting it affects work that is already queued.
     */
    @VisibleForTesting
    internal var mockUploadService: UploadRequest? = null

    /************************************************************************************/
    /* Helper methods                                                                   */

    private fun getDirectories(): List<File> {
        // The directories are injected on every call instead of being cached.
        val directories: Directories by Container.common.inject()

        return listOf(directories.trips, directories.logs)
    }

    private fun getTmpDirectories(): List<File> {
        // Trips come before logs, so getNextFile empties the trips tmp folder before it takes any
        // log.
        return getDirectories().map { directory -> File(directory, TEMP_DIRECTORY_PATH) }
    }

    // Files whose upload used up all its tries, left in tmp/ until the next upload() call.
    private val exhaustedFiles: MutableSet<File> = ConcurrentHashMap.newKeySet()

    // Get the next file in the tmp directories, taking the files in sorted order.
    private fun getNextFile(): File? {
        // The first folder that still has a file outside exhaustedFiles wins. If trips/tmp holds
        // only exhausted files, the first sorted file in logs/tmp is returned.
        getTmpDirectories().forEach { tmpTripDirectory ->
            val sortedFiles = getFiles(tmpTripDirectory).sorted() - exhaustedFiles

            if (sortedFiles.isNotEmpty()) {
                return sortedFiles.first()
            }
        }

        return null
    }


    @Throws(InjectionException::class)
    override fun getTripsToUpload(): Int {
        // Counts only the trips tmp folder, never logs.
        val directories: Directories by Container.common.inject()

        return count(directories.trips)
    }

    override fun count(directory: File): Int {
        val tmpDirectory = File(directory, TEMP_DIRECTORY_PATH)
        // listFiles returns null for a missing folder, which counts as 0.
        return tmpDirectory.listFiles()?.size ?: 0
    }

    /**
     * Clearing first gives earlier exhausted files new tries. Files are moved before a file is
     * picked, so newly written files join the queue.
     */
    override fun upload() {
        exhaustedFiles.clear()
        moveFilesToTmpDirectory()
        tryToUploadNextFile()
    }

    /**
     * A null id, as passed from upload(), means every tagged work item counts as possibly live.
     */
    private fun tryToUploadNextFile(currentWorkId: UUID? = null) {
        getNextFile()?.let { file ->
            if (file.exists()) {
                // Records the name of the file expected next, even if no work ends up enqueued.
                currentUploadWorkerTag = file.name
                shouldStartUploadWorker(currentWorkId) { shouldStart ->
                    if (shouldStart) {
                        val request = getUploadWorkRequest()
                        // Runs on the IO thread that performed the status lookup.
                        workManager?.enqueue(request)
                        // Called even when workManager is null and nothing was enqueued.
                        onNextWorkRequested(request)
                    }
                }
            } else {
                Log.e(LOG_TAG, "File does not exist")
            }
        } ?: run {
            Log.e(LOG_TAG, "No files found to upload")
        }
    }


    /**
     * Removes files from both tmp folders only. Files not yet moved out of the main directories
     * stay untouched.
     */
    override fun delete() {
        getTmpDirectories().forEach { directory ->
            getFiles(directory).forEach { file ->
                file.delete()
                Log.i(LOG_TAG, "Deleted file: ${file.name}")
            }
        }

    }

    override fun disable() {
        workManager?.cancelAllWorkByTag(FileUploadWorker.UPLOADER_TAG)
    }

    private fun moveFilesToTmpDirectory() {
        // Create /tmp/ directories.
        getDirectories().forEach { directory ->
            val directoryTmp = File(directory, TEMP_DIRECTORY_PATH)
            // mkdir returns false when the folder already exists, and that result is ignored. A
            // failed renameTo leaves the file in place until the next upload() call.
            directoryTmp.mkdir()

            getFiles(directory).sorted().forEach { file ->
                file.renameTo(File(directoryTmp, file.name))
            }
        }
    }

    /**
     * Holds the name of the file last chosen for upload.
     */
    internal var currentUploadWorkerTag: String = ""
    private fun shouldStartUploadWorker(currentWorkId: UUID?, onComplete: (Boolean) -> Unit) {
       // getWorkInfosByTag(...).get() blocks until WorkManager answers, so it runs on the IO
       // dispatcher. onComplete is called on that background thread. The worker that asks, if
       // any, is about to finish and is left out.
       CoroutineScope(Dispatchers.IO).launch {
           checkWorkStatus(
               workManager?.getWorkInfosByTag(FileUploadWorker.UPLOADER_TAG)?.get()
                   ?.filter { it.id != currentWorkId },
               onComplete
           )
       }
    }

    /**
     * For example, a list with one SUCCEEDED item and one ENQUEUED item has one live item, so the
     * result is false. A null list, such as when workManager is null, gives true.
     */
    internal fun checkWorkStatus(
        currentWork: List<WorkInfo>?,
        onComplete: (Boolean) -> Unit
    ) {
        // Finished work stays listed for a while and is left out. Unfinished work, whether
        // queued, blocked or running, takes the first file in the queue itself.
        val liveWork = currentWork?.filterNot { it.state.isFinished }
        if (liveWork.isNullOrEmpty()) {
            onComplete(true)
            Log.d(LOG_TAG, "Work not found. we should restart the UploadWorker")
        } else {
            onComplete(false)
            Log.d(LOG_TAG, "Work is currently ${liveWork[0].state}. no need to restart upload worker")
        }
    }

    /**
     * Reads the current retry settings and upload mode each time a request is built.
     */
    internal fun getUploadWorkRequest(): OneTimeWorkRequest {
        return FileUploadWorker.createOneTimeUploadRequest(
            MAXIMUM_RETRY_ATTEMPTS,
            RETRY_INTERVAL,
            isUploadWiFiOnly
        )
    }

    // A callback that will be called immediately after the one time WorkRequest is enqueued
    internal var onNextWorkRequested: (OneTimeWorkRequest) -> Unit = {}
    /**
     * Also read by returnRetryOrFail at each failed attempt, so a change affects work that is
     * already running.
     */
    var MAXIMUM_RETRY_ATTEMPTS: Int = 3
    var RETRY_INTERVAL: Long = 60000L // 1 minute
}
