/*
 * Keeps one mutable holder whose data, size and count fields change meaning with the way it is
 * built and used. As a complex buffer, data is a double[] of interleaved real and imaginary parts,
 * size counts complex elements and count is the array offset of element 0, so slices can share one
 * array and the multiply and rotate methods work in place on their slice. As an unsigned big
 * integer, data is an int[] with the most significant word first and count marks the highest word
 * in use; multiplyAndAdd and addInt build the value and toBigInteger reads it out. It also serves
 * as a tree of child buffers through addChild and copy, and as a growable stack of iterators or
 * nodes.
 */
package app.bits;

import complex.Complex;
import nodes.Node;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.Arrays;
import java.util.Iterator;

final public class NumericBuffer {
   // Backing storage; holds a double[], int[], String or an array of children, iterators or nodes depending on use
   public Object data;
   /**
    * Complex element count, int word count, or stack entry count, depending on mode; the
    * no-argument constructor sets it to -1.
    */
   public int size;
   /**
    * Offset in doubles of element 0, child count, index of the most significant used word, or
    * stack capacity, depending on mode.
    */
   public int count;

   public double getImag(int index) {
      // Element index maps to array slot 2*index + count, so with count 4, index 1 reads its
      // imaginary part from slot 7.
      return ((double[]) data)[(index << 1) + count + 1];
   }

   public double getReal(int index) {
      return ((double[]) data)[(index << 1) + count];
   }

   public void setImag(int index, double value) {
      ((double[]) data)[(index << 1) + count + 1] = value;
   }

   public void setReal(int index, double value) {
      ((double[]) data)[(index << 1) + count] = value;
   }

   public void setComplex(int index, double real, double imag) {
      index = (index << 1) + count;
      final double[] data = (double[]) this.data;
      data[index] = real;
      data[index + 1] = imag;
   }

   public NumericBuffer() {
      // Leaves data null, so the first addChild allocates the child array.
      size = -1;
   }

   public NumericBuffer(int count, int start, String valueOf) {
      this.size = count;
      this.count = start;
      this.data = valueOf;
   }

   public void addChild(NumericBuffer child) {
      NumericBuffer[] children = (NumericBuffer[]) data;
      // Storage starts at 8 children and doubles once count reaches the length, so adding the
      // ninth child grows it to 16.
      if (children == null) {
         data = new NumericBuffer[8];
      } else if (count >= children.length) {
         final NumericBuffer[] tmp = new NumericBuffer[children.length << 1];
         System.arraycopy(children, 0, tmp, 0, children.length);
         data = tmp;
      }

      ((NumericBuffer[]) data)[count++] = child;
   }

   /**
    * Copies only the child tree: each child is copied recursively and added to a fresh root, so
    * the copy's size is -1 and no other data carries over.
    */
   public NumericBuffer copy() {
      final NumericBuffer root = new NumericBuffer();
      for (int i = 0; i < count; i++)
         root.addChild(((NumericBuffer[]) data)[i].copy());
      return root;
   }

   public NumericBuffer(int size) {
      data = new double[size << 1];
      this.size = size;
      count = 0;
   }

   public NumericBuffer(NumericBuffer impure, int start, int end) {
      size = end - start;
      data = ((double[]) impure.data);
      // The offset is 2*start from the beginning of the shared array, not added to impure's own
      // offset; writes through the slice change impure's data too.
      count = start << 1;
   }

   /**
    * capacity is a number of bits; the words start all zero, and count equal to size means no word
    * is in use yet.
    */
   public NumericBuffer(long capacity) {
      if (capacity <= 0 || capacity >= Integer.MAX_VALUE)
         throw new IllegalArgumentException("numBits=" + capacity);
      // number of 64-bit words plus one, expressed in 32-bit ints
      capacity += 63;
      capacity >>>= 6;
      capacity += 1;
      capacity <<= 1;

      // For 100 bits, 163 >>> 6 gives 2 words, plus one gives 3, times two gives 6 ints.
      size = (int) capacity;
      data = new int[(int) (capacity)];
      count = size;
   }

   public NumericBuffer(int first, int second) {
   }

