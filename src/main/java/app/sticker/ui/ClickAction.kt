/*
 * bundles many ui callbacks (the pix payment screen, code activation, export errors, link lookup,
 * editor resets, terms acceptance, publisher name and pack pickers) into one class whose integer
 * kind picks the branch. each constructor stores two captured objects in first and second and
 * passes an arity to Lambda. the invoke overload that gets called decides which kinds can run:
 * invoke() for plain actions, invoke(p1) for a picked index or a trim change, and invoke(p1, p2)
 * for filling a dialog's column. instances create each other, so kind 8 builds a kind 7 and kind 3
 * builds a kind 11. every branch casts first and second to the types it expects, so a kind paired
 * with the wrong objects throws ClassCastException.
 */
package app.sticker.ui

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.Base64
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import br.matheus.figurinhas.ActivationActivity
import br.matheus.figurinhas.EditorActivity
import br.matheus.figurinhas.PackActivity
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import org.json.JSONObject

// several ui callbacks in one class; kind picks which one runs
class ClickAction : Lambda<Any?>, Function0<Any?>, Function1<Any?, Any?>, Function2<Any?, Any?, Any?> {

    /**
     * selects the branch inside whichever invoke overload is called. a kind with no case of its
     * own in that overload falls into its else branch.
     */
    val kind: Int
    /**
     * the meaning of first and second changes with kind. each branch documents it only through its
     * casts.
     */
    val first: Any?
    val second: Any?

    constructor(handler: Any?, listener: KeyEvent.Callback?, kind: Int) : super(1) {
        // arity 1 goes to Lambda. this matches invoke(p1), which is used by kind 3 and the trim
        // branch.
        this.kind = kind
        this.first = handler
        this.second = listener
    }

    /**
     * arity 0 matches invoke(). for example, ClickAction(dialog, activity, 7) from kind 8 lands
     * here, with first as the Dialog and second as the EditorActivity, as kind 7 expects.
     */
    constructor(messages: Any?, param: Any?, kind: Int) : super(0) {
        this.kind = kind
        this.first = messages
        this.second = param
    }

    /**
     * arity 2 matches invoke(p1, p2), the dialog-content builders for kinds 8, 11 and the pack
     * grid.
     */
    constructor(outer: BaseStyledActivity, handler: Any?, kind: Int) : super(2) {
        this.kind = kind
        this.first = outer
        this.second = handler
    }

