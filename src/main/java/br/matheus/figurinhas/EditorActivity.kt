/*
 * The sticker editor: one screen that walks through four steps (EditorStep). SOURCE takes a post
 * link or a file from the gallery, TRIM picks up to six seconds of a video or gif with a preview,
 * a strip of thumbnails and a two-handle bar, FRAME chooses the whole frame or a square cut, and
 * REVIEW exports the webp, lets the user pick up to three emojis and saves it to a pack or shares
 * it. showStep rebuilds the page for the current step. The fields are public because the small
 * callback classes in app.sticker.ui (EditorAction, ClickAction, DeferredAction and the
 * listeners) read and write them directly. Network, file and export work runs on worker threads
 * through Q1 kind 13, which reports errors back through ClickAction kind 2.
 */
package br.matheus.figurinhas

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.VideoView
import app.sticker.ui.ActionClickListener
import app.sticker.ui.BackgroundTask
import app.sticker.ui.BaseStyledActivity
import app.sticker.ui.BitmapLoadTask
import app.sticker.ui.ClickAction
import app.sticker.ui.CompletionListener
import app.sticker.ui.DeferredAction
import app.sticker.ui.Dimens
import app.sticker.ui.DoneRunnable
import app.sticker.ui.EditorAction
import app.sticker.ui.EditorStep
import app.sticker.ui.EmojiClickListener
import app.sticker.ui.GestureTouchListener
import app.sticker.ui.MediaItem
import app.sticker.ui.Mp4Analyzer
import app.sticker.ui.PackColors
import app.sticker.ui.PickClickListener
import app.sticker.ui.PlayPauseClickListener
import app.sticker.ui.PreparedListener
import app.sticker.ui.RangeSeekBar
import app.sticker.ui.SeekListener
import app.sticker.ui.ShareExport
import app.sticker.ui.StickerPack
import app.sticker.ui.StickerPacks
import app.sticker.ui.TwitterUrlParser
import app.sticker.ui.ViewToggle
import io.sentry.Q1
import java.io.File
import kotlin.jvm.internal.Ref

class EditorActivity : BaseStyledActivity() {

    @JvmField var step = EditorStep.SOURCE
    @JvmField var taskRunning = false
    @JvmField var exporting = false
    @JvmField var sourceFile: File? = null
    @JvmField var outputFile: File? = null
    @JvmField var outputKey: String? = null
    @JvmField var frameBitmap: Bitmap? = null
    // null = the whole frame; otherwise the square cut's place along the long side (0 start, 1 end)
    @JvmField var squareCropPos: Float? = null
    @JvmField var cropProgress = 0.5f
    @JvmField val emojis = ArrayList<String>()
    // trim range in seconds
    @JvmField var trimStart = 0f
    @JvmField var trimEnd = 0f
    // a handle of the trim bar is being dragged
    @JvmField var trimPlaying = false
    @JvmField var seeking = false
    @JvmField var autoPlay = true
    @JvmField var pendingSeekMs: Int? = null
    @JvmField var videoView: VideoView? = null
    @JvmField var mediaPlayer: MediaPlayer? = null
    @JvmField var detailText: String? = null
    @JvmField var durationMs = 0L
    lateinit var statusView: TextView
    lateinit var stepBox: LinearLayout

    private var sourceLabel: String? = null
    private var sourceIsVideo = false
    private var frameTime = -1f
    private lateinit var linkField: EditText
    private var logView: TextView? = null
    private lateinit var trimLabel: TextView
    private lateinit var cropPreview: ImageView
    private var cropSeek: SeekBar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (redirected) return
        showStep(EditorStep.SOURCE)
        val link = intent.getStringExtra("link")
        when (intent.getStringExtra("mode")) {
            "link" -> if (link != null) rootFrame.post(DoneRunnable(DeferredAction(linkField, link, this), 0))
            "gallery" -> if (savedInstanceState == null) openPicker()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        if (requestCode != PICK_MEDIA || resultCode != RESULT_OK || uri == null) return
        statusView.text = "abrindo…"
        runWorker(DeferredAction(this, uri, data.type, 4))
    }

    private fun px(value: Int): Int = Dimens.dp(this, value)

    fun runWorker(task: Function0<*>) {
        taskRunning = true
        Thread(Q1(task, this, 13)).start()
    }

