/*
 * Builds and refreshes the home screen that lists the user's packs. On a fresh start it empties
 * the trash folder, and if there is no publisher or the legal flag is unset it posts a deferred
 * onboarding step. Every resume, and every focus gain that changes the detected clipboard link,
 * calls buildHome. A result carrying a deleted pack id shows an undo bar, whose undo listener and
 * six-second timeout share one Holder. The companion functions start the editor, open links and
 * build the feedback email intent.
 */
package br.matheus.figurinhas

import android.content.ClipboardManager
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import app.sticker.ui.OnboardingTask
import app.sticker.ui.UndoTimeoutTask
import app.sticker.ui.BackgroundTask
import app.sticker.ui.BaseStyledActivity
import app.sticker.ui.GestureTouchListener
import app.sticker.ui.MenuActions
import app.sticker.ui.ActionClickListener
import app.sticker.ui.DismissAction
import app.sticker.ui.PackColors
import app.sticker.ui.StickerPacks
import app.sticker.ui.ThankYouDialogLambda
import app.sticker.ui.TrashRestoreTask
import app.sticker.ui.TwitterUrlParser
import app.sticker.ui.UndoOrTrayIconClickListener
import ui.dp
import ui.dpF
import kotlin.jvm.internal.Ref
import java.io.File

/**
 * Holds the home state in one field, copiedLink; buildHome reads it and onWindowFocusChanged
 * writes it, so the order is detect first, then rebuild.
 */
class MainActivity : BaseStyledActivity() {

    /** link copiado detectado na área de transferência (ou null) */
    @JvmField
    var copiedLink: String? = null

    companion object {
        const val DEFAULT_REQUEST = 0
        const val DEFAULT_INDEX = 0
        private const val LEGAL_FLAG = "legalAccepted_2026_10_13"
        private const val FEEDBACK_EMAIL = "oi@stickerapp.example"

        @JvmStatic
        fun openEditor(activity: MainActivity, mode: String, link: String?) {
            activity.startActivity(
                Intent(activity, EditorActivity::class.java)
                    .putExtra("mode", mode)
                    .putExtra("link", link)
            )
        }

        @JvmStatic
        fun openLink(activity: MainActivity, link: String) {
            // Any failure to start the viewer, such as no app handling the URI, is caught, and the
            // raw link is shown as a toast instead of crashing.
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
            } catch (_: Exception) {
                activity.showToast(link)
            }
        }

        @JvmStatic
        fun createFeedbackIntent(): Intent {
            // The body carries the Android release, API level, manufacturer and model, so a report
            // arrives with device details already filled in.
            val body = "versão do app: 3.9.6\n" +
                "android: ${Build.VERSION.RELEASE} (api ${Build.VERSION.SDK_INT})\n" +
                "aparelho: ${Build.MANUFACTURER} ${Build.MODEL}\n\n" +
                "conta o que aconteceu:\n\n\n" +
                "(se puder, anexa um print da tela 📎)\n"
            // ACTION_SENDTO with a bare "mailto:" URI limits the chooser to email apps, while the
            // recipient, subject and body travel as extras.
            return Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).apply {
                putExtra(Intent.EXTRA_EMAIL, arrayOf(FEEDBACK_EMAIL))
                putExtra(Intent.EXTRA_SUBJECT, "bug no obrigada v3.9.6")
                putExtra(Intent.EXTRA_TEXT, body)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        // When the base activity has already redirected elsewhere, setup stops here, so neither
        // the trash cleanup nor onboarding runs.
        if (redirected) {
            return
        }

        // limpa a lixeira
        val trashDir = File(filesDir, "trash")
        // mkdirs makes sure the folder exists, and listFiles returning null leaves nothing to
        // delete; every entry found, file or folder, goes through UiPost.deleteAll.
        trashDir.mkdirs()
        trashDir.listFiles()?.forEach { it.deleteRecursively() }

        // sem publisher ou sem aceite legal: segue pro fluxo inicial
        if (!StickerPacks.hasPublisher(this) ||
            !getSharedPreferences("prefs", MODE_PRIVATE).getBoolean(LEGAL_FLAG, false)) {
            // Posting to the decor view defers the runnable until after onCreate has returned,
            // instead of running it during creation.
            window.decorView.post(OnboardingTask(14, this))
        }
    }

    override fun showOnboarding() {
        // The legal gate is skipped when the activity is already finishing, so no dialog is
        // attached to a closing window.
        if (!isFinishing) showLegalGate()
    }

