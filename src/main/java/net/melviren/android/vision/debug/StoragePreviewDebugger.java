/*
 * Writes copies of camera preview frames to PGM files in a directory, off the calling thread.
 * debug copies each frame into a job and offers it to a queue of at most 1000 jobs; start launches
 * a worker thread that takes jobs and writes them. stop clears the running flag and the queue, so
 * the worker exits and resets the frame counter. Calling start while already running throws
 * IllegalStateException.
 */
package net.melviren.android.vision.debug;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import net.melviren.android.vision.Results;

import org.opencv.core.Mat;
import org.opencv.core.MatOfInt;
import org.opencv.imgcodecs.Imgcodecs;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Store preview images to storage.
 * <p>
 *     Internal use only.
 * </p>
 */
public class StoragePreviewDebugger implements PreviewDebugger {

    private static final Logger LOG = LoggerFactory.getLogger(StoragePreviewDebugger.class);

    /**
     * When the queue is full, debug drops the frame with a warning rather than blocking.
     */
    public static final int MAX_QUEUE_SIZE = 1000;

    private static class StoreImageJob {

        final Mat image;
        final boolean goodEnough;
        final boolean hasPoints;
        final int number;

        private StoreImageJob(Mat image, boolean goodEnough, boolean hasPoints, int number) {
            this.image = image;
            this.goodEnough = goodEnough;
            this.hasPoints = hasPoints;
            this.number = number;
        }
    }

    private final File storageDir;
    private final BlockingQueue<StoreImageJob> workingQueue;
    private final AtomicBoolean running;
    private String currentJobId;
    private final AtomicInteger imageNumber;

    public StoragePreviewDebugger(final File storageDir) {
        this.storageDir = storageDir;
        workingQueue = new LinkedBlockingQueue<>(MAX_QUEUE_SIZE);
        running = new AtomicBoolean(false);
        imageNumber = new AtomicInteger(0);
    }

    private String createWorkerName() {
        return getClass().getName() + "-worker";
    }

    @Override
    public void start(final String jobId) {
        if (running.get()) {
            throw new IllegalStateException("PreviewDebugger worker is already running!");
        }

        LOG.info("start debugging for job {}", jobId);
        running.set(true);
        currentJobId = jobId;

        Thread storeThread = new Thread(new StoreImages(), createWorkerName());
        storeThread.start();
    }

    @Override
    public void debug(final Mat previewFrame, final Results results) {
        boolean hasPoints = results.getPoints() != null && results.getPoints().length > 0;
        // Frame numbers count up from 1 and go into the file name; the worker resets the counter
        // when it exits.
        int currentImageNumber = imageNumber.incrementAndGet();

        // The job holds its own copy of the frame, which storeImage releases once it is written.
        Mat imageCopy = new Mat(previewFrame.size(), previewFrame.type());
        previewFrame.copyTo(imageCopy);

        if (!workingQueue.offer(new StoreImageJob(imageCopy, results.isGoodEnough(), hasPoints, currentImageNumber))) {
            LOG.warn("image {} for job {} could not be stored", currentImageNumber, currentJobId);
        }
    }

    @Override
    public boolean isStarted() {
        return running.get();
    }

    @Override
    public void stop() {
        LOG.info("stop debugging for job {}", currentJobId);
        running.set(false);

        // Jobs still queued are discarded unwritten; the worker sees the cleared flag within one
        // poll timeout.
        workingQueue.clear();
    }

    private class StoreImages implements Runnable {

        @Override
        public void run() {
            while (running.get()) {
                try {
                    // The 5-second timeout makes the loop recheck running even when no frames
                    // arrive.
                    StoreImageJob job = workingQueue.poll(5, TimeUnit.SECONDS);
                    if (job != null) {
                        storeImage(job.image, job.goodEnough, job.hasPoints, job.number);
                    }
                } catch (InterruptedException e) {
                    LOG.error("error while storing images", e);
                    // Restores the thread's interrupt status after logging.
                    Thread.currentThread().interrupt();
                }
            }
            imageNumber.set(0);
        }
    }

    private void storeImage(Mat image, boolean goodEnough, boolean hasPoints, int imageNumber) {
        // For job "job1", frame 7, good enough and no points, the name is
        // "job1-7-good-true-points-false.pgm".
        String fileName = String.format("%s-%d-good-%b-points-%b.pgm", currentJobId, imageNumber, goodEnough, hasPoints);
        File file = new File(storageDir, fileName);

        // PXM binary flag (32) set to 0: write the image in ASCII format
        MatOfInt moi = new MatOfInt(32, 0);
        boolean success = Imgcodecs.imwrite(file.getAbsolutePath(), image, moi);

        LOG.debug("storing of preview image {} was successful: {}", fileName, success);

        image.release();
        moi.release();
    }

}
