/*
 * Writer that prefixes each line with "# " before SideSheetHost begins it, producing hash-comment
 * lines.
 */
package annotations;

import output.SideSheetHost;

import java.io.IOException;
import java.io.Writer;

public final class CommentingWriter extends SideSheetHost {
  @Override
  public final void beginLine() throws IOException {
    this.writer.write("# ");
    super.beginLine();
  }

  public CommentingWriter(Writer writer) {
    super(writer);
  }
}