    override fun onResume() {
        super.onResume()
        // recarrega a home
        buildHome()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // On Android 10 and later an app can read the clipboard only while it has focus, so
        // detection runs only on focus gain.
        if (!hasFocus) return
        val previous = copiedLink
        var found: String? = null
        try {
            val clip = getSystemService(ClipboardManager::class.java)?.primaryClip
                ?.takeIf { it.itemCount > 0 }
            val text = clip?.getItemAt(0)?.coerceToText(this)?.toString()
            // só guarda o texto copiado se for um link reconhecido
            if (text != null && TwitterUrlParser.parse(text) != null) {
                found = text
            }
        } catch (_: Exception) {
        }
        copiedLink = found
        // Rebuilding only on change avoids redrawing at every focus gain; for example, previous
        // null and a newly copied post link differ, so the suggestion card appears.
        if (previous != found) {
            buildHome()
        }
    }

    // ---------- UI ----------

    val cardColors = intArrayOf(
        PackColors.colorLime, PackColors.colorYellow, PackColors.colorBlue, PackColors.colorSurface
    )

    fun buildHome() {
        val root = createPage(
            "obrigada pela figurinha",
            "oi! cola o link de um post ou pega da galeria"
        )

        // link copiado detectado na área de transferência (detecção leve, só ao focar)
        copiedLink?.let { link ->
            val suggestion = createCard(PackColors.colorPink).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
            }
            suggestion.addView(createTextView("🔗", 20f).apply {
                importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            })
            suggestion.addView(createTextView("achei um link copiado. usar esse?", 15f, true).apply {
                setPadding(dp(10), 0, dp(8), 0)
            }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            suggestion.addView(createSecondaryButton("usar", TrashRestoreTask(this, link, 1)).apply {
                contentDescription = "usar o link copiado: $link"
            })
            root.addView(suggestion)
        }

        // ações principais
        root.addView(createPrimaryButton(
            "＋ colar link", PackColors.colorPink, PackColors.colorText, true, MenuActions(this, 9, false)
        ).apply {
            (layoutParams as LinearLayout.LayoutParams).topMargin = dp(18)
        })
        root.addView(createButton(
            "▣ da galeria", PackColors.colorBlue, bold = true, onClick = MenuActions(this, 10, false)
        ).apply {
            (layoutParams as LinearLayout.LayoutParams).topMargin = dp(14)
        })

        // cabeçalho "seus pacotes" + criar
        val sectionRow = LinearLayout(this).apply {
            gravity = Gravity.CENTER_VERTICAL
            setPadding(0, dp(24), 0, 0)
            clipChildren = false
            clipToPadding = false
        }
        sectionRow.addView(createTitle("seus pacotes", 20f),
            LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        sectionRow.addView(createSecondaryButton("＋ novo", MenuActions(this, 12, false)).apply {
            contentDescription = "criar pacote novo"
        })
        root.addView(sectionRow)

        val packs = StickerPacks.sharedInstance.listPacks(this)
        // With no packs the empty-state card is added and the loop below runs zero times.
        if (packs.isEmpty()) {
            val empty = createCard(PackColors.colorWhite).apply { gravity = Gravity.CENTER_HORIZONTAL }
            empty.addView(createMascot(110, "fig, o mascote: uma figurinha rosa emocionada segurando um cartão").apply {
                rotation = -2f
            })
            empty.addView(createTitle("nada por aqui ainda", 20f).apply { gravity = Gravity.CENTER })
            empty.addView(createTextView("bora criar a primeira?",
                color = PackColors.colorTextMuted).apply { gravity = Gravity.CENTER })
            root.addView(empty)
        }
        for (pack in packs) {
            val row = createCard(PackColors.colorWhite).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                setPadding(dp(14), dp(12), dp(17), dp(15))
            }
            // The pack's position in a fresh listing picks its tile style; a missing id gives -1,
            // clamped to 0. For index 5, 5 % 4 = 1 selects colorYellow, and because 5 is odd the
            // tile tilts +2 degrees.
            val packIndex = StickerPacks.sharedInstance.listPacks(this).indexOfFirst { it.id == pack.id }.coerceAtLeast(0)

            row.addView(ImageView(this).apply {
                background = GradientDrawable().apply {
                    cornerRadius = dpF(12)
                    setColor(cardColors[packIndex % cardColors.size])
                    setStroke(dp(3), PackColors.colorWhite)
                }
                setPadding(dp(5), dp(5), dp(5), dp(5))
                elevation = dp(2).toFloat()
                rotation = if (packIndex % 2 == 0) -2f else 2f
                importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                // The fallback mascot image is used only when tray.png does not exist.
                StickerPacks.packFile(this@MainActivity, pack.id, "tray.png")
                    .takeIf { it.exists() }
                    ?.let { setImageBitmap(BitmapFactory.decodeFile(it.absolutePath)) }
                    ?: setImageResource(R.drawable.mascote)
            }, LinearLayout.LayoutParams(dp(54), dp(54)).apply { marginStart = dp(2) })

            val textCol = LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(dp(14), 0, 0, 0)
            }
            textCol.addView(createTextView(pack.name, 16f, true))
            textCol.addView(createTextView(io.sentry.config.a_2.V(pack), 14f, color = PackColors.colorTextMuted))
            row.addView(textCol, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))

