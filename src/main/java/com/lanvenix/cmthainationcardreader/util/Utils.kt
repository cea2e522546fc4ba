/*
 * Holds small shared helpers: the note summary and timestamp text for a Card, a short Snackbar,
 * and a LINE Notify post. Only sendNotification leaves the calling thread: it reads its address on
 * the caller's thread, does the network work on a new thread and reports back on the main thread.
 */
package com.lanvenix.cmthainationcardreader.util

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.google.android.material.snackbar.Snackbar
import com.lanvenix.cmthainationcardreader.model.Card
import com.pixplicity.easyprefs.library.Prefs
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object Utils {

    /**
     * The card's non-empty notes, one per line; a missing card gives an empty text.
     */
    fun getSummaryNote(card: Card?): String {
        if (card == null) return ""
        // Example: notes "a", null, "  ", "b" and "" give "a" and "b" joined by one line break,
        // with no empty lines for the blank notes.
        return listOf(card.note1, card.note2, card.note3, card.note4, card.note5)
            .filter { !it.isNullOrBlank() }
            .joinToString("\n")
    }

    fun convertTimestampToString(millis: Long, pattern: String): String {
        // A new SimpleDateFormat is made on every call, in the default locale and time zone; an
        // invalid pattern throws IllegalArgumentException.
        return SimpleDateFormat(pattern, Locale.getDefault()).format(Date(millis))
    }

    fun showSuccessSnackBar(activity: Activity, message: String) {
        Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT).show()
    }

    /**
     * Posts message to the LINE Notify API as the form field "message", with token as the bearer
     * token, on a background thread. The API's address is the setting "line_notify_api_url"
     * (default: the real address). The result is told with a Toast on the main thread; only an
     * HTTP 200 counts as sent, so a refused token (401) or no connection reports a failure.
     */
    fun sendNotification(message: String, token: String, context: Context) {
        // The application context outlives the calling screen, which may be gone by the time the
        // Toast is shown.
        val appContext = context.applicationContext
        val address = Prefs.getString("line_notify_api_url", "https://notify-api.line.me/api/notify")
        Thread {
            val sent = try {
                val connection = URL(address).openConnection() as HttpURLConnection
                try {
                    connection.requestMethod = "POST"
                    connection.doOutput = true
                    connection.setRequestProperty("Authorization", "Bearer $token")
                    connection.setRequestProperty(
                        "Content-Type",
                        "application/x-www-form-urlencoded"
                    )
                    connection.outputStream.use {
                        // The message is form-encoded in UTF-8: "a b&c" is sent as
                        // message=a+b%26c.
                        it.write(("message=" + URLEncoder.encode(message, "UTF-8")).toByteArray())
                    }
                    // Reading responseCode sends the request and waits for the answer. Any
                    // exception along the way, a malformed address included, yields false.
                    connection.responseCode == HttpURLConnection.HTTP_OK
                } finally {
                    connection.disconnect()
                }
            } catch (e: Exception) {
                false
            }
            // A Toast needs a Looper thread, so it is posted to the main looper rather than shown
            // from the worker.
            Handler(Looper.getMainLooper()).post {
                Toast.makeText(
                    appContext,
                    if (sent) "ส่งข้อความ LINE สำเร็จ" else "ส่งข้อความ LINE ไม่สำเร็จ",
                    Toast.LENGTH_LONG
                ).show()
            }
        }.start()
    }
}
