/*
 * Decides how a document is displayed from its MIME type and a location string. PDFs go to the
 * inline PDF container when deviceCapabilities reports PDF rendering support. Image types go to
 * the subsampling image view through a Picasso-backed decoder, and anything else shows
 * contentLayout as the error state. Every display path starts with hideAll, so at most one of the
 * content views stays visible. initialize must run before an image is decoded, because
 * createBitmapDecoder hands the httpClient field to each loader. release marks the presenter as
 * released, which stops later PDF opens, and closes the PDF container.
 */
package de.welsarex.epostapp.safe.views.document.inline;

import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.squareup.picasso.Picasso;

import de.welsarex.epostapp.EPostApplication;
import de.welsarex.epostapp.common.events.Spacer;
import de.welsarex.epostapp.common.sharing.CacheFileWriter;
import de.welsarex.epostapp.common.ui.LayoutInfo;
import de.welsarex.epostapp.storage.file.FileStore;
import de.welsarex.epostapp.util2.EventBusHelper;
import de.welsarex.epostapp.util2.ImageLoader;
import de.welsarex.epostapp.drawer.BaseActivity;
import de.welsarex.imageview.ImageSource;
import de.welsarex.imageview.SubsamplingImageView;
import de.welsarex.imageview.loader.BitmapDecoder;
import de.welsarex.safe.R;
import de.welsarex.tools.MimeTypes;
import de.welsarex.tools.ui.widgets.EPostPercentRelativeLayout;

import java.io.File;
import java.io.IOException;

/**
 * Shows a document inline, either as PDF or as image.
 */
public class DocumentInlinePresenter
{
    BaseActivity activity;

    View loadingView;

    View placeholderView;

    EPostPercentRelativeLayout contentLayout;

    SubsamplingScaleRotateImageView imageView;

    InlinePdfViewContainer pdfView;

    View pdfFallbackView;

    EventBusHelper eventBus;

    FileStore fileStore;

    MimeTypes mimeTypeChecker;

    InlineDocumentBase documentLoader;

    CacheFileWriter documentCache;

    LayoutInfo deviceCapabilities;

    private File tempFile = null;

    /**
     * Set by release and never cleared; loadPdfView checks it so a released presenter opens no
     * further PDF.
     */
    private boolean released = false;

    private String documentName;

    /**
     * Null until initialize runs; createBitmapDecoder reads it each time it builds a loader rather
     * than capturing it once.
     */
    private Picasso httpClient;


    /**
     * StringUtils.equals tolerates a null mimeType, which simply skips the PDF branch. A PDF on a
     * device without rendering support falls through to the image check, so unless the checker
     * also counts it as an image it ends in the error view.
     */
    public void showDocument(String mimeType, String displayedText)
    {
        this.documentName = displayedText;
        if (org.apache.commons.lang3.StringUtils.equals(mimeType, "application/pdf") && deviceCapabilities.isPdfRenderingSupported())
        {
            showPdf(displayedText);
        }
        else
        {
            if (mimeTypeChecker.isImageMimeType(mimeType))
            {
                showImage(displayedText);
            }
            else
            {
                showError();
            }
        }
    }

    public void initialize()
    {
        httpClient = ImageLoader.getImageLoader(EPostApplication.getAppContext());
    }

    /**
     * Posts the Spacer event only when the activity's current layout has no view with id
     * content_frame_right; with that frame present nothing happens.
     */
    protected void redirectIfNoRightPane()
    {
        if (!hasRightContentFrame())
        {
            postOpenEvent();
        }
    }

    private void postOpenEvent()
    {
        eventBus.postEvent(new Spacer());
    }

    private boolean hasRightContentFrame()
    {
        return activity.findViewById(R.id.content_frame_right) != null;
    }

    /**
     * Resets every view, the loading indicator included, to GONE so each show method can switch on
     * just the views it needs.
     */
    private void hideAll()
    {
        placeholderView.setVisibility(View.GONE);
        pdfFallbackView.setVisibility(View.GONE);
        hideLoading();
        pdfView.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
    }

