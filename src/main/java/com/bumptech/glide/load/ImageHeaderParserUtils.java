/*
 * Runs an ordered list of image header parsers over a stream or a buffer and returns the first
 * definite answer, either an orientation or an image type. The stream variants mark the start and
 * let each parser read. They then rewind, so the next parser sees the same bytes.
 */
package com.bumptech.glide.load;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import l3.ByteArrayPool;

import r3.RecyclableBufferedInputStream;

public final class ImageHeaderParserUtils {
   /**
    * Returns -1 for a null stream, for an empty parser list, or when every parser answers -1. A
    * parser that throws ends the search with that exception, after the rewind.
    */
   public static int getOrientation(ByteArrayPool byteArrayPool, InputStream stream, List parsers) throws IOException {
      if (stream == null) {
         return -1;
      } else {
         InputStream markableStream = stream;
         // A stream without mark support is wrapped in a buffered stream that takes its buffers
         // from the pool, so reset can work.
         if (!stream.markSupported()) {
            markableStream = new RecyclableBufferedInputStream(stream, byteArrayPool);
         }

         // Mark far enough ahead that every parser can be rewound to the start
         markableStream.mark(5242880);
         int parserCount = parsers.size();
         int index = 0;

         int orientation;
         while(true) {
            orientation = -1;
            if (index >= parserCount) {
               break;
            }

            ImageHeaderParser parser = (ImageHeaderParser)parsers.get(index);

            try {
               orientation = parser.getOrientation(markableStream, byteArrayPool);
            } finally {
               // In finally, so the stream is back at the mark even if the parser throws.
               markableStream.reset();
            }

            if (orientation != -1) {
               break;
            }

            ++index;
         }

         return orientation;
      }
   }

   /**
    * Asks each parser for the buffer's type in list order. Returns UNKNOWN for a null buffer, for
    * an empty list, or when no parser recognises the data.
    */
   public static ImageHeaderParser.ImageType b(List<ImageHeaderParser> parsers, ByteBuffer buffer) throws IOException {
      if (buffer == null) {
         return ImageHeaderParser.ImageType.UNKNOWN;
      } else {
         int parserCount = parsers.size();

         for(int index = 0; index < parserCount; ++index) {
            ImageHeaderParser.ImageType type = ((ImageHeaderParser)parsers.get(index)).getType(buffer);
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
               return type;
            }
         }

         return ImageHeaderParser.ImageType.UNKNOWN;
      }
   }

   /**
    * Stream counterpart of b, with the same wrap, mark and rewind steps as getOrientation. Stops
    * at the first parser whose answer is not UNKNOWN.
    */
   public static ImageHeaderParser.ImageType c(ByteArrayPool byteArrayPool, InputStream stream, List parsers) throws IOException {
      if (stream == null) {
         return ImageHeaderParser.ImageType.UNKNOWN;
      } else {
         InputStream markableStream = stream;
         if (!stream.markSupported()) {
            markableStream = new RecyclableBufferedInputStream(stream, byteArrayPool);
         }

         // Mark far enough ahead that every parser can be rewound to the start
         markableStream.mark(5242880);
         int parserCount = parsers.size();
         int index = 0;

         ImageHeaderParser.ImageType type;
         while(true) {
            type = ImageHeaderParser.ImageType.UNKNOWN;
            if (index >= parserCount) {
               break;
            }

            ImageHeaderParser parser = (ImageHeaderParser)parsers.get(index);

            ImageHeaderParser.ImageType parsedType;
            try {
               // The stream is reset after every attempt, so each parser starts reading from the
               // marked start.
               parsedType = parser.getType(markableStream);
            } finally {
               markableStream.reset();
            }

            if (parsedType != ImageHeaderParser.ImageType.UNKNOWN) {
               type = parsedType;
               break;
            }

            ++index;
         }

         return type;
      }
   }
}