            row.addView(createBodyText("›", 24f, true, PackColors.colorTextMuted))
            // A minimum height of 48dp keeps each row at a usual touch-target size.
            row.minimumHeight = dp(48)
            row.isClickable = true
            row.isFocusable = true
            row.contentDescription = "pacote ${pack.name}, ${io.sentry.config.a_2.V(pack)}. toque pra abrir"
            row.setOnClickListener(ActionClickListener(this, pack, 1))
            root.addView(row)
        }

        // atalhos discretos
        root.addView(createLinkButton("sobre a compra", MenuActions(this, 13, false)).apply {
            tag = "aboutBtn"
            (layoutParams as LinearLayout.LayoutParams).topMargin = dp(20)
            // toque prolongado dispara uma tarefa extra
            val pressed = Ref.BooleanRef()
            val longPressTask = BackgroundTask(pressed, this, this@MainActivity, 2)
            setOnTouchListener(GestureTouchListener(pressed, this, longPressTask, 1))
        })
        root.addView(createLinkButton("achou um bug?", MenuActions(this, 8, false)).apply {
            tag = "bugBtn"
        })

        setBottomBarViews()
    }

    private fun showLegalGate() {
        val onAccepted = MenuActions(this, 6, false)
        // If the legal flag is already stored, the accepted action runs at once and no dialog is
        // built.
        if (getSharedPreferences("prefs", MODE_PRIVATE).getBoolean(LEGAL_FLAG, false)) {
            onAccepted.invoke()
            return
        }
        val dialog = buildDialog("antes de começar ✦", true, ThankYouDialogLambda(this, 4, false))
        // The dialog can't be dismissed by back or an outside tap, so the dismiss listener runs
        // only after the dialog's own content closes it.
        dialog.setCancelable(false)
        dialog.setOnDismissListener(DismissAction(this, onAccepted))
    }

    // ---------- fluxo principal ----------

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request and result codes are ignored; only a result carrying a "deleted" id shows the
        // bar, and a missing name falls back to "pacote".
        val deletedId = data?.getStringExtra("deleted") ?: return
        val deletedName = data.getStringExtra("name") ?: "pacote"
        showUndoSnackbar(
            "“$deletedName” apagado",
            TrashRestoreTask(this, deletedId, 0),
            MenuActions(this, 7, false)
        )
    }

    /** barra temporária com "desfazer" que some sozinha após 6 segundos */
    private fun showUndoSnackbar(
        message: String,
        undo: TrashRestoreTask,
        onTimeout: MenuActions
    ) {
        // This one Holder is shared by the undo click listener and the timeout runnable, tying the
        // two paths that can end the same bar.
        val holder = Ref.BooleanRef()
        val bar = LinearLayout(this).apply {
            gravity = Gravity.CENTER_VERTICAL
            background = GradientDrawable().apply {
                cornerRadius = dpF(16)
                setColor(PackColors.colorText)
            }
            setPadding(dp(16), dp(4), dp(8), dp(4))
            // A polite live region makes screen readers announce the message when the bar is
            // added.
            accessibilityLiveRegion = View.ACCESSIBILITY_LIVE_REGION_POLITE
        }
        bar.addView(createTextView(message, 15f, color = PackColors.colorWhite), LinearLayout.LayoutParams(0, -2, 1f))
        val undoBtn = createLinkButton("desfazer") {}.apply {
            setTextColor(PackColors.colorPink)
            layoutParams = LinearLayout.LayoutParams(-2, -2)
            minWidth = dp(48)
            setPadding(dp(12), 0, dp(12), 0)
            setOnClickListener(UndoOrTrayIconClickListener(holder, this@MainActivity, bar, undo, 0))
        }
        bar.addView(undoBtn)
        val root = rootFrame
        val barLp = FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM).apply {
            // The bottom margin is the bottom bar's current height plus 12dp, so the bar sits just
            // above it; if the bottom bar has not been laid out yet its height is 0.
            setMargins(dp(12), 0, dp(12), bottomBar.height + dp(12))
        }
        root.addView(bar, barLp)
        // encerra a barra após 6 segundos
        bar.postDelayed(UndoTimeoutTask(holder, this@MainActivity, bar, onTimeout, 3), 6000L)
    }
}
