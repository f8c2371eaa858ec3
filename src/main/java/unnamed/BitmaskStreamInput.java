/*
 * Depending on kind, this class is a chained bit set, an offset view of an input, or a task
 * canceller, sharing the bits and delegate fields. As kind 0 it stores bits 0 to 63 itself and
 * passes larger indices to the delegate node with 64 subtracted; ensureNext creates that node
 * lazily. insertBit and removeBit shift the whole chain by carrying one bit between neighbouring
 * nodes. As kind 2 it forwards input calls and reports positions and length minus a fixed offset.
 * As kind 4, run cancels the stored task.
 */
package unnamed;

import java.util.Iterator;

// kind selects the role: 0 = chained 64-bit mask, 2 = input shifted by an offset,
// 4 = cancels the task with the stored id, 5 = plain holder
public final class BitmaskStreamInput implements SeekableInput, ExtractorSink, TaskAction {
	/**
	 * Holds the low 64 bits of the set for kind 0, the subtracted offset for kind 2 and the task
	 * id for kind 4.
	 */
	public long bits;
	/**
	 * Holds the next node for kind 0 (null until needed), the wrapped input and sink for kind 2,
	 * and the session for kind 4.
	 */
	public Object delegate;
	public final int kind;

	public BitmaskStreamInput(AppSession appSession, long taskId) {
		this.kind = 4;
		this.delegate = appSession;
		this.bits = taskId;
	}

	@Override
	public final void peekFully(int offset, int length, byte[] target) {
		((SeekableInput) this.delegate).peekFully(offset, length, target);
	}

	@Override
	public final boolean readFullyOrEnd(byte[] bArr, int i, int i2, boolean z) {
		return ((SeekableInput) this.delegate).readFullyOrEnd(bArr, i, i2, z);
	}

	public final void clearAll() {
		this.bits = 0L;
		BitmaskStreamInput bitmaskStreamInput = (BitmaskStreamInput) this.delegate;
		if (bitmaskStreamInput != null) {
			bitmaskStreamInput.clearAll();
		}
	}

	/**
	 * An index past the last existing node is already clear, so no node is created for it.
	 */
	public final void clearBit(int i) {
		if (i >= 64) {
			BitmaskStreamInput bitmaskStreamInput = (BitmaskStreamInput) this.delegate;
			if (bitmaskStreamInput != null) {
				bitmaskStreamInput.clearBit(i - 64);
				return;
			}
			return;
		}
		this.bits &= (1L << i) ^ (-1);
	}

	/**
	 * Counts set bits with index below i across the chain. For example, bits 0b1011 with i = 2 is
	 * masked with 0b11 and gives 2; with i of 64 or more, this whole node counts and the rest
	 * comes from the next node.
	 */
	public final int countBitsBelow(int i) {
		BitmaskStreamInput bitmaskStreamInput = (BitmaskStreamInput) this.delegate;
		if (bitmaskStreamInput == null) {
			if (i >= 64) {
				return Long.bitCount(this.bits);
			}
			return Long.bitCount(this.bits & ((1L << i) - 1));
		} else if (i >= 64) {
			return Long.bitCount(this.bits) + bitmaskStreamInput.countBitsBelow(i - 64);
		} else {
			return Long.bitCount((1L << i) - 1 & this.bits);
		}
	}

	@Override
	public final int peek(int offset, int length, byte[] target) {
		return ((SeekableInput) this.delegate).peek(offset, length, target);
	}

	@Override
	public final boolean skipFullyOrEnd(int i, boolean z) {
		return ((SeekableInput) this.delegate).skipFullyOrEnd(i, z);
	}

	@Override
	public final boolean peekFullyOrEnd(byte[] bArr, int i, int i2, boolean z) {
		return ((SeekableInput) this.delegate).peekFullyOrEnd(bArr, i, i2, z);
	}

	@Override
	public final long getLength() {
		// Kind 2 reports values relative to the offset, so a wrapped position of 150 with offset
		// 100 reads as 50.
		return ((SeekableInput) this.delegate).getLength() - this.bits;
	}

	@Override
	public final long getPosition() {
		return ((SeekableInput) this.delegate).getPosition() - this.bits;
	}

	@Override
	public final long getPeekPosition() {
		return ((SeekableInput) this.delegate).getPeekPosition() - this.bits;
	}

	@Override
	public final void skipFully(int i) {
		((SeekableInput) this.delegate).skipFully(i);
	}

	@Override
	public final int skip(int i) {
		return ((SeekableInput) this.delegate).skip(i);
	}

	@Override
	public final void endTracks() {
		((ExtractorSink) this.delegate).endTracks();
	}

	@Override
	public final void resetPeekPosition() {
		((SeekableInput) this.delegate).resetPeekPosition();
	}

	@Override
	public final void advancePeekPosition(int i) {
		((SeekableInput) this.delegate).advancePeekPosition(i);
	}

	@Override
	public final TrackSink track(int i, int i2) {
		return ((ExtractorSink) this.delegate).track(i, i2);
	}

	@Override
	public final int read(byte[] bArr, int i, int i2) throws SourceReadException, StreamAccessException, InputDataException, ChunkReadException, DecodeInputException, BufferFillException {
		return ((SeekableInput) this.delegate).read(bArr, i, i2);
	}

