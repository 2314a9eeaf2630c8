/*
 * Shows a screen for unlocking the app, or forwards straight on when `a_2.K(this)` is true. The
 * screen has several parts: a card showing the device code with a copy button, a pay button, a
 * card for entering a key, and buttons for recovery, gift code and help. `onCreate` fills
 * `messageContainer` and `errorView`, which `showMessage` and `activate` later write into. If a
 * `"pixOrder"` value is saved in the `"prefs"` store, a `BackgroundTask` thread starts. A
 * successful `activate` saves the license, records the spent order, clears the pending one and
 * forwards through `launchNext(true)`.
 */
package br.matheus.figurinhas

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.sticker.ui.OnboardingTask
import io.sentry.config.a_2
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONException
import org.json.JSONObject
import app.sticker.ui.ActivationActions
import app.sticker.ui.ActivationClickAction
import app.sticker.ui.BaseStyledActivity
import app.sticker.ui.BackgroundTask
import app.sticker.ui.ClickAction
import app.sticker.ui.Dimens
import app.sticker.ui.Failure
import app.sticker.ui.NoResult
import app.sticker.ui.PackColors

class ActivationActivity : BaseStyledActivity() {
    
    /**
     * Stops `onCreate` from starting a second `BackgroundTask`. It is set before the thread starts
     * and cleared on a successful `activate` and in `onDestroy`.
     */
    @JvmField
    var activating = false
    /**
     * This is null until `onCreate` builds it, so an earlier `showMessage` call does nothing.
     */
    @JvmField
    var messageContainer: LinearLayout? = null
    /** where the pix flow shows its cards: the same container as the messages */
    @JvmField
    var contentBox: ViewGroup? = null
    @JvmField
    var hintView: TextView? = null
    /**
     * Starts hidden. Only the `Failure` branch of `activate` fills it in and shows it.
     */
    @JvmField
    var errorView: TextView? = null
    /**
     * When this is set, `activate` records it as the paid order ahead of the saved `"pixOrder"`.
     */
    @JvmField
    var pixOrderId: String? = null
    /**
     * When this is non-null, `activate` saves it and skips the saved `"pixOrder"` when choosing
     * the paid order.
     */
    @JvmField
    var giftCode: String? = null
    
    companion object {
        /**
         * Passed as the last argument to `ActivationClickAction` and `BackgroundTask`; other call
         * sites pass literals such as 1.
         */
        const val DEFAULT_RESULT = 0

        /**
         * The connect timeout is 15 s and the read timeout is 20 s. A body is written only when
         * one is given, in UTF-8 with a JSON content type. A non-JSON reply throws
         * `JSONException`, and network failures throw `IOException`. The connection is always
         * closed in `finally`.
         */
        @JvmStatic
        @Throws(IOException::class, JSONException::class)
        fun sendJsonRequest(method: String, address: String, body: JSONObject?): JSONObject {
            val url = URL(Dimens.resolveUrl(address))
            val conn = (url.openConnection() as HttpURLConnection)
            conn.requestMethod = method
            conn.connectTimeout = 15000
            conn.readTimeout = 20000
            conn.setRequestProperty("Accept", "application/json")
            try {
                if (body != null) {
                    conn.doOutput = true
                    conn.setRequestProperty("Content-Type", "application/json")
                    conn.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
                }
                // Reading `responseCode` sends the request. For a status outside 200..299, the
                // error stream is parsed, so callers get the server's JSON error instead of an
                // exception. If that stream is null, `"{}"` gives an empty object.
                val code = conn.responseCode
                val text = (if (code in 200..299) conn.inputStream else conn.errorStream)
                    ?.bufferedReader()?.readText() ?: "{}"
                return JSONObject(text)
            } finally {
                conn.disconnect()
            }
        }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before `super.onCreate` so the views built below pick it up.
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)

        // Returning here skips building the page entirely.
        if (a_2.K(this)) {
            launchNext(false)
            return
        }

        val body = createPage(
            this,
            "libera o app",
            "custa r$ 5, uma vez s\u00f3. vale pra at\u00e9 2 aparelhos seus \u2726"
        )
        // The same code is shown in the card and handed to both the copy action and the pay
        // action.
        val code = a_2.r(this)

