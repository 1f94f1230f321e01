/*
 * Item list that builds each item from a typed value according to kind. Kind 0 casts the source to
 * ActionCompat and builds a StringEncodedValue from its dex. Any other kind casts the source to
 * ListSource and passes its delegate on. The source's type must therefore match the kind, or the
 * cast throws ClassCastException.
 */
package app.dex;

public final class TypedValueList extends dexutil.ItemBase {
    public final int kind;
    public final Object source;

    public TypedValueList(Object obj, buffer.ByteSourceProvider byteSourceProvider, int i, int i2, int i3) {
        super(byteSourceProvider, i, i2);
        this.kind = i3;
        this.source = obj;
    }

    @Override
    public final Object getItem(app.grammar.TypedValue typedValue, int i) {
        switch (this.kind) {
            case 0:
                return new StringEncodedValue(((ActionCompat) this.source).dex, typedValue);
            default:
                return com.bumptech.glide.o0oO0oOO_2.oOO0oOoo(((sources.ListSource) this.source).delegate, typedValue);
        }
    }
}
