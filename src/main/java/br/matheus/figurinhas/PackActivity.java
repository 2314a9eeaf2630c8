/*
 * Shows one sticker pack, chosen by the "id" intent extra, as a page built in code: a tappable
 * tray icon, name and publisher with an edit button, the sticker count, progress toward three
 * stickers, a one-time reorder hint, a draggable three-column grid and a bottom bar for the
 * WhatsApp state. onResume rebuilds the whole page from a freshly loaded pack every time, so each
 * return shows the stored pack. Sending to WhatsApp uses request code 200 and picking a tray image
 * uses 20; onActivityResult handles both before the next rebuild. The bottom bar compares the
 * pack's originalVersion with its version.
 */
package br.matheus.figurinhas;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import kotlin.jvm.internal.Intrinsics;

import io.sentry.Q1;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import recycler.ItemTouchHelper;
import recycler.ItemTouchHelperGestureListener;
import recycler.ItemTouchListener;
import recycler.RecoverAnimation;
import recycler.RecyclerView;
import recycler.ViewHolder;

import app.sticker.ui.BaseStyledActivity;
import app.sticker.ui.Dimens;
import app.sticker.ui.Mp4BoxWriter;
import app.sticker.ui.PackActionLambda;
import app.sticker.ui.PackClickListener;
import app.sticker.ui.PackColors;
import app.sticker.ui.PackItemAdapter;
import app.sticker.ui.StickerDragCallback;
import app.sticker.ui.StickerPack;
import app.sticker.ui.StickerPacks;

import io.sentry.config.a_2;

public final class PackActivity extends BaseStyledActivity {
    /**
     * Only loadPackFromIntent sets this; every reader but onResume checks it and throws
     * UninitializedPropertyAccessException if no pack was ever loaded.
     */
    public StickerPack pack;
    /**
     * Null and FALSE behave the same; only TRUE changes the add flow and the bottom bar.
     */
    public Boolean whatsAppAdded;

