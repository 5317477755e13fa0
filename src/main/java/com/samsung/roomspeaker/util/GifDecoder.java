package com.samsung.roomspeaker.util;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * GifDecoder class decode and get the frame of the Gif.
 * 
 */
public class GifDecoder {
    public static final int STATUS_OK = 0;
    public static final int STATUS_FORMAT_ERROR = 1;
    public static final int STATUS_OPEN_ERROR = 2;

    protected int width; // full image width
    protected int height; // full image height
    protected boolean globalColorTableFlag; // global color table used
    protected int bgIndex; // background color index
    protected int bgColor; // background color
    protected int pixelAspect; // pixel aspect ratio
    protected boolean localColorTableFlag; // local color table flag
    protected boolean interlace; // interlace flag
    protected int localColorTableSize; // local color table size
    protected int frameX; // current frame location
    protected int frameY;
    protected int frameWidth;
    protected int frameHeight;
    protected int delayMs = 0; // delay in milliseconds

    protected int loopCount = 1; // iterations; 0 = repeat forever

	protected int globalColorTableSize; // size of the global color table
    protected int[] globalColorTable; // global color table
    protected int[] localColorTable; // local color table
    protected int[] activeColorTable; // active color table

    private int targetWidth;
    private int targetHeight;
    protected Bitmap currentImage; // current frame

    protected byte[] blockBuffer = new byte[256]; // current data block
    protected int blockSize = 0; // block size
    protected int lastDisposalMethod = 0;
    protected int disposalMethod = 0;
    protected boolean transparencyFlag = false; // use transparent color
    protected int transparentColorIndex; // transparent color index

    protected Vector<GifFrame> frames; // frames read from current file
    protected int frameCount; // total frame number

    protected int lastX, lastY, lastWidth, lastHeight;
    protected Bitmap lastImage;
    protected int lastBgColor;
    /**
     * Lempel-Ziv Welch decoding (LZW)
     */
    protected byte[] pixels;
    protected short[] prefix;
    protected byte[] suffix;
    protected byte[] pixelStack;

    protected static final int MAX_STACK_SIZE = 4096;

    protected int status; // Current state

    protected InputStream inputStream;

    private class GifFrame {
        public GifFrame(Bitmap im, int del) {
            image = im;
            delay = del;
        }

        public Bitmap image;
        public int delay;
    }

    public GifDecoder(int width, int height) {
        this.targetWidth = width;
        this.targetHeight = height;
    }

