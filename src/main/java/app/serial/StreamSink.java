/*
 * Adapts OutputStream to one of two targets fixed at construction. Mode 0 puts bytes into a
 * ByteBuffer, and mode 1 feeds them to a Signature. The no-argument constructor leaves target
 * null, so a Signature must be assigned before any write. A SignatureException is rethrown as an
 * IOException that carries only its message.
 */
package app.serial;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.security.Signature;
import java.security.SignatureException;

public final class StreamSink extends OutputStream {

   public final int mode;
   public Object target;

   public StreamSink() {
      this.mode = 1;
   }

   public StreamSink(ByteBuffer buffer) {
      this.mode = 0;
      this.target = buffer;
   }

   @Override
   public final void write(int value) throws IOException {
      switch(this.mode) {
      case 0:
         ((ByteBuffer)this.target).put((byte)value);
         break;
      default:
         try {
            ((Signature)this.target).update((byte)value);
         } catch (SignatureException e) {
            throw new IOException(e.getMessage());
         }
      }
   }

   @Override
   public void write(byte[] bytes) throws IOException {
      switch(this.mode) {
      case 1:
         try {
            ((Signature)this.target).update(bytes);
         } catch (SignatureException e) {
            throw new IOException(e.getMessage());
         }
         break;
      default:
         // In mode 0, OutputStream.write(byte[]) calls the three-argument write below with offset
         // 0 and the full length.
         super.write(bytes);
      }
   }

   @Override
   public final void write(byte[] bytes, int offset, int length) {
      switch(this.mode) {
      case 0:
         ((ByteBuffer)this.target).put(bytes, offset, length);
         break;
      default:
         try {
            ((Signature)this.target).update(bytes, offset, length);
         } catch (SignatureException e) {
            // This override does not declare IOException, so sneakyThrow throws it unchecked.
            // Callers still receive an IOException at runtime.
            throw sneakyThrow(new IOException(e.getMessage()));
         }
      }
   }

   // Throws a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is erased, so the compiler allows any Throwable here. The RuntimeException
      // return type only lets callers write throw in front of the call.
      throw (T) thrown;
   }
}
