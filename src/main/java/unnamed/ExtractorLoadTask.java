/*
 * Loads one chunk by opening the upstream source at the point reached so far and letting a bundled
 * extractor read from it until it stops or the load is canceled. bytesLoaded carries progress
 * between attempts, so a repeated load resumes instead of starting over.
 */
package unnamed;

import java.io.IOException;

public final class ExtractorLoadTask extends LoadableChunk {

    public final ChunkParser parser;
    public OutputTarget outputTarget;
    public long bytesLoaded;
    /**
     * Volatile so that a cancel from another thread is seen by the read loop, which checks it
     * before each read.
     */
    public volatile boolean loadCanceled;

    public ExtractorLoadTask(UpstreamSource upstream, DataRange range, TrackFormat format, int selectionReason, Object selectionData, ChunkParser parser) {
        super(upstream, range, 2, format, selectionReason, selectionData, -9223372036854775807L, -9223372036854775807L);
        this.parser = parser;
    }

    @Override
    public final void load() throws IOException {
        // The extractor is initialized only on the first attempt; a resumed load keeps its state.
        if (bytesLoaded == 0L) {
            ChunkParser chunkParser = parser;
            OutputTarget output = outputTarget;
            ((BundledExtractor) chunkParser).init(output, -9223372036854775807L, -9223372036854775807L);
        }
        try {
            DataRange dataSource = dataRange.subrange(bytesLoaded);
            DefaultInput input = new DefaultInput(source, dataSource.position, source.open(dataSource));
            try {
                while (!loadCanceled) {
                    int result = ((BundledExtractor) parser).extractor.read(input, BundledExtractor.positionHolder);
                    // A result of 1 must not occur here; checkState fails if it does.
                    Checks.checkState(result != 1);
                    // 0 means more input is expected; anything else ends the load.
                    if (result != 0) {
                        break;
                    }
                }
            } finally {
                // Runs in finally, so progress is kept even when a read throws. For example, input
                // at position 5000 of a range starting at 1000 records 4000 bytes.
                bytesLoaded = input.position - dataRange.position;
                SeekIndex seekIndex = ((BundledExtractor) parser).seekIndex;
            }
        } finally {
            // Closes the source whether opening, reading or the progress update fails.
            MediaUtil.closeQuietly(source);
        }
    }

    @Override
    public final void cancelLoad() {
        loadCanceled = true;
    }
}
