/*
 * Shows a PDF one page at a time inside a FrameLayout, using the platform PdfRenderer that Android
 * provides from Lollipop. openDocument opens the URI read-only through the content resolver and
 * rejects content whose first four bytes are not "%PDF". It then builds the renderer, inflates the
 * page image and page counter into this container, and renders page 0. After that, the touch
 * listener turns vertical swipes of at least 300 raw pixels into next or previous page, and
 * near-still taps into a Spacer event. System UI visibility changes show or hide the page counter,
 * and close releases the page, descriptor, renderer and bitmap.
 */
package de.welsarex.epostapp.safe.views.document.inline;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import de.welsarex.epostapp.common.events.Spacer;
import de.welsarex.epostapp.util2.EventBusProvider;
import de.welsarex.epostapp.util2.ObjectUtils;
import de.welsarex.safe.R;

import java.io.FileInputStream;
import java.io.IOException;

public class InlinePdfViewContainer extends FrameLayout implements View.OnSystemUiVisibilityChangeListener, View.OnTouchListener
{

    /**
     * Set by openDocument and closed by close; the renderer reads the document through this
     * descriptor.
     */
    private ParcelFileDescriptor fileDescriptor;
    private PdfRenderer pdfRenderer;
    /**
     * PdfRenderer allows only one open page at a time, so showPage closes this before opening the
     * next.
     */
    private PdfRenderer.Page currentPage;
    private Bitmap pageBitmap;

    private ImageView pageImageView;
    private TextView pageCountView;
    private Context context;

    /**
     * Both thresholds are compared with the raw Y distance, in pixels, between the last down event
     * and the up event.
     */
    private final float swipeThreshold = 300;
    private final float tapThreshold = 50;
    private final String fileMode = "r";
    private final String pdfHeader = "%PDF";

    /**
     * Raw Y of the most recent ACTION_DOWN.
     */
    private float lastTouchY = 0;

