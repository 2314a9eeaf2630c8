/*
 * runs deferred editor and dialog steps selected by kind: returning text from an input dialog,
 * filling a link field, downloading or copying media into the cache, finishing an export, and
 * opening a pack. the four-argument constructor reorders its inputs, so callers' argument order
 * differs from the field order each branch reads. the download and gallery branches block on
 * network or file io and then post a DoneRunnable through runOnUiThread, so they have to run off
 * the main thread.
 */
package app.sticker.ui

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.widget.EditText
import br.matheus.figurinhas.EditorActivity
import br.matheus.figurinhas.PackActivity
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlin.jvm.internal.Lambda

// several deferred actions in one class; kind picks which one runs
class DeferredAction : Lambda<Any?>, Function0<Any?> {
    val kind: Int
    val first: Any?
    val second: Any?
    val third: Any?

    constructor(obj1: Any?, obj2: Any?, obj3: Any?, kind: Int) : super(0) {
        this.kind = kind
        // the order is rotated. for example, DeferredAction(dialog, activity, pack, 5) stores pack
        // in first, dialog in second and activity in third.
        first = obj3
        second = obj1
        third = obj2
    }

    /**
     * always kind 1. the clip text goes in second and the activity in third.
     */
    constructor(obj: EditText?, autofilledClip: String?, activity: EditorActivity?) : super(0) {
        this.kind = 1
        this.first = obj
        this.second = autofilledClip
        this.third = activity
    }

    override fun invoke() {
        when (kind) {
            0 -> {
                val dialog = second as Dialog
                // dismisses the dialog first, then passes the edit text's content to the (String)
                // -> Unit callback held in third.
                dialog.dismiss()
                val text = (first as EditText).text.toString()
                (third as (String) -> Unit).invoke(text)
            }
            1 -> {
                (first as EditText).setText(second as String)
                (third as EditorActivity).fetchLinkFromInput()
            }
            2 -> {
                val activity = second as EditorActivity
                val item = third as MediaItem
                val mediaKind = item.kind
                // the cache file name depends only on the media kind, so each download overwrites
                // the previous one.
                val input = if (mediaKind == MediaKind.PHOTO) "input.jpg" else "input.mp4"
                val input2 = File(activity.getCacheDir(), input)
                val packs = StickerPacks.instance
                packs.startLog("${mediaKind.name.lowercase()} ${item.url}")
                // opening a connection on the main thread makes Android throw
                // NetworkOnMainThreadException.
                val connection = URL(item.url).openConnection() as HttpURLConnection
                connection.setConnectTimeout(15_000)
                connection.setReadTimeout(30_000)
                connection.setRequestProperty("User-Agent", "FigurinhasApp/1.0")
                try {
                    val responseCode = connection.getResponseCode()
                    // any status outside 200 to 299 aborts. for example, a 404 throws "HTTP 404",
                    // and disconnect still runs in finally.
                    if (responseCode < 200 || responseCode >= 300) {
                        throw IllegalStateException("HTTP ${connection.getResponseCode()}")
                    }
                    FileOutputStream(input2).use { output ->
                        connection.getInputStream().copyTo(output)
                    }
                } finally {
                    connection.disconnect()
                }
                packs.appendLog("baixado ${input2.length()} bytes")
                // only videos go through remuxIfNeeded. photos are used as downloaded.
                val modified =
                    if (mediaKind != MediaKind.PHOTO) EditorActivity.remuxIfNeeded(
                        activity,
                        input2
                    ) else input2
                val source = first as String
                val done =
                    DoneRunnable(PackDialogAction(activity, modified, item, if (source == "i") "post do x" else "@$source"), 0)
                activity.runOnUiThread(done)
            }
            3 -> {
                val activity = second as EditorActivity
                activity.exporting = false
                activity.outputFile = third as File
                activity.outputKey = first as String
                // the REVIEW step is shown again only if it is still current. otherwise the new
                // output is just stored.
                if (activity.step == EditorStep.REVIEW) {
                    activity.showStep(EditorStep.REVIEW)
                }
            }
            4 -> {
                val activity1 = second as EditorActivity
                val uri = third as Uri
                // the resolver's type comes first, then the string in first, then an empty string.
                // for example, a null type with first "video/mp4" is treated as video.
                val mimeType = activity1.getContentResolver().getType(uri) ?: first as String? ?: ""
                val isVideo = mimeType.startsWith("video")
                val input3 = File(activity1.getCacheDir(), if (isVideo) "input.mp4" else "input.img")
                StickerPacks.instance.startLog("galeria $mimeType")
                val inputStream = activity1.getContentResolver().openInputStream(uri)
                inputStream!!.use { source ->
                    FileOutputStream(input3).use { output ->
                        source.copyTo(output)
                    }
                }

                // like the download branch, only video input goes through remuxIfNeeded.
                val finalFile = if (isVideo) EditorActivity.remuxIfNeeded(activity1, input3) else input3
                val done = DoneRunnable(ClipboardOrGalleryAction(activity1, finalFile, isVideo), 0)
                activity1.runOnUiThread(done)
            }
            else -> {
                // the default branch, used by kind 5, dismisses the dialog, opens PackActivity
                // with the pack id and finishes the editor.
                val dialog = second as Dialog
                dialog.dismiss()
                val activity = third as EditorActivity
                activity.startActivity(
                    Intent(
                        activity, PackActivity::class.java
                    ).putExtra("id", (first as StickerPack).id)
                )
                activity.finish()
            }
        }
    }
}