    fun runTask(action: Function0<*>) {
        runOnUiThread(DoneRunnable(action, 0))
    }

    fun showError(msg: String) {
        statusView.text = msg
        logView?.text = StickerPacks.logBuffer.toString()
        if (step != EditorStep.SOURCE) showToast(msg)
    }

    private fun openPicker() {
        val intent = Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
            .setType("*/*").putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*"))
        try {
            startActivityForResult(intent, PICK_MEDIA)
        } catch (e: ActivityNotFoundException) {
            startActivityForResult(Intent(Intent.ACTION_PICK).setType("image/* video/*"), PICK_MEDIA)
        }
    }

    fun fetchLinkFromInput() {
        if (Dimens.isBusy(this)) return
        val pair = TwitterUrlParser.parse(linkField.text.toString())
        if (pair == null) {
            showError("isso não parece link de um post do x. confere?")
            return
        }
        statusView.text = "procurando a mídia do post…"
        runWorker(ClickAction(pair as Any, this as Any, 5))
    }

    fun loadSource(f: File, isVideo: Boolean, label: String, isGif: Boolean) {
        sourceFile = f
        sourceLabel = label
        sourceIsVideo = isVideo || isGif
        outputFile = null
        outputKey = null
        frameBitmap = null
        if (!sourceIsVideo) {
            showStep(EditorStep.FRAME)
            return
        }
        val mmr = MediaMetadataRetriever()
        try {
            mmr.setDataSource(f.absolutePath)
            durationMs = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
        } catch (e: Exception) {
            durationMs = 0L
        } finally {
            mmr.release()
        }
        trimStart = 0f
        trimEnd = minOf(durationMs / 1000f, MAX_SECONDS)
        showStep(EditorStep.TRIM)
    }

    fun showStep(step: EditorStep) {
        this.step = step
        releaseVideo()
        val page = createPage("nova figurinha", if (sourceFile == null) null else sourceLabel, true)
        if (sourceFile != null) page.addView(stepTabs())
        stepBox = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        page.addView(stepBox, LinearLayout.LayoutParams(-1, -2).apply { topMargin = px(12) })
        val labels = when (step) {
            EditorStep.SOURCE -> { buildSource(); "da galeria" to "buscar" }
            EditorStep.TRIM -> { buildTrim(); "trocar mídia" to "próximo" }
            EditorStep.FRAME -> { buildFrame(); "voltar" to "próximo" }
            EditorStep.REVIEW -> { buildReview(); "compartilhar" to "salvar no pacote" }
        }
        setBottomBarViews(createSecondaryButton(labels.first, EditorAction(this, 7)),
            createPrimaryButton(labels.second, onClick = EditorAction(this, 6)))
    }

    fun primaryAction() {
        when (step) {
            EditorStep.SOURCE -> fetchLinkFromInput()
            EditorStep.TRIM -> EditorAction(this, 9).invoke()
            EditorStep.FRAME -> EditorAction(this, 2).invoke()
            EditorStep.REVIEW -> if (outputReady()) EditorAction(this, 4).invoke() else showToast("calma, a figurinha ainda tá ficando pronta…")
        }
    }

    fun secondaryAction() {
        when (step) {
            EditorStep.SOURCE -> if (!Dimens.isBusy(this)) openPicker()
            EditorStep.TRIM -> EditorAction(this, 15).invoke()
            EditorStep.FRAME -> if (sourceIsVideo) showStep(EditorStep.TRIM) else EditorAction(this, 15).invoke()
            EditorStep.REVIEW -> if (outputReady()) EditorAction(this, 5).invoke() else showToast("calma, a figurinha ainda tá ficando pronta…")
        }
    }

    override fun onBackPressed() {
        EditorAction(this, 13).invoke()
    }

    private fun outputReady(): Boolean = !exporting && outputFile != null && outputKey == exportKey()

    // the settings the exported file was made with; a different key means the file is stale
    private fun exportKey(): String = "$trimStart-$trimEnd-$squareCropPos"