    /**
     * Does nothing below the minimum sticker count. The intent carries the pack id, the name and
     * the authority that StickerContentProvider registers, and its result returns under request
     * code 200. When whatsAppAdded is already TRUE, the pack is marked as sent (originalVersion =
     * version) and saved at once, without waiting for that result.
     */
    public static final void addPackToWhatsApp(PackActivity packActivity) {
        StickerPack stickerPack = packActivity.pack;
        if (stickerPack == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pack");
            throw null;
        }
        if (stickerPack.hasMinimumStickers()) {
            Intent intent = new Intent("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
            intent.putExtra("sticker_pack_id", stickerPack.id);
            intent.putExtra("sticker_pack_authority", "br.example.figurinhas.stickercontentprovider");
            intent.putExtra("sticker_pack_name", stickerPack.name);
            try {
                packActivity.startActivityForResult(intent, 200);
                if (Intrinsics.areEqual(packActivity.whatsAppAdded, Boolean.TRUE)) {
                    stickerPack.originalVersion = Integer.valueOf(stickerPack.version);
                    StickerPacks.sharedInstance.savePack(packActivity, stickerPack, false);
                }
            } catch (ActivityNotFoundException unused) {
                // startActivityForResult throws this when no installed app handles the action; the
                // pack is left unchanged.
                packActivity.showToast("n\u00e3o achei o whats nesse celular");
            }
        }
    }

    /**
     * Returns early when the pack can't be loaded, because loadPackFromIntent has then already
     * called finish(). The order of the page.addView calls is the order on screen, and
     * updateWhatsAppButton runs last to fill the bottom bar.
     */
    public final void buildPackView() {
        if (!loadPackFromIntent()) {
            return;
        }
        StickerPack stickerPack = this.pack;
        if (stickerPack == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pack");
            throw null;
        }
        ViewGroup page = createPage("", null, true, new PackActionLambda(this, 5));
        LinearLayout linearLayout = new LinearLayout(this);
        StickerPack stickerPack2 = this.pack;
        if (stickerPack2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pack");
            throw null;
        }
        linearLayout.setGravity(16);
        linearLayout.setPadding(0, Dimens.dp(this, 4), 0, 0);
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setContentDescription("ícone do pacote. toque pra trocar");
        frameLayout.setClickable(true);
        frameLayout.setOnClickListener(new PackClickListener(this, 0));
        ImageView imageView = new ImageView(this);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(Dimens.dpFloat(this, 12));
        gradientDrawable.setColor(PackColors.colorLime);
        gradientDrawable.setStroke(Dimens.dp(this, 3), PackColors.colorWhite);
        imageView.setBackground(gradientDrawable);
        imageView.setPadding(Dimens.dp(this, 4), Dimens.dp(this, 4), Dimens.dp(this, 4), Dimens.dp(this, 4));
        imageView.setElevation(Dimens.dp(this, 2));
        // 2 is IMPORTANT_FOR_ACCESSIBILITY_NO: the image and the badge stay silent, so screen
        // readers announce only the frame's content description.
        imageView.setImportantForAccessibility(2);
        // Uses the pack's tray.png when it exists, the same name the provider reports as the pack
        // icon, and otherwise the bundled mascot drawable.
        File filePackFile = StickerPacks.packFile(this, stickerPack2.id, "tray.png");
        if (!filePackFile.exists()) {
            filePackFile = null;
        }
        if (filePackFile != null) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(filePackFile.getAbsolutePath()));
        } else {
            imageView.setImageResource(R.drawable.mascote);
        }
        frameLayout.addView(imageView, new FrameLayout.LayoutParams(Dimens.dp(this, 64), Dimens.dp(this, 64)));
        TextView textView = new TextView(this);
        textView.setText("📷");
        textView.setTextSize(2, 10.0f);
        textView.setGravity(17);
        GradientDrawable gradientDrawable2 = new GradientDrawable();
        gradientDrawable2.setCornerRadius(Dimens.dpFloat(this, 10));
        gradientDrawable2.setColor(PackColors.colorBlue);
        gradientDrawable2.setStroke(Dimens.dp(this, 2), PackColors.colorText);
        textView.setBackground(gradientDrawable2);
        textView.setElevation(Dimens.dp(this, 3));
        textView.setImportantForAccessibility(2);
        // 8388693 is bottom|end gravity, which pins the 20 dp badge to the lower corner of the 64
        // dp icon inside the 70 dp frame.
        frameLayout.addView(textView, new FrameLayout.LayoutParams(Dimens.dp(this, 20), Dimens.dp(this, 20), 8388693));
        linearLayout.addView(frameLayout, new LinearLayout.LayoutParams(Dimens.dp(this, 70), Dimens.dp(this, 70)));
        LinearLayout linearLayout2 = new LinearLayout(this);
        linearLayout2.setOrientation(1);
        linearLayout2.setPadding(Dimens.dp(this, 14), 0, 0, 0);
        TextView textViewCreateTitle = createTitle(stickerPack2.name, 20.0f);
        textViewCreateTitle.setPadding(0, 0, 0, 0);
        linearLayout2.addView(textViewCreateTitle);
        linearLayout2.addView(createTextView("de " + stickerPack2.publisher, 15.0f, false, PackColors.colorTextMuted));
        // Width 0 with weight 1 gives the name column all the space the icon and the edit button
        // leave.
        linearLayout.addView(linearLayout2, new LinearLayout.LayoutParams(0, -2, 1.0f));
        PackActionLambda packActionLambda = new PackActionLambda(this, 2);
        TextView textViewCreateIconButton = createIconButton("✎", "editar nome e autoria", packActionLambda);
        textViewCreateIconButton.setTextSize(2, 18.0f);
        linearLayout.addView(textViewCreateIconButton);
        page.addView(linearLayout);
        LinearLayout linearLayout3 = new LinearLayout(this);
        linearLayout3.setGravity(16);
        linearLayout3.setPadding(0, Dimens.dp(this, 20), 0, 0);
        linearLayout3.addView(createTitle("figurinhas", 20.0f), new LinearLayout.LayoutParams(0, -2, 1.0f));
        List stickers = stickerPack.stickers;
        // Shows the current count against 30. The count comes from the same pack as the grid, so
        // both agree after every rebuild.
        View countView = createTextView(stickers.size() + "/30", 18.0f, true, PackColors.colorText);
        countView.setTag("count");
        linearLayout3.addView(countView);
        page.addView(linearLayout3);
        // The missing count is taken against three: 1 sticker reads "faltam 2" and 2 stickers read
        // "falta 1". The progress view gets the current count and 3 as its goal.
        if (!stickerPack.hasMinimumStickers()) {
            int missing = 3 - stickers.size();
            int size = stickers.size();
            page.addView(createProgressView(missing > 1 ? "faltam " + missing + " pra mandar pro whats" : "falta 1 pra mandar pro whats", size, 3));
        }
        SharedPreferences sharedPreferences = getSharedPreferences("prefs", 0);
        // Shown at most once, because the flag is written as soon as the hint is added. Since
        // every resume rebuilds the page, the hint is gone on the next rebuild.
        if (stickers.size() >= 2 && !sharedPreferences.getBoolean("hintReorder", false)) {
            TextView hintView = createTextView("dica: segura e arrasta pra reordenar", 14.0f, false, PackColors.colorTextMuted);
            hintView.setPadding(0, Dimens.dp(this, 8), 0, 0);
            page.addView(hintView);
            sharedPreferences.edit().putBoolean("hintReorder", true).apply();
        }
        if (stickers.size() == 0) {
            TextView emptyView = createTextView("nada por aqui ainda. bora criar a primeira?", 15.0f, false, PackColors.colorTextMuted);
            emptyView.setPadding(0, Dimens.dp(this, 8), 0, 0);
            page.addView(emptyView);
        }
        StickerPack stickerPack3 = this.pack;
        if (stickerPack3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pack");
            throw null;
        }
        // Three columns share the screen width minus 44 dp. For example, 1080 px wide with 44 dp =
        // 132 px gives (1080 - 132) / 3 = 316 px per cell.
        int cellSize = (getResources().getDisplayMetrics().widthPixels - Dimens.dp(this, 44)) / 3;
        int stickerCount = stickerPack3.stickers.size();
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new GridLayoutManager());
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setOverScrollMode(2);
        // With nested scrolling off, the grid gets a fixed height of floor(n / 3) + 1 rows: 0
        // stickers give 1 row, 5 give 2 and 6 give 3.
        LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(-1, (stickerCount + 3) / 3 * cellSize);
        gridParams.topMargin = Dimens.dp(this, 8);
        recyclerView.setLayoutParams(gridParams);
        recyclerView.setTag("grid");
        recyclerView.setAdapter(new PackItemAdapter(stickerPack3, this, cellSize));
        // attaches the drag-to-reorder helper to the grid
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new StickerDragCallback(stickerPack3, this));
        RecyclerView oldRecyclerView = itemTouchHelper.mRecyclerView;
        // Performs the helper's attach steps inline. A grid it was attached to before is detached
        // first: its decoration, its touch and attach-state listeners, any running recover
        // animations, the velocity tracker and the gesture detector are all released.
        if (oldRecyclerView != recyclerView) {
            ItemTouchListener touchListener = itemTouchHelper.mOnItemTouchListener;
            if (oldRecyclerView != null) {
                oldRecyclerView.removeItemDecoration(itemTouchHelper);
                RecyclerView attachedRecyclerView = itemTouchHelper.mRecyclerView;
                attachedRecyclerView.mOnItemTouchListeners.remove(touchListener);
                if (attachedRecyclerView.mInterceptingOnItemTouchListener == touchListener) {
                    attachedRecyclerView.mInterceptingOnItemTouchListener = null;
                }
                ArrayList attachStateListeners = itemTouchHelper.mRecyclerView.mOnChildAttachStateListeners;
                if (attachStateListeners != null) {
                    attachStateListeners.remove(itemTouchHelper);
                }
                ArrayList recoverAnimations = itemTouchHelper.mRecoverAnimations;
                for (int index = recoverAnimations.size() - 1; index >= 0; index--) {
                    RecoverAnimation recoverAnimation = (RecoverAnimation) recoverAnimations.get(0);
                    recoverAnimation.mValueAnimator.cancel();
                    RecyclerView currentRecyclerView = itemTouchHelper.mRecyclerView;
                    ViewHolder viewHolder = recoverAnimation.mViewHolder;
                    itemTouchHelper.mCallback.clearView(currentRecyclerView, viewHolder);
                }
                recoverAnimations.clear();
                itemTouchHelper.mOverdrawChild = null;
                VelocityTracker velocityTracker = itemTouchHelper.mVelocityTracker;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    itemTouchHelper.mVelocityTracker = null;
                }
                ItemTouchHelperGestureListener gestureListener = itemTouchHelper.mItemTouchHelperGestureListener;
                if (gestureListener != null) {
                    gestureListener.mShouldReactToLongPress = false;
                    itemTouchHelper.mItemTouchHelperGestureListener = null;
                }
                if (itemTouchHelper.mGestureDetector != null) {
                    itemTouchHelper.mGestureDetector = null;
                }
            }
            // Both swipe velocities come from dimension resources and the slop from the device's
            // scaled touch slop, all read through the new grid.
            itemTouchHelper.mRecyclerView = recyclerView;
            Resources resources = recyclerView.getResources();
            itemTouchHelper.mSwipeEscapeVelocity = resources.getDimension(R.dimen.item_touch_helper_swipe_escape_velocity);
            itemTouchHelper.mMaxSwipeVelocity = resources.getDimension(R.dimen.item_touch_helper_swipe_escape_max_velocity);
            itemTouchHelper.mSlop = ViewConfiguration.get(itemTouchHelper.mRecyclerView.getContext()).getScaledTouchSlop();
            // Registers the helper as item decoration, as item touch listener and as child
            // attach-state listener, the same three hooks the detach branch removes.
            itemTouchHelper.mRecyclerView.addItemDecoration(itemTouchHelper);
            itemTouchHelper.mRecyclerView.mOnItemTouchListeners.add(touchListener);
            RecyclerView targetRecyclerView = itemTouchHelper.mRecyclerView;
            if (targetRecyclerView.mOnChildAttachStateListeners == null) {
                targetRecyclerView.mOnChildAttachStateListeners = new ArrayList<>();
            }
            targetRecyclerView.mOnChildAttachStateListeners.add(itemTouchHelper);
            // The gesture listener and detector are created last, once mRecyclerView points at the
            // new grid, because the detector takes that grid's context.
            itemTouchHelper.mItemTouchHelperGestureListener = new ItemTouchHelperGestureListener(itemTouchHelper);
            itemTouchHelper.mGestureDetector = new android.view.GestureDetector(itemTouchHelper.mRecyclerView.getContext(), itemTouchHelper.mItemTouchHelperGestureListener);
        }
        page.addView(recyclerView);
        updateWhatsAppButton();
    }

    /**
     * Request 200 is the WhatsApp add from addPackToWhatsApp and 20 is the tray image pick; any
     * other code returns at once. Android delivers this before onResume, which rebuilds the page,
     * so nothing here redraws.
     */
    @Override // android.app.Activity
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        try {
            super.onActivityResult(requestCode, resultCode, intent);
            StickerPacks stickerPacks = StickerPacks.sharedInstance;
            if (requestCode != 20) {
                if (requestCode != 200) {
                    return;
                }
                // -1 is RESULT_OK. The pack is reloaded from storage before it is marked as sent,
                // so the saved copy has originalVersion equal to the stored version. For example,
                // sending version 5 stores originalVersion 5, and the bar then reads "já tá no
                // whats".
                if (resultCode == -1) {
                    loadPackFromIntent();
                    StickerPack stickerPack = this.pack;
                    if (stickerPack == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("pack");
                        throw null;
                    }
                    stickerPack.originalVersion = Integer.valueOf(stickerPack.version);
                    StickerPack stickerPack2 = this.pack;
                    if (stickerPack2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("pack");
                        throw null;
                    }
                    stickerPacks.savePack(this, stickerPack2, false);
                    showToast("foi pro whats! agora é só usar");
                    return;
                }
                // On any other result, a toast appears only when the receiver supplied
                // validation_error; otherwise nothing is shown.
                String stringExtra = intent != null ? intent.getStringExtra("validation_error") : null;
                if (stringExtra != null) {
                    showToast("o whats recusou: ".concat(stringExtra));
                    return;
                }
                return;
            }
            if (resultCode != -1 || intent == null) {
                return;
            }
            Uri data = intent.getData();
            if (data != null) {
                loadPackFromIntent();
                // The picked content goes through one fixed cache file, tray_src, which every pick
                // reuses, and setTrayIcon receives it through a_2.n.
                File file = new File(getCacheDir(), "tray_src");
                InputStream inputStreamOpenInputStream = getContentResolver().openInputStream(data);
                if (inputStreamOpenInputStream != null) {
                    try {
                        FileOutputStream fileOutputStream = new FileOutputStream(file);
                        try {
                            // Each stream goes to a_2.e on both paths, with the pending throwable
                            // or null: the output stream first, then the input stream.
                            a_2.l(inputStreamOpenInputStream, fileOutputStream, 8192);
                        } catch (Throwable th) {
                            a_2.e(fileOutputStream, th);
                            throw th;
                        }
                        a_2.e(fileOutputStream, null);
                    } catch (Throwable th) {
                        a_2.e(inputStreamOpenInputStream, th);
                        throw th;
                    }
                    a_2.e(inputStreamOpenInputStream, null);
                }
                // Only failures in this step turn into a toast; errors while opening or handling
                // the Uri reach the outer catch.
                try {
                    StickerPack stickerPack3 = this.pack;
                    if (stickerPack3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("pack");
                        throw null;
                    }
                    stickerPacks.setTrayIcon(this, stickerPack3, a_2.n(file));
                } catch (Exception unused) {
                    showToast("não consegui abrir essa imagem");
                }
            }
        } catch (Throwable undeclared) {
            // Rethrows unchanged, including checked exceptions such as FileNotFoundException from
            // openInputStream, which this override can't declare.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Rebuilds the page each time the activity resumes, then starts a background thread running Q1
     * with this activity and the pack buildPackView just loaded. When no pack was ever loaded,
     * buildPackView has finished the activity and nothing more is done.
     */
    @Override
    public final void onResume() {
        super.onResume();
        buildPackView();
        StickerPack stickerPack = this.pack;
        if (stickerPack == null) {
            return;
        }
        new Thread(new Q1(this, stickerPack, 14)).start();
    }

    public static final int DEFAULT_INDEX = 0;

    /**
     * A missing id extra is looked up as an empty id. When no pack is found, the activity finishes
     * and false is returned with pack left as it was, so callers must stop on false.
     */
    public final boolean loadPackFromIntent() {
        StickerPacks stickerPacks = StickerPacks.sharedInstance;
        String stringExtra = getIntent().getStringExtra("id");
        if (stringExtra == null) {
            stringExtra = "";
        }
        StickerPack stickerPackLoadPack = stickerPacks.loadPack(this, stringExtra);
        if (stickerPackLoadPack == null) {
            finish();
            return false;
        }
        this.pack = stickerPackLoadPack;
        return true;
    }

    /**
     * Chooses one of four bottom bars. Below the minimum, it shows a disabled add button under a
     * count of 3 - n missing stickers. A pack never sent and not marked added gets an enabled add
     * button. If originalVersion is absent or differs from version, it gets an update button;
     * otherwise a disabled "já tá no whats". For example, version 7 with originalVersion 6 shows
     * update. If whatsAppAdded is TRUE but originalVersion is null, the update case applies.
     */
    public final void updateWhatsAppButton() {
        StickerPack stickerPack = this.pack;
        if (stickerPack == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pack");
            throw null;
        }
        if (!stickerPack.hasMinimumStickers()) {
            int size = 3 - stickerPack.stickers.size();
            String str = size > 1 ? "faltam " + size + " figurinhas" : "falta 1 figurinha";
            TextView missingView = createTextView(str, 14.0f, false, PackColors.colorTextMuted);
            missingView.setGravity(17);
            View viewCreatePrimaryButton = createPrimaryButton("adicionar ao whats", PackColors.colorPink, PackColors.colorText, true, Mp4BoxWriter.MISSING_STICKERS_BUTTON_ACTION);
            viewCreatePrimaryButton.setEnabled(false);
            setBottomBarViews(missingView, viewCreatePrimaryButton);
            return;
        }
        if (stickerPack.originalVersion == null && !Intrinsics.areEqual(this.whatsAppAdded, Boolean.TRUE)) {
            setBottomBarViews(createPrimaryButton("adicionar ao whats", PackColors.colorPink, PackColors.colorText, true, new PackActionLambda(this, 0)));
            return;
        }
        Integer num = stickerPack.originalVersion;
        int i = stickerPack.version;
        if (num == null || num.intValue() != i) {
            setBottomBarViews(createPrimaryButton("atualizar no whats", PackColors.colorPink, PackColors.colorText, true, new PackActionLambda(this, 1)));
            return;
        }
        View viewCreateButton = createButton("já tá no whats ✓", PackColors.colorWhite, PackColors.colorText, false, Mp4BoxWriter.ADDED_BUTTON_ACTION);
        viewCreateButton.setEnabled(false);
        setBottomBarViews(viewCreateButton);
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call site, so the cast is erased and the
        // original throwable escapes unchanged. The RuntimeException return type only lets callers
        // write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
