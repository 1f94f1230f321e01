package grammar;

/** Stand-in for the editor library's grammar source: where a grammar file lies in the assets. */
public interface GrammarSource {
    String getFilePath();
}