    private fun stepTabs(): View {
        val row = LinearLayout(this).apply { gravity = Gravity.CENTER_VERTICAL }
        val steps = if (sourceIsVideo) listOf(EditorStep.TRIM, EditorStep.FRAME, EditorStep.REVIEW)
            else listOf(EditorStep.FRAME, EditorStep.REVIEW)
        for (st in steps) {
            row.addView(chip(st.label, st == step).apply { setOnClickListener(ActionClickListener(this@EditorActivity, st, 0)) },
                LinearLayout.LayoutParams(-2, -2).apply { marginEnd = px(8) })
        }
        return row.apply { layoutParams = LinearLayout.LayoutParams(-1, -2).apply { topMargin = px(12) } }
    }

    private fun chip(text: String, selected: Boolean): TextView = createTextView(text, 16f, selected).apply {
        gravity = Gravity.CENTER
        minWidth = px(48)
        minHeight = px(44)
        setPadding(px(14), px(6), px(14), px(6))
        background = StickerPacks.roundedRect(this@EditorActivity,
            if (selected) PackColors.colorPink else PackColors.colorWhite, 22, 2, PackColors.colorInk)
    }

    private fun chipRow(): LinearLayout = LinearLayout(this).apply {
        gravity = Gravity.CENTER_VERTICAL
        layoutParams = LinearLayout.LayoutParams(-2, -2).apply { topMargin = px(8) }
    }

    private fun addChip(row: LinearLayout, chip: View) {
        row.addView(chip, LinearLayout.LayoutParams(-2, -2).apply { marginEnd = px(8) })
    }

    /* ─── SOURCE ─── */

    private fun buildSource() {
        stepBox.addView(createTitle("de onde vem a figurinha?", 20f))
        stepBox.addView(createBodyText("cola o link de um post do x com foto, vídeo ou gif, ou pega da galeria", 15f,
            color = PackColors.colorTextMuted))
        linkField = createEditText("https://x.com/…/status/…", "")
        stepBox.addView(linkField)
        statusView = createBodyText("", 15f, true).apply { setPadding(0, px(10), 0, 0) }
        stepBox.addView(statusView)
        val log = createTextView(StickerPacks.logBuffer.toString(), 12f, color = PackColors.colorTextMuted).apply {
            visibility = View.GONE
            setTextIsSelectable(true)
        }
        logView = log
        stepBox.addView(createLinkButton("detalhes", ViewToggle(log, 0)))
        stepBox.addView(log)
    }

    /* ─── TRIM ─── */

    private fun buildTrim() {
        val src = sourceFile!!
        val v = VideoView(this)
        videoView = v
        mediaPlayer = null
        seeking = false
        pendingSeekMs = null
        v.setOnPreparedListener(PreparedListener(this))
        v.setOnCompletionListener(CompletionListener(this))
        v.setVideoPath(src.absolutePath)
        val box = FrameLayout(this).apply { background = StickerPacks.checkerboard(this@EditorActivity, 14) }
        box.addView(v, FrameLayout.LayoutParams(-2, -2, Gravity.CENTER))
        stepBox.addView(box, LinearLayout.LayoutParams(-1, px(260)))

        val play = chip(if (autoPlay) "⏸" else "▶", false)
        play.contentDescription = if (autoPlay) "pausar" else "tocar"
        play.setOnClickListener(PlayPauseClickListener(this, v, play))
        trimLabel = createBodyText("", 15f, true)
        val controls = chipRow()
        addChip(controls, play)
        controls.addView(trimLabel)
        stepBox.addView(controls)

        // eight thumbnails along the clip, filled in by a worker
        val strip = LinearLayout(this)
        val ivs = ArrayList<ImageView>()
        for (k in 0 until 8) {
            val iv = ImageView(this).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
            ivs.add(iv)
            strip.addView(iv, LinearLayout.LayoutParams(0, px(48), 1f))
        }
        stepBox.addView(strip, LinearLayout.LayoutParams(-1, -2).apply { topMargin = px(12) })
        Thread(BackgroundTask(src, this, ivs, 1)).start()

        val bar = RangeSeekBar(this)
        bar.valueTo = durationMs / 1000f
        bar.minSep = 0.5f
        bar.maxLen = MAX_SECONDS
        bar.setRange(trimStart, trimEnd, false)
        trimStart = bar.start
        trimEnd = bar.end
        // kind 9 lands in ClickAction's trim branch; kind 12 in EditorAction's default branch
        bar.onChange = ClickAction(this as Any, bar as KeyEvent.Callback, 9)
        bar.onRelease = EditorAction(this, 12)
        stepBox.addView(bar, LinearLayout.LayoutParams(-1, -2).apply { topMargin = px(4) })
        stepBox.addView(createBodyText("arrasta as bolinhas pra escolher até ${MAX_SECONDS.toInt()} segundos", 14f,
            color = PackColors.colorTextMuted))
        updateTrimUi(-1, false)
    }