	@Override
	public final void readFully(byte[] bArr, int i, int i2) {
		((SeekableInput) this.delegate).readFully(bArr, i, i2);
	}

	@Override
	public final void run() {
		// Searches a snapshot of the stored tasks for the id held in bits; next ends as null when
		// none matches, and then nothing is cancelled.
		Iterator it = ((TaskQueue) AppSession.current.getTaskQueue()).taskStore.snapshot().iterator();
		Object next;
		do {
			if (!it.hasNext()) {
				next = null;
				break;
			}
			next = it.next();
		} while (((TaskRecord) next).id != this.bits);
		TaskRecord taskRecord = (TaskRecord) next;
		if (taskRecord != null) {
			TaskScheduler scheduler = ((AppSession) this.delegate).getTaskScheduler();
			// The record is marked cancelled before it is deleted from the scheduler's repository,
			// and its job reference is dropped last.
			taskRecord.checkState();
			taskRecord.setCancelled(true);
			taskRecord.checkState();
			((TaskRepository) scheduler.repository).delete(taskRecord);
			taskRecord.runningJob = null;
		}
	}

	public final void ensureNext() {
		if (this.delegate == null) {
			this.delegate = new BitmaskStreamInput();
		}
	}

	@Override
	public final void setSeekIndex(SeekIndex seekIndex) {
		((ExtractorSink) this.delegate).setSeekIndex(new OffsetSeekIndex(this, seekIndex, seekIndex));
	}

	@Override
	public final String toString() {
		// Kind 0 prints later nodes first, joined by xx, so higher indices appear on the left.
		switch (this.kind) {
			case 0:
				if (this.delegate == null) {
					return Long.toBinaryString(this.bits);
				}
				return this.delegate.toString() + "xx" + Long.toBinaryString(this.bits);
			default:
				return super.toString();
		}
	}

	public final boolean getBit(int i) {
		if (i >= 64) {
			// Even a read past the chain creates the next node, and a new node reports false.
			ensureNext();
			return ((BitmaskStreamInput) this.delegate).getBit(i - 64);
		}
		return ((1L << i) & this.bits) != 0;
	}

	/**
	 * Inserts value at i and moves each higher bit up one. For example, bits 0b101 with true
	 * inserted at 1 gives upper part 0b100, shifted to 0b1000, joined with 0b1 as 0b1001;
	 * setBit(1) then gives 0b1011.
	 */
	public final void insertBit(int i, boolean value) {
		if (i >= 64) {
			ensureNext();
			((BitmaskStreamInput) this.delegate).insertBit(i - 64, value);
			return;
		}
		boolean topBit = (this.bits & 0x8000000000000000L) != 0;
		long lowMask = (1L << i) - 1;
		this.bits = ((this.bits & (lowMask ^ (-1))) << 1) | (this.bits & lowMask);
		if (value) {
			setBit(i);
		} else {
			clearBit(i);
		}
		// Carry the shifted-out top bit into the next mask
		if (topBit || this.delegate != null) {
			// An existing next node must shift even when the carried bit is 0. A new node is made
			// only when a set bit would otherwise be lost.
			ensureNext();
			((BitmaskStreamInput) this.delegate).insertBit(0, topBit);
		}
	}

	/**
	 * Removes bit i, moves each higher bit down one and returns whether bit i was set. For
	 * example, removing bit 2 from 0b1101 gives low part 0b01 and upper part 0b1000, which rotates
	 * to 0b100, for a result of 0b101.
	 */
	public final boolean removeBit(int i) {
		boolean wasSet;
		if (i >= 64) {
			ensureNext();
			return ((BitmaskStreamInput) this.delegate).removeBit(i - 64);
		}
		long bit = 1L << i;
		if ((bit & this.bits) != 0) {
			wasSet = true;
		} else {
			wasSet = false;
		}
		this.bits &= bit ^ (-1);
		// Bit i is cleared first, so the rotation brings a 0 into bit 63, which bit 0 of the next
		// node then fills.
		this.bits = (this.bits & (bit - 1)) | Long.rotateRight(this.bits & ((bit - 1) ^ (-1)), 1);
		if (this.delegate != null) {
			if (((BitmaskStreamInput) this.delegate).getBit(0)) {
				setBit(63);
			}
			((BitmaskStreamInput) this.delegate).removeBit(0);
		}
		return wasSet;
	}

	public final void setBit(int i) {
		if (i >= 64) {
			ensureNext();
			((BitmaskStreamInput) this.delegate).setBit(i - 64);
			return;
		}
		this.bits = (1L << i) | this.bits;
	}

	public BitmaskStreamInput(ManagedResource resource) {
		this.kind = 5;
		Checks.checkNotNull(resource);
		this.delegate = resource;
	}

	/**
	 * The wrapped input must already be at or past offset, so the position reported at
	 * construction is not negative.
	 */
	public BitmaskStreamInput(SeekableInput input, long offset) {
		this.kind = 2;
		this.delegate = input;
		ValueFactory.checkArgument(input.getPosition() >= offset);
		this.bits = offset;
	}

	public BitmaskStreamInput() {
		this.kind = 0;
		this.bits = 0;
	}

	public BitmaskStreamInput(int kind, long bits, Object delegate) {
		this.kind = kind;
		this.bits = bits;
		this.delegate = delegate;
	}
}
