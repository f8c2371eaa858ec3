/*
 * Background task that cleans up a pushed stream on an HTTP/2 connection. The constructor used
 * fixes the kind, and execute either writes a CANCEL reset frame and then forgets the stream id,
 * or only forgets the id. Each constructor passes a name format with two %s placeholders, together
 * with pool, to AsyncCall.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.internal.http2.ErrorCode;

public final class PushTask extends AsyncCall {
   /**
    * Set only by the constructor: 0 for request headers, 1 for push headers, 2 for a reset.
    */
   public final int kind;
   public final Http2Connection connection;
   public final int streamId;

   public PushTask(Http2Connection connection, Object[] pool, int taskId, ArrayList pendingFrames, boolean merge) {
      super("OkHttp %s Push Headers[%s]", pool);
      this.kind = 1;
      this.connection = connection;
      this.streamId = taskId;
   }

   public PushTask(Http2Connection connection, Object[] pool, int taskId, ErrorCode errorCode) {
      super("OkHttp %s Push Reset[%s]", pool);
      this.kind = 2;
      this.connection = connection;
      this.streamId = taskId;
   }

   public PushTask(Http2Connection connection, Object[] pool, int taskId, ArrayList requestHeaders) {
      super("OkHttp %s Push Request[%s]", pool);
      this.kind = 0;
      this.connection = connection;
      this.streamId = taskId;
   }

   @Override
   public final void execute() {
      switch (this.kind) {
      case 0: {
         try {
            // makes the IOException catch below legal
            if (false) {
               throw (IOException) null;
            }
            this.connection.writer.rstStream(this.streamId, ErrorCode.CANCEL);
            // The id is removed under the connection's lock, and only after the reset frame was
            // written. If rstStream throws an IOException, the id stays in pushedStreams.
            synchronized (this.connection) {
               this.connection.pushedStreams.remove(this.streamId);
            }
         } catch (IOException ignored) {
         }
         return;
      }
      case 1: {
         try {
            // makes the IOException catch below legal
            if (false) {
               throw (IOException) null;
            }
            this.connection.writer.rstStream(this.streamId, ErrorCode.CANCEL);
            synchronized (this.connection) {
               this.connection.pushedStreams.remove(this.streamId);
            }
         } catch (IOException ignored) {
         }
         return;
      }
      default: {
         // No frame is written for this kind; the id is only removed, under the same lock.
         synchronized (this.connection) {
            this.connection.pushedStreams.remove(this.streamId);
            return;
         }
      }
      }
   }
}