    fun updateTrimUi(handle: Int, dragging: Boolean) {
        trimLabel.text = String.format("de %.1fs a %.1fs · %.1fs", trimStart, trimEnd, trimEnd - trimStart)
        if (dragging) {
            trimPlaying = handle >= 0
            seekPreview(((if (handle == 1) trimEnd else trimStart) * 1000).toInt())
        }
    }

    fun seekPreview(ms: Int) {
        val mp = mediaPlayer
        if (seeking || mp == null) {
            pendingSeekMs = ms
            return
        }
        seeking = true
        try {
            mp.seekTo(ms.toLong(), MediaPlayer.SEEK_CLOSEST)
        } catch (e: IllegalStateException) {
            // the VideoView let go of this player (its surface went away); it prepares a new one
            seeking = false
            pendingSeekMs = ms
        }
    }

    private fun releaseVideo() {
        videoView?.stopPlayback()
        videoView = null
        mediaPlayer = null
    }

    /* ─── FRAME ─── */

    private fun buildFrame() {
        val src = sourceFile!!
        val chips = chipRow()
        addChip(chips, chip("inteira", squareCropPos == null).apply { setOnClickListener(PickClickListener(EditorAction(this@EditorActivity, 1, false), 0)) })
        addChip(chips, chip("quadrada", squareCropPos != null).apply { setOnClickListener(PickClickListener(EditorAction(this@EditorActivity, 1, false), 1)) })
        stepBox.addView(chips)

        cropPreview = ImageView(this).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            background = StickerPacks.checkerboard(this@EditorActivity, 14)
            contentDescription = "prévia do enquadramento"
            setOnTouchListener(GestureTouchListener(this@EditorActivity, Ref.FloatRef(), Ref.FloatRef(), 0))
        }
        stepBox.addView(cropPreview, LinearLayout.LayoutParams(-1, px(300)).apply { topMargin = px(12) })

        cropSeek = null
        if (squareCropPos != null) {
            stepBox.addView(createBodyText("arrasta a prévia ou a barra pra mover o recorte", 14f, color = PackColors.colorTextMuted))
            cropSeek = SeekBar(this).apply {
                max = 100
                progress = (cropProgress * 100).toInt()
                contentDescription = "posição do recorte"
                setOnSeekBarChangeListener(SeekListener(this@EditorActivity))
            }
            stepBox.addView(cropSeek, LinearLayout.LayoutParams(-1, px(48)))
        }