   /**
    * Computes value * 100000000 + term in place, walking from the least significant word at size-1
    * up to count with the carry held in sum. Each step's carry stays below 2^27, so one extra word
    * absorbs it; a nonzero final carry becomes the new top word and count moves up by one.
    */
   public void multiplyAndAdd(int term) {
      final int[] data = (int[]) this.data;
      long sum = term;
      final long pow2 = 100000000 & 0xFFFFFFFFl;
      int i = size - 1;
      while (i >= count) {
         sum += (data[i] & 0xFFFFFFFFl) * pow2;
         data[i] = (int) sum;
         sum >>>= 32;
         i--;
      }
      // Starting from zero (count equal to size), the loop is skipped and term itself becomes the
      // lowest word.
      if (sum != 0) {
         data[i] = (int) sum;
         count = i;
      }
   }

   /**
    * Adds term as an unsigned 32-bit value at the lowest word and carries upward until the carry
    * is used up; a zero term changes nothing.
    */
   public void addInt(int term) {
      if (term == 0)
         return;

      long sum = term & 0xFFFFFFFFl;
      final int[] data = (int[]) this.data;
      int i = size - 1;
      while (sum != 0) {
         sum += (data[i] & 0xFFFFFFFFl);
         data[i] = (int) sum;
         sum >>>= 32;
         i--;
      }
      // i ends one below the last word written, so on a zero value of 6 words, addInt(5) writes
      // data[5] and count becomes 5.
      count = Math.min(count, i + 1);
   }

   public BigInteger toBigInteger() {
      // Copies every word, in use or not, into big-endian bytes; BigInteger reads them as two's
      // complement, so the result stays non-negative only while the top int is zero.
      final byte[] bytes = new byte[((int[]) data).length << 2];
      final IntBuffer aux = ByteBuffer.wrap(bytes).asIntBuffer();
      for (int i = 0; i < ((int[]) data).length; i++) {
         aux.put(i, ((int[]) data)[i]);
      }
      return new BigInteger(bytes);
   }

   /**
    * Multiplies each element in place by the matching element of impure, read from impure's own
    * offset; impure must hold at least size elements past that offset.
    */
   public void multiplyComplex(NumericBuffer impure) {
      final double[] impureData = (double[]) impure.data;
      int impureStartIndex = impure.count;
      int index = count;
      final int indexEnd = (size << 1) + count;
      final double[] data = (double[]) this.data;
      double a, b, c, d;
      while (index < indexEnd) {
         a = data[index];
         b = data[index + 1];
         c = impureData[impureStartIndex];
         d = impureData[impureStartIndex + 1];
         // (a+bi)(c+di) = (ac-bd) + (ad+bc)i.
         data[index] = (a * c) + (-b * d);
         data[index + 1] = (a * d) + (b * c);
         index += 2;
         impureStartIndex += 2;
      }
   }

   /**
    * Reads only this element's real part as a scalar and overwrites both parts with it times
    * impureChild's element, so the old imaginary part is dropped.
    */
   public void multiplyReal(NumericBuffer impureChild) {
      int impureStartIndex = impureChild.count;
      double input;
      int index = count;
      final int indexEnd = (size << 1) + count;
      final double[] data = (double[]) this.data;
      final double[] impureData = (double[]) impureChild.data;
      while (index < indexEnd) {
         input = data[index];
         data[index] = impureData[impureStartIndex] * input;
         data[index + 1] = input * impureData[impureStartIndex + 1];
         index += 2;
         impureStartIndex += 2;
      }
   }

   /**
    * Multiplies by the conjugate of impure's element: (a+bi)(c-di) = (ac+bd) + (bc-ad)i. The local
    * count walks the array and shadows the field, which stays unchanged.
    */
   public void multiplyConjugate(NumericBuffer impure) {
      final double[] impureData = (double[]) impure.data;
      int impureStartIndex = impure.count;
      int count = this.count;
      final int indexEnd = (size << 1) + this.count;
      final double[] data = (double[]) this.data;
      double a, b;
      while (count < indexEnd) {
         a = data[count];
         b = data[count + 1];
         data[count] = (impureData[impureStartIndex] * a) + (impureData[impureStartIndex + 1] * b);
         data[count + 1] = (-a * impureData[impureStartIndex + 1]) + (b * impureData[impureStartIndex]);
         count += 2;
         impureStartIndex += 2;
      }
   }

