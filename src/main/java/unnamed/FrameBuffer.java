/*
 * Merges several BaseBuffer frames into one buffer. It keeps the first frame's timestamp and flag
 * and the last frame's timestamp. tryAppend refuses a frame once maxFrames frames are held, or
 * when the held position plus the incoming remaining bytes would pass 3072000. reset also clears
 * the frame count.
 */
package unnamed;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class FrameBuffer extends BaseBuffer {
   public long lastTimestamp;
   public int frameCount;
   public int maxFrames;

   public FrameBuffer(int i) {
      super(i);
   }

   @Override
   public final void reset() {
      super.reset();
      this.frameCount = 0;
   }

   public final boolean tryAppend(BaseBuffer buffer) {
      // Checks.checkArgument rejects an incoming frame that has any of these three flags set.
      Checks.checkArgument(buffer.hasFlag(1073741824) ^ true);
      Checks.checkArgument(buffer.hasFlag(268435456) ^ true);
      Checks.checkArgument(buffer.hasFlag(4) ^ true);
      // Both limits apply only once a frame is held, so the first frame is always accepted, even
      // when maxFrames is zero.
      if (this.hasData()) {
         if (this.frameCount >= this.maxFrames) {
            return false;
         }

         Buffer incoming = buffer.data;
         if (incoming != null) {
            Buffer current = this.data;
            if (current != null && current.position() + incoming.remaining() > 3072000) {
               return false;
            }
         }
      }

      // Post-increment means only the first frame sets timestamp, and it replaces flags with 1
      // when that frame has flag 1.
      if (this.frameCount++ == 0) {
         this.timestamp = buffer.timestamp;
         if (buffer.hasFlag(1)) {
            this.flags = 1;
         }
      }

      ByteBuffer bufferData = buffer.data;
      if (bufferData != null) {
         this.ensureCapacity(bufferData.remaining());
         this.data.put(bufferData);
      }

      this.lastTimestamp = buffer.timestamp;
      return true;
   }

   public final boolean hasData() {
      return this.frameCount > 0;
   }
}