        if (frameBitmap != null && frameTime == trimStart) {
            updateCropPreview()
        } else {
            frameBitmap = null
            frameTime = trimStart
            val task = if (sourceIsVideo) BitmapLoadTask(true, src, (trimStart * 1_000_000).toLong(), this)
                else BitmapLoadTask(false, src, 0L, this)
            Thread(task).start()
        }
    }

    fun setCropPosition(p: Float) {
        cropProgress = p.coerceIn(0f, 1f)
        if (squareCropPos != null) squareCropPos = cropProgress
        cropSeek?.progress = (cropProgress * 100).toInt()
        updateCropPreview()
    }

    fun updateCropPreview() {
        val bmp = frameBitmap ?: return
        val pos = squareCropPos
        if (pos == null) {
            cropPreview.setImageBitmap(bmp)
            return
        }
        // darkens what falls outside the square and outlines it
        val out = bmp.copy(Bitmap.Config.ARGB_8888, true)
        val w = out.width.toFloat()
        val h = out.height.toFloat()
        val side = minOf(w, h)
        val left = if (w >= h) (w - side) * pos else 0f
        val top = if (w < h) (h - side) * pos else 0f
        val canvas = Canvas(out)
        val shade = Paint().apply { color = 0x99000000.toInt() }
        canvas.drawRect(0f, 0f, w, top, shade)
        canvas.drawRect(0f, top + side, w, h, shade)
        canvas.drawRect(0f, top, left, top + side, shade)
        canvas.drawRect(left + side, top, w, top + side, shade)
        val line = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = side / 80f
            color = PackColors.colorPink
        }
        canvas.drawRect(RectF(left, top, left + side, top + side), line)
        cropPreview.setImageBitmap(out)
    }

    /* ─── REVIEW ─── */

    private fun buildReview() {
        val key = exportKey()
        if (!exporting && (outputFile == null || outputKey != key)) {
            exporting = true
            detailText = null
            runWorker(ShareExport(sourceIsVideo, sourceFile, (trimStart * 1000).toLong(), (trimEnd * 1000).toLong(),
                squareCropPos, this, key))
        }
        val preview = ImageView(this).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            background = StickerPacks.checkerboard(this@EditorActivity, 14)
            contentDescription = "prévia da figurinha"
        }
        val detail = createBodyText("", 14f, color = PackColors.colorTextMuted).apply {
            tag = "detail"
            gravity = Gravity.CENTER
        }
        val out = outputFile
        if (outputReady() && out != null) {
            preview.setImageBitmap(BitmapFactory.decodeFile(out.absolutePath))
            detail.text = "pronta ✦ ${out.length() / 1024} kb"
        } else {
            detail.text = detailText ?: "preparando a figurinha…"
        }
        stepBox.addView(preview, LinearLayout.LayoutParams(px(220), px(220)).apply { gravity = Gravity.CENTER_HORIZONTAL })
        stepBox.addView(detail, LinearLayout.LayoutParams(-1, -2).apply { topMargin = px(6) })

        stepBox.addView(createTitle("emojis", 18f).apply { setPadding(0, px(16), 0, 0) })
        stepBox.addView(createBodyText("até 3. toca num escolhido pra tirar", 14f, color = PackColors.colorTextMuted))
        val chosen = chipRow()
        for (e in emojis) {
            addChip(chosen, chip(e, true).apply {
                contentDescription = "tirar $e"
                setOnClickListener(EmojiClickListener(e, this@EditorActivity))
            })
        }
        if (emojis.size < 3) {
            addChip(chosen, chip("+", false).apply {
                contentDescription = "outro emoji"
                setOnClickListener(EmojiClickListener(null, this@EditorActivity))
            })
        }
        stepBox.addView(chosen)
        val quick = chipRow()
        for (e in QUICK_EMOJIS) {
            if (e !in emojis) addChip(quick, chip(e, false).apply { setOnClickListener(EmojiClickListener(this@EditorActivity, e)) })
        }
        stepBox.addView(HorizontalScrollView(this).apply { addView(quick) })
    }

    companion object {
        const val ZERO = 0
        private const val PICK_MEDIA = 10
        private const val MAX_SECONDS = 6f
        private val QUICK_EMOJIS = listOf("😂", "❤️", "😭", "🔥", "👍", "😎", "🥺", "💀")

        @JvmStatic
        fun goToReview(a: EditorActivity) {
            a.showStep(EditorStep.REVIEW)
        }

        @JvmStatic
        fun saveToPack(a: EditorActivity, pack: StickerPack) {
            saveSticker(a, pack)
        }

        @JvmStatic
        fun saveSticker(a: EditorActivity, pack: StickerPack) {
            try {
                StickerPacks.sharedInstance.addSticker(a, pack, a.outputFile!!.readBytes(), a.emojis.joinToString(" "))
            } catch (e: Exception) {
                a.showError(e.message ?: "não consegui salvar. tenta de novo?")
                return
            }
            a.buildDialog("salvou! ✦", true, ClickAction(a, pack, 8))
        }

        @JvmStatic
        fun startDownload(a: EditorActivity, item: MediaItem, source: String) {
            a.statusView.text = "baixando…"
            a.runWorker(DeferredAction(a, item, source, 2))
        }

        /** rewrites a video whose mp4 layout the players trip on; the original if that fails */
        @JvmStatic
        fun remuxIfNeeded(a: EditorActivity, f: File): File {
            val log = StickerPacks.instance
            return try {
                val report = Mp4Analyzer.parse(f)
                log.appendLog(report.log)
                if (!report.changed) {
                    f
                } else {
                    val out = File(a.cacheDir, "input_remux.mp4")
                    log.appendLog(StickerPacks.remux(f, out))
                    out
                }
            } catch (e: Exception) {
                log.logError("remux", e)
                f
            }
        }
    }
}
