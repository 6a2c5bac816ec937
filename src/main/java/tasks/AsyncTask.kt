/*
 * Lets this package name android.os.AsyncTask simply as AsyncTask.
 */
package tasks

typealias AsyncTask<Params, Progress, Result> = android.os.AsyncTask<Params, Progress, Result>
