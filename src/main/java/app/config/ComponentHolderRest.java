/*
 * Holds two constructors that fill a holder's first to fifth slots in different ways. One stores a
 * parser state and two nodes. The other stores a database followed by a chain of write adapters.
 * Which slots are set depends on the constructor, so readers of the holder must know which one
 * built it.
 */
package app.config;

import app.bits.ParseState;

import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.tellalia.httpinterceptor.db.AppDatabase;
import com.tellalia.httpinterceptor.ui.custom.SpacedRecyclerView;

import org.joni.ast.o0oO0oOO_2;

/**
 * Members of ComponentHolder that no job of the app reaches: its joni parser-state and Room-DAO
 * constructors, copies of those libraries. Moved out of it unchanged; this file is left out of the
 * build (see the README).
 */
final class ComponentHolderRest {

    /**
     * This constructor leaves fourth and fifth null.
     */
    public ComponentHolder(ParseState parseState, o0oO0oOO_2 node, o0oO0oOO_2 otherNode) {
        this.first = parseState;
        this.second = node;
        this.third = otherNode;
    }

    /**
     * first keeps the database itself, and second to fifth keep the adapters used with it.
     */
    public ComponentHolder(AppDatabase appDatabase) {
        this.first = appDatabase;
        this.second = new MultiEntityInsertionAdapter(2);
        // third, fourth and fifth each pair an insertion adapter with an update adapter. Their
        // arguments step up together: 3/1, 4/2, 5/3.
        this.third = new PayloadHandler(5, new MultiEntityInsertionAdapter(3), new EntityUpdateAdapter(1));
        this.fourth = new PayloadHandler(5, new MultiEntityInsertionAdapter(4), new EntityUpdateAdapter(2));
        this.fifth = new PayloadHandler(5, new MultiEntityInsertionAdapter(5), new EntityUpdateAdapter(3));
    }
}
