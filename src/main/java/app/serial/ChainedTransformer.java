/*
 * Composes two name mappers and shows both of them in toString.
 */
package app.serial;

import java.io.Serializable;

public final class ChainedTransformer extends NameMapper implements Serializable {

   public final NameMapper first;
   public final NameMapper second;

   public ChainedTransformer(NameMapper first, NameMapper second) {
      super(0);
      this.first = first;
      this.second = second;
   }

   @Override
   public final String transform(String name) {
      // The order is inner-first: second transforms the input, and first transforms that result.
      // Swapping the fields changes the output for any pair of mappers that do not commute.
      return this.first.transform(this.second.transform(name));
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("[ChainedTransformer(");
      builder.append(this.first);
      builder.append(", ");
      builder.append(this.second);
      builder.append(")]");
      return builder.toString();
   }
}
