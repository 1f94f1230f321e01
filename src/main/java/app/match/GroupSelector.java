package app.match;

import java.util.function.Function;

/**
 * Picks the grid entry of a {@link SideSheetHost} selected by two flags, or its default value when it has no grid.
 */
public final class GroupSelector implements Function<SideSheetHost, Object> {

    public final boolean rowFlag, colFlag;

    public GroupSelector(final boolean p, final boolean q) {
        this.rowFlag = p;
        this.colFlag = q;
    }

    @Override
    public final Object apply(final SideSheetHost rule) {
        // The grid is indexed [row][col], with each flag choosing 0 or 1; rowFlag true and colFlag
        // false read grid[1][0].
        return rule.grid == null ? rule.defaultValue : rule.grid[this.rowFlag ? 1 : 0][this.colFlag ? 1 : 0];
    }
}