        val codeCard = createCard(PackColors.colorSurface)
        codeCard.addView(createBodyText("c\u00f3digo do aparelho", 14f, true, PackColors.colorTextMuted))
        codeCard.addView(TextView(this).apply {
            text = code
            typeface = a_2.a
            textSize = 24f
            setTextColor(PackColors.colorText)
            setTextIsSelectable(true)
            setPadding(0, Dimens.dp(this@ActivationActivity, 6), 0, Dimens.dp(this@ActivationActivity, 8))
            // Joining the characters with spaces makes screen readers read them one by one, so
            // `"AB12"` becomes `"A B 1 2"`.
            contentDescription = "c\u00f3digo do aparelho: ${code.toList().joinToString(" ")}"
        })
        codeCard.addView(
            createSecondaryButton(
                "copiar c\u00f3digo",
                ActivationClickAction(this, code, DEFAULT_RESULT)
            )
        )
        body.addView(codeCard)

        body.addView(
            createPrimaryButton(
                "pagar com pix \u00b7 r$ 5",
                PackColors.colorPink,
                PackColors.colorText,
                true,
                ActivationClickAction(this, code, 1)
            ).apply {
                (layoutParams as LinearLayout.LayoutParams).topMargin = Dimens.dp(this@ActivationActivity, 18)
                // Nothing in this class reads these view tags.
                tag = "payBtn"
            }
        )

        messageContainer = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        body.addView(messageContainer)
        contentBox = messageContainer

        val keyCard = createCard(PackColors.colorWhite)
        keyCard.addView(createTitle("j\u00e1 tenho uma chave", 18f))
        keyCard.addView(
            createTextView(
                "cola aqui a chave que voc\u00ea recebeu",
                14f,
                false,
                PackColors.colorTextMuted,
            )
        )
        val keyField = createEditText("cola a chave aqui", "").apply {
            tag = "keyField"
            minLines = 2
        }
        keyCard.addView(keyField)
        errorView = createBodyText("", 14f, true, PackColors.colorRed).apply {
            visibility = View.GONE
        }
        keyCard.addView(errorView)
        keyCard.addView(
            createButton(
                "ativar",
                PackColors.colorLime,
                PackColors.colorText,
                false,
                ClickAction(this, keyField as Any, 1),
            ).apply {
                (layoutParams as LinearLayout.LayoutParams).topMargin = Dimens.dp(this@ActivationActivity, 10)
            }
        )
        body.addView(keyCard)

        // Recovery for an already-paid order.
        body.addView(
            createButton(
                "j\u00e1 paguei, recuperar compra",
                PackColors.colorBlue,
                PackColors.colorText,
                false,
                ActivationActions(this, 4, false),
            ).apply {
                tag = "recoverBtn"
                (layoutParams as LinearLayout.LayoutParams).topMargin = Dimens.dp(this@ActivationActivity, 14)
            }
        )
        body.addView(
            createButton(
                "tenho um c\u00f3digo de presente \uD83C\uDF81",
                PackColors.colorYellow,
                PackColors.colorText,
                false,
                ActivationActions(this, 5, false),
            ).apply {
                tag = "giftBtn"
                (layoutParams as LinearLayout.LayoutParams).topMargin = Dimens.dp(this@ActivationActivity, 12)
            }
        )

        body.addView(
            createLinkButton(
                "d\u00favida ou problema? oi@suporte.example",
                ActivationActions(this, 3, false)
            ).apply {
                gravity = Gravity.CENTER
                setPadding(0, Dimens.dp(this@ActivationActivity, 18), 0, 0)
            }
        )

        body.addView(
            createTextView(
                "as figurinhas que j\u00e1 t\u00e3o no whats continuam funcionando.",
                13f,
                false,
                PackColors.colorTextMuted,
            ).apply {
                gravity = Gravity.CENTER
                setPadding(0, Dimens.dp(this@ActivationActivity, 6), 0, 0)
            }
        )

