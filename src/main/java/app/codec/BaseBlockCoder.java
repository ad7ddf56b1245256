/*
 * Base for coders that work on bytes in fixed-size units. The constructor fixes the sizing
 * settings and the pad byte, while each coding run keeps its own progress in a CodecContext.
 * Subclasses pass that context through processBytes and can call ensureCapacity to make room in
 * its output buffer. The buffer is created at 8 KiB on first use and doubled when pos plus the
 * requested capacity would run past its end.
 */
package app.codec;

import java.util.Arrays;

public abstract class BaseBlockCoder {

    public static class CodecContext {
    	
        public byte[] buffer;
        
        public int pos;
        
        public int readPos;
        
        public int currentLinePos;

        public int modulus;

        public boolean eof;
 
        public int bitWorkArea;

        @Override
        public String toString() {
            // The output always reports 0 for lbitWorkArea, since the context keeps only the int
            // work area.
            return String.format("%s[buffer=%s, currentLinePos=%s, eof=%s, ibitWorkArea=%s, lbitWorkArea=%s," +
                    " modulus=%s, pos=%s, readPos=%s]", CodecContext.class.getSimpleName(),
                    Arrays.toString(buffer), Integer.valueOf(currentLinePos), Boolean.valueOf(eof),
                    Integer.valueOf(bitWorkArea), Long.valueOf(0), Integer.valueOf(modulus),
                    Integer.valueOf(pos), Integer.valueOf(readPos));
        }
    }

    
    public final int unitSize;

    public final int separatorLength;

    public final int lineLength;

    public final int maxSize;

    public final byte padByte;

	/**
	 * unitSize must be non-zero when maxSize and separatorLength are both positive, or the
	 * division below throws; for example, maxSize 77 with unitSize 4 becomes 76.
	 */
	public BaseBlockCoder( int lineLength, int unitSize, int maxSize, int separatorLength) {
		this.lineLength = lineLength;
		this.unitSize = unitSize;
		// rounded down to a multiple of unitSize; zero unless both sizes are positive
		this.maxSize = (maxSize > 0 && separatorLength > 0)? (maxSize / unitSize * unitSize) : 0;
		this.separatorLength = separatorLength;
		this.padByte = '=';
	}

    public byte[] ensureCapacity(int capacity, CodecContext context) {
        // Grows the buffer on first use, or when writing capacity bytes from pos would pass its
        // end.
        if (context.buffer == null || context.buffer.length < context.pos + capacity) {
            if(null != context.buffer) {
                byte[] b = new byte[2 * context.buffer.length];
            	System.arraycopy(context.buffer, 0, b, 0, context.buffer.length);
        		context.buffer = b;       
            } else {
	            // A fresh buffer also resets the write and read positions to the start, so stale
	            // indices never point into it.
	            context.buffer = new byte[8 * 1024];
	            context.pos = 0;
	            context.readPos = 0;
            }
        }
        return context.buffer;
    }    

    public abstract void processBytes(byte[] b, int ibegin, int ilen, CodecContext context);

}