    private void showImage(String displayedText)
    {
        hideAll();
        // The loading indicator stays up until the image view reports onReady.
        loadingView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                postOpenEvent();
            }
        });
        imageView.setOnImageEventListener(new SubsamplingImageView.OnImageEventListener()
        {
            @Override
            public void onPreviewLoaded()
            {

            }

            @Override
            public void onReady()
            {
                // INVISIBLE keeps the indicator's layout space, unlike the GONE that hideAll uses.
                loadingView.setVisibility(View.INVISIBLE);
                imageView.setMinimumScaleType(3);
                imageView.fitToScreen();
            }

            @Override
            public void onImageLoadError(Exception e)
            {
                // Only IOExceptions switch to the error view; any other load failure leaves the
                // image view and loading indicator as they are.
                if (e instanceof IOException)
                {
                    showError();
                }
            }

            @Override
            public void onTileLoadError(Exception e)
            {
                if (e instanceof IOException)
                {
                    showError();
                }
            }
        });
        final GestureDetector detector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onDoubleTap(MotionEvent e)
            {
                // Example with fitScale 0.5: an actual scale of 0.5 sets the double-tap target to
                // the maximum scale. Actual 1.2 sets both target and minimum to 0.5, and actual
                // 0.4 is at most 0.45, so the target becomes 0.5. Actual 0.48 lies between 0.45
                // and 0.5 and only raises the minimum to 0.5.
                final float actualScale = imageView.getScale();
                final float fitScale = imageView.getFitScale();

                // scales are treated as equal within a small tolerance
                if (Math.abs(actualScale - fitScale) <= 0.001)
                {
                    imageView.setDoubleTapZoomScale(imageView.getMaxScale());
                }
                else if (fitScale < actualScale)
                {
                    imageView.setDoubleTapZoomScale(fitScale);
                    imageView.setMinScale(fitScale);

                }
                else if (imageView.getScale() <= fitScale * 0.9)
                {
                    imageView.setDoubleTapZoomScale(fitScale);
                }
                else
                {
                    imageView.setMinScale(fitScale);
                }

                fitToScreen();

                // Returning false leaves the double tap unhandled by the touch listener, so the
                // image view's own touch handling still receives the event.
                return false;
            }
        });

        imageView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Every event goes through the detector first; its result decides whether the
                // view's own onTouchEvent is skipped.
                return detector.onTouchEvent(event);
            }
        });

        imageView.setOrientation(-1);
        imageView.setParallelLoadingEnabled(false);
        loadImage(displayedText);
    }

    private BitmapDecoder createBitmapDecoder(String displayedText)
    {
        return new PicassoBitmapLoader(displayedText, httpClient);
    }

    protected void loadImage(String displayedText)
    {
        DocumentInlinePresenter presenter = this;
        // Each decoder the view asks for is a new PicassoBitmapLoader for the same location
        // string.
        imageView.setBitmapDecoderFactory(() -> presenter.createBitmapDecoder(displayedText));
        imageView.setImage(ImageSource.fromUri(displayedText));
    }

    protected void fitToScreen()
    {
        imageView.fitToScreenAnimated(false);
    }

    protected void showPdf(String displayedText)
    {
        hideAll();
        pdfView.setVisibility(View.VISIBLE);
        // The indicator is shown and hidden within this one call; if the UI is not ready, pdfView
        // ends up visible but empty.
        loadingView.setVisibility(View.VISIBLE);
        showPdfIfSupported(displayedText);
        loadingView.setVisibility(View.INVISIBLE);
    }

    private void showError()
    {
        hideAll();
        contentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Nothing is opened while activity.isUiReady() is false, and no fallback view is shown in that
     * case.
     */
    protected void showPdfIfSupported(String file)
    {
        if (activity.isUiReady())
        {
            loadPdfView(file);
        }
    }

    protected void loadPdfView(String file)
    {
        pdfFallbackView.setVisibility(View.GONE);
        pdfView.setVisibility(View.VISIBLE);
        // nothing is opened once the presenter has been released
        if (released)
        {
            return;
        }
        // openDocument returns false when the URI cannot be opened or its content lacks the PDF
        // header; the fallback view then replaces the container.
        if (!pdfView.openDocument(Uri.parse(file)))
        {
            pdfView.setVisibility(View.GONE);
            pdfFallbackView.setVisibility(View.VISIBLE);
        }
    }

    protected void hideLoading()
    {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Closes the PDF view and deletes the temporary file, if any.
     */
    public void release()
    {
        // Set first so that any later showPdf call stops in loadPdfView before opening a document.
        released = true;
        // Both pdfView and tempFile may be unset, so each is checked before use.
        if (pdfView != null)
        {
            pdfView.close();
        }
        if (tempFile != null)
        {
            tempFile.delete();
            tempFile = null;
        }
    }
}