    override fun invoke() {
        when (kind) {
            0 -> {
                // shows the pix payment (qr code, copy-paste button, status line) and starts watching the order
                val activity = first as ActivationActivity
                // second is the order-status json. a missing key reads as an empty string through
                // optString.
                val status = second as JSONObject
                val orderId = status.optString("orderId")
                val copyCode = status.optString("qrCode")
                val qrImageBase64 = status.optString("qrCodeBase64")
                // both the order id and the copy-paste code are required. the qr image is optional
                // and only adds the picture.
                if (orderId.isEmpty() || copyCode.isEmpty()) {
                    // the server's error text is shown when present. otherwise the built-in
                    // fallback message is shown.
                    activity.showMessage(status.optString("error", "o pix não veio. tenta de novo?"))
                    return
                }

                // remembers the order id
                activity.getSharedPreferences("prefs", android.content.Context.MODE_PRIVATE)
                    .edit().putString("pixOrder", orderId).apply()

                // the order id is already saved by this point, so it is kept even when there is no
                // container to draw into.
                val messageContainer = activity.messageContainer ?: return
                // clears earlier messages so that repeated calls show just one payment card.
                messageContainer.removeAllViews()
                val pixSection = activity.createCard(PackColors.colorWhite)
                pixSection.gravity = Gravity.CENTER_HORIZONTAL
                pixSection.addView(activity.createTitle("paga no app do banco", 18f))
                val pixHint = activity.createBodyText("escaneia o qr code ou usa o pix copia e cola", 14f,
                    color = PackColors.colorTextMuted).apply { gravity = Gravity.CENTER }
                pixSection.addView(pixHint)

                if (qrImageBase64.isNotEmpty()) {
                    try {
                        // Base64.decode throws on malformed input, which the catch below turns
                        // into no image. decodeByteArray returns null on unreadable bytes, which
                        // still adds an empty frame.
                        val imageBytes = Base64.decode(qrImageBase64, Base64.DEFAULT)
                        val bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
                        // framed qr image
                        val qrFrame = ImageView(activity).apply {
                            setImageBitmap(bitmap)
                            contentDescription = "qr code do pix"
                            setPadding(Dimens.dp(activity, 8), Dimens.dp(activity, 8),
                                Dimens.dp(activity, 8), Dimens.dp(activity, 8))
                            background = GradientDrawable().apply {
                                cornerRadius = Dimens.dpf(activity, 12)
                                setColor(PackColors.colorWhite)
                                setStroke(Dimens.dp(activity, 2), PackColors.colorText)
                            }
                        }
                        pixSection.addView(qrFrame, LinearLayout.LayoutParams(Dimens.dp(activity, 220), Dimens.dp(activity, 220)).apply {
                            topMargin = Dimens.dp(activity, 10)
                        })
                    } catch (e: Exception) {
                        // the image is skipped if it can't be decoded
                    }
                }

                // the copy button carries the copy-paste code in an ActivationClickAction of kind
                // 2.
                val copyAction = activity.createButton("copiar pix copia e cola", PackColors.colorYellow, onClick = ActivationClickAction(activity, copyCode, 2))
                (copyAction.layoutParams as LinearLayout.LayoutParams).topMargin = Dimens.dp(activity, 12)
                pixSection.addView(copyAction)

                val statusLine = activity.createBodyText("esperando o pagamento…", 14f,
                    true, PackColors.colorTextMuted).apply { gravity = Gravity.CENTER
                    setPadding(0, Dimens.dp(activity, 10), 0, 0) }
                // the status line is stored on the activity as hintView, so it can still be
                // reached after this method returns.
                activity.hintView = statusLine
                pixSection.addView(statusLine)

                // tilted stripe over the top edge of the card
                val pixGroup = FrameLayout(activity).apply { clipChildren = false }
                pixGroup.addView(pixSection, FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT).apply {
                    // the card sits 10dp below the frame's top. the 20dp-high stripe, which is
                    // pinned to the top, therefore overlaps the card's upper edge by half its
                    // height.
                    topMargin = Dimens.dp(activity, 10)
                })
                // uses the yellow's rgb with alpha 200 of 255, about 78% opaque.
                val markerPaint = Color.argb(200, Color.red(PackColors.colorYellow), Color.green(PackColors.colorYellow), Color.blue(PackColors.colorYellow))
                val stripe = View(activity).apply {
                    background = GradientDrawable().apply {
                        cornerRadius = Dimens.dpf(activity, 3)
                        setColor(markerPaint)
                    }
                    rotation = -3f
                    importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                }
                pixGroup.addView(stripe, FrameLayout.LayoutParams(Dimens.dp(activity, 72), Dimens.dp(activity, 20)).apply {
                    gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                })
                pixGroup.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                    topMargin = Dimens.dp(activity, 10)
                }
                messageContainer.addView(pixGroup)

                // the activating flag is set before the thread starts. a second payment card shown
                // while watching is active therefore does not launch a second watcher.
                if (!activity.activating) {
                    activity.activating = true
                    Thread(BackgroundTask(activity, orderId, io.sentry.config.a_2.r(activity), 0)).start()
                }
            }
            1 -> {
                // kind 1 submits the edit text's content as typed. it is not trimmed here.
                val editText = second as EditText
                val alertHelper = first as ActivationActivity
                alertHelper.activate(editText.text.toString())
            }
            2 -> {
                val activity1 = first as EditorActivity
                // clears the exporting flag first, so a failed export does not leave the editor
                // stuck as busy.
                activity1.exporting = false
                if (activity1.step == EditorStep.REVIEW) {
                    activity1.showStep(EditorStep.FRAME)
                }
                val e = second as Throwable
                val msg = e.message
                // the error's own message is shown only when it is non-blank and entirely
                // lowercase. for example, a message such as the one kind 5 throws passes through,
                // but "HTTP 404" contains capitals and is replaced by the generic text.
                val finalMsg = if (msg != null && msg.isNotBlank() && msg == msg.lowercase()) msg else "deu ruim aqui. tenta de novo?"
                // the error is logged whichever message is shown.
                StickerPacks.instance.logError("erro", e)
                activity1.showError(finalMsg)
            }
            4 -> {
                val detail = second as String
                val activity3 = first as EditorActivity
                activity3.detailText = detail
                // if no view tagged "detail" is in stepBox, only detailText changes.
                activity3.stepBox.findViewWithTag<TextView>("detail")?.setText(detail)
            }
            5 -> {
                // tries each media provider in turn until one returns something for the link
                val pair = first as Pair<*, *>
                var resolved: ResolvedPost? = null
                try {
                    val user = pair.first as String
                    val id = pair.second as String
                    // providers are tried in the list's iteration order. the first non-null,
                    // non-empty list wins, and later providers are not called.
                    val iterator = DefaultOptions.defaults.iterator()
                    while (iterator.hasNext()) {
                        val provider = iterator.next()
                        try {
                            val list = provider.fetchMedia(user, id)
                            if (list != null) {
                                if (!list.isEmpty()) {
                                    resolved = ResolvedPost(provider.host(), list)
                                    break
                                }
                            }
                        } catch (e: Exception) {
                        }
                    }
                } catch (e: Exception) {
                }
                if (resolved == null) {
                    // this is thrown to the caller rather than shown. the hand-off to the ui
                    // thread below only happens on success.
                    throw IllegalStateException("não consegui abrir esse link. confere se o post é público?")
                }
                val activity4 = second as EditorActivity
                // the result is posted to the ui thread through runOnUiThread.
                activity4.runOnUiThread(DoneRunnable(MediaChooser(activity4, resolved, pair, 1), 0))
            }
            6 -> {
                val bitmap = second as Bitmap
                val activity5 = first as EditorActivity
                // the bitmap is stored before the crop preview is refreshed.
                activity5.frameBitmap = bitmap
                activity5.updateCropPreview()
            }
            7 -> {
                // this is the reset behind kind 8's "fazer outra" link. it dismisses the saved
                // dialog and clears all per-sticker state before returning to the SOURCE step.
                val dialog = first as Dialog
                dialog.dismiss()
                val activity6 = second as EditorActivity
                activity6.sourceFile = null
                activity6.outputFile = null
                activity6.outputKey = null
                activity6.frameBitmap = null
                activity6.squareCropPos = null
                // crop progress goes back to 0.5 rather than to null like the other fields.
                activity6.cropProgress = 0.5f
                activity6.emojis.clear()
                activity6.showStep(EditorStep.SOURCE)
            }
            10 -> {
                // terms accepted
                val outer = first as BaseStyledActivity
                val dialog = second as Dialog
                // the acceptance flag is written before the dialog closes.
                outer.getSharedPreferences("prefs", android.content.Context.MODE_PRIVATE)
                    .edit().putBoolean("legalAccepted_2026_10_13", true).apply()
                dialog.dismiss()
            }
            else -> {
                // the edit text arrives boxed in a Ref.ObjectRef, so it is read when the click
                // happens, not when this action was created.
                val editText = (first as Ref.ObjectRef<*>).element as EditText
                val trimmed = editText.text.toString().trim()
                // blank input saves nothing and does not set askedName either.
                if (trimmed.isNotEmpty()) {
                    val activity = second as PackActivity
                    activity.getSharedPreferences("prefs", android.content.Context.MODE_PRIVATE)
                        .edit().putString("publisher", trimmed.trim().take(128)).putBoolean("askedName", true).apply()
                    activity.showToast("nome padrão: $trimmed")
                }
            }
        }
    }

    override fun invoke(p1: Any?, p2: Any?) {
        when (kind) {
            8 -> {
                // saved dialog: pack name, progress toward whatsapp, open the pack or make another one
                val column = p1 as LinearLayout
                val dialog = p2 as Dialog
                val pack = second as StickerPack
                column.addView((first as EditorActivity).createBodyText(
                    "foi pro “" + pack.name + "”", bold = true))
                val total = pack.stickers.size
                // the bar fills toward 30 once the pack is ready and toward 3 before that.
                val cap = if (pack.hasMinimumStickers()) 30 else 3
                val progressLine = if (pack.hasMinimumStickers()) {
                    io.sentry.config.a_2.V(pack)
                } else {
                    val remaining = 3 - pack.stickers.size
                    // for example, 1 sticker gives remaining = 2 and the plural text, while 2
                    // stickers gives the singular text.
                    if (remaining > 1) "faltam ${remaining} pra mandar pro whats" else "falta 1 pra mandar pro whats"
                }
                column.addView((first as EditorActivity).createProgressBar(progressLine, total, cap))
                column.addView((first as EditorActivity).createButton("ver pacote",
                    PackColors.colorPink, onClick = DeferredAction(dialog, first, pack, 5)))
                column.addView((first as EditorActivity).createLinkButton("fazer outra", ClickAction(dialog, first as Any, 7)))
            }
            11 -> {
                // asks for the publisher name shown as the stickers' author
                val column = p1 as LinearLayout
                val dialog = p2 as Dialog
                val activity = first as BaseStyledActivity
                column.addView(activity.createBodyText(
                    "vai aparecer como autoria das suas figurinhas no whats. dá pra mudar depois.", 15f,
                    color = PackColors.colorTextMuted))
                // the default "" means a missing preference reads as empty, so the field starts
                // blank.
                val saved = activity.getSharedPreferences("prefs", android.content.Context.MODE_PRIVATE).getString("publisher", "")!!
                val editText = activity.createEditText("seu nome", saved.trim())
                column.addView(editText)
                column.addView(activity.createButton("salvar",
                    PackColors.colorPink, onClick = PackDialogAction(activity, editText, second as Ref.BooleanRef, dialog)))
                column.addView((first as BaseStyledActivity).createLinkButton("pular",
                    DismissDialogTask(dialog, 7)))
            }
            else -> {
                // this branch fills a sticker-picker dialog with a 4-column grid of the pack's
                // images.
                val column = p1 as LinearLayout
                val dialog = p2 as Dialog
                val activity = first as PackActivity
                val grid = GridLayout(activity)
                grid.columnCount = 4
                // for example, if Dimens.dp(activity, 72) gives 180px on a 1080px-wide screen,
                // each cell is (1080 - 180) / 4 = 225px square.
                val cellSize = (activity.getResources().getDisplayMetrics().widthPixels - Dimens.dp(activity, 72)) / 4
                val pack = second as StickerPack
                var index = 0
                val iterator = pack.stickers.iterator()
                while (iterator.hasNext()) {
                    val item = iterator.next()
                    val number = index + 1
                    // every sticker must be a StickerEmoji, or the cast throws.
                    val cell = item as StickerEmoji
                    grid.addView(ImageView(activity).apply {
                        background = StickerPacks.checkerboard(activity, 10)
                        setPadding(Dimens.dp(activity, 4), Dimens.dp(activity, 4), Dimens.dp(activity, 4), Dimens.dp(activity, 4))
                        // the file is decoded on the calling thread. a missing or unreadable file
                        // gives a null bitmap and an empty cell.
                        setImageBitmap(BitmapFactory.decodeFile(StickerPacks.packFile(activity, pack.id, cell.id).absolutePath))
                        // labels start at 1, so the first sticker is described as number 1.
                        contentDescription = "figurinha $number"
                        // a tap passes the dialog, activity, pack and tapped sticker to
                        // UndoOrTrayIconClickListener with kind 1.
                        setOnClickListener(UndoOrTrayIconClickListener(dialog, activity, pack, cell, 1)) }, GridLayout.LayoutParams().apply {
                            width = cellSize
                            height = cellSize
                            setMargins(Dimens.dp(activity, 4), Dimens.dp(activity, 4), Dimens.dp(activity, 4), Dimens.dp(activity, 4))
                        })
                    index = number
                }
                column.addView(grid)
                column.addView((first as PackActivity).createLinkButton("cancelar",
                    DismissDialogTask(dialog, 10)))
            }
        }
    }

    override fun invoke(p1: Any?) {
        when (kind) {
            3 -> {
                // an existing pack was picked, or the entry after the last one for a new pack
                val index = (p1 as Number).toInt()
                val packs = first as List<*>
                val activity2 = second as EditorActivity
                if (index < packs.size) {
                    EditorActivity.saveSticker(activity2, packs.get(index) as StickerPack)
                    return
                }
                // "+ novo pacote": asks for the publisher name first if there is none yet
                val creatingSave = EditorAction(activity2, 10, false)
                if (!StickerPacks.hasPublisher(activity2)) {
                    // NewPackDialog kind 1 is given to the dismiss listener, so pack creation
                    // continues after the name dialog closes.
                    val newPackDialog = NewPackDialog(activity2, creatingSave, 1)
                    val nameSaved = Ref.BooleanRef()
                    activity2.buildDialog("como te chamam?", true, ClickAction(activity2, nameSaved, 11))
                        .setOnDismissListener(NameSavingDismissListener(nameSaved, activity2, newPackDialog))
                } else {
                    activity2.buildDialog("novo pacote", true, NewPackDialog(activity2, creatingSave, 0))
                }
            }
            else -> {
                // p1 is the dragging flag. both trim ends are copied from the seek bar before the
                // ui is updated with the handle being dragged.
                val dragging = p1 as Boolean
                val seek = second as RangeSeekBar
                val activity = first as EditorActivity
                activity.trimStart = seek.start
                activity.trimEnd = seek.end
                activity.updateTrimUi(seek.draggingHandle, dragging)
            }
        }
    }
}