        // The flag is read from the same `"prefs"` store used below. The runnable is posted to the
        // decor view, so it runs on the UI thread only after `onCreate` returns.
        if (!getSharedPreferences("prefs", MODE_PRIVATE).getBoolean("legalAccepted_2026_10_13", false)) {
            window.decorView.post(OnboardingTask(12, this))
        }

        val pending = getSharedPreferences("prefs", MODE_PRIVATE).getString("pixOrder", null)
        // This resumes a saved order each time the screen is created, unless a task is already
        // marked as running.
        if (pending != null && !activating) {
            activating = true
            // This shadows the outer `code`; it is fetched again from `a_2.r`.
            val code = a_2.r(this)
            Thread(BackgroundTask(this, pending, code, DEFAULT_RESULT)).start()
        }

    }

    override fun onDestroy() {
        activating = false
        super.onDestroy()
    }

    /**
     * The activity to open comes from the `"next"` extra if present, otherwise `MainActivity`. A
     * `"next"` intent without a component is also pointed at `MainActivity`. `finish()` then
     * removes this screen from the back stack.
     */
    fun launchNext(launchedFromPayment: Boolean) {
        val nextIntent = intent.getParcelableExtra<Intent>("next")
        val intent = if (nextIntent != null) Intent(nextIntent) else Intent(this, MainActivity::class.java)
        if (intent.component == null) {
            intent.setClass(this, MainActivity::class.java)
        }
        // A copied launcher intent loses its `ACTION_MAIN` action and its categories, so the
        // forwarded start no longer looks like a launcher start.
        if (intent.action == Intent.ACTION_MAIN) {
            intent.action = null
            // `toList()` copies the categories first, because `removeCategory` changes the set
            // being looped over.
            intent.categories?.toList()?.forEach(intent::removeCategory)
        }
        // Clearing the flags drops any launch flags carried over from the copied intent.
        intent.flags = 0
        if (launchedFromPayment) intent.putExtra("opf_liberou", true)
        startActivity(intent)
        finish()
    }

    /** the pix request failed: the loading card gives way to the message */
    fun returnToPlay(message: String) = showMessage(message)

    fun showMessage(message: String) {
        // Only one message card is shown at a time; each call replaces the previous one.
        messageContainer?.removeAllViews()
        messageContainer?.addView(
            createCard(PackColors.colorWhite).apply {
                addView(createBodyText(message, 15f, true, PackColors.colorRed))
            }
        )
    }

    fun activate(key: String) {
        when (val result = a_2.c(this, key)) {
            is NoResult -> {
                // All whitespace is removed before saving, so `" AB CD\nEF "` is stored as
                // `"ABCDEF"`.
                getSharedPreferences("prefs", MODE_PRIVATE).edit()
                    .putString("license", key.trim().replace(Regex("\\s+"), ""))
                    .apply()
                // Derive the pay order to burn: either the one we just paid (in memory), or the
                // persisted one, which is skipped when a gift code was used.
                giftCode?.let {
                    getSharedPreferences("prefs", MODE_PRIVATE).edit()
                        .putString("giftCode", it)
                        .apply()
                }
                // `takeIf` applies only to the saved value, not to `pixOrderId`. With `pixOrderId`
                // set, that value is used even when there is a gift code. With `pixOrderId` null
                // and a gift code present, the result is null.
                val payOrder = pixOrderId ?: getSharedPreferences("prefs", MODE_PRIVATE)
                    .getString("pixOrder", null).takeIf { giftCode == null }
                // Mark this payment order as spent locally.
                payOrder?.let {
                    getSharedPreferences("prefs", MODE_PRIVATE).edit()
                        .putString("paidOrder", it)
                        .apply()
                }
                activating = false
                // Removing `"pixOrder"` stops the next `onCreate` from starting the background
                // task again.
                getSharedPreferences("prefs", MODE_PRIVATE).edit()
                    .remove("pixOrder")
                    .apply()
                launchNext(true)
            }
            is Failure -> {
                // A failure only shows the message; the saved preferences and the `activating`
                // flag are left as they are.
                errorView?.apply {
                    text = result.message
                    visibility = View.VISIBLE
                }
            }
        }
    }
}