    public InlinePdfViewContainer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    /**
     * Returns false without inflating anything when the descriptor is null, or when opening, the
     * header check or the renderer throws IOException or SecurityException. True means page 0 has
     * been attempted.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public synchronized boolean openDocument(Uri uri)
    {
        try
        {
            fileDescriptor = context.getContentResolver().openFileDescriptor(uri, fileMode);
            if (ObjectUtils.isNull(fileDescriptor))
            {
                return false;
            }
            openRenderer();
        }
        catch (IOException | SecurityException exception)
        {
            return false;
        }
        // Inflating with this as root attaches the layout's views to the container, so the lookups
        // below find them here.
        View view = LayoutInflater.from(context).inflate(R.layout.inline_pdf_view_container, this);
        pageImageView = (ImageView) view.findViewById(R.id.pdfImageView);
        pageCountView = (TextView) view.findViewById(R.id.pdf_page_count);
        showFirstPage();
        return true;
    }

    /**
     * Steps run in the order page, descriptor, renderer, bitmap; an IllegalStateException or
     * IOException from one step ends the method and skips the steps after it.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void close()
    {
        try
        {
            if (ObjectUtils.isNotNull(currentPage))
            {
                currentPage.close();
            }
            if (ObjectUtils.isNotNull(fileDescriptor))
            {
                fileDescriptor.close();
            }
            if (ObjectUtils.isNotNull(pdfRenderer))
            {
                pdfRenderer.close();
            }
            if (ObjectUtils.isNotNull(pageBitmap))
            {
                pageBitmap.recycle();
                pageBitmap = null;
            }
        }
        catch (IllegalStateException | IOException e)
        {
            return;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void openRenderer() throws IOException
    {
        // Runs before the renderer exists, so a non-PDF file ends as an IOException that
        // openDocument turns into false.
        checkHeader();
        pdfRenderer = new PdfRenderer(fileDescriptor);
        PdfRenderer renderer = pdfRenderer;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void showFirstPage()
    {
        try
        {
            // An IllegalStateException from the renderer is logged, and the view keeps whatever it
            // showed before.
            showPage(0);
        }
        catch (IllegalStateException exception)
        {
            Log.e(getClass().getSimpleName(), "toFirstPage failure", exception);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void showNextPage()
    {
        // With no page open, getCurrentPageIndex gives -1, so next targets 0 and previous targets
        // -2, which showPage ignores.
        showPage(getCurrentPageIndex() + 1);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void showPreviousPage()
    {
        showPage(getCurrentPageIndex() - 1);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void showPage(int index)
    {
        // Example for a three-page document: from index 2, next asks for 3; since 3 is not below
        // the page count of 3, the call returns and page 2 stays displayed.
        if (isInvalidPage(index))
        {
            return;
        }
        if (ObjectUtils.isNotNull(currentPage))
        {
            currentPage.close();
        }
        openPage(index);
        // A page with zero width or height stays open, but nothing is drawn and the display keeps
        // the previous bitmap.
        if (currentPage.getWidth() <= 0 || currentPage.getHeight() <= 0)
        {
            return;
        }
        createBitmap();
        // pageBitmap is null here only when no bitmap exists yet, for example when the first
        // allocation ran out of memory.
        if (null == pageBitmap)
        {
            return;
        }
        // The white fill comes before rendering, so the page is drawn over an opaque white
        // background.
        drawBackground();
        renderPage();
        pageImageView.setImageBitmap(pageBitmap);
        pageCountView.setVisibility(VISIBLE);
        // The page number is 1-based: index 0 of a five-page document fills the pdf_page_count
        // format with "1" and "5".
        pageCountView.setText(String.format(context.getString(R.string.pdf_page_count), String.valueOf(index + 1), String.valueOf(getPageCount())));
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void renderPage()
    {
        // A null clip and a null transform render the page scaled to cover the whole bitmap.
        currentPage.render(pageBitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void createBitmap()
    {
        if (currentPage.getWidth() > 0 && currentPage.getHeight() > 0)
        {
            try
            {
                // The bitmap is sized to the page's size in points at 4 bytes per pixel, so an A4
                // page of 595 by 842 needs about 2 MB. On OutOfMemoryError the field keeps its
                // previous value.
                pageBitmap = Bitmap.createBitmap(currentPage.getWidth(), currentPage.getHeight(), Bitmap.Config.ARGB_8888);
            }
            catch (OutOfMemoryError error)
            {
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void openPage(int index)
    {
        currentPage = pdfRenderer.openPage(index);
    }

    private void drawBackground()
    {
        Canvas canvas = new Canvas(pageBitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(pageBitmap, 0, 0, null);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private boolean isInvalidPage(int index)
    {
        // Valid indices run from 0 to the page count minus one.
        return index < 0 || pdfRenderer.getPageCount() <= index;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private int getPageCount()
    {
        ObjectUtils.consume(pdfRenderer);
        return pdfRenderer.getPageCount();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private int getCurrentPageIndex()
    {
        if (ObjectUtils.isNotNull(currentPage))
        {
            return currentPage.getIndex();
        }
        return -1;
    }

    private void init(Context context)
    {
        this.context = context;
        setOnTouchListener(this);
        setOnSystemUiVisibilityChangeListener(this);
    }

    private void checkHeader() throws IOException
    {
        FileInputStream inputStream = new FileInputStream(fileDescriptor.getFileDescriptor());
        // Sized to the byte length of "%PDF", four bytes, read from the descriptor's current
        // position.
        byte[] data = new byte[pdfHeader.getBytes().length];
        inputStream.read(data);
        if (!pdfHeader.contentEquals(new String(data)))
        {
            throw new IOException("Missing header");
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent)
    {
        // Raw screen coordinates keep the distance independent of where this view sits.
        float y = motionEvent.getRawY();
        float yDirection = y - lastTouchY;
        // ACTION_MASK strips the pointer index bits so only the action code is compared.
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = y;
                break;
            case MotionEvent.ACTION_UP:
                // Example: an up event 30 px from the down posts the Spacer event and then breaks,
                // since 30 is below 300. An up 400 px higher gives -400 and shows the next page,
                // while 400 px lower shows the previous one. Moves between 50 and 300 px do
                // nothing.
                if (Math.abs(yDirection) < tapThreshold)
                {
                    EventBusProvider.getInstance(context).postEvent(new Spacer());
                }
                if (Math.abs(yDirection) < swipeThreshold)
                {
                    break;
                }
                if (yDirection > 0)
                {
                    swipeToPrevious();
                }
                else
                {
                    swipeToNext();
                }
                break;
            default:

        }
        // Consuming every event keeps the gesture stream coming, so the ACTION_UP that follows a
        // down reaches this listener.
        return true;
    }

    private void swipeToNext()
    {
        showNextPage();
    }

    private void swipeToPrevious()
    {
        showPreviousPage();
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility)
    {

        // 0 is View.SYSTEM_UI_FLAG_VISIBLE; the counter is null-checked because it exists only
        // after a successful openDocument.
        if (visibility == 0)
        {
            if (ObjectUtils.isNotNull(pageCountView))
            {
                pageCountView.setVisibility(VISIBLE);
            }
        }
        else
        {
            if (ObjectUtils.isNotNull(pageCountView))
            {
                pageCountView.setVisibility(GONE);
            }
        }

    }
}
