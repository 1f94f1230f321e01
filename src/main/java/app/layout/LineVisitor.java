package app.layout;

import app.smali.completion.ViewPosition;

import java.util.ArrayList;

/** Line visitor interface */
public interface LineVisitor{
    /** Visits the specified {@code content} with the specified {@code isRTL} */
    boolean visit(ArrayList content, boolean isRTL, ViewPosition index);
}
