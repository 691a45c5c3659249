/*
 * Places bitmap images as one-character spans inside a MathMlTextView: MathML formula images,
 * inline images and a bundled answer icon. Each loader first looks for a PNG in a per-kind folder
 * under the cache directory. A cached file is decoded after the next layout pass. A missing one is
 * fetched through Glide on an IO thread, written to that folder and inserted on the main thread.
 * All insertions share one SpannableString, so spans from earlier calls survive later ones, and
 * each insertion sets that text back on the view and resets its top padding.
 */
package com.dratetia.altair.sdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;

import app.content.ContainerElement2;
import app.content.TextElement2;
import app.content.InlineImageParams;
import app.content.MathParam;
import app.markup.parse.CiteLogger;
import app.markup.parse.ImageUtils2;
import app.markup.parse.MathMlImageSpan;
import app.puf.link.ReaderActions;
import app.reader.DesignVariant;
import app.rx.android.AndroidSchedulers;

import com.bumptech.glide.Glide;
import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.SelectionInfo;
import com.dratetia.altair.sdk.util.MathMlTextView;
import com.dratetia.altair.sdk.util.ViewUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

public class InlineMathImageSpanner {

    @SuppressLint("StaticFieldLeak")
    private Context context;
    @SuppressLint("StaticFieldLeak")
    private MathMlTextView textView;
    private int pageNumber;
    private ReaderActions listener;
    private boolean enabled;
    private String cacheDir;
    /**
     * Created from the view's text only on the first insertion and reused by every insert method
     * afterwards, so spans accumulate across calls and loaders; each insertion sets this same
     * object back as the view's text.
     */
    private SpannableString spannableText;

    public InlineMathImageSpanner(final Context context, final MathMlTextView textView, final int pageNumber, ReaderActions listener, boolean enabled, final String cacheDir) {

        this.context = context;
        this.textView = textView;
        this.pageNumber = pageNumber;
        this.listener = listener;
        this.enabled = enabled;
        this.cacheDir = cacheDir;
    }

    /**
     * Returns null when the file cannot be opened or read (the IOException is logged) and also
     * when BitmapFactory cannot decode the bytes; both span inserters return early on a null
     * bitmap.
     */
    private Bitmap loadBitmapFromFile(String path, String fileName) {
        Bitmap bitmap = null;
        File f = new File(path, fileName);
        try (FileInputStream in = new FileInputStream(f)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            CiteLogger.errorWithCause("DownloadInlineMathImage", "Exception", e);
        }
        return bitmap;
    }

    /**
     * Glide's submit().get() blocks, so this must run off the main thread, as loadInlineImage
     * arranges with Schedulers.io(). Memory and disk caching are both off, which leaves the PNG
     * written by saveBitmap as the only stored copy.
     */
    private Bitmap fetchInlineImage(InlineImageParams params) throws Exception {
        return Glide.with(context)
                .asBitmap()
                .load(params.getSource())
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .submit()
                .get();
    }

    /**
     * Runs on the main thread with the fetched bitmap. It writes the PNG first, so a later
     * loadInlineImage for the same source finds it on disk, then inserts the span in the view's
     * current text colour. A failed save is only logged and does not stop the insertion.
     */
    private void addInlineImageSpan(final String path, final String fileName, final int startIndex, final InlineImageParams params, final DesignVariant design, Bitmap bitmap) throws Exception {
        saveBitmap(bitmap, path, fileName);
        insertInlineImageSpan(bitmap, startIndex, params, textView.getCurrentTextColor(), design);
    }

