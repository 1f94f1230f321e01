package jadx.core.dex.visitors.typeinference;

import jadx.core.dex.instructions.args.ArgType;
import jadx.core.dex.nodes.utils.TypeUtils;

import java.util.Set;
import java.util.function.Function;

/**
 * Function that dispatches on switchId. Id 0 routes to TypeUpdate and any other id to TypeUtils,
 * both receiving the same held set.
 */
public final class TypeSetFunction implements Function {
	public final int switchId;
	public final Set set;

	@Override
	public final Object apply(Object argType) {
		switch (this.switchId) {
			case 0: {
				return TypeUpdate.o0oO0oOO(this.set, (ArgType) argType);
			}
		}
		return TypeUtils.o0oO0oOO(this.set, (ArgType) argType);
	}

	public TypeSetFunction(Set set, int switchId) {
		this.switchId = switchId;
		this.set = set;
	}
}