    public int getDelay(int n) {
        delayMs = -1;
        if ((n >= 0 && n < frameCount)) {
            delayMs = frames.elementAt(n).delay;
        }
        return delayMs;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public Bitmap getFirstFrame() {
        return getFrame(0);
    }

    public int getLoopCount() {
        return loopCount;
    }

    /**
     * Creates new frame image from current data (and previous frames as
     * specified by their disposition codes).
     */
    protected void renderFrame() {

        // Create new image to receive frame data.
        int[] dest = new int[width * height];

        // Fill in starting image contents based on last image's dispose code.
        if (lastDisposalMethod > 0) {
            if (lastDisposalMethod == 3) {
                // Use image before last.
                int n = frameCount - 2;
                if (n > 0) {
                    lastImage = frames.elementAt(n - 1).image;
                } else {
                    lastImage = null;
                }
            }
            // Copy pixels.
            if (lastImage != null) {
                lastImage.getPixels(dest, 0, width, 0, 0, width, height);
                if (lastDisposalMethod == 2) {
                    // Fill last image rect area with background color.
                    int c = 0;
                    if (!transparencyFlag) {
                        c = lastBgColor;
                    }
                    // set new image pixels.
                    for (int i = 0; i < lastHeight; i++) {
                        int y = lastY + i;
                        if (y < 0) {
                            continue;
                        }
                        if (y >= height) {
                            break;
                        }
                        int n1 = y * width + Math.max(lastX, 0);
                        int n2 = y * width + Math.min(lastX + lastWidth, width);
                        for (int j = n1; j < n2; j++) {
                            dest[j] = c;
                        }
                    }
                }
            }
        }
        int pass = 1;
        int step = 8;
        int line = 0;
        for (int i = 0; i < frameHeight; i++) {
            // Get current line number.
            int i1 = i;
            if (interlace) {
                // Decode the line from GIF data (order: 0,8,16,24,...,4,12,...)
                if (line >= frameHeight) {
                    pass++;
                    switch (pass) {
                        case 2:
                            line = 4;
                            break;
                        case 3:
                            line = 2;
                            step = 4;
                            break;
                        case 4:
                            line = 1;
                            step = 2;
                            break;
                    }
                }
                i1 = line;
                line += step;
            }
            i1 += frameY;
            if (i1 >= 0 && i1 < height) {
                int k = i1 * width;
                int dx = k + frameX; // start of line in dest
                int dlim = dx + frameWidth; // end of dest line
                if ((k + width) < dlim) {
                    dlim = k + width; // past dest edge
                }
                int sx = i * frameWidth; // start of line in source
                while (dx < dlim) {
                    // Map color and insert in destination.
                    int index = ((int) pixels[sx++]) & 0xff;
                    int c = activeColorTable[index];
                    if (c != 0) {
                        dest[dx] = c;
                    }
                    dx++;
                }
            }
        }
        currentImage = Bitmap.createBitmap(dest, width, height,
                Bitmap.Config.RGB_565);
    }

    public Bitmap getFrame(int n) {
        Bitmap im;
        if (frameCount <= 0) {
            im = null;
        } else {
            n = (n % frameCount);
            im = frames.elementAt(n).image;
            return Bitmap.createScaledBitmap(im, targetWidth, targetHeight,
                    true);
        }
        return im;
    }

    public int read(InputStream inputStream) {
        reset();
        if (inputStream != null) {
            this.inputStream = inputStream;
            readHeader();
            if (!hasError()) {
                readContents();
                if (frameCount < 0) {
                    status = STATUS_FORMAT_ERROR;
                }
            }
            try {
                inputStream.close();
            } catch (Exception e) {

            }
        } else {
            status = STATUS_OPEN_ERROR;
        }
        return status;
    }

    protected void decodeImageData() {
        int NullCode = -1;
        int npix = frameWidth * frameHeight;
        if ((pixels == null) || (pixels.length < npix)) {
            pixels = new byte[npix]; // allocate new pixel array
        }
        if (prefix == null) {
            prefix = new short[MAX_STACK_SIZE];
        }
        if (suffix == null) {
            suffix = new byte[MAX_STACK_SIZE];
        }
        if (pixelStack == null) {
            pixelStack = new byte[MAX_STACK_SIZE + 1];
        }
        int data_size; // LZW minimum code size
        int clear; // GIF clear code
        int end_of_information; // GIF end-of-information code
        int available;
        int code_size, code_mask, code_int;

        int i, datum, data_size1, first, top, bi, blockIndex, pi;

        data_size = readByte(); // Read LZW data size
        if (data_size < 0 || data_size >= 12) {
            status = STATUS_FORMAT_ERROR;
            for (i = 0; i < npix; i++) {
                pixels[i] = 0;
            }
            return;
        }
        clear = 1 << data_size; // Clear code
        end_of_information = clear + 1; // End-of-information code
        available = clear + 2; // Next available code
        NullCode = -1; // first Null code
        code_size = data_size + 1; // start code size = number of bits in the code
        code_mask = (1 << code_size) - 1; // code number mask
        for (code_int = 0; code_int < clear; code_int++) {
            prefix[code_int] = 0;
            suffix[code_int] = (byte) code_int;
        }
        datum = 0; // bit accumulator
        data_size1 = 0; // number of bits in datum
        first = 0; // first byte of the last expanded string
        top = 0; // pixel stack size
        bi = 0; // bytes left in the current block
        blockIndex = 0; // read position in blockBuffer
        pi = 0; // pixel number identification

        while (pi < npix) {
            if (top == 0) { // no data in continuation stack
                if (data_size1 < code_size) {
                    if (bi == 0) { // need new block
                        bi = readBlock(); // read block, return bytes read
                        if (bi <= 0) {
                            break;
                        }
                        blockIndex = 0;
                    }
                    // append next byte to the bit accumulator
                    datum += (blockBuffer[blockIndex] & 0xff) << data_size1;
                    data_size1 += 8;
                    blockIndex++;
                    bi--;
                    continue;
                }
                i = datum & code_mask; // GIF code
                datum >>= code_size;
                data_size1 -= code_size;
                if ((i > available) || (i == end_of_information)) {
                    break;
                }
                if (i == clear) { // [Clear Code]
                    code_size = data_size + 1;
                    code_mask = (1 << code_size) - 1;
                    available = clear + 2;
                    NullCode = -1; // first Null code
                    continue;
                }
                // Expand code
                if (NullCode == -1) {
                    pixelStack[top] = suffix[i];
                    top++;
                    first = i;
                    NullCode = i;
                    continue;
                }
                code_int = i;
                if (i == available) {
                    pixelStack[top] = (byte) first;
                    top++;
                    i = NullCode;
                }
                while (i > clear) {
                    pixelStack[top] = suffix[i];
                    top++;
                    i = prefix[i];
                }
                first = ((int) suffix[i]) & 0xff;
                if (available >= MAX_STACK_SIZE) {
                    break;
                }
                // add a new string to the table
                pixelStack[top] = (byte) first; // Push the last character on stack
                top++;
                prefix[available] = (short) NullCode; // dictionary prefix code next
                suffix[available] = (byte) first;
                available++;
                if (((available & code_mask) == 0) && (available < MAX_STACK_SIZE)) {
                    code_size++;
                    code_mask += available;
                }
                NullCode = code_int;
            }
            top--;
            pixels[pi] = pixelStack[top];
            pi++;
        }
        // Data error, fill the remaining 0
        for (i = pi; i < npix; i++) {
            pixels[i] = 0;
        }
    }

    protected boolean hasError() {
        return status != STATUS_OK;
    }

    protected void reset() {
        status = STATUS_OK;
        frameCount = 0;
        frames = new Vector<GifFrame>();
        globalColorTable = null;
        localColorTable = null;
    }

    protected int readByte() {
        int curByte = 0;
        try {
            curByte = inputStream.read();
        } catch (Exception e) {
            status = STATUS_FORMAT_ERROR;
        }
        return curByte;
    }

    protected int readBlock() {
        blockSize = readByte();
        int n = 0;
        if (blockSize > 0) {
            try {
                int count = 0;
                while (n < blockSize) {
                    count = inputStream.read(blockBuffer, n, blockSize - n);
                    if (count == -1) {
                        break;
                    }
                    n += count;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (n < blockSize) {
                status = STATUS_FORMAT_ERROR;
            }
        }
        return n;
    }

    protected int[] readColorTable(int colorCount) {
        int bytes = 3 * colorCount;
        int[] tab = null;
        byte[] bytes1 = new byte[bytes];
        int n = 0;
        try {
            int count = 0;
            while (n < bytes) {
                count = inputStream.read(bytes1, n, bytes - n);
                if (count == -1) {
                    break;
                }
                n += count;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (n < bytes) {
            status = STATUS_FORMAT_ERROR;
        } else {
            tab = new int[256]; // max size to avoid bounds checks
            int i = 0;
            int j = 0;
            while (i < colorCount) {
                int r = ((int) bytes1[j++]) & 0xff;
                int g = ((int) bytes1[j++]) & 0xff;
                int b = ((int) bytes1[j++]) & 0xff;
                tab[i++] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return tab;
    }

    protected void readContents() {
        boolean done = false;
        while (!(done || hasError())) {
            int code = readByte();
            switch (code) {
                case 0x2C: // image separator
                    readImage();
                    break;

                case 0x21: // extension
                    code = readByte();
                    switch (code) {
                        case 0xf9: // graphics control extension
                            readGraphicControlExt();
                            break;

                        case 0xff: // application extension
                            readBlock();
                            String app = "";
                            for (int i = 0; i < 11; i++) {
                                app += (char) blockBuffer[i];
                            }
                            if (app.equals("NETSCAPE2.0")) {
                                readNetscapeExt();
                            } else {
                                skipBlocks(); // don't care
                            }
                            break;

                        case 0x1:// plain text extension
                            skipBlocks();
                            break;
                        case 0xfe:// comment extension
                            skipBlocks();
                            break;
                        default: // [uninteresting extension]
                            skipBlocks();
                            break;
                    }
                    break;

                case 0x3b: // GIF Terminator [done]
                    done = true;
                    break;

                default:
                    status = STATUS_FORMAT_ERROR;
                    break;
            }
        }
    }

    protected void readGraphicControlExt() {
        readByte(); // Block Size, fixed bytes size
        int packed = readByte(); // packed fields
        disposalMethod = (packed & 0x1c) >> 2; // disposal method
        if (disposalMethod == 0) {
            disposalMethod = 1; // treat unspecified as "do not dispose"
        }
        transparencyFlag = (packed & 1) != 0;
        delayMs = readShort() * 10; // delay in ms;
        transparentColorIndex = readByte(); // color table index
        readByte(); // block terminator
    }

    protected void readHeader() {
        String id = "";
        for (int i = 0; i < 6; i++) {
            id += (char) readByte();
        }
        if (!id.startsWith("GIF")) {
            status = STATUS_FORMAT_ERROR;
            return;
        }
        readLogicalScreenDescriptor();
        if (globalColorTableFlag && !hasError()) {
            globalColorTable = readColorTable(globalColorTableSize);
            if (globalColorTable != null && bgIndex >= 0
                    && bgIndex < globalColorTable.length) {
                bgColor = globalColorTable[bgIndex];
            }
        }
    }

    protected void readImage() {
        frameX = readShort();
        frameY = readShort();
        frameWidth = readShort();
        frameHeight = readShort();
        int packed = readByte();
        localColorTableFlag = (packed & 0x80) != 0;
        localColorTableSize = (int) Math.pow(2, (packed & 0x07) + 1);
        interlace = (packed & 0x40) != 0;

        if (frameX < 0 || frameY < 0 || frameWidth < 0 || frameHeight < 0
                || (long) frameWidth * frameHeight > Integer.MAX_VALUE) {
            status = STATUS_FORMAT_ERROR;
        }

        if (localColorTableFlag) {
            localColorTable = readColorTable(localColorTableSize);
            activeColorTable = localColorTable;
        } else {
            activeColorTable = globalColorTable;
            if (bgIndex == transparentColorIndex) {
                bgColor = 0;
            }
        }
        if (activeColorTable == null) {
            status = STATUS_FORMAT_ERROR; // format error: no color table
        }
        if (hasError()) {
            return;
        }
        boolean applyTransparency = transparencyFlag
                && transparentColorIndex >= 0
                && transparentColorIndex < activeColorTable.length;
        int save = 0;
        if (applyTransparency) {
            save = activeColorTable[transparentColorIndex];
            activeColorTable[transparentColorIndex] = 0; // set transparent color if specified
        }
        decodeImageData(); // decode pixel data
        skipBlocks();
        if (hasError()) {
            return;
        }
        frameCount++;
        // create new image to receive frame data
        currentImage = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        renderFrame();
        if (frames != null) {
            frames.addElement(new GifFrame(currentImage, delayMs));
            // frames stores all frame data
            if (applyTransparency) {
                activeColorTable[transparentColorIndex] = save;
            }
        } else {
            return;
        }
        resetFrame();
    }

    /**
     * Method read one format information about the logical screen of the gif file.
     */
    protected void readLogicalScreenDescriptor() {
        width = readShort(); // logical screen size
        height = readShort();
        if (width <= 0 || height <= 0
                || (long) width * height > Integer.MAX_VALUE) {
            status = STATUS_FORMAT_ERROR;
        }
        int packed = readByte();
        globalColorTableFlag = (packed & 0x80) != 0; // 1 : global color table flag
        globalColorTableSize = 2 << (packed & 7); // 3 : global color table size
        bgIndex = readByte(); // background color index
        pixelAspect = readByte(); // pixel aspect ratio
    }

    protected void readNetscapeExt() {
        do {
            readBlock();
            if (blockBuffer[0] == 1) {
                // loop count sub-block
                int b1 = ((int) blockBuffer[1]) & 0xff;
                int b2 = ((int) blockBuffer[2]) & 0xff;
                loopCount = (b2 << 8) | b1;
            }
        } while ((blockSize > 0) && !hasError());
    }

    protected int readShort() {
        // read 16 bits value, LSB first
        return readByte() | (readByte() << 8);
    }

    protected void resetFrame() {
        lastDisposalMethod = disposalMethod;
        lastX = frameX;
        lastY = frameY;
        lastWidth = frameWidth;
        lastHeight = frameHeight;
        lastImage = currentImage;
        lastBgColor = bgColor;
        disposalMethod = 0;
        transparencyFlag = false;
        delayMs = 0;
        localColorTable = null;
    }

    protected void skipBlocks() {
        do {
            readBlock();
        } while ((blockSize > 0) && !hasError());
    }

    public void release() {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            inputStream = null;
        }
        if (lastImage != null) {
            if (!lastImage.isRecycled()) {
                lastImage.recycle();
            }
            lastImage = null;
        }
        if (currentImage != null) {
            if (!currentImage.isRecycled()) {
                currentImage.recycle();
            }
            currentImage = null;
        }
        if (frames != null) {
            for (int n = 0; n < frames.size(); n++) {
                if (!frames.get(n).image.isRecycled()) {
                    frames.get(n).image.recycle();
                }
                frames.get(n).image = null;
            }
            frames = null;
        }
    }
}