    /**
     * The same blocking Glide fetch as fetchInlineImage, but the load argument is the MathParam's
     * text.
     */
    private Bitmap fetchMathMlImage(MathParam params) throws Exception {
        return Glide.with(context)
                .asBitmap()
                .load(params.getText())
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE).submit()
                .get();
    }

    private void addMathMlSpan(final String path, final String fileName, final int startIndex, final MathParam params, final DesignVariant design, Bitmap bitmap) throws Exception {
        saveBitmap(bitmap, path, fileName);
        insertMathMlSpan(bitmap, startIndex, params, textView.getCurrentTextColor(), design);
    }

    /**
     * Sizes the bitmap from the MathParam, wraps it in a drawable and a MathMlImageSpan, and sets
     * that span plus a ClickableSpan over the character at startIndex. startIndex must be a valid
     * index into the view's text or setSpan throws. That and any other exception is caught and
     * logged here and never reaches the caller.
     */
    private void insertMathMlSpan(Bitmap resource, final int startIndex, final MathParam mathParam, int textColor, DesignVariant design) {
        if (resource == null) {
            return;
        }
        try {
            Rect bounds = new Rect();
            String textViewString = textView.getText().toString();
            TextPaint textPaint = textView.getPaint();
            // getTextBounds measures from the baseline, so bounds.bottom is how far the text's
            // glyphs reach below it; the drawable's bounds are later made taller by that amount.
            textPaint.getTextBounds(textViewString, 0, textViewString.length(), bounds);
            // The height comes from the param's start offset and the width from its end offset,
            // both converted from dp to whole pixels.
            int imageHeight = ViewUtils.dpToPxTruncated(mathParam.getStartOffset());
            int imageWidth = ViewUtils.dpToPxTruncated(mathParam.getEndOffset());
            List<SelectionInfo> spansInfoList = textView.getSelectionInfoList();
            // A zero or negative size from the param falls back to the bitmap's own dimension,
            // which also goes through the dp conversion.
            if (imageWidth <= 0) {
                imageWidth = ViewUtils.dpToPxTruncated(resource.getWidth());
            }
            if (imageHeight <= 0) {
                imageHeight = ViewUtils.dpToPxTruncated(resource.getHeight());
            }
            // Shrink images wider than the text view, keeping the aspect ratio
            int textViewWidth = textView.getWidth() - 100;
            // Example: a view 900 wide gives textViewWidth 800, and a 1080-pixel screen gives half
            // 540 and two-thirds 720. A 1000×200 image then becomes 800×160 because 800 > 540.
            // With textViewWidth 500 the second branch gives 720×144 instead. When textViewWidth
            // is at most half the screen and the image is at most two-thirds of it, neither branch
            // runs and the size is kept.
            if (imageWidth > textViewWidth) {
                int screenWidth = android.content.res.Resources.getSystem().getDisplayMetrics().widthPixels;
                int screenHalfWidth = screenWidth / 2;
                int actualWidth = screenWidth * 2 / 3;
                if (textViewWidth > screenHalfWidth) {
                    // The height is scaled before imageWidth is overwritten, because the ratio
                    // needs the old width.
                    imageHeight = imageHeight * textViewWidth / imageWidth;
                    imageWidth = textViewWidth;
                } else if (imageWidth > actualWidth) {
                    imageHeight = imageHeight * actualWidth / imageWidth;
                    imageWidth = actualWidth;
                }
            }
            Bitmap scaled = Bitmap.createScaledBitmap(resource, imageWidth, imageHeight, false);
            BitmapDrawable resourceDrawable = new BitmapDrawable(context.getResources(), scaled);
            resourceDrawable.setBounds(0, 0, resourceDrawable.getIntrinsicWidth(), resourceDrawable.getIntrinsicHeight() + bounds.bottom);
            resourceDrawable.setGravity(Gravity.CENTER);
            // The two trailing flags are true,false here, against false,false in
            // insertInlineImageSpan and false,true in insertAnswerIcon.
            MathMlImageSpan imageSpan = new MathMlImageSpan(resourceDrawable, textView, textColor, pageNumber, design, true, false);

            if (spannableText == null) {
                spannableText = new SpannableString(textView.getText());
            }
            // The span covers exactly the one character from startIndex to startIndex + 1.
            spannableText.setSpan(imageSpan, startIndex, startIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Re-colours every MathMlImageSpan that overlaps a selection range, not only the new
            // one, whenever that selection's span is a BackgroundColorSpan; selections with other
            // span types are skipped.
            if (spansInfoList != null) {
                for (int i = 0; i < spansInfoList.size(); i++) {
                    int start = spansInfoList.get(i).getStart();
                    int end = spansInfoList.get(i).getEnd();
                    MathMlImageSpan[] inlineImageSpans = spannableText.getSpans(start, end, MathMlImageSpan.class);
                    for (MathMlImageSpan inlineImageSpan : inlineImageSpans) {
                        if (spansInfoList.get(i).getSpan() instanceof BackgroundColorSpan) {
                            inlineImageSpan.setState(((BackgroundColorSpan) spansInfoList.get(i).getSpan()).getBackgroundColor(), true, false);
                        }
                    }
                }
            }
            // On click, builds a ContainerElement2 with the formula text as its bottom text and
            // one empty TextElement2 as both its only child and its left element, marks it
            // highlighted and collapsed, and passes it to the listener's removeNote; with no
            // listener nothing happens.
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        TextElement2 pair = new TextElement2();
                        pair.setText("");
                        ContainerElement2 container = new ContainerElement2();
                        container.setBottomText(mathParam.getText());
                        container.setChildren(new ArrayList<>());
                        container.getChildren().add(pair);
                        container.setLeftElement(pair);
                        container.setHighlighted(true);
                        container.setCollapsed(true);
                        listener.removeNote(container);
                    }
                }
            };
            spannableText.setSpan(clickableSpan, startIndex, startIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Only setting the SpannableString back makes the new spans appear. The top padding
            // then becomes 30 pixels, the start and end padding are kept, and the bottom padding
            // becomes 0.
            textView.setText(spannableText);
            textView.setPaddingRelative(textView.getPaddingStart(), 30, textView.getPaddingEnd(), 0);
            textView.invalidate();
        } catch (Exception e) {
            CiteLogger.errorWithCause("DownloadInlineMathImage", "Exception", e);
        }
    }

    /**
     * Follows insertMathMlSpan, but the size comes from the inline_image_width dimension through
     * ImageUtils2 scaling rather than from the params. A null scaled bitmap ends the call before
     * the text is touched.
     */
    private void insertInlineImageSpan(Bitmap resource, final int startIndex, InlineImageParams params, int textColor, DesignVariant design) {
        if (resource == null) {
            return;
        }
        try {
            Rect bounds = new Rect();
            String textViewString = textView.getText().toString();
            TextPaint textPaint = textView.getPaint();
            textPaint.getTextBounds(textViewString, 0, textViewString.length(), bounds);
            List<SelectionInfo> spansInfoList = textView.getSelectionInfoList();
            float width = context.getResources().getDimension(R.dimen.inline_image_width);
            Bitmap scaledBitmap = ImageUtils2.ImageHelpers.scaleBitmap((float) width, resource);
            if (scaledBitmap == null) {
                return;
            }
            BitmapDrawable resourceDrawable = new BitmapDrawable(context.getResources(), scaledBitmap);
            resourceDrawable.setBounds(0, 0, resourceDrawable.getIntrinsicWidth(), resourceDrawable.getIntrinsicHeight() + bounds.bottom);
            resourceDrawable.setGravity(Gravity.CENTER);
            MathMlImageSpan imageSpan = new MathMlImageSpan(resourceDrawable, textView, textColor, pageNumber, design, false, false);

            if (spannableText == null) {
                spannableText = new SpannableString(textView.getText());
            }
            spannableText.setSpan(imageSpan, startIndex, startIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (spansInfoList != null) {
                for (int i = 0; i < spansInfoList.size(); i++) {
                    int start = spansInfoList.get(i).getStart();
                    int end = spansInfoList.get(i).getEnd();
                    MathMlImageSpan[] inlineImageSpans = spannableText.getSpans(start, end, MathMlImageSpan.class);
                    for (MathMlImageSpan inlineImageSpan : inlineImageSpans) {
                        if (spansInfoList.get(i).getSpan() instanceof BackgroundColorSpan) {
                            inlineImageSpan.setState(((BackgroundColorSpan) spansInfoList.get(i).getSpan()).getBackgroundColor(), true, false);
                        }
                    }
                }
            }
            // Unlike the MathML handler, this one uses the image source as the bottom text and
            // leaves the container not collapsed. When the view's long_description_data tag is
            // set, it also copies that tag into the href.
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        TextElement2 pair = new TextElement2();
                        pair.setText("");
                        ContainerElement2 container = new ContainerElement2();
                        container.setBottomText(params.getSource());
                        container.setChildren(new ArrayList<>());
                        container.getChildren().add(pair);
                        container.setLeftElement(pair);
                        container.setHighlighted(true);
                        container.setCollapsed(false);
                        if (textView.getTag(R.string.long_description_data) != null) {
                            container.setHref(String.valueOf(textView.getTag(R.string.long_description_data)));
                        }
                        listener.removeNote(container);
                    }
                }
            };
            spannableText.setSpan(clickableSpan, startIndex, startIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableText);
            textView.setPaddingRelative(textView.getPaddingStart(), 30, textView.getPaddingEnd(), 0);
            textView.invalidate();
        } catch (Exception e) {
            CiteLogger.errorWithCause("DownloadInlineMathImage", "Exception", e);
        }
    }

    /**
     * Creates any missing folders, then writes the bitmap as a PNG, replacing a file of the same
     * name. Failures to open or write are logged and not rethrown, and the stream is closed in
     * finally either way.
     */
    private void saveBitmap(Bitmap bitmap, String path, String fileName) {
        File folder = new File(path);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        FileOutputStream fos = null;
        File targetFile = new File(folder, fileName);
        try {
            fos = new FileOutputStream(targetFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            CiteLogger.errorWithCause("DownloadInlineMathImage", "Exception", e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    CiteLogger.errorWithCause("DownloadInlineMathImage", "Exception", e);
                }
            }
        }
    }

    public void loadInlineImage(final int startIndex, final InlineImageParams inlineImageParams, DesignVariant design) {
        try {
            // Slashes are stripped to make a flat file name, so sources that differ only in
            // slashes share one cache file; for example, a/b.png and ab.png both become ab.png.
            final String fileName = inlineImageParams.getSource().replaceAll("/", "");
            final String path = cacheDir + "/inlineImg";
            File imgFile = new File(path, fileName);
            // A cached file is decoded only on the next global layout, so the span is built after
            // the view has been laid out. The listener removes itself first so that it runs once.
            if (imgFile.exists()) {
                textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        Bitmap bitmap = loadBitmapFromFile(path, fileName);
                        insertInlineImageSpan(bitmap, startIndex, inlineImageParams, textView.getCurrentTextColor(), design);
                    }
                });
            } else {
                // Otherwise Glide runs on an IO thread and the bitmap is delivered on the main
                // thread, where it is saved and inserted; a fetch or insert error goes to
                // onInlineImageError and is logged.
                Single.fromCallable(() -> fetchInlineImage(inlineImageParams))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(bitmap -> addInlineImageSpan(path, fileName, startIndex, inlineImageParams, design, bitmap), InlineMathImageSpanner::onInlineImageError);
            }
        } catch (Exception e) {
            // Catches synchronous failures such as a null source; failures after the subscription
            // is made arrive through the error callback instead.
            CiteLogger.errorWithCause("DownloadInlineMathImage", "Exception", e);
        }
    }

    private static void onInlineImageError(Throwable e) throws Exception {
        CiteLogger.errorWithCause("DownloadInlineMathImage", "Exception", e);
    }

    /**
     * Follows loadInlineImage, with the MathParam's text serving both as the Glide load argument
     * and, with slashes stripped, as the file name under the mathMl folder.
     */
    @SuppressLint("CheckResult")
    public void loadMathMl(final int startIndex, final MathParam mathParam, final DesignVariant design) {
        try {
            final String fileName = mathParam.getText().replaceAll("/", "");
            final String path = cacheDir + "/mathMl";
            File file = new File(path, fileName);
            if (file.exists()) {
                textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        Bitmap resource = loadBitmapFromFile(path, fileName);
                        insertMathMlSpan(resource, startIndex, mathParam, textView.getCurrentTextColor(), design);
                    }
                });
            } else {
                Single.fromCallable(() -> fetchMathMlImage(mathParam))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(bitmap -> addMathMlSpan(path, fileName, startIndex, mathParam, design, bitmap), InlineMathImageSpanner::onMathMlError);
            }
        } catch (Exception e) {
            CiteLogger.errorWithCause("DownloadInlineMathImage", "Exception", e);
        }
    }

    private static void onMathMlError(Throwable e) throws Exception {
        CiteLogger.errorWithCause("DownloadInlineMathImage", "Exception", e);
    }

    /**
     * Decodes the bundled ic_answer_line drawable at its resource size with no scaling. It sets
     * only the image span: no ClickableSpan and no selection colours, unlike the other two
     * inserters. A null decode returns before the text is touched.
     */
    public void insertAnswerIcon(final int startIndex, int textColor, DesignVariant design) {
        Bitmap resource = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_answer_line);
        try {
            Rect bounds = new Rect();
            String textViewString = textView.getText().toString();
            TextPaint textPaint = textView.getPaint();
            textPaint.getTextBounds(textViewString, 0, textViewString.length(), bounds);
            if (resource == null) {
                return;
            }
            BitmapDrawable resourceDrawable = new BitmapDrawable(context.getResources(), resource);
            resourceDrawable.setBounds(0, 0, resourceDrawable.getIntrinsicWidth(), resourceDrawable.getIntrinsicHeight() + bounds.bottom);
            resourceDrawable.setGravity(Gravity.CENTER);
            MathMlImageSpan imageSpan = new MathMlImageSpan(resourceDrawable, textView, textColor, pageNumber, design, false, true);

            if (spannableText == null) {
                spannableText = new SpannableString(textView.getText());
            }
            spannableText.setSpan(imageSpan, startIndex, startIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableText);
            textView.setPaddingRelative(textView.getPaddingStart(), 30, textView.getPaddingEnd(), 0);
            textView.invalidate();
        } catch (Exception e) {
            CiteLogger.errorWithCause("DownloadInlineMathImage", "Exception", e);
        }
    }
}