   /**
    * (a+bi)^2 = (a^2-b^2) + 2abi, computed in place for each element.
    */
   public void square() {
      double pureReal, pureImag;
      int index = count;
      final int indexEnd = (size << 1) + count;
      final double[] data = (double[]) this.data;
      while (index < indexEnd) {
         pureReal = data[index];
         pureImag = data[index + 1];
         data[index] = ((pureReal * pureReal) + (-pureImag * pureImag));
         data[index + 1] = (2 * pureReal * pureImag);
         index += 2;
      }
   }

   public final int realIndex(final int index) {
      return (index << 1) + count;
   }

   public final int imagIndex(final int index) {
      return (index << 1) + count + 1;
   }

   /**
    * Multiplies one element by the conjugate of twiddle; both parts are read before either is
    * written, since each new value needs both old ones.
    */
   public void rotate(final int index, final Complex twiddle) {
      final int realIndex = realIndex(index);
      final int imagIndex = imagIndex(index);
      final double[] data = (double[]) this.data;
      final double Xreal = data[realIndex];
      final double Ximag = data[imagIndex];
      data[realIndex] = (Xreal * twiddle.real) + (Ximag * twiddle.imag);
      data[imagIndex] = (-Xreal * twiddle.imag) + (Ximag * twiddle.real);
   }

   /**
    * Multiplies one element by -i times the conjugate of twiddle: that conjugate product p+qi
    * becomes q - pi.
    */
   public void rotateNegated(final int index, final Complex twiddle) {
      final int realIndex = realIndex(index);
      final int imagIndex = imagIndex(index);
      final double[] data = (double[]) this.data;
      final double Xreal = data[realIndex];
      final double Ximag = data[imagIndex];
      data[realIndex] = (-Xreal * twiddle.imag) + (Ximag * twiddle.real);
      data[imagIndex] = (-Xreal * twiddle.real) + (-Ximag * twiddle.imag);
   }

   /**
    * Multiplies one element by i times twiddle: the product p+qi becomes -q + pi.
    */
   public void rotateReverse(final int index, final Complex twiddle) {
      final int realIndex = realIndex(index);
      final int imagIndex = imagIndex(index);
      final double[] data = (double[]) this.data;
      final double Xreal = data[realIndex];
      final double Ximag = data[imagIndex];
      data[realIndex] = (-Xreal * twiddle.imag) + (-Ximag * twiddle.real);
      data[imagIndex] = (Xreal * twiddle.real) + (-Ximag * twiddle.imag);
   }

   /**
    * Plain complex product of one element with twiddle.
    */
   public void rotateInverse(final int index, final Complex twiddle) {
      final int realIndex = realIndex(index);
      final int imagIndex = imagIndex(index);
      final double[] data = (double[]) this.data;
      final double Xreal = data[realIndex];
      final double Ximag = data[imagIndex];
      data[realIndex] = (Xreal * twiddle.real) + (-Ximag * twiddle.imag);
      data[imagIndex] = (Xreal * twiddle.imag) + (Ximag * twiddle.real);
   }

   /**
    * Pushes onto a stack where size is the entry count and count the capacity; when full, storage
    * starts at 10 slots, then grows by half its capacity, at least 20 and at most 4000, giving 10,
    * 30, 50, 75.
    */
   public void pushIterator(Iterator Statement) {
      if (size < count) {
         ((Iterator[]) data)[size++] = Statement;
      } else {
         if ((Iterator[]) data == null) {
            count = 10;
            data = new Iterator[10];
         } else {
            int oldCapacity = count;
            int newCapacity = oldCapacity + (Math.min(4000, Math.max(20, oldCapacity >> 1)));
            count = newCapacity;
            data = Arrays.copyOf((Iterator[]) data, newCapacity);
         }
         ((Iterator[]) data)[size++] = Statement;
      }
   }

   /**
    * Grows the same way as pushIterator, on a Node array.
    */
   public void pushNode(Node node) {
      if (size < count) {
         ((Node[]) data)[size++] = node;
      } else {
         if ((Node[]) data == null) {
            count = 10;
            data = new Node[10];
         } else {
            int oldCapacity = count;
            int newCapacity = oldCapacity + (Math.min(4000, Math.max(20, oldCapacity >> 1)));
            count = newCapacity;
            data = Arrays.copyOf((Node[]) data, newCapacity);
         }
         ((Node[]) data)[size++] = node;
      }
   }
}
